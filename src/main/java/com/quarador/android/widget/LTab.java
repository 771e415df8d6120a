/*
 * Draws a horizontal tab bar by hand and handles taps on it, showing one text label per item and
 * an optional count badge beside the text. Items are added with addItem and kept in _list. Each
 * onDraw first calls initPaint, which recomputes the item width from text and badge sizes and
 * rebuilds two paths that trace the selected tab: a filled background and a stroked outline that
 * runs along the bottom edge and rises around it. onDraw then draws those paths and draws every
 * other item as a bordered rounded rectangle, with its text and badge. A tap resolves the item
 * index with getSelectedIndex, may clear that item's badge, and goes through setSelected, which
 * redraws and notifies the listener.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab栏控件 <br>
 * Tab栏控件继承自View
 */
@Deprecated
public class LTab extends View {

    private Context _context = null; // 上下文
    /**
     * Pixels per dp, read once in init; each dp-based setter multiplies by it, so a value of 2
     * turns 8dp into 16px.
     */
    private float _density = 1; // 屏幕密度

    /**
     * Items in display order, left to right. addItem only appends to it, OnDestroy clears it, and
     * nothing in this class removes a single item.
     */
    private final List<tabData> _list = new ArrayList<>(); // 子项数据集合

    /**
     * Starts at 0 even when there are no items. initPaint lowers it to the last index when it
     * points past the end of the list.
     */
    private int _selectedIndex = 0; // 当前被选择的索引

    private int _selectedLineAlpha = 100; // 被选择子项边框透明度
    private float _selectedLineWidth = 1; // 被选择子项边框宽度
    private int _selectedLineColor = Color.parseColor("#eeeeee"); // 被选择子项边框颜色
    private int _selectedBgColor = Color.WHITE; // 被选择子项背景颜色

    private int _itemBorderAlpha = 100; // 子项边框透明度
    private float _itemBorderWidth = 1; // 子项边框宽度
    private int _itemBorderColor = Color.parseColor("#cbcbcb"); // 子项边框颜色

    private int _itemBGColor = Color.WHITE; // 子项背景颜色

    private float _textSize = 0; // 字体尺寸
    private int _textColor = Color.parseColor("#525252"); // 字体颜色
    private int _textSelectedColor = Color.parseColor("#5a7ab7");// 被选择时的字体颜色

    /**
     * Width of one item in px. init sets it to 70dp, so the auto-size branch in initPaint only
     * runs after setItemWidth(0) or a zero or negative width. initPaint writes back into this
     * field, so a width it widens or narrows stays in effect for later frames.
     */
    private float _itemWidth = 0; // 子项宽度,默认为70dp
    /**
     * Size of the ovals used for the rounded corners of the selected tab and its bottom flares.
     * Unselected items use half of it as their corner radius.
     */
    private float _itemCircleWidth = 0;// 子项圆弧宽度,默认为8dp
    private float _colSpaceWidth = 0; // 子项间宽度,默认为2dp
    /**
     * Gap in px kept free at the bottom of the content area. It lowers both the bottom of each
     * item rectangle and the band in which text and badges are centred.
     */
    private float _rowSpaceWidth = 0; // 行间距,默认为2dp

    /**
     * Position of the last ACTION_DOWN. onTouchEvent compares it with the ACTION_UP position to
     * tell a tap from a drag.
     */
    private float _mouseX = 0; // 鼠标按下时的X位置
    private float _mouseY = 0; // 鼠标按下时的Y位置

    /**
     * Used for both passes over the selected tab: it fills _selBgLinePath and then strokes
     * _selLinePath. onDraw sets style, colour, alpha and width before each pass, because the two
     * passes differ in all four.
     */
    private Paint _selLinePaint = null; // 被选中时的边框画笔
    private Paint _buttonPaint = null; // 子项画笔

    private Typeface _buttonTextPaintTypeface = Typeface.DEFAULT; // 子项字体

    /**
     * Outline of the selected tab, rebuilt in every initPaint. Its points are inset by half of
     * _selectedLineWidth, so the stroke stays inside the view's content area.
     */
    private Path _selLinePath = null; // 被选中边框Path
    private Path _selBgLinePath = null; // 被选中背景边框Path

    /**
     * Scratch rectangle shared by the path building in initPaint and the item drawing in onDraw.
     * Every use sets all four sides before reading it, so no value carries over from one use to
     * the next.
     */
    private RectF _rect = null; // 圆角矩形

    private TextPaint _textPaint = null; // 字体画笔

    private boolean _drawbadge = true; // 是否在Item上显示角标,默认显示
    private boolean _drawbadgetext = true; // 是否在角标上显示文字,默认显示
    private int _badgetextColor = Color.WHITE; // 角标字体颜色,默认为白色
    private int _badgecolor = Color.rgb(243, 86, 40); // 角标背景颜色,默认为rgb(243, 86, 40)
    private float _badgetextsize = 0; // 角标字体大小
    /**
     * Starts at 16dp and is only ever widened: initPaint widens it for the largest badge number,
     * and onDraw widens it to the measured badge text plus 8dp. Once one badge has made it wider,
     * every badge after it keeps that width.
     */
    private float _badgeWidth = 0; // 角标宽度
    /**
     * Starts at 12dp. initPaint raises it to the rounded-up line height of the badge font, so
     * badge text always fits vertically.
     */
    private float _badgeHeight = 0; // 角标高度

    private float _textBadgeSpaceWidth = 0; // 文本与角标之间的距离

    private float _iteminnerWidth = 0; // Item内边距

    /**
     * Offset from the vertical centre of a badge to the baseline of its text, computed in
     * initPaint from the badge font metrics.
     */
    private float _badgetextbaseline = 0; // 角标文字baseline

