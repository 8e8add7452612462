// Stand-in for the Baidu place search result (an outside SDK that can't be had here).
package com.baidu.mapapi.search.poi;

import java.util.List;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiResult extends SearchResult {
	List<PoiInfo> allPoi;
	int totalPoiNum;

	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}

	public int getTotalPoiNum() {
		return totalPoiNum;
	}
}
