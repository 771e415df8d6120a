/*
 * Draws a title bar entirely on its own canvas: a background fill, an optional back icon at the
 * left, a title, and a row of named buttons packed from the right edge, each showing text, a
 * bitmap or a view drawn in place. Sizes come from framework singletons in init and are scaled by
 * screen density, and measuretext derives the text baselines from them. onDraw caches each
 * button's width, and onTouchEvent reuses those cached widths to map a tap back to a button, so
 * hit areas follow the most recent draw. Taps are reported through ILFormTitleViewListener, and
 * only while a listener is set.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.UIManager;
import com.quarador.android.icon.LBackIcon;

import java.util.ArrayList;
import java.util.List;

public class LFormTitleView
  extends View
{
  private Paint _paint = null;
  /**
   * One text paint serves both the title and the buttons; onDraw sets its size and colour again
   * before each use.
   */
  private TextPaint _textpaint = null;
  /**
   * Scratch rectangles reused by onDraw for bitmap buttons: _rect holds the source bitmap bounds
   * and _rectf the square target.
   */
  private RectF _rectf = null;
  private Rect _rect = null;
  private LBackIcon _backicon = null;
  private float _density = 1.0F;
  private int _backgroundcolor = 0;
  private String _title = null;
  private float _titletextsize = 0.0F;
  private int _titletextcolor = 0;
  /**
   * Distance below the vertical centre at which the title baseline is placed so its font box is
   * centred; set by measuretext.
   */
  private float _titlebaseline = 0.0F;
  /**
   * Only Gravity.CENTER changes title placement in onDraw; every other value draws the title after
   * the back icon.
   */
  private int _titlegravity = Gravity.START;
  private int _backbtncolor = 0;
  private int _backbtndisablecolor = 0;
  /**
   * The back flags control both drawing and tap handling: a hidden or disabled back icon never
   * reaches the listener.
   */
  private boolean _backbtnvisible = true;
  private boolean _backbtnenable = true;
  private float _btntextsize = 0.0F;
  private int _btntextcolor = 0;
  private int _btntextdisablecolor = 0;
  private float _btnbaseline = 0.0F;
  private float _paddingleft = 0.0F;
  private float _paddingright = 0.0F;
  private float _backiconwidth = 0.0F;
  private float _backiconheight = 0.0F;
  private float _space = 0.0F;
  private float _iconsize = 0.0F;
  /**
   * Position of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
   */
  private float _downx = 0.0F;
  private float _downy = 0.0F;
  /**
   * Kept in insertion order, so the last entry is drawn rightmost; created by the first addButton
   * call.
   */
  private List<button> _buttons = null;
  private ILFormTitleViewListener _listener = null;
  
  /**
   * init must run first, because measuretext reads the text sizes that init sets.
   */
  public LFormTitleView(Context context)
  {
    super(context);
    init();
    measuretext();
  }
  
  /**
   * For each text size, computes the baseline offset that centres the font box on the vertical
   * centre: with top -20 and bottom 5, (25 / 2) - 5 = 7.5, so the box spans centre - 12.5 to
   * centre + 12.5. It runs only from the constructor, so setTitleTextSize and setButtonTextSize
   * leave these baselines as they were.
   */
  private void measuretext()
  {
    try
    {
      if (this._textpaint != null)
      {
        this._textpaint.setTextSize(this._titletextsize);
        Paint.FontMetrics titleMetrics = this._textpaint.getFontMetrics();
        if (titleMetrics != null) {
          this._titlebaseline = ((titleMetrics.bottom - titleMetrics.top) / 2.0F - titleMetrics.bottom);
        }
        // Leaving the paint at the button size has no effect on output, since onDraw sets the size
        // again before drawing.
        this._textpaint.setTextSize(this._btntextsize);
        Paint.FontMetrics buttonMetrics = this._textpaint.getFontMetrics();
        if (buttonMetrics != null) {
          this._btnbaseline = ((buttonMetrics.bottom - buttonMetrics.top) / 2.0F - buttonMetrics.bottom);
        }
      }
    }
    catch (Exception e) {}
  }
  
  /**
   * Reads theme values from the FrameworkManager, Global and UIManager singletons; dp values such
   * as the 20 dp paddings are multiplied by density, so at density 2 each padding is 40 px. An
   * exception leaves the remaining fields at their declared defaults.
   */
  private void init()
  {
    try
    {
      this._density = FrameworkManager.getInstance().getDensity();
      this._titletextsize = (Global.getInstance().getTitleTextSize() * this._density);
      this._titletextcolor = Global.getInstance().getTitleTextColor();
      this._btntextsize = (UIManager.getInstance().FontSize15 * this._density);
      this._btntextcolor = Color.WHITE;
      this._btntextdisablecolor = Color.parseColor("#999999");
      this._backgroundcolor = Global.getInstance().getTitleColor();
      this._paddingleft = (20.0F * this._density);
      this._paddingright = (20.0F * this._density);
      this._space = (10.0F * this._density);
      this._iconsize = (22.0F * this._density);
      this._backbtncolor = Color.WHITE;
      this._backbtndisablecolor = Color.parseColor("#999999");
      this._paint = new Paint();
      if (this._paint != null) {
        this._paint.setAntiAlias(true);
      }
      this._textpaint = new TextPaint();
      if (this._textpaint != null) {
        this._textpaint.setAntiAlias(true);
      }
      this._rectf = new RectF();
      this._rect = new Rect();
      this._backicon = new LBackIcon(getContext());
      if (this._backicon != null)
      {
        // The back icon is never added to a layout; it is measured and laid out here once so it
        // has a size, which onDraw uses to centre it and push the title right, and which
        // onTouchEvent uses for the back hit area.
        this._backicon.measure(this._backicon.getMeasuredWidth(), this._backicon.getMeasuredHeight());
        this._backicon.layout(0, 0, this._backicon.getMeasuredWidth(), this._backicon.getMeasuredHeight());
        this._backiconwidth = this._backicon.getMeasuredWidth();
        this._backiconheight = this._backicon.getMeasuredHeight();
      }
    }
    catch (Exception e) {}
  }
  
  /**
   * Adds a text button, or replaces the text of an existing button with the same name so names
   * stay unique. The cached width is cleared, so new text is measured again on the next draw.
   * No redraw here; updateButton adds one.
   */
  public void addButton(String name, String text)
  {
    try
    {
      if (TextUtils.isEmpty(name) || TextUtils.isEmpty(text)) {
        return;
      }
      if (this._buttons == null) {
        this._buttons = new ArrayList<button>();
      }
      if (this._buttons != null)
      {
        for (int i = 0; i < this._buttons.size(); i++)
        {
          if (name.equals(this._buttons.get(i).name))
          {
            this._buttons.get(i).text = text;
            this._buttons.get(i).width = 0.0F;
            return;
          }
        }
        button newButton = new button();
        newButton.name = name;
        newButton.text = text;
        this._buttons.add(newButton);
      }
    }
    catch (Exception e) {}
  }
  
  /**
   * Adds a bitmap button, or swaps the bitmap of the button with the same name. The replaced
   * bitmap is recycled, so this view takes ownership of bitmaps passed in, and a replaced one must
   * not be used afterwards. The cached width is kept, since icon buttons always measure _iconsize;
   * no redraw happens here.
   */
  public void addButton(String name, Bitmap icon)
  {
    try
    {
      if (TextUtils.isEmpty(name) || icon == null) {
        return;
      }
      if (this._buttons == null) {
        this._buttons = new ArrayList<button>();
      }
      if (this._buttons != null)
      {
        for (int i = 0; i < this._buttons.size(); i++)
        {
          if (name.equals(this._buttons.get(i).name))
          {
            // The isRecycled check keeps an already recycled bitmap from being recycled a second
            // time.
            if ((this._buttons.get(i).icon != null) && (!this._buttons.get(i).icon.isRecycled()))
            {
              this._buttons.get(i).icon.recycle();
              this._buttons.get(i).icon = null;
            }
            this._buttons.get(i).icon = icon;
            return;
          }
        }
        button newButton = new button();
        newButton.name = name;
        newButton.icon = icon;
        this._buttons.add(newButton);
      }
    }
    catch (Exception e) {}
  }
  
  /**
   * Adds or replaces a button backed by a View. The view is not attached as a child; onDraw
   * measures, lays out and draws it into an _iconsize square on every pass.
   */
  public void addButton(String name, View view)
  {
    try
    {
      if (TextUtils.isEmpty(name) || view == null) {
        return;
      }
      if (this._buttons == null) {
        this._buttons = new ArrayList<button>();
      }
      if (this._buttons != null)
      {
        for (int i = 0; i < this._buttons.size(); i++)
        {
          if (name.equals(this._buttons.get(i).name))
          {
            this._buttons.get(i).view = view;
            return;
          }
        }
        button newButton = new button();
        newButton.name = name;
        newButton.view = view;
        this._buttons.add(newButton);
      }
    }
    catch (Exception e) {}
  }
  
  /**
   * The colour setters store values for the next draw but do not invalidate, so a change shows
   * only when something else redraws the view.
   */
  public void setBackColor(int color)
  {
    this._backbtncolor = color;
  }
  
  public void setBackDisableColor(int color)
  {
    this._backbtndisablecolor = color;
  }
  
  public void setBackEnable(boolean enable)
  {
    this._backbtnenable = enable;
    postInvalidate();
  }
  
  public void setBackVisible(boolean visible)
  {
    this._backbtnvisible = visible;
    postInvalidate();
  }
  
  /**
   * The colour is kept in a field and painted by onDraw's first step; super is not called, so the
   * View's own background stays unchanged.
   */
  @Override
  public void setBackgroundColor(int color)
  {
    this._backgroundcolor = color;
  }
  
  /**
   * Changes only the first button with this name (addButton keeps names unique) and redraws only
   * when one is found. A disabled button still takes its tap, but the listener is not told.
   */
  public void setButtonEnable(String name, boolean enable)
  {
    try
    {
      if (!TextUtils.isEmpty(name))
      {
        if (this._buttons == null) {
          return;
        }
        int i = 0;
        while (i < this._buttons.size())
        {
          if (name.equals(this._buttons.get(i).name))
          {
            this._buttons.get(i).enable = enable;
            postInvalidate();
            break;
          }
          i += 1;
        }
      }
    }
    catch (Exception e) {}
  }
  
  public void setButtonTextColor(int color)
  {
    this._btntextcolor = color;
  }
  
  public void setButtonTextDisableColor(int color)
  {
    this._btntextdisablecolor = color;
  }
  
  /**
   * Takes dp and scales it by density. Cached text widths are not cleared, so existing text
   * buttons keep the width measured at the old size.
   */
  public void setButtonTextSize(float size)
  {
    this._btntextsize = (size * this._density);
  }
  
  public void setButtonVisible(String name, boolean visible)
  {
    try
    {
      if (!TextUtils.isEmpty(name))
      {
        if (this._buttons == null) {
          return;
        }
        int i = 0;
        while (i < this._buttons.size())
        {
          if (name.equals(this._buttons.get(i).name))
          {
            this._buttons.get(i).visible = visible;
            postInvalidate();
            break;
          }
          i += 1;
        }
      }
    }
    catch (Exception e) {}
  }
  
  public void setListener(ILFormTitleViewListener listener)
  {
    this._listener = listener;
  }
  
  public void setTitle(String title)
  {
    this._title = title;
    postInvalidate();
  }
  
  public void setTitleGravity(int gravity)
  {
    this._titlegravity = gravity;
  }
  
  public void setTitleTextColor(int color)
  {
    this._titletextcolor = color;
  }
  
  /**
   * Takes dp like setButtonTextSize; no redraw is queued.
   */
  public void setTitleTextSize(float size)
  {
    this._titletextsize = (size * this._density);
  }
  
  /**
   * addButton followed by postInvalidate, which may be called from any thread.
   */
  public void updateButton(String name, Bitmap icon)
  {
    addButton(name, icon);
    postInvalidate();
  }
  
  public void updateButton(String name, String text)
  {
    addButton(name, text);
    postInvalidate();
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    if (canvas != null) {
      try
      {
        if (this._paint != null)
        {
          this._paint.setColor(this._backgroundcolor);
          this._paint.setStyle(Paint.Style.FILL);
          canvas.drawRect(0.0F, 0.0F, getWidth(), getHeight(), this._paint);
        }
        // left marks where the title starts; it moves past the icon plus _space only when the back
        // icon is shown.
        float left = this._paddingleft;
        if ((this._backbtnvisible) && (this._backicon != null))
        {
          this._backicon.setColor(this._backbtnenable ? this._backbtncolor : this._backbtndisablecolor);
          canvas.save();
          // Translating lets the icon draw at its own origin, centred vertically with the height
          // measured in init.
          canvas.translate(left, getHeight() / 2 - this._backiconheight / 2.0F);
          this._backicon.draw(canvas);
          canvas.restore();
          left += this._backiconwidth + this._space;
        }
        if ((!TextUtils.isEmpty(this._title)) && (this._textpaint != null))
        {
          this._textpaint.setTextSize(this._titletextsize);
          this._textpaint.setColor(this._titletextcolor);
          // The title is centred on the full width and may overlap the back icon or buttons.
          if (Gravity.CENTER == this._titlegravity) {
            canvas.drawText(this._title, getWidth() / 2 - this._textpaint.measureText(this._title) / 2.0F, getHeight() / 2 + this._titlebaseline, this._textpaint);
          } else {
            canvas.drawText(this._title, left, getHeight() / 2 + this._titlebaseline, this._textpaint);
          }
        }
        if ((this._buttons != null) && (this._buttons.size() > 0))
        {
          // buttons are laid out from the right edge towards the left
          float right = getWidth() - this._paddingright;
          // Iterating from the last button places it rightmost: with width 360, padding 20 and
          // space 10, a last icon button of 22 spans 318 to 340, and a 40-wide text button before
          // it spans 268 to 308.
          int j = this._buttons.size() - 1;
          while (j >= 0)
          {
            if (this._buttons.get(j).visible)
            {
              // A button with text is drawn as text even if it also has an icon or view; an icon
              // takes precedence over a view.
              if (!TextUtils.isEmpty(this._buttons.get(j).text))
              {
                if (this._textpaint != null)
                {
                  this._textpaint.setTextSize(this._btntextsize);
                  this._textpaint.setColor(this._buttons.get(j).enable ? this._btntextcolor : this._btntextdisablecolor);
                  // A width of 0 means unmeasured; the measured width is cached so later draws and
                  // onTouchEvent reuse it.
                  if (0.0F == this._buttons.get(j).width) {
                    this._buttons.get(j).width = this._textpaint.measureText(this._buttons.get(j).text);
                  }
                  right -= this._buttons.get(j).width;
                  canvas.drawText(this._buttons.get(j).text, right, getHeight() / 2 + this._btnbaseline, this._textpaint);
                  right -= this._space;
                }
              }
              else if (this._buttons.get(j).icon != null)
              {
                if ((this._rect != null) && (this._rectf != null) && (this._paint != null))
                {
                  // The whole bitmap (_rect) is scaled into an _iconsize square (_rectf) without
                  // keeping its aspect ratio.
                  this._rectf.set(0.0F, 0.0F, this._iconsize, this._iconsize);
                  this._rect.set(0, 0, this._buttons.get(j).icon.getWidth(), this._buttons.get(j).icon.getHeight());
                  if (0.0F == this._buttons.get(j).width) {
                    this._buttons.get(j).width = this._rectf.right;
                  }
                  right -= this._buttons.get(j).width;
                  canvas.save();
                  canvas.translate(right, getHeight() / 2 - this._rectf.bottom / 2.0F);
                  canvas.drawBitmap(this._buttons.get(j).icon, this._rect, this._rectf, this._paint);
                  canvas.restore();
                  right -= this._space;
                }
              }
              else if (this._buttons.get(j).view != null)
              {
                // View buttons always take _iconsize and are measured and laid out again on every
                // draw, with that size passed directly as both measure specs.
                right -= this._iconsize;
                this._buttons.get(j).width = this._iconsize;
                this._buttons.get(j).view.measure((int)this._iconsize, (int)this._iconsize);
                this._buttons.get(j).view.layout(0, 0, (int)this._iconsize, (int)this._iconsize);
                canvas.save();
                canvas.translate(right, getHeight() / 2 - this._iconsize / 2.0F);
                this._buttons.get(j).view.draw(canvas);
                canvas.restore();
                right -= this._space;
              }
            }
            j -= 1;
          }
        }
      }
      catch (Exception e) {}
    }
  }
  
  /**
   * Height is fixed to the global title height in dp times density and ignores heightMeasureSpec;
   * width is taken from widthMeasureSpec rebuilt with the UNSPECIFIED mode.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    setMeasuredDimension(View.MeasureSpec.makeMeasureSpec(widthMeasureSpec, View.MeasureSpec.UNSPECIFIED), (int)(Global.getInstance().getTitleHeight() * this._density));
  }
  
  /**
   * Without a listener, touches go to View's default handling. With one, every event returns true,
   * which keeps ACTION_UP arriving after ACTION_DOWN. A tap is an up within 8 px of the down on
   * both axes; anything further is ignored as a drag.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    try
    {
      if (this._listener == null) {
        return super.onTouchEvent(event);
      }
      if (event != null)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          this._downx = event.getX();
          this._downy = event.getY();
        }
        else if ((event.getAction() == MotionEvent.ACTION_UP) && (8.0F > Math.abs(event.getX() - this._downx)) && (8.0F > Math.abs(event.getY() - this._downy)))
        {
          // The back hit area is everything left of the icon's right edge plus _space, over the
          // full height. It is checked before the buttons, so it wins where they overlap.
          if ((this._backbtnvisible) && (this._backbtnenable) && (event.getX() < this._paddingleft + this._backiconwidth + this._space))
          {
            this._listener.onLFormTitleViewBackClick(this);
            return true;
          }
          if ((this._buttons != null) && (this._buttons.size() > 0))
          {
            // Walks the buttons in draw order from the right, using widths cached by onDraw; each
            // hit area extends half a space on each side. For a rightmost 22 px button with width
            // 360, padding 20 and space 10, the area starts at 340 - 27 = 313, and the next
            // button's right becomes 308. Before the first draw, widths are 0, so only the
            // half-space margins can be hit.
            float right = getWidth() - this._paddingright;
            int i = this._buttons.size() - 1;
            while (i >= 0)
            {
              if (this._buttons.get(i).visible)
              {
                float buttonLeft = right - (this._buttons.get(i).width + this._space / 2.0F);
                // The first button whose left bound lies left of the tap takes it, so the right
                // padding also belongs to the rightmost visible button.
                if (event.getX() > buttonLeft)
                {
                  if (this._buttons.get(i).enable) {
                    this._listener.onLFormTitleViewButtonClick(this, this._buttons.get(i).name);
                  }
                  return true;
                }
                right = buttonLeft - this._space / 2.0F;
              }
              i -= 1;
            }
          }
        }
      }
    }
    catch (Exception e) {}
    return true;
  }
  
  /**
   * Tap callbacks; view is this title view, and name is the name given to addButton.
   */
  public interface ILFormTitleViewListener
  {
    void onLFormTitleViewBackClick(View view);
    
    void onLFormTitleViewButtonClick(View view, String name);
  }
  
  /**
   * Per-button state shared by drawing and hit testing; width is the cached draw width, where 0
   * means not yet measured.
   */
  private class button
  {
    public String name = null;
    public String text = null;
    public Bitmap icon = null;
    public View view = null;
    public float width = 0.0F;
    public boolean visible = true;
    public boolean enable = true;
    
    private button() {}
  }
}
