/*
 * A member's profile header, made of name, signature and avatar url, together with that member's
 * released entries as InfoListBaseVo items, the same entry type the main info lists use.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.util.ArrayList;
import java.io.Serializable;

public class InfoReleaseMemberVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String memberName;
	private String memberSign;
	private String memberHeadUrl;
	private ArrayList<InfoListBaseVo> infoReleaseItem;

	public String getMemberName() {
		return memberName;
	}

	public String getMemberSign() {
		return memberSign;
	}

	public String getMemberHeadUrl() {
		return memberHeadUrl;
	}

	public ArrayList<InfoListBaseVo> getInfoReleaseItem() {
		return infoReleaseItem;
	}
}
