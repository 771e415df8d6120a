/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): the
 * listener LocationClient calls with each fix or failure.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
