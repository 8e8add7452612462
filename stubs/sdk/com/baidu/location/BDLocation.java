// Stand-in for the Baidu location SDK's location result (an outside SDK that can't be had here):
// a plain holder of the members the app calls.
package com.baidu.location;

public class BDLocation {
}
