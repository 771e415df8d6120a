/*
 * Builds a bordered tile for one attachment, whose content depends on the path passed to
 * setFilePath. The literal path "addButton" shows a centred plus sign. Any other path shows the
 * file: an image fills the tile, while other types show a type icon, the name and a size label,
 * and both kinds get a close button. init runs from the constructor, so the inner RelativeLayout
 * body exists before any setter adds children to it. Clicks on the body report
 * OnAttachItemViewClick to the listener, and clicks on the close button report OnRemoveItemView.
 * Focus on the body is turned into a click.
 */
package com.quarador.android.widget.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.widget.LBorderLinearLayout;
import com.quarador.android.widget.charts.LPlusSignView;

import java.io.File;
import java.util.Locale;

/**
 * 自定义 attach 容器 [ImageView] + [TextView] + [Button]
 * 
 * */
public class AttchItemView extends LBorderLinearLayout implements View.OnClickListener, View.OnFocusChangeListener {

  private Context _context = null;
  private float _density = 1;
  /**
   * Stays -1 unless setFormLevel is called, in which case losing focus closes form level 0.
   */
  private int _formlevel = -1;
  /**
   * Set by setFilePath: 1 for the add button, 0 for a file.
   */
  private int _type = 0;
  private boolean _isimg = false;
  private RelativeLayout _body = null;
  private ImageView _imageview = null;
  private String _filepath = null;

  private OnAttachItemViewListener _listener = null;

  public AttchItemView(Context context) {
    super(context);
    _context = context;
    init();
  }

  /**
   * 
   * 方法说明：关闭附件<br>
   * 参数说明：<br>
   * 参数类型：<br>
   * 返回说明：<br>
   */
  private void close() {
    if (_listener != null) {
      _listener.OnRemoveItemView(this);
    }
  }

