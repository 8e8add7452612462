/*
 * Write-only filter selection: the caller sets the option id, item id and type through setters, no
 * getters are declared, and unset fields stay null.
 */
package cn.cyrenia.mcd.vo.inforelease;

public class FilterSumbitVo {

	private String infoReleaseTemplateOptionId;
	private String infoReleaseTemplateItemId;
	private String type;

	public void setInfoReleaseTemplateOptionId(String infoReleaseTemplateOptionId) {
		this.infoReleaseTemplateOptionId = infoReleaseTemplateOptionId;
	}

	public void setInfoReleaseTemplateItemId(String infoReleaseTemplateItemId) {
		this.infoReleaseTemplateItemId = infoReleaseTemplateItemId;
	}

	public void setType(String type) {
		this.type = type;
	}
}
