/*
 * The setters configure the locator and where its results go; start and stop run it, and OnDestroy
 * ends its use.
 */
package com.quarador.android.gps;

/**
 * 定位接口
 */
public interface IGps {
	void setOnILGpsListener(ILGps lgps);
	void setGpsType(LGpsType gpsType);
	@Deprecated
	void setBDOpenGps(boolean bGps);
	void setBDScanSpan(int span);
	void setBDCoorType(String coorType);
	void setIsNeedAddress(boolean bAddress);
	void start();
	void stop();
	void OnDestroy();
}
