/*
 * Builds a small close button: a 20-unit round view filled light grey that holds an 8-unit plus
 * sign rotated 45 degrees, so the sign shows as a cross. All drawing setup happens once in init,
 * called from the constructor, and every size is scaled by the density value read from
 * FrameworkManager.
 */
package com.quarador.android.widget.feedback;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.quarador.android.FrameworkManager;
import com.quarador.android.widget.LRoundView;
import com.quarador.android.widget.charts.LPlusSignView;

/** 关闭按钮 */
public class AttachItemCloseBtnView extends LinearLayout {
  private Context _context = null;
  private float _density = 1;

  public AttachItemCloseBtnView(Context context) {
    super(context);
    _context = context;
    init();
  }

  /**
   * 
   * 方法说明：初始化<br>
   * 参数说明：<br>
   * 参数类型：<br>
   * 返回说明：<br>
   */
  private void init() {
    try {
      _density = FrameworkManager.getInstance().getDensity();
      setOrientation(LinearLayout.HORIZONTAL);
      setGravity(Gravity.CENTER);
      if (_context != null) {
        LRoundView iRoundView = new LRoundView(_context);
        iRoundView.setGravity(Gravity.CENTER);
        iRoundView.setColor(Color.rgb(220, 224, 225));// #dce0e1
        LPlusSignView iPlusSignView = new LPlusSignView(_context);
        iPlusSignView.setStrokeWidth(0.8f);
        iPlusSignView.setRotateDegrees(45.0f);
        iPlusSignView.setColor(Color.rgb(89, 89, 89));// #595959
        // With a density of 2 the cross is 16x16 pixels inside a 40x40 circle; the products are
        // cast to int, so fractional sizes are truncated.
        iRoundView.addView(iPlusSignView, new LinearLayout.LayoutParams((int) (_density * 8), (int) (_density * 8)));
        addView(iRoundView, new LinearLayout.LayoutParams((int) (_density * 20), (int) (_density * 20)));
      }
    } catch (Exception e) {} catch (Throwable e) {
      // Ordinary exceptions are dropped above, which can leave the button partly built; only
      // Errors and other non-Exception throwables reach this rethrow.
      throw e;
    }
  }

  public void OnDestroy() {

  }
}
