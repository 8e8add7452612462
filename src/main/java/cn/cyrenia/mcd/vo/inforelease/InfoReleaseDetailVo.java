/*
 * Detail data for one released item, read-only through getters; its pictures reuse the hotel
 * package's PicListVo, which is Serializable, so the whole object can be serialized.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.util.ArrayList;

import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;
import java.io.Serializable;

public class InfoReleaseDetailVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String phone;
	private String jid;
	private String url;
	private String isCollection;
	private ArrayList<PicListVo> picList;

	public String getTitle() {
		return title;
	}

	public String getPhone() {
		return phone;
	}

	public String getJid() {
		return jid;
	}

	public String getUrl() {
		return url;
	}

	public String getIsCollection() {
		return isCollection;
	}

	public ArrayList<PicListVo> getPicList() {
		return picList;
	}
}
