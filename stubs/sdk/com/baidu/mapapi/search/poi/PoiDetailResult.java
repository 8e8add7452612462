// Stand-in for the Baidu place detail result (an outside SDK that can't be had here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