    private RectF _badgerect = null; // 角标所占矩形
    private TextPaint _badgePaint = null; // 角标字体画笔

    /**
     * When true, tapping an item sets its badge to 0 before it is selected. This happens even when
     * the item is already selected.
     */
    private boolean _clickcleanbadge = false; // 点击Item清空角标,默认不清空

    private OnLTabItemClickListener _itemclicklistener = null; // Item点击事件

    /**
     * 子项数据结构
     *
     */
    protected class tabData {
        public Bitmap bitmap = null;
        public Bitmap selectedbitmap = null;
        /**
         * Trimmed label text. addItem keeps it unique, so getBadge and setBadge can use it as a
         * lookup key.
         */
        public String text = null;
        /**
         * Count shown in the badge. 0 or less means no badge is drawn, and values above 99 are
         * shown as "99+".
         */
        public int badgenumber = 0;

        private Object data = null;

        public tabData(Bitmap bitmap, Bitmap selectedbitmap, String text, int badgenumber) {
            this.bitmap = bitmap;
            this.selectedbitmap = selectedbitmap;
            this.text = text;
            this.badgenumber = badgenumber;
        }
    }

    /**
     * 点击子项触发
     *
     */
    public interface OnLTabItemClickListener {
        /**
         * 点击子项触发
         *
         * @param ltab     LTab控件本身
         * @param position 子项Index
         * @param text     子项文字
         */
        void onLTabItemClick(View ltab, int position, String text);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public LTab(Context context) {
        // init runs right after the View constructor, so the density and the default sizes are set
        // before any setter can be called on the new instance.
        super(context);
        _context = context;
        this.init();
    }

    /**
     * 根据坐标获取所在Item的Index
     *
     * @param x x坐标
     * @param y y坐标
     * @return 返回Index
     */
    private int getSelectedIndex(float x, float y) {
        // Maps a touch point to an item index, or -1 when the point falls outside every item. It
        // is called only from onTouchEvent, with view-local coordinates.
        int index = -1;
        try {
            if (_list != null && _list.size() > 0) {
                // Rejects x values left of the content area or past the right end of the last
                // column, and y values outside the vertical content area. The loop below then only
                // runs for points inside the bar.
                if (x < getPaddingLeft() || x >= getPaddingLeft() + (_itemWidth + _colSpaceWidth) * _list.size())
                    return -1;
                if (y < getPaddingTop() || y > getHeight() - getPaddingBottom())
                    return -1;
                // Each candidate slot is itemWidth plus half the column gap wide. With no padding,
                // itemWidth 140 and gap 4, the slot width is 142, so x = 150 gives i = 1. A point
                // that lies exactly on a slot boundary matches no slot and returns -1.
                for (int i = 0; i < _list.size(); i++) {
                    if (x > getPaddingLeft() + (_itemWidth + _colSpaceWidth / 2f) * i
                            && x < getPaddingLeft() + (_itemWidth + _colSpaceWidth / 2f) * (i + 1)) {
                        return i;
                    }
                }
            }
        } catch (Exception ex) {
        } finally {
        }
        return index;
    }

    /**
     * 初始化
     */
    private void init() {
        // If FrameworkManager or UIManager throws, the catch block silently skips every step that
        // follows. The paints and paths then stay null, and onDraw draws nothing.
        try {
            _density = FrameworkManager.getInstance().getDensity();

            // These are the default sizes, converted from dp to px at the density read above; 70dp
            // at density 2 becomes 140px. The dp setters later replace them in the same way.
            _itemWidth = 70 * _density;
            _itemCircleWidth = 8f * _density;
            _selectedLineWidth = 0.8f * _density;
            _itemBorderWidth = 0.4f * _density;

            _colSpaceWidth = 2f * _density;
            _rowSpaceWidth = 2f * _density;
            // The default text size comes from UIManager in dp, so it is scaled here. setTextSize
            // scales in the same way later.
            _textSize = UIManager.getInstance().FontSizeDefault * _density;

            _selLinePaint = new Paint();
            if (_selLinePaint != null) {
                _selLinePaint.setAntiAlias(true);
                _selLinePaint.setStyle(Style.STROKE);
            }
            _buttonPaint = new Paint();
            if (_buttonPaint != null) {
                _buttonPaint.setAntiAlias(true);
                _buttonPaint.setStyle(Style.STROKE);
            }

            _selLinePath = new Path();
            _selBgLinePath = new Path();
            _rect = new RectF();
            _textPaint = new TextPaint();

            if (_textPaint != null) {
                _textPaint.setTypeface(Typeface.DEFAULT);
                _textPaint.setAntiAlias(true);
            }

            // The badge font size is scaled from dp here. setBadgeTextSize, by contrast, stores
            // its argument as raw px.
            this._badgetextsize = UIManager.getInstance().FontSize10 * _density;
            this._badgeWidth = 16 * this._density;
            this._badgeHeight = 12 * this._density;
            this._textBadgeSpaceWidth = 2 * this._density;

            this._iteminnerWidth = 6 * this._density;

            this._badgerect = new RectF();
            this._badgePaint = new TextPaint();
            if (this._badgePaint != null) {
                this._badgePaint.setTypeface(Typeface.DEFAULT);
                this._badgePaint.setAntiAlias(true);
            }
        } catch (Exception ex) {
        } finally {
        }
    }

