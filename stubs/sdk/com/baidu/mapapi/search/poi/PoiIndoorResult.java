// Stand-in for the Baidu indoor place result (an outside SDK that can't be had here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
