// Stand-in for the Baidu suggestion result (an outside SDK that can't be had here).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
}