    /**
     * 初始化画笔及尺寸
     */
    private void initPaint() {
        // Runs at the start of every onDraw. It sizes the badges, works out _itemWidth, and
        // rebuilds both selection paths from the measured size, so it needs the view to have been
        // measured first.
        try {
            if (this._badgePaint != null) {
                this._badgePaint.setColor(this._badgetextColor);
                this._badgePaint.setTextSize(this._badgetextsize);
            }

            float badgeWidth = 0;
            // Finds the largest badge number among the items. If that number is 0 or less, no
            // space is reserved for a badge when the item width is computed.
            if (this._drawbadge && this._list != null && this._list.size() > 0) {
                int badgenumber = 0;
                for (int i = 0; i < this._list.size(); i++) {
                    if (this._list.get(i).badgenumber > badgenumber) {
                        badgenumber = this._list.get(i).badgenumber;
                    }
                }
                if (badgenumber > 0) {
                    badgeWidth = this._badgeWidth;
                    if (this._badgePaint != null) {
                        FontMetrics fontMetrics = this._badgePaint.getFontMetrics();
                        if (fontMetrics != null) {
                            // With a font top of -30 and bottom of 8, this gives 38 / 2 - 8 = 11:
                            // the badge text baseline sits 11px below the badge centre.
                            this._badgetextbaseline = ((fontMetrics.bottom - fontMetrics.top)) / 2f - fontMetrics.bottom;
                            // Raises the badge height to the rounded-up text height, descent minus
                            // ascent. The badge height is never lowered here.
                            if (this._badgeHeight < (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent)) {
                                this._badgeHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
                            }
                        }
                        // The reserved badge width must be at least half of the measured largest
                        // number plus 2dp. Because the raw number is measured, 150 is measured as
                        // "150", not as the "99+" that gets drawn.
                        if (badgeWidth < (int) (this._badgePaint.measureText(String.valueOf(badgenumber)) / 2) + (2 * this._density)) {
                            badgeWidth = (int) (this._badgePaint.measureText(String.valueOf(badgenumber)) / 2) + (2 * this._density);
                            this._badgeWidth = badgeWidth;
                        }
                    }
                }
            }

            if (this._list != null && this._list.size() > 0) {
                // Clamps a selected index that points past the end of the list, so the paths below
                // always outline an existing item.
                if (this._selectedIndex >= this._list.size())
                    this._selectedIndex = this._list.size() - 1;

                // Width in whole px of the widest label; each measurement is truncated, so 90.7
                // becomes 90.
                int desiredWidth = 0;
                if (this._textPaint != null) {
                    this._textPaint.setTextSize(_textSize);
                    for (int i = 0; i < this._list.size(); i++) {
                        if (desiredWidth < this._textPaint.measureText(this._list.get(i).text)) {
                            desiredWidth = (int) this._textPaint.measureText(this._list.get(i).text);
                        }
                    }
                }

                // Auto-sizing is used only when no positive width is set. The width is then the
                // inner padding on both sides, plus the widest label, one column gap, and the
                // badge gap plus badge width when a badge is present.
                if (0 >= this._itemWidth) {
                    this._itemWidth = this._iteminnerWidth + desiredWidth + this._colSpaceWidth + (0 < badgeWidth ? (this._textBadgeSpaceWidth + badgeWidth) : 0) + this._iteminnerWidth;
                }
                // From here on, desiredWidth is the widest label plus the badge gap plus the badge
                // width. The badge gap is added even when no badge space was reserved.
                desiredWidth = (int) (desiredWidth + (badgeWidth + this._textBadgeSpaceWidth));

                if (this._itemWidth < desiredWidth) {
                    this._itemWidth = desiredWidth;
                }

                // If all items at their desired width, plus the gaps, are wider than the content
                // area, the available width is shared evenly. For example, a width of 300, no
                // padding, a gap of 4, 3 items and a desired width of 110 give 338 > 300, so
                // itemWidth = (300 - 8) / 3 ≈ 97.3.
                if ((desiredWidth * this._list.size()) + (this._colSpaceWidth * (this._list.size() - 1)) > (getMeasuredWidth() - getPaddingLeft() - getPaddingRight())) {
                    this._itemWidth = (getMeasuredWidth() - (this._colSpaceWidth * (this._list.size() - 1)) - getPaddingLeft() - getPaddingRight()) / this._list.size();
                }
            }
            // Fallback width, for example when the list is empty and the width was set to 0.
            if (0 >= this._itemWidth) {
                this._itemWidth = 70f * this._density;
            }
            // The outline path starts at the bottom-left and runs along the bottom edge. It rises
            // around the selected tab with rounded top corners and concave flares at its base,
            // then continues along the bottom edge to the right end. The selected tab's left edge
            // sits at paddingLeft + (itemWidth + colSpace) * selectedIndex.
            if (this._selLinePath != null && this._selBgLinePath != null) {
                this._selLinePath.reset();
                this._selBgLinePath.reset();

                // The start point is inset by half the line width from the bottom-left corner, so
                // the full stroke stays visible.
                this._selLinePath.moveTo(getPaddingLeft() + this._selectedLineWidth / 2, getMeasuredHeight() - this._selectedLineWidth / 2 - getPaddingBottom());
                // The first tab sits at the left edge and has nothing to its left, so it gets no
                // left flare. Its outline goes straight up from the starting corner.
                if (this._selectedIndex > 0) {
                    this._selLinePath.lineTo(getPaddingLeft() + this._selectedLineWidth / 2 + (this._itemWidth + this._colSpaceWidth) * this._selectedIndex - _itemCircleWidth, getMeasuredHeight() - this._selectedLineWidth / 2 - getPaddingBottom());
                    this._rect.left = this._selectedLineWidth / 2 + (this._itemWidth + this._colSpaceWidth) * this._selectedIndex - this._itemCircleWidth;
                    this._rect.top = getMeasuredHeight() - this._itemCircleWidth - this._selectedLineWidth / 2;
                    this._rect.right = this._selectedLineWidth / 2 + (this._itemWidth + this._colSpaceWidth) * this._selectedIndex;
                    this._rect.bottom = getMeasuredHeight() - this._selectedLineWidth / 2;

                    this._rect.left += getPaddingLeft();
                    this._rect.top -= getPaddingBottom();
                    this._rect.right += getPaddingLeft();
                    this._rect.bottom -= getPaddingBottom();

                    // Sweeping -90 degrees from 90 goes from the bottom of the oval to its right
                    // side. This curves the bottom line up into the left edge of the selected tab.
                    this._selLinePath.arcTo(_rect, 90, -90);
                }

                // The line runs up the left edge to where the top-left corner arc begins, one
                // corner size below the top.
                this._selLinePath.lineTo(getPaddingLeft() + this._selectedLineWidth / 2 + (this._itemWidth + this._colSpaceWidth) * this._selectedIndex, this._selectedLineWidth / 2 + _itemCircleWidth + getPaddingTop());
                this._rect.left = this._selectedLineWidth / 2 + (this._itemWidth + this._colSpaceWidth) * this._selectedIndex;
                this._rect.top = this._selectedLineWidth / 2;
                this._rect.right = this._selectedLineWidth / 2 + (this._itemWidth + this._colSpaceWidth) * this._selectedIndex + _itemCircleWidth - this._selectedLineWidth / 2;
                this._rect.bottom = _itemCircleWidth - this._selectedLineWidth / 2;

                this._rect.left += getPaddingLeft();
                this._rect.top += getPaddingTop();
                this._rect.right += getPaddingLeft();
                this._rect.bottom += getPaddingTop();

                // Sweeps from 180 to 270 degrees for a convex top-left corner. The straight line
                // that follows, and the 270 to 360 arc, form the top edge and the top-right
                // corner.
                this._selLinePath.arcTo(_rect, 180, 90);

                this._selLinePath.lineTo(getPaddingLeft() + this._selectedLineWidth / 2 + (this._itemWidth + this._colSpaceWidth) * this._selectedIndex + this._itemWidth - _itemCircleWidth, this._selectedLineWidth / 2 + getPaddingTop());
                this._rect.left = this._selectedLineWidth / 2 + (this._itemWidth + this._colSpaceWidth) * this._selectedIndex + this._itemWidth - _itemCircleWidth;
                this._rect.top = this._selectedLineWidth / 2;
                this._rect.right = (this._itemWidth + this._colSpaceWidth) * this._selectedIndex + this._itemWidth - this._selectedLineWidth / 2;
                this._rect.bottom = _itemCircleWidth - this._selectedLineWidth / 2;

                this._rect.left += getPaddingLeft();
                this._rect.top += getPaddingTop();
                this._rect.right += getPaddingLeft();
                this._rect.bottom += getPaddingTop();

                this._selLinePath.arcTo(_rect, 270, 90);

                // Runs down the right edge. The arc below, sweeping from 180 back to 90 degrees,
                // flares the right edge out into the bottom line again.
                this._selLinePath.lineTo(getPaddingLeft() + (this._itemWidth + this._colSpaceWidth) * this._selectedIndex + this._itemWidth - this._selectedLineWidth / 2, getMeasuredHeight() - this._selectedLineWidth / 2 - _itemCircleWidth - getPaddingBottom());
                this._rect.left = (this._itemWidth + this._colSpaceWidth) * this._selectedIndex + this._itemWidth - this._selectedLineWidth / 2;
                this._rect.top = getMeasuredHeight() - this._itemCircleWidth - this._selectedLineWidth / 2;
                this._rect.right = (this._itemWidth + this._colSpaceWidth) * this._selectedIndex + this._itemWidth + _itemCircleWidth - this._selectedLineWidth / 2;
                this._rect.bottom = getMeasuredHeight() - this._selectedLineWidth / 2;

                this._rect.left += getPaddingLeft();
                this._rect.top -= getPaddingBottom();
                this._rect.right += getPaddingLeft();
                this._rect.bottom -= getPaddingBottom();

                this._selLinePath.arcTo(_rect, 180, -90);

                // Ends at the bottom-right of the content area, so the bottom line spans the whole
                // width apart from the raised tab.
                this._selLinePath.lineTo(getMeasuredWidth() - this._selectedLineWidth / 2 - getPaddingRight(), getMeasuredHeight() - this._selectedLineWidth / 2 - getPaddingBottom());

                // The fill path follows the same shape, mostly without the half-line inset. Its
                // first and last points both lie on the bottom edge, so filling the open path
                // closes it along the bottom and covers exactly the tab area.
                this._selBgLinePath.moveTo(getPaddingLeft(), getMeasuredHeight() - getPaddingBottom());
                if (this._selectedIndex > 0) {
                    this._selBgLinePath.lineTo(getPaddingLeft() + (this._itemWidth + this._colSpaceWidth) * this._selectedIndex - _itemCircleWidth, getMeasuredHeight() - getPaddingBottom());
                    this._rect.left = (this._itemWidth + this._colSpaceWidth) * this._selectedIndex - _itemCircleWidth;
                    this._rect.top = getMeasuredHeight() - _itemCircleWidth;
                    this._rect.right = (this._itemWidth + this._colSpaceWidth) * this._selectedIndex;
                    this._rect.bottom = getMeasuredHeight();

                    this._rect.left += getPaddingLeft();
                    this._rect.top -= getPaddingBottom();
                    this._rect.right += getPaddingLeft();
                    this._rect.bottom -= getPaddingBottom();

                    this._selBgLinePath.arcTo(_rect, 90, -90);
                }
                this._selBgLinePath.lineTo(getPaddingLeft() + (this._itemWidth + this._colSpaceWidth) * this._selectedIndex, _itemCircleWidth + getPaddingTop());
                this._rect.left = this._selectedLineWidth / 2 + (this._itemWidth + this._colSpaceWidth) * this._selectedIndex;
                this._rect.top = this._selectedLineWidth / 2;
                this._rect.right = this._rect.left + _itemCircleWidth - this._selectedLineWidth / 2;
                this._rect.bottom = _itemCircleWidth - this._selectedLineWidth / 2;

                this._rect.left += getPaddingLeft();
                this._rect.top += getPaddingTop();
                this._rect.right += getPaddingLeft();
                this._rect.bottom += getPaddingTop();

                this._selBgLinePath.arcTo(_rect, 180, 90);

                this._selBgLinePath.lineTo(getPaddingLeft() + this._selectedLineWidth / 2 + (this._itemWidth + this._colSpaceWidth) * this._selectedIndex + this._itemWidth - _itemCircleWidth, this._selectedLineWidth / 2 + getPaddingTop());
                this._rect.left = this._selectedLineWidth / 2 + (this._itemWidth + this._colSpaceWidth) * this._selectedIndex + this._itemWidth - _itemCircleWidth;
                this._rect.top = this._selectedLineWidth / 2;
                this._rect.right = (this._itemWidth + this._colSpaceWidth) * this._selectedIndex + this._itemWidth - this._selectedLineWidth / 2;
                this._rect.bottom = _itemCircleWidth - this._selectedLineWidth / 2;

                this._rect.left += getPaddingLeft();
                this._rect.top += getPaddingTop();
                this._rect.right += getPaddingLeft();
                this._rect.bottom += getPaddingTop();

                this._selBgLinePath.arcTo(_rect, 270, 90);

                this._selBgLinePath.lineTo(getPaddingLeft() + (this._itemWidth + this._colSpaceWidth) * this._selectedIndex + this._itemWidth, getMeasuredHeight() - _itemCircleWidth - getPaddingBottom());
                this._rect.left = (this._itemWidth + this._colSpaceWidth) * this._selectedIndex + this._itemWidth;
                this._rect.top = getMeasuredHeight() - _itemCircleWidth;
                this._rect.right = (this._itemWidth + this._colSpaceWidth) * this._selectedIndex + this._itemWidth + _itemCircleWidth;
                this._rect.bottom = getMeasuredHeight();

                this._rect.left += getPaddingLeft();
                this._rect.top -= getPaddingBottom();
                this._rect.right += getPaddingLeft();
                this._rect.bottom -= getPaddingBottom();

                this._selBgLinePath.arcTo(_rect, 180, -90);

                // The end point is the bottom-right corner of the content area, level with the
                // start point.
                this._selBgLinePath.lineTo(getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom());
            }
        } catch (Exception ex) {
        } finally {
        }
    }

