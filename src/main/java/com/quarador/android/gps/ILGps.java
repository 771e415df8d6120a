/*
 * Implementations must check location for null before reading any of its fields.
 */
package com.quarador.android.gps;

/**
 * 定位回调：定位成功时给出定位信息，失败时为null
 */
public interface ILGps {
	void OnLGpsFinish(Location location);
}