  /**
   * 
   * 方法说明：根据文件大小转换大小显示<br>
   * 参数说明：<br>
   * 参数类型： long fileSize  文件大小<br>
   * 返回说明：<br>
   */
  private String convertFileSize(long fileSize) {
    // Picks the largest unit the size reaches, using 1024 steps. For example, 500 gives "500 B"
    // and 1536 gives "1.5 KB". 153600 is 150 KB, which is over 100, so it drops the decimal and
    // gives "150 KB". Exactly 100 KB still gives "100.0 KB". GB values always keep one decimal.
    // The default locale decides the decimal separator.
    String fileSizeStr;
    String sFormat = "%d B";
    long GB_LEVEL = 1024 * 1024 * 1024;
		long MB_LEVEL = 1024 * 1024;
		long KB_LEVEL = 1024;
		if (fileSize >= GB_LEVEL) {
			float sizeInGB = (float) fileSize / GB_LEVEL;
			sFormat = "%.1f GB";
			fileSizeStr = String.format(Locale.getDefault(), sFormat, sizeInGB);
		}
		else if (fileSize >= MB_LEVEL) {
			float sizeInMB = (float) fileSize / MB_LEVEL;
			sFormat = (sizeInMB > 100) ? "%.0f MB" : "%.1f MB";
			fileSizeStr = String.format(Locale.getDefault(), sFormat, sizeInMB);
		}
		else if (fileSize >= KB_LEVEL) {
			float sizeInKB = (float) fileSize / KB_LEVEL;
			sFormat = (sizeInKB > 100) ? "%.0f KB" : "%.1f KB";
			fileSizeStr = String.format(Locale.getDefault(), sFormat, sizeInKB);
		}
		else fileSizeStr = String.format(Locale.getDefault(), sFormat, fileSize);
    return fileSizeStr;
  }
  /**
   * 
   * 方法说明：根据文件类型创建图标、文件名和大小视图<br>
   * 参数说明：<br>
   * 参数类型： String filePath<br>
   * 返回说明：<br>
   */
  private void initFileView(String filePath) {

    try {
      // Reset first so that getImageView and the layout choices below reflect only this path.
      _isimg = false;
      if (_context != null && _body != null) {
        File iFile = new File(filePath);
        // A path that does not exist or is a directory adds nothing here, but setFilePath still
        // adds the close button afterwards.
        if (iFile.exists()) {
          if (iFile.isFile()) {
            Bitmap iBitmap = null;
            _imageview = new ImageView(_context);
            if (_imageview != null) {
              // Id 1 is what the name label's BELOW rule refers to, and the name label's id 2 is
              // what the size label refers to.
              _imageview.setId(1);
              // Takes the text after the last dot. A name without a dot yields lastIndexOf -1, so
              // the whole name becomes the type.
              String sType = iFile.getName().substring(iFile.getName().lastIndexOf(".") + 1, iFile.getName().length());
              // Matching is a case-sensitive substring test and the first match wins. "docx" gets
              // the doc icon, "xlsx" the xls icon and "html" the htm icon. "JPG" matches nothing
              // and gets the unknown icon.
              if (sType.indexOf("doc") >= 0) {
                iBitmap = FrameworkManager.getInstance().getBitmap(_context, "module_mail_doc.png", 0, 0);
              } else if (sType.indexOf("apk") >= 0) {
                iBitmap = FrameworkManager.getInstance().getBitmap(_context, "module_mail_apk.png", 0, 0);
              } else if (sType.indexOf("htm") >= 0) {
                iBitmap = FrameworkManager.getInstance().getBitmap(_context, "module_mail_html.png", 0, 0);
              } else if (sType.indexOf("pdf") >= 0) {
                iBitmap = FrameworkManager.getInstance().getBitmap(_context, "module_mail_pdf.png", 0, 0);
              } else if (sType.indexOf("ppt") >= 0) {
                iBitmap = FrameworkManager.getInstance().getBitmap(_context, "module_mail_ppt.png", 0, 0);
              } else if (sType.indexOf("txt") >= 0) {
                iBitmap = FrameworkManager.getInstance().getBitmap(_context, "module_mail_txt.png", 0, 0);
              } else if (sType.indexOf("xls") >= 0) {
                iBitmap = FrameworkManager.getInstance().getBitmap(_context, "module_mail_xls.png", 0, 0);
              } else if (sType.indexOf("zip") >= 0 || sType.indexOf("rar") >= 0|| sType.indexOf("7z") >= 0) {
                iBitmap = FrameworkManager.getInstance().getBitmap(_context, "module_mail_zip.png", 0, 0);
              } else if (sType.indexOf("jpg") >= 0 || sType.indexOf("jpeg") >= 0 || sType.indexOf("png") >= 0) {
                // No bitmap is loaded for images. The ImageView is added empty, and callers reach
                // it through getImageView to fill it.
                _isimg = true;
              } else {
                iBitmap = FrameworkManager.getInstance().getBitmap(_context, "module_mail_unknown.png", 0, 0);
              }

              RelativeLayout.LayoutParams iLayoutParams = null;
              if (_isimg) {
                // Images stretch over the whole body because of FIT_XY, and the size label is
                // drawn on top of them.
                iLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                _imageview.setScaleType(ImageView.ScaleType.FIT_XY);
              } else {
                // Non-image icons are 30x30 units with a 20-unit top margin.
                iLayoutParams = new RelativeLayout.LayoutParams((int) (30 * _density), (int) (30 * _density));
                iLayoutParams.setMargins(0, (int) (20 * _density), 0, 0);
                iLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                iLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
              }
              _imageview.setLayoutParams(iLayoutParams);
              if (iBitmap != null) {
                _imageview.setImageBitmap(iBitmap);
              }
              _body.addView(_imageview);
            }

            if (!_isimg) {
              TextView iTextView = new TextView(_context);
              RelativeLayout.LayoutParams iLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
              iLayoutParams.setMargins(0, (int) (5 * _density), 0, 0);
              iLayoutParams.addRule(RelativeLayout.BELOW, 1);
              iTextView.setLayoutParams(iLayoutParams);
              iTextView.setId(2);
              iTextView.setTextSize(UIManager.getInstance().FontSize14);
              iTextView.setTextColor(Color.parseColor("#2f2f2f"));
              iTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
              // Long names wrap to at most two lines and are then cut with an ellipsis at the end.
              iTextView.setLines(2);
              iTextView.setEllipsize(TextUtils.TruncateAt.END);
              iTextView.setText(iFile.getName());// name
              _body.addView(iTextView);
            }

            TextView iTextView = new TextView(_context);
            RelativeLayout.LayoutParams iLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // For images the size label sits at the bottom left, padded 10 units from the start.
            // For other files it sits 5 units below the name label (id 2).
            if (_isimg) {
              iLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
              iTextView.setGravity(Gravity.START);
              iTextView.setPadding((int) (10 * _density), 0, 0, 0);
            } else {
              iLayoutParams.setMargins(0, (int) (5 * _density), 0, 0);
              iLayoutParams.addRule(RelativeLayout.BELOW, 2);
              iTextView.setGravity(Gravity.CENTER);
            }
            iTextView.setLayoutParams(iLayoutParams);
            iTextView.setTextSize(UIManager.getInstance().FontSize10);
            iTextView.setTextColor(Color.rgb(220, 224, 225)); // #dce0e1
            iTextView.setSingleLine();
            // File.length gives the size in bytes, which convertFileSize turns into a short label.
            String strSize = convertFileSize(iFile.length());// size
            iTextView.setText(strSize);
            _body.addView(iTextView);
          }
        }
      }
    } catch (Exception e) {} catch (Throwable e) {
      throw e;
    }
  }