    /**
     * 设置子项角标是否可见
     *
     * @param visible 是否可见,顾名思义啊
     */
    public void setBadgeVisible(Boolean visible) {
        // Takes a boxed Boolean, so passing null throws a NullPointerException when it is unboxed.
        // Takes effect on the next draw.
        this._drawbadge = visible;
    }

    public void setBadgeTextVisible(Boolean visible) {
        this._drawbadgetext = visible;
    }

    /**
     * 设置角标颜色
     *
     * @param color 颜色
     */
    public void setBadgeColor(Integer color) {
        // A colour of 0, which is fully transparent, is ignored and leaves the current badge
        // colour in place. A null argument throws when it is unboxed.
        if (color != 0)
            this._badgecolor = color;
    }

    /**
     * 设置角标文字尺寸
     * <br>
     * 请挫特别注意啊,角标字体尺寸没有经过密度的处理
     *
     * @param size 角标文字尺寸
     */
    public void setBadgeTextSize(Float size) {
        // Values of 0 or less are ignored. The size is applied to the badge paint at the start of
        // the next initPaint.
        if (0 < size)
            this._badgetextsize = size;
    }

    /**
     * 设置角标文字颜色
     *
     * @param color 角标文字颜色
     */
    public void setBadgeTextColor(Integer color) {
        if (color != 0)
            this._badgetextColor = color;
    }

