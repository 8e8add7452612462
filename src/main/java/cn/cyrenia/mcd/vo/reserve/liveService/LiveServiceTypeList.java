/*
 * A type name with its LiveServiceInfoVo rows; serializing it also serializes the list, so those
 * rows must be serializable.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 店铺首页中一类服务
 */
@SuppressWarnings("serial")
public class LiveServiceTypeList implements Serializable {
	private String typeName;
	private ArrayList<LiveServiceInfoVo> liveServiceList;

	public String getTypeName() {
		return typeName;
	}

	public ArrayList<LiveServiceInfoVo> getLiveServiceList() {
		return liveServiceList;
	}
}
