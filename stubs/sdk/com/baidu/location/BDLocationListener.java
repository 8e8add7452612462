// Stand-in for the Baidu location SDK's listener (an outside SDK that can't be had here).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