    /**
     * 根据子项文字获取子项Badge
     *
     * @param text 子项文字
     * @return 返回子项角标
     */
    public int getBadge(String text) {
        // The argument is trimmed before it is compared with the stored, already trimmed labels,
        // and the first match wins. An unknown label returns 0, the same result as an item that
        // has no badge.
        if (!TextUtils.isEmpty(text) && this._list != null) {
            for (int i = 0; i < this._list.size(); i++) {
                if (text.trim().equals(this._list.get(i).text)) {
                    return this._list.get(i).badgenumber;
                }
            }
        }
        return 0;
    }

    /**
     * 根据索引获取子项Badge
     *
     * @param index 子项索引
     * @return 返回子项Badge
     */
    public int getBadge(Integer index) {
        // Returns 0 for an index at or past the end of the list.
        if (this._list != null && index < this._list.size())
            return this._list.get(index).badgenumber;
        return 0;
    }

    /**
     * 设置选中子项时是否清除角标
     *
     * @param clean 值类型,bool
     */
    public void setCleanBadgeOnClick(Boolean clean) {
        this._clickcleanbadge = clean;
    }

    /**
     * 根据子项文字设置子项Badge
     *
     * @param text        子项文字
     * @param badgeNumber 角标
     */
    public void setBadge(String text, Integer badgeNumber) {
        // Negative counts and empty labels are ignored. invalidate alone is enough here, because
        // initPaint recomputes the badge sizes in the next onDraw.
        if (!TextUtils.isEmpty(text) && badgeNumber >= 0 && this._list != null) {
            for (int i = 0; i < this._list.size(); i++) {
                if (text.trim().equals(this._list.get(i).text)) {
                    this._list.get(i).badgenumber = badgeNumber;
                    this.invalidate();
                    return;
                }
            }
        }
    }

