// Stand-in for the Baidu place search (an outside service that can't be had here): a search in a city
// answers with the places of the stand-in's place list in that city whose name or address holds the
// keyword, paged by pageCapacity and pageNum (from 1); no match answers RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import java.util.List;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		final PoiResult result = new PoiResult();
		List<PoiInfo> found = PlaceList.search(option.city, option.keyword);
		int size = Math.max(option.pageCapacity, 1);
		int from = (Math.max(option.pageNum, 1) - 1) * size;
		result.totalPoiNum = found.size();
		if (from < found.size()) {
			result.allPoi = found.subList(from, Math.min(from + size, found.size()));
			result.error = SearchResult.ERRORNO.NO_ERROR;
		}
		PlaceList.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
