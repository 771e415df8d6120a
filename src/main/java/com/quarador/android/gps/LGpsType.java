/*
 * IGps.setGpsType takes one of these values to choose which location SDK is used.
 */
package com.quarador.android.gps;

/**
 * 定位类型：百度定位、高德定位
 */
public enum LGpsType {
	BaiduGps,GaodeGps
}