    /**
     * 根据索引设置子项Badge
     *
     * @param index       子项索引
     * @param badgeNumber 角标
     */
    public void setBadge(Integer index, Integer badgeNumber) {
        try {
            // Both ends of the index range are checked. Any exception is swallowed, so a bad call
            // leaves the badges unchanged.
            if (index >= 0 && badgeNumber >= 0 && this._list != null && this._list.size() > index) {
                this._list.get(index).badgenumber = badgeNumber;
                this.invalidate();
            }
        } catch (Exception ex) {
        } finally {
        }
    }

    /**
     * 设置子项点击事件
     *
     * @param listener 监听
     */
    public void setOnLTabItemClickListener(OnLTabItemClickListener listener) {
        this._itemclicklistener = listener;
    }

    /**
     * 设置被选中子项Index
     *
     * @param index 子项Index
     */
    public void setSelected(int index) {
        try {
            // Does nothing when the index is already selected, so re-selecting the current item
            // neither redraws nor notifies the listener. Calls from code notify the listener just
            // as taps do.
            if (this._list != null && index < this._list.size() && this._selectedIndex != index) {
                this._selectedIndex = index;
                // The new index is stored and a redraw requested before the listener runs, so
                // getSelectedIndex already returns the new value inside the callback.
                ReDraw();

                if (_itemclicklistener != null)
                    _itemclicklistener.onLTabItemClick(this, index, this._list.get(index).text);
            }
        } catch (Exception ex) {
        } finally {

        }
    }

    /**
     * 添加子项
     * <br>
     * <p>
     * 注意 : 该方法未进行Invalidate,可以一次性添加多个子项,方法执行完毕后调用更新界面
     * 例如  _ltab.<b>addItem("创建我的K线");</b>
     * </p>
     *
     * @param text 子项文字
     */
    public void addItem(String text) {
        try {
            // Null or empty text is ignored, as is text whose trimmed form is already in the list.
            // The list keeps insertion order, which is the drawing order.
            if (!TextUtils.isEmpty(text) && this._list != null) {
                for (int i = 0; i < this._list.size(); i++) {
                    if (text.trim().equals(this._list.get(i).text)) {
                        return;
                    }
                }
                // New items start with no badge, and with the text trimmed to match the lookups in
                // getBadge and setBadge.
                this._list.add(new tabData(null, null, text.trim(), 0));
            }
        } catch (Exception ex) {
        } finally {
        }
    }

    /**
     * 获取子项数量
     *
     * @return 返回子项数量
     */
    public int getCount() {
        if (this._list != null) {
            return this._list.size();
        }
        return 0;
    }

    /**
     * 设置列间距
     *
     * @param width dp为单位
     */
    public void setColSpaceWidth(int width) {
        // Converts to px and truncates to a whole number: 3dp at density 1.5 gives 4.5, which is
        // stored as 4. This setter does not redraw, so call ReDraw afterwards.
        this._colSpaceWidth = (int) (width * this._density);
    }

    /**
     * 设置行间距
     *
     * @param width dp为单位
     */
    public void setRowSpaceWidth(int width) {
        this._rowSpaceWidth = (int) (width * this._density);
    }

    /**
     * 设置圆角弧度
     *
     * @param width dp为单位
     */
    public void setItemCircleWidth(int width) {
        this._itemCircleWidth = (int) (width * this._density);
    }

    /**
     * 设置子项宽度
     *
     * @param width dp为单位
     */
    public void setItemWidth(int width) {
        // Not truncated, unlike the spacing setters. A width of 0 switches initPaint to
        // auto-sizing from the labels. Whatever width is set, initPaint may still widen it for
        // long labels or narrow it to fit the view.
        this._itemWidth = width * this._density;
    }

    /**
     * 设置子项宽度
     *
     * @param width px为单位
     */
    public void setItemWidthPx(int width) {
        // Same as setItemWidth, but the value is taken as px and is not scaled by the density.
        this._itemWidth = width;
    }

    /**
     * 设置选中时文字颜色
     *
     * @param color 字体颜色
     */
    public void setTextSelectedColor(int color) {
        this._textSelectedColor = color;
    }

    /**
     * 设置字体颜色
     *
     * @param color 字体颜色
     */
    public void setTextColor(int color) {
        this._textColor = color;
    }

    /**
     * 设置字体尺寸
     *
     * @param size 字体尺寸
     */
    public void setTextSize(float size) {
        // The size is taken in dp and scaled to px, unlike setBadgeTextSize.
        this._textSize = size * this._density;
    }

    /**
     * 设置字体
     *
     * @param typeface {@link android.graphics.Typeface}
     */
    public void setTextTypeface(Typeface typeface) {
        this._buttonTextPaintTypeface = typeface;
    }

    /**
     * 设置子项背景颜色
     *
     * @param color {@link android.graphics.Color}
     */
    public void setItemBackgroundColor(int color) {
        this._itemBGColor = color;
    }

    /**
     * 设置子项边框颜色
     *
     * @param color {@link android.graphics.Color}
     */
    public void setItemBorderColor(int color) {
        this._itemBorderColor = color;
    }

    /**
     * 设置子项边框宽度
     *
     * @param width width值以dp为单位,实际设置值会处理为px
     */
    public void setItemBorderWidth(float width) {
        // Scaled to px like the other dp setters; 0.5dp at density 2 becomes a 1px border.
        this._itemBorderWidth = width * this._density;
    }

    /**
     * 设置子项边框透明度
     *
     * @param alpha 透明度
     */
    public void setItemBorderAlpha(int alpha) {
        this._itemBorderAlpha = alpha;
    }

