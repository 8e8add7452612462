// Stand-in for the Baidu suggestion listener (an outside SDK that can't be had here).
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}
