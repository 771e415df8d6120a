/*
 * Stand-in for com.huawei.hiai.vision.common.ConnectionCallback (Huawei HiAI vision SDK, not served
 * by any registry): told when the vision service that VisionBase.init connects to is ready or lost.
 */
package com.huawei.hiai.vision.common;

public interface ConnectionCallback
{
	void onServiceConnect();

	void onServiceDisconnect();
}