    /**
     * 设置被选择子项背景颜色
     *
     * @param color {@link android.graphics.Color}
     */
    public void setSelectedBackgroundColor(int color) {
        this._selectedBgColor = color;
    }

    /**
     * 设置被选择子项边框颜色
     *
     * @param color {@link android.graphics.Color}
     */
    public void setSelectedLineColor(int color) {
        this._selectedLineColor = color;
    }

    /**
     * 设置被选中子项边框宽度
     *
     * @param width width值以dp为单位,实际设置值会处理为px
     */
    public void setSelectedLineWidth(float width) {
        this._selectedLineWidth = width * this._density;
    }

    /**
     * 设置被选择子项边框透明度
     *
     * @param alpha 透明度
     */
    public void setSelectedLineAlpha(int alpha) {
        this._selectedLineAlpha = alpha;
    }

    public int getSelectedLineColor() {
        return this._selectedLineColor;
    }

    public float getSelectedLineWidth() {
        // Converts the stored px width back to dp, so it returns the value that was passed to
        // setSelectedLineWidth.
        return this._selectedLineWidth / this._density;
    }

    public int getSelectedLineAlpha() {
        return this._selectedLineAlpha;
    }

    /**
     * 获取被选择子项Index
     *
     * @return 返回被选中Item索引
     */
    public int getSelectedIndex() {
        return this._selectedIndex;
    }

    /**
     * 刷新界面
     */
    public void ReDraw() {
        // requestLayout lets the view be measured again, and invalidate schedules onDraw, where
        // initPaint rebuilds the sizes and paths.
        requestLayout();
        invalidate();
    }

