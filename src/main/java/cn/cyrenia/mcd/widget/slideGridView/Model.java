/*
 * Plain holder of one grid item's name, picture URL and id as public fields.
 */
package cn.cyrenia.mcd.widget.slideGridView;

/**
 * 分页宫格的一项：名称、图片、id
 */
public class Model {

	public String name;
	public String picUrl;
	public String id;

	public Model(String name, String picUrl, String id) {
		this.name = name;
		this.picUrl = picUrl;
		this.id = id;
	}
}