  /**
   * 
   * 方法说明：创建添加按钮<br>
   * 参数说明：<br>
   * 参数类型：<br>
   * 返回说明：<br>
   */
  private void initAddButtonVeiw() {
    try {
      if (_context != null && _body != null) {
        // The add tile gets no close button, so it can only be clicked, not removed.
        LPlusSignView iPlusSignView = new LPlusSignView(_context);
        RelativeLayout.LayoutParams iLayoutParams = new RelativeLayout.LayoutParams((int) (30 * _density), (int) (30 * _density));
        iLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        iPlusSignView.setLayoutParams(iLayoutParams);
        iPlusSignView.setStrokeWidth(3.0f);
        iPlusSignView.setColor(Color.rgb(203, 203, 203)); // #cbcbcb
        _body.addView(iPlusSignView);
      }
    } catch (Exception e) {} catch (Throwable e) {
      throw e;
    }
  }

  /**
   * 
   * 方法说明：移除按钮<br>
   * 参数说明：<br>
   * 参数类型：<br>
   * 返回说明：<br>
   */
  private void initCloseVeiw() {
    try {
      if (_context != null && _body != null) {
        AttachItemCloseBtnView iCloseBtn = new AttachItemCloseBtnView(_context);
        RelativeLayout.LayoutParams iLayoutParams = new RelativeLayout.LayoutParams((int) (30 * _density), (int) (30 * _density));
        // Placed at the top right of the body, over the icon or image. Clicks come back to
        // onClick, which recognises the button by its class.
        iLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iCloseBtn.setLayoutParams(iLayoutParams);
        _body.addView(iCloseBtn);
        iCloseBtn.setOnClickListener(this);
      }
    } catch (Exception e) {} catch (Throwable e) {
      throw e;
    }
  }

