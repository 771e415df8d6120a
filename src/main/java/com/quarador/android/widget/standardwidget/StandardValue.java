/*
 * Shared constants: a light grey border colour and a PAD value of 8.
 */
package com.quarador.android.widget.standardwidget;

import android.graphics.Color;

public class StandardValue {
	 public final static int BORDER_COLOR = Color.parseColor("#cecece");
	 public final static int PAD = 8;
}
