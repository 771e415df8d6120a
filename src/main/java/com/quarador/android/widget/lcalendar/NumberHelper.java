/*
 * Formats an integer with at least two digits by left-padding zeros, so 7 gives "07" and 123 stays
 * "123".
 */
package com.quarador.android.widget.lcalendar;

import java.text.DecimalFormat;

/**
 * 数字相关工具
 * */
public class NumberHelper {
    /**
     * 单位前方左补零, 小于10的前方加0, 否则正常显示
     */
	public static String LeftPad_Tow_Zero(final int num) {
		DecimalFormat df = new DecimalFormat("00");// 格式化为至少两位，不足的补0
        
		String filenum = df.format(num);// 返回的是字符串
		return filenum;
	}
}
