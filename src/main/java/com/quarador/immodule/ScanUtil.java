/*
 * Opens the QR scanner with a 200dp square frame placed 100dp from the top, with scanning from
 * pictures enabled. The result comes back to the activity's onActivityResult under request code
 * 888.
 */
package com.quarador.immodule;

import android.app.Activity;
import android.content.Intent;

import com.example.qrcode.ScannerActivity;
import com.sk.weichat.util.DisplayUtil;

/**
 * 二维码的启动
 */
public class ScanUtil {
	
	/**
	 * 启动二维码扫描界面
	 * @param activity
	 */
	public static void startScan(Activity activity){
		Intent intent = new Intent(activity, ScannerActivity.class);
        intent.putExtra("scan_frame_width", DisplayUtil.dip2px(activity, 200));
        intent.putExtra("scan_frame_height", DisplayUtil.dip2px(activity, 200));
        intent.putExtra("scan_frame_top_padding", DisplayUtil.dip2px(activity, 100));
        intent.putExtra("is_enable_scan_from_pic", true);
        activity.startActivityForResult(intent, 888);
	}
}