  /**
   * 
   * 方法说明：初始化容器<br>
   * 参数说明：<br>
   * 参数类型：<br>
   * 返回说明：<br>
   */
  private void init() {
    try {
      _density = FrameworkManager.getInstance().getDensity();
      // Border and background styling come from LBorderLinearLayout.
      setFilletRadius(2.0f);
      setStrokeWidth(0.2f);
      setBorderColor(Color.rgb(237, 237, 237)); // #ededed
      setBackgroundColor(Color.rgb(245, 245, 245)); // #f5f5f5
      if (_context != null) {
        _body = new RelativeLayout(_context);
        if (_body != null) {
          // Lets the body take focus on touch, which drives onFocusChange.
          _body.setFocusableInTouchMode(true);
          LinearLayout.LayoutParams iLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
          addView(_body, iLayoutParams);
        }
      }
      regEvent(true);
    } catch (Exception e) {} catch (Throwable e) {
      throw e;
    }
  }

  /**
   * One method both attaches and detaches the body's listeners, so OnDestroy can undo exactly what
   * init set.
   */
  private void regEvent(boolean reg) {
    if (_body != null) {
      _body.setOnClickListener(reg ? this : null);
      _body.setOnFocusChangeListener(reg ? this : null);
    }
  }

  /**
   * 
   * 方法说明：得到图片附件的 image view，非图片时返回 null<br>
   * 参数说明：<br>
   * 参数类型：<br>
   * 返回说明：<br>
   */
  public ImageView getImageView() {
    // Returns null for add buttons, non-image files and before setFilePath has been called.
    return _isimg ? _imageview : null;
  }

  public void setFormLevel(int formlevel) {
    _formlevel = formlevel;
  }

  public String getFilePath() {

    return _filepath;
  }

  public int getType() {
    return _type;
  }

  /**
   * 
   * 方法说明：设置附件路径<br>
   * 参数说明：<br>
   * 参数类型：<br>
   * 返回说明：<br>
   */
  public void setFilePath(String filePath) {
    try {
      // Null or empty paths are ignored and leave the tile empty.
      if (filePath != null && !"".equals(filePath)) {
        _filepath = filePath;
        // The string "addButton" is a marker for the add tile, not a file path.
        if ("addButton".equals(filePath)) {
          _type = 1;
          initAddButtonVeiw();
        } else {
          _type = 0;
          initFileView(filePath);
          initCloseVeiw();
        }
      }
    } catch (Exception e) {} catch (Throwable e) {
      throw e;
    }
  }

  /**
   * 
   * 方法说明：设置监听<br>
   * 参数说明：<br>
   * 参数类型：<br>
   * 返回说明：<br>
   */
  public void setOnAttachItemViewListener(OnAttachItemViewListener l) {
    _listener = l;
  }
  
  @Override
  public void OnDestroy(){
    // Detaches the listeners before the fields are cleared, so later events cannot reach a cleared
    // listener.
    regEvent(false);
    _body = null;
    _imageview = null;
    _filepath = null;
    _listener = null;
  }

  @Override
  public void onClick(View v) {
    if (v != null) {
      try {
        // The close button is matched by type and the body by identity. Clicks on any other view
        // are ignored.
        if (v instanceof AttachItemCloseBtnView) {
          // 关闭按钮
          close();
        } else if (v == _body) {
          if (_listener != null) {
            _listener.OnAttachItemViewClick(this);
          }
        }
      } catch (Exception e) {} catch (Throwable e) {
        throw e;
      }
    }
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    try {
      if (hasFocus) {
        // A focusable-in-touch-mode view uses its first tap to take focus rather than to click.
        // Calling performClick here routes that tap through onClick, so the listener still gets
        // OnAttachItemViewClick.
        v.performClick();
      } else {
        // Losing focus closes the form one level above this tile's form level.
        FrameworkManager.getInstance().closeForm(_formlevel + 1, false);
      }
    } catch (Exception e) {} catch (Throwable e) {
      throw e;
    }
  }

  /**
   * Implemented by whoever owns the tiles. Each callback receives the tile itself as its view.
   */
  public interface OnAttachItemViewListener {

    public abstract void OnAttachItemViewClick(View v);

    public abstract void OnRemoveItemView(View v);
  }
}
