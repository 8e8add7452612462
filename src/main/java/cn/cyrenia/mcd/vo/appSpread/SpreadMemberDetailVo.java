/*
 * Holds one page of promoted members with the total count and the inactivity threshold. There are
 * no setters or constructor, so values can only be set by reflection, as JSON mappers such as Gson
 * do.
 */
package cn.cyrenia.mcd.vo.appSpread;

import java.util.ArrayList;

/**
 * 我的会员列表
 */
public class SpreadMemberDetailVo {
	/**
	 * count and the inactivity threshold are strings, so callers must parse them before comparing.
	 */
	private String count;
	private String activeRequestTime;	//多少天未登录为非活跃
	private ArrayList<SpreadMemberVo> memberList;

	public String getCount() {
		return count;
	}

	public String getActiveRequestTime() {
		return activeRequestTime;
	}

	public ArrayList<SpreadMemberVo> getMemberList() {
		return memberList;
	}
}