    /**
     * 资源回收,在Activity,Fragment OnDestroy时调用
     */
    public void OnDestroy() {
        // Clears the items and drops the paints, paths, scratch rectangle and listener. Later
        // draws then skip every block that checks those fields for null, and later taps find no
        // items.
        if (this._list != null)
            this._list.clear();
        this._selLinePaint = null;
        this._buttonPaint = null;
        this._textPaint = null;

        this._selLinePath = null;
        this._selBgLinePath = null;

        this._rect = null;

        this._itemclicklistener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the default View measuring, so the view's size comes from its layout parameters,
        // not from its items.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // The steps run in a fixed order: initPaint rebuilds the sizes and paths, the selected
            // tab's fill and outline are drawn, and the items are drawn over them.
            super.onDraw(canvas);
            initPaint();

            // The fill is drawn before the stroke so that the outline stays visible on top of the
            // selected tab's background.
            if (this._selLinePaint != null && this._selLinePath != null) {
                if (this._selBgLinePath != null) {
                    this._selLinePaint.setAlpha(255);
                    this._selLinePaint.setStrokeWidth(this._selectedLineWidth);
                    this._selLinePaint.setStyle(Style.FILL);
                    this._selLinePaint.setColor(this._selectedBgColor);
                    canvas.drawPath(this._selBgLinePath, this._selLinePaint);
                }
                this._selLinePaint.setAlpha(this._selectedLineAlpha);
                this._selLinePaint.setStrokeWidth(this._selectedLineWidth);
                this._selLinePaint.setStyle(Style.STROKE);
                this._selLinePaint.setColor(this._selectedLineColor);
                canvas.drawPath(this._selLinePath, this._selLinePaint);
            }

            // Draws each item in turn. The selected item has no rectangle of its own, because the
            // paths drawn above already form its shape; only its text colour differs.
            if (this._buttonPaint != null && this._textPaint != null && this._rect != null) {
                this._buttonPaint.setStrokeWidth(_itemBorderWidth);
                this._textPaint.setTextSize(_textSize);
                this._textPaint.setTypeface(_buttonTextPaintTypeface);

                float baseline = 0;

                int badgenumber = 0;
                float textWidth = 0;
                String drawText = null;
                for (int i = 0; i < this._list.size(); i++) {
                    // 先画子项
                    if (i != this._selectedIndex) {
                        // Each item is inset by half the border width, so the border stroke stays
                        // inside the item's column.
                        this._rect.left = _itemBorderWidth / 2 + (this._itemWidth + this._colSpaceWidth) * i;
                        this._rect.top = _itemBorderWidth / 2;
                        this._rect.right = this._rect.left + this._itemWidth - _itemBorderWidth / 2;
                        // The bottom stops above the selection line and the row gap, so unselected
                        // items sit above the bottom line that joins the selected tab.
                        this._rect.bottom = getHeight() - _itemBorderWidth / 2 - this._selectedLineWidth - _rowSpaceWidth;
                        this._rect.left += getPaddingLeft();
                        this._rect.top += getPaddingTop();
                        this._rect.right += getPaddingLeft();
                        this._rect.bottom -= getPaddingBottom();
                        this._buttonPaint.setAlpha(255);
                        this._buttonPaint.setColor(_itemBGColor);
                        this._buttonPaint.setStyle(Style.FILL);
                        // Filled first and stroked second, using the same rectangle and a corner
                        // radius of half the corner size.
                        canvas.drawRoundRect(_rect, _itemCircleWidth / 2, _itemCircleWidth / 2, _buttonPaint);
                        this._buttonPaint.setAlpha(_itemBorderAlpha);
                        this._buttonPaint.setColor(_itemBorderColor);
                        this._buttonPaint.setStyle(Style.STROKE);
                        canvas.drawRoundRect(_rect, _itemCircleWidth / 2, _itemCircleWidth / 2, _buttonPaint);
                        this._textPaint.setColor(this._textColor);
                    } else {
                        // The selected item's text takes the selected colour and is drawn on the
                        // background fill of the path.
                        this._textPaint.setColor(this._textSelectedColor);
                    }

                    FontMetrics fontMetrics = this._textPaint.getFontMetrics();
                    // Centres the text box vertically between the top padding and height -
                    // paddingBottom - rowSpace. With a height of 100, no padding, a row gap of 4,
                    // a top of -30 and a bottom of 8, the space is 96 and the box is 38, so the
                    // baseline is 96 - 29 - 8 = 59.
                    if (fontMetrics != null)
                        baseline = (getHeight() - getPaddingBottom() - _rowSpaceWidth) - ((getHeight() - getPaddingBottom() - getPaddingTop() - _rowSpaceWidth) - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.bottom;
                    badgenumber = this._list.get(i).badgenumber;

                    textWidth = this._textPaint.measureText(this._list.get(i).text);
                    // With a badge, the label, the gap and the badge are centred as one group.
                    // Without a badge, the label alone is centred in the item's column.
                    if (this._drawbadge && badgenumber > 0) {
                        // An item width of 140 at i = 0, with a label 60 wide, a gap of 4 and a
                        // badge 24 wide, starts the label at 70 - 88 / 2 = 26. The badge then
                        // spans from 90 to 114.
                        canvas.drawText(_list.get(i).text, getPaddingLeft() + (this._itemWidth + this._colSpaceWidth) * i + _itemWidth / 2 - (this._textBadgeSpaceWidth + textWidth + this._badgeWidth) / 2, baseline, this._textPaint);
                        // Counts above 99 are shown as "99+", so the badge text is never more than
                        // three characters.
                        if (99 < badgenumber) {
                            drawText = "99+";
                        } else {
                            drawText = String.valueOf(badgenumber);
                        }

                        // Widens the shared badge width so that this badge's text has 8dp of room
                        // around it. The wider value stays for all later items and frames.
                        if (this._badgeWidth < this._badgePaint.measureText(drawText) + (8 * this._density)) {
                            this._badgeWidth = (int) (this._badgePaint.measureText(drawText) + (8 * this._density));
                        }
                        this._buttonPaint.setColor(this._badgecolor);
                        this._buttonPaint.setStyle(Style.FILL);

                        this._badgerect.left = getPaddingLeft() + (this._itemWidth + this._colSpaceWidth) * i + _itemWidth / 2 - (this._textBadgeSpaceWidth + textWidth + this._badgeWidth) / 2 + textWidth + this._textBadgeSpaceWidth;
                        // The badge is centred vertically on half of the content height, leaving
                        // out the row gap.
                        this._badgerect.top = ((getHeight() - getPaddingBottom() - getPaddingTop() - _rowSpaceWidth) / 2) - this._badgeHeight / 2;
                        this._badgerect.right = this._badgerect.left + this._badgeWidth;
                        this._badgerect.bottom = this._badgerect.top + this._badgeHeight;

                        if (this._drawbadgetext) {
                            // The corner radius equals the badge height, so the short ends are
                            // fully rounded. The text is centred horizontally and placed on the
                            // precomputed baseline offset below the badge centre.
                            canvas.drawRoundRect(_badgerect, _badgeHeight, _badgeHeight, this._buttonPaint);
                            canvas.drawText(drawText, this._badgerect.left + (_badgeWidth / 2 - this._badgePaint.measureText(drawText) / 2), this._badgerect.top + (_badgeHeight / 2) + this._badgetextbaseline, this._badgePaint);
                        } else {
                            // Without badge text, a dot with a diameter of the badge height is
                            // drawn. The dot's centre is computed with the badge height in place
                            // of the badge width, so the group of label, gap and dot is centred.
                            canvas.drawCircle(getPaddingLeft() + (this._itemWidth + this._colSpaceWidth) * i + _itemWidth / 2 - (this._textBadgeSpaceWidth + textWidth + this._badgeHeight) / 2 + textWidth + this._textBadgeSpaceWidth + this._badgeHeight / 2, ((getHeight() - getPaddingBottom() - getPaddingTop() - _rowSpaceWidth) / 2), this._badgeHeight / 2, this._buttonPaint);
                        }
                    } else
                        canvas.drawText(_list.get(i).text, getPaddingLeft() + (this._itemWidth + this._colSpaceWidth) * i + _itemWidth / 2 - textWidth / 2, baseline, this._textPaint);
                }
            }

        } catch (Exception ex) {
        } finally {
        }
    }

    /**
     * 重写Touch事件
     * 按下时记录落点
     * 抬起且与落点相距15dp以内时选中所在子项
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            try {
                // Only the down position is stored. Movement in between is ignored, and only the
                // distance between the down and up positions counts.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    this._mouseX = event.getX();
                    this._mouseY = event.getY();
                }

                if (MotionEvent.ACTION_UP == event.getAction()) {
                    // A tap counts only if the finger moved less than 15dp on each axis
                    // separately; at density 2 the limit is 30px.
                    if (15 * _density > Math.abs(event.getX() - _mouseX) && 15 * _density > Math.abs(event.getY() - _mouseY)) {
                        int index = getSelectedIndex(event.getX(), event.getY());
                        if (index >= 0) {
                            if (this._clickcleanbadge) // 如果是点击后清空角标,则清空角标
                                setBadge(index, 0);
                            // setSelected ignores a tap on the item that is already selected, but
                            // a badge cleared just before stays cleared and is redrawn.
                            setSelected(index);
                        }

                    }
                    // Every event returns true, so the view keeps receiving the whole gesture,
                    // including the final ACTION_UP.
                    return true;
                }
            } catch (Exception ex) {
            } finally {
            }
        }
        // Events are consumed here as well, including a null event or one that threw inside the
        // try block.
        return true;
    }
}
