/*
 * Draws a scrollable tree of folder and file rows in one custom View, and turns taps and drags on
 * it into selection, check, expand and scroll changes. Callers add flat rows that name their
 * parent id, then call refresh or let onMeasure run. rebuildTree then reorders the shared items
 * list so each root is followed by its subtree, and sets each row's level, indent and starting
 * visibility; the content width and height are then recomputed from the visible rows. draw walks
 * the same list, skips hidden rows, and paints icons, check boxes, names, details, split lines, a
 * scroll bar and a bottom tips line, all shifted by the displayed scroll offsets. onTouchEvent
 * maps a tap to a row by its visible slot and reports changes through ILTreeScrollViewListener; a
 * drag scrolls one axis, and a release starts a fling animation whose end posts a delayed Handler
 * message that hides the scroll bar.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.Toast;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.icon.LBuildingIcon;
import com.quarador.android.icon.LCheckIcon;
import com.quarador.android.icon.LManIcon;
import com.quarador.android.icon.LTriangleIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形结构的滚动控件
 */
public class LTreeScrollView extends View implements Handler.Callback {

    // 字段 ----------------------------------------------------------------------------------

    // 方框、圆形等锯齿的抗锯齿处理
    private PaintFlagsDrawFilter drawFilter = null;
    /**
     * One paint is shared by the selection fill, bitmaps, split lines and scroll bar. draw sets
     * color, style, stroke width or alpha just before each use and puts alpha back to 255 after
     * the scroll bar, so new drawing code must set what it needs rather than rely on earlier
     * state.
     */
    private Paint paint = null;
    /**
     * A single text paint serves names, details and tips, for both measuring and drawing. Its text
     * size is switched before every measurement, so any code that measures text must first set the
     * size it expects, or the widths come out in the wrong font size.
     */
    private TextPaint textPaint = null;
    /**
     * Scratch rectangle reused in draw for the selection fill, the bitmap destinations and the
     * scroll bar; each use overwrites every side it relies on, so nothing carries over between
     * uses.
     */
    private RectF rectF = null;
    /**
     * Source rectangles handed to drawBitmap. Each is set to the full bounds of its bitmap just
     * before drawing, so the whole bitmap scales into the destination in rectF whatever its pixel
     * size.
     */
    private Rect bitmapSrcRect = null, iconSrcRect = null;
    // 展开与折叠图标
    private LTriangleIcon triangleIcon = null;
    // 文件夹图标与树图标
    private LBuildingIcon buildingIcon = null;
    /**
     * Vector person icon, drawn for a file row only when neither fileIcon nor the row's own icon
     * is set; its measured size fills fileIconWidth and fileIconHeight.
     */
    private LManIcon manIcon = null;
    // 选择图标
    private LCheckIcon checkIcon = null;
    // 文件夹展开折叠图标、文件夹、文件
    private Bitmap expandIcon = null, collapseIcon = null, dirIcon = null, fileIcon = null;
    // 用于延迟隐藏滚动条
    private Handler handler = null;

    // 参数 -----------------------------------------------------------------------------------
    // 默认的缩放因子
    private float density = 1.0F;

    // 行的高度
    private float itemHeight = 0.0F;
    // 水平间距
    private float spaceWidth = 0.0F;
    // 节点缩进宽度（如果一级目录、二级目录要缩进，则应该是逐级增加）
    private float indentUnit = 0.0F;
    // 默认展开的层级数（从第几级开始折叠）
    private int expandLevel = 0;
    // 文字颜色、大小、垂直偏移
    private int textColor = 0;
    /**
     * Name text size in pixels. initView and setTextSize multiply by density, so callers pass
     * density-independent values.
     */
    private float textSize = 0.0F;
    /**
     * Baseline shift added to the row's vertical middle so the name is centered; updateTextMetrics
     * recomputes it whenever the name size changes.
     */
    private float textOffset = 0.0F;
    // 详情颜色大小、垂直偏移
    private int detailTextColor = 0;
    /**
     * The detail text sits to the right of the name on the same row, with its own size and its own
     * centering offset from updateTextMetrics.
     */
    private float detailTextSize = 0.0F;
    private float detailTextOffset = 0.0F;

    // 选中项目的背景色
    private int selectedColor = 0;

    // 展开（折叠时的图标）图标的显示区域
    private float expIconWidth = 0.0F;
    /**
     * Used to center custom expand and collapse bitmaps vertically in the row. The width also goes
     * into indentUnit and into every folder row's width.
     */
    private float expIconHeight = 0.0F;

    // 文件夹图标的显示区域
    private float dirIconWidth = 0.0F;
    /**
     * The folder icon size is read both when drawing and in updateContentWidth, so the measured
     * content matches the drawn rows only while both keep reading these fields.
     */
    private float dirIconHeight = 0.0F;

    // 文件图标的显示区域
    private float fileIconWidth = 0.0F;
    /**
     * File slot size, shared by the person icon, fileIcon and each row's own icon.
     */
    private float fileIconHeight = 0.0F;

    // 选择框的区域
    private float checkIconWidth = 0.0F;
    /**
     * Check box size, read by draw, isNameArea and updateContentWidth to place and measure the
     * box.
     */
    private float checkIconHeight = 0.0F;

    // 底部显示的提示内容（即tips）
    private String tips = null;
    /**
     * Tips line color. The tips string is painted centered at the bottom of the view, outside the
     * scrolled content.
     */
    private int tipsTextColor = 0;
    private float tipsTextSize = 0.0F;
    private float tipsTextOffset = 0.0F;
    /**
     * Descent minus ascent of the tips font, rounded up; draw lifts the tips baseline by this
     * height above the bottom edge.
     */
    private float tipsTextHeight = 0.0F;


    // 选中项的内部距离（边框与背景有一点内部距离）
    private float selectInset = 0.0F;

    // 连接线颜色
    private int defaultLineColor = 0;

    // 默认的内边距
    private float paddingUnit = 0.0F;

    // 分割线参数
    private boolean splitLineVisible = true;
    /**
     * Split line thickness in pixels. A line is drawn at the top of each visible row while
     * splitLineVisible is set.
     */
    private float splitLineWidth = 0.0F;
    private int splitLineColor = 0;

    // 最大显示宽度（这里是水平滚动，所以存在）
    private float contentWidth = 0.0F;
    // 最大显示高度（这里是垂直滚动，所以存在）
    private float contentHeight = 0.0F;

    // 是否需要禁用被点击选中的效果
    private boolean selectEnable = true;
    // 是否允许勾选节点
    private boolean checkEnable = true;
    // 单击事件是否可用
    private boolean clickEnable = true;
    // 是否允许展开与折叠
    private boolean expandEnable = true;
    // 是否启用中间态的选择
    private boolean semiCheckedEnable = false;
    // 是否只能选中一个节点
    private boolean singleChecked = false;

    // 最多只能选中多少个节点（这里单用于文件的选中数量，文件夹选中不计数）
    private int maxChecked = 0;

    // 文件夹优先显示
    private boolean dirFirst = true;

    // 按下的起始位置
    private float downX = 0.0F;
    /**
     * Position of ACTION_DOWN. ACTION_MOVE and ACTION_UP compare the current point against it,
     * using the platform touch slop, to tell a tap from a drag.
     */
    private float downY = 0.0F;

    // 前一次的移动位置、滚动位置
    private float lastX = 0.0F;
    /**
     * Previous pointer position for incremental scrolling. Each move adds the difference since
     * this point to scrollX or scrollY, then updates only the coordinate of the axis that moved.
     */
    private float lastY = 0.0F;
    /**
     * Content offsets. clampScrollX and clampScrollY keep them between minus the overflow and 0,
     * so they are zero or negative after clamping; indexAt and isNameArea use them to map touches
     * to rows.
     */
    private float scrollX = 0.0F;
    private float scrollY = 0.0F;

    // 显示位置的偏移（绘制时画布的平移量）
    private float displayScrollX = 0.0F;
    /**
     * Offsets actually applied to the canvas in draw. The clamp methods copy the scroll values
     * here and invalidate only when they change, which avoids repainting while a drag presses
     * against a boundary.
     */
    private float displayScrollY = 0.0F;

    // 滚动条的状态（为0时绘制滚动条）
    private int scrollBarState = 0;
    // 垂直滚动条是否可见
    private int verticalBarVisibility = View.GONE;
    // 水平滚动条是否可见
    private int horizontalBarVisibility = View.GONE;

    // 滚动条长度
    private float scrollBarLength = 0.0F;
    // 滚动条厚度（指滚动条的粗细）
    private float scrollBarThickness = 0.0F;
    // 滚动条颜色
    private int scrollBarColor = 0;

    // 惯性动画
    private Animation flingAnimation = null;
    // 速度跟踪对象
    private VelocityTracker velocityTracker;

    // 当前树集合的数据集
    private List<itemData<?>> items = null;
    // 待展开的数据
    private List<String> pendingExpandIds = null;

    // 事件通知监听接口
    private ILTreeScrollViewListener listener = null;

    // 选择框显示的位置（默认在右边）
    private CheckGravity checkGravity = CheckGravity.End;

    // ---------------------------------------------------------------------------------------

    // 选择框的显示位置：左、跟随名称显示、右
    public enum CheckGravity {
        /**
         * Start places the box before the folder or file icon. End and FollowName both draw it at
         * the same spot near contentWidth, and End also widens the content to at least the view
         * width so the box sits at the view's right edge.
         */
        Start, FollowName, End
    }

    // 内部类
    protected class itemData<T> {
        // 节点Id、父节点Id、节点名称、节点详情
        public String id = null, pid = null, name = null, detail = null;
        // 缩进宽度
        public float indentwidth = 0.0F;
        // 选中状态
        public int checked = 0;
        // 是否可选择
        public boolean checkvisible = false;
        // 选中状态
        public boolean selected = false;
        // 节点是否可见
        public boolean visible = true;
        // 是否是目录
        public boolean isdir = false;
        // 如果是目录，考虑是展开还是折叠
        public boolean diropen = false;
        // 节点是否为锁定状态（如果锁定，则不响应单击）
        public boolean locked = false;
        // 节点的层级
        public int level = -1;
        // 排序号
        public int sort = 0;
        // 图标
        public Bitmap icon = null;
        // 自定义对象
        public T data = null;
    }

    // 事件 -----------------------------------------------------------------------------------
    public interface ILTreeScrollViewListener {
        <T> void onLTreeScrollViewClick(LTreeScrollView sender, int itemIndex, String id, String name, boolean checked, boolean isdir, T data);

        <T> void onLTreeScrollViewCheckedChange(LTreeScrollView sender, int itemIndex, String id, String name, boolean checked, boolean isdir, T data);

        <T> void onLTreeScrollViewSelectedChange(LTreeScrollView sender, int itemIndex, String id, String name, boolean selected, boolean isdir, T data);

        <T> void onLTreeScrollViewExpandChange(LTreeScrollView sender, int itemIndex, String id, String name, boolean checked, boolean isdiropen, boolean haschilds, T data);
    }

    // 方法 -----------------------------------------------------------------------------------

    public LTreeScrollView(Context context) {
        // Only the plain Context constructor exists, so the view is built in code. initView must
        // run before updateTextMetrics, because updateTextMetrics reads textPaint and the text
        // sizes set there.
        super(context);

        // 初始化控件的默认样式
        this.initView();
        // 更新字体信息
        this.updateTextMetrics();
    }

    /**
     * Sets every size from density, creates the paints, the scratch rectangles and the four vector
     * icons, then reads each icon's measured size back into the width and height fields, so the
     * icon scale settings drive the layout. It then creates the items list and a Handler whose
     * messages reach handleMessage. indentUnit is computed last because it adds spaceWidth and the
     * measured expand icon width: with spaceWidth 8 and expIconWidth 24, each level indents 32
     * pixels. If an exception occurs, the remaining fields keep their defaults.
     */
    private void initView() {
        try {
            // 获取默认的缩放因子
            this.density = FrameworkManager.getInstance().getDensity();

            // 设置行的高度为48.0F
            this.itemHeight = 48.0F * density;
            // 设置控件水平方向上的间隔
            this.spaceWidth = 4.0F * density;

            // 设置默认的内容宽度
            this.contentWidth = 50.0F * density;

            // 设置文字颜色和大小
            this.textColor = Color.parseColor("#333333");
            // FontSize16 and FontSize14 are multiplied by density like every other size here, so
            // they are treated as density-independent values.
            this.textSize = UIManager.getInstance().FontSize16 * density;
            // 设置提示内容（即tips）的颜色和大小
            this.tipsTextColor = Color.GRAY;
            this.tipsTextSize = UIManager.getInstance().FontSize14 * density;
            // 设置详情颜色和大小
            this.detailTextColor = Color.parseColor("#ADADAD");
            this.detailTextSize = UIManager.getInstance().FontSize14 * density;
            // 设置选中项的背景颜色
            this.selectedColor = Color.rgb(229, 243, 255);
            // Inset of the selection fill from the row edges; draw applies it on the left, right
            // and top.
            this.selectInset = 1.0F * density;
            // 内边距确认
            this.paddingUnit = 4.0F * density;
            // 默认连接线的颜色
            this.defaultLineColor = Color.rgb(205, 205, 205);
            // 滚动条设置为60*density长度，6*density粗细
            this.scrollBarLength = 60.0F * density;
            // Thickness across the bar. The bar's length is the fixed scrollBarLength and does not
            // scale with the content.
            this.scrollBarThickness = 6.0F * density;
            this.scrollBarColor = Color.GRAY;
            // 分割线的颜色大概为 #EEE的样子..（默认）
            this.splitLineColor = Color.parseColor("#EBEBEB");
            this.splitLineWidth = 0.4F * density;

            // 清除绘制锯齿之类的过滤器
            this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

            // 抗锯齿画笔、文字画笔
            this.paint = new Paint();
            // Anti-alias and dither smooth the edges of the selection fill, split lines and scroll
            // bar.
            if (null != paint) {
                paint.setAntiAlias(true);
                paint.setDither(true);
            }
            // The text paint starts with the default typeface; size and color are set at each use.
            this.textPaint = new TextPaint();
            if (null != textPaint) {
                textPaint.setTypeface(Typeface.DEFAULT);
                textPaint.setAntiAlias(true);
            }

            // 初始化绘制区域
            this.rectF = new RectF();

            // 源文件
            this.iconSrcRect = new Rect();
            this.bitmapSrcRect = new Rect();

            // 创建三角形图标
            this.triangleIcon = new LTriangleIcon(this.getContext());
            // The icon is measured with its current measured sizes as specs and laid out at the
            // origin, so draw positions it only by translating the canvas. setExpIconSize repeats
            // the same measure-and-layout step after a scale change.
            if (null != triangleIcon) {
                // 设置绘制时的笔宽
                triangleIcon.setStrokeWidth(0.86F);
                // 设置缩放尺寸
                triangleIcon.setScaleSize(0.14F);
                // 设置三角形是否需要圆角
                triangleIcon.setFilletRadius(0.6F);
                // 分别测量当前图标的宽度与高度
                triangleIcon.measure(triangleIcon.getMeasuredWidth(), triangleIcon.getMeasuredHeight());
                triangleIcon.layout(0, 0, triangleIcon.getMeasuredWidth(), triangleIcon.getMeasuredHeight());
                // 获取三角形宽度与高度
                this.expIconWidth = triangleIcon.getMeasuredWidth();
                this.expIconHeight = triangleIcon.getMeasuredHeight();
            }

            // 创建大楼图标
            this.buildingIcon = new LBuildingIcon(this.getContext());
            if (null != buildingIcon) {
                // 设置缩放尺寸
                buildingIcon.setScaleSize(0.18F);
                // 分别测量当前图标的宽度与高度
                buildingIcon.measure(buildingIcon.getMeasuredWidth(), buildingIcon.getMeasuredHeight());
                buildingIcon.layout(0, 0, buildingIcon.getMeasuredWidth(), buildingIcon.getMeasuredHeight());

                // 获取大楼的宽度与高度
                this.dirIconWidth = buildingIcon.getMeasuredWidth();
                this.dirIconHeight = buildingIcon.getMeasuredHeight();
            }

            // 创建人图标
            this.manIcon = new LManIcon(this.getContext());
            if (null != manIcon) {
                // 设置颜色
                manIcon.setColor(Color.parseColor("#67ace1"));
                // 设置缩放尺寸
                manIcon.setScaleSize(0.2F);
                // 分别测量当前图标的宽度与高度
                manIcon.measure(manIcon.getMeasuredWidth(), manIcon.getMeasuredHeight());
                manIcon.layout(0, 0, manIcon.getMeasuredWidth(), manIcon.getMeasuredHeight());

                // 获取人图标的宽度与高度
                this.fileIconWidth = manIcon.getMeasuredWidth();
                this.fileIconHeight = manIcon.getMeasuredHeight();
            }

            // 创建选择状态图标
            this.checkIcon = new LCheckIcon(this.getContext());
            if (null != checkIcon) {
                // 设置缩放尺寸
                checkIcon.setScaleSize(0.2F);
                // 分别测量当前图标的宽度与高度
                checkIcon.measure(checkIcon.getMeasuredWidth(), checkIcon.getMeasuredHeight());
                checkIcon.layout(0, 0, checkIcon.getMeasuredWidth(), checkIcon.getMeasuredHeight());
                // 获取选择图标的宽度与高度
                this.checkIconWidth = checkIcon.getMeasuredWidth();
                this.checkIconHeight = checkIcon.getMeasuredHeight();
            }

            // 创建集合列表
            this.items = new ArrayList<>();
            // 创建Handler
            this.handler = new Handler(this);

            // 初始化完毕后更新节点的横向缩进距离（这里必须放在最后）
            this.indentUnit = this.spaceWidth + this.expIconWidth;
        } catch (Exception e) {
            // 创建显示对象出错
        }
    }

    // 计算某结点下的子节点个数
    private int countChildren(String pid) {
        // Counts direct children only, by matching pid, in one pass over all rows. Rows with an
        // empty pid never match, and a null argument matches nothing. sortChildren uses the count
        // as a guard before reordering.
        int result = 0;
        try {
            if (null != items && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    if (!TextUtils.isEmpty(items.get(i).pid) && items.get(i).pid.equals(pid)) {
                        result++;
                    }
                }
            }
        } catch (Exception e) {
            // 计算出错
        } finally {
        }

        return result;
    }

    // 对某节点下的子项进行排序（文件放在该节点最后一个子项的位置之前，子目录递归处理）
    private void sortChildren(String pid) {
        // Moves the file children of one folder after its folder children and their subtrees,
        // keeping the files in their existing order, then repeats for each folder child. It relies
        // on rebuildTree having already placed every subtree contiguously after its parent, with
        // correct levels.
        try {
            if (this.countChildren(pid) > 0 && null != this.items && this.items.size() > 0) {
                List<itemData<?>> files = null;
                // 最后一个子项的位置
                int lastIndex = -1;
                // One pass collects the file children and records the list index of the last
                // direct child.
                for (int i = 0; i < this.items.size(); i++) {
                    if (!TextUtils.isEmpty(this.items.get(i).pid) && this.items.get(i).pid.equals(pid)) {
                        if (!this.items.get(i).isdir) {
                            if (null == files) {
                                files = new ArrayList<>();
                            }
                            if (null != files) {
                                files.add(this.items.get(i));
                            }
                        }
                        lastIndex = i;
                    }
                }

                // 最后一个子项若有后代,插入位置移到其后代之后
                if (lastIndex >= 0) {
                    // Levels were set by insertChildren, so rows after lastIndex that have a
                    // greater level belong to that last child's subtree.
                    int lastLevel = this.items.get(lastIndex).level;
                    // Skipping that subtree puts the insertion point after it instead of splitting
                    // it.
                    while (lastIndex + 1 < this.items.size() && this.items.get(lastIndex + 1).level > lastLevel) {
                        lastIndex++;
                    }
                }

                // 先移除文件,再统一插入到最后一个子项的位置
                if (null != files) {
                    // Every collected file lies at or before lastIndex, so removing them moves the
                    // end of the block left by files.size().
                    for (int i = 0; i < files.size(); i++) {
                        this.items.remove(files.get(i));
                    }
                    for (int i = 0; i < files.size(); i++) {
                        // Example: file A at 1, folder B at 2 and B's child at 3 give lastIndex 3.
                        // Removing A moves B to 1 and its child to 2, and A is reinserted at 3 - 1
                        // + 1 + 0 = 3, after B's subtree.
                        this.items.add(lastIndex - files.size() + 1 + i, files.get(i));
                    }
                }

                // 继续排序子目录
                for (int i = 0; i < this.items.size(); i++) {
                    // Folder children are sorted after the files have moved, and each recursion
                    // reorders only rows inside that folder's own block.
                    if (!TextUtils.isEmpty(this.items.get(i).pid) && this.items.get(i).pid.equals(pid) && this.items.get(i).isdir) {
                        this.sortChildren(this.items.get(i).id);
                    }
                }
            }
        } catch (Exception e) {
            // 排序出错
        } finally {
        }
    }

    // 设置某节点下的所有子节点的可见（一旦展开则所有子节点展开，如果存在子目录，则将所有子目录折叠，不选中）
    private void setChildrenVisible(String pid, boolean visible) {
        // Sets visibility on every direct child and recurses into it. Hiding cascades to all
        // descendants, while showing stops under any subfolder whose diropen is false, so
        // reopening a folder restores the layout of its collapsed subfolders. The id-versus-pid
        // test skips a row that names itself as parent, which would otherwise recurse without end.
        try {
            if (!TextUtils.isEmpty(pid) && null != items && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    if (pid.equals(items.get(i).pid) && !items.get(i).id.equals(items.get(i).pid)) {
                        // 更新子节点的可见属性
                        items.get(i).visible = visible;
                        // A collapsed subfolder itself becomes visible, but its children are
                        // forced hidden.
                        if (visible && items.get(i).isdir && !items.get(i).diropen) {
                            // 展开时,处于折叠状态的子目录的子节点保持隐藏
                            this.setChildrenVisible(items.get(i).id, false);
                        } else {
                            this.setChildrenVisible(items.get(i).id, visible);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 显示出错
        } finally {
        }
    }

    // 设置子节点的选择状态
    private void setChildrenChecked(String pid, int checked) {
        // Copies one state (0, 1 or 2) to every descendant of pid by recursing through direct
        // children; the self-parent test prevents endless recursion on a row whose id equals its
        // pid.
        try {
            if (!TextUtils.isEmpty(pid) && null != items && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    if (null != items.get(i) && !TextUtils.isEmpty(items.get(i).pid) && pid.equals(items.get(i).pid)) {
                        // 更新当前节点的状态
                        items.get(i).checked = checked;
                        if (!TextUtils.isEmpty(items.get(i).id) && !items.get(i).id.equals(items.get(i).pid)) {
                            this.setChildrenChecked(items.get(i).id, checked);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 状态更新出错
        } finally {
        }
    }

    /// 对根节点内的项进行排序（文件夹放在前面，文件放在后面）
    private void sortRootItems() {
        // Moves root files behind root folders, then sorts inside each root folder. A root that is
        // not a folder has no children, because insertChildren marks any row with children as a
        // folder, so moving such a row alone keeps every subtree contiguous.
        try {
            // 对根节点内的项进行排序（文件夹放在前面，文件放在后面）
            if (null != this.items && this.items.size() > 0) {
                List<itemData<?>> files = null;
                List<String> idFolders = null;
                for (int i = 0; i < items.size(); i++) {
                    // 查找当前节点的父ID是否存在
                    int idx = this.indexOfId(items.get(i).pid);
                    if (-1 == idx) {
                        // 是否为文件
                        if (!items.get(i).isdir) {
                            if (null == files) {
                                files = new ArrayList<>();
                            }
                            if (null != files) {
                                files.add(items.get(i));
                            }
                        } else {
                            if (null == idFolders) {
                                idFolders = new ArrayList<>();
                            }
                            if (null != idFolders) {
                                idFolders.add(items.get(i).id);
                            }
                        }
                    }
                }

                // 先把文件放到list对象中,然后统一先移除再添加(将文件放在文件夹之后)
                if (null != files) {
                    for (int i = 0; i < files.size(); i++) {
                        // Removing and appending each file in collection order puts the files at
                        // the end in their existing relative order; files F1 and F2 form the tail
                        // F1, F2.
                        this.items.remove(files.get(i));
                        this.items.add(files.get(i));
                    }
                }

                // 对节点中文件夹进行排序
                if (null != idFolders) {
                    for (int i = 0; i < idFolders.size(); i++) {
                        // Ids were collected for root folders only; sortChildren then recurses
                        // through their subfolders.
                        this.sortChildren(idFolders.get(i));
                    }
                }
            }
        } catch (Exception e) {
            // 对根节点内的项进行排序出错
        } finally {
        }
    }

    /**
     * Puts rows in display order: roots (whose pid matches no id) first, each followed by its
     * subtree, then folder-first sorting, then the pending expand ids. The finally block sets
     * expandLevel to -1 once rows exist, so the initial collapse level applies to the first
     * rebuild with rows only.
     */
    private void rebuildTree() {
        // Runs from both refresh and onMeasure, so every layout pass repeats the reordering and
        // reapplies pendingExpandIds to the current rows.
        try {
            if (null != this.items && this.items.size() > 0) {
                List<itemData<?>> rootItems = null;
                List<String> idFolders = null;

                // 遍历所有节点项
                for (int i = 0; i < this.items.size(); i++) {
                    itemData itemData = this.items.get(i);
                    if (null != itemData) {
                        // 查找当前节点的父ID是否存在
                        int idx = this.indexOfId(itemData.pid);
                        // Roots get level 0, no indent and visible true on every rebuild, so a
                        // root row itself is never left hidden.
                        if (-1 == idx) {
                            // 初始化各个成员的缺省值
                            itemData.indentwidth = 0.0F;
                            itemData.level = 0;
                            itemData.visible = true;

                            if (null == rootItems) {
                                rootItems = new ArrayList<>();
                            }
                            if (null != rootItems) {
                                rootItems.add(itemData);
                            }

                            if (null == idFolders) {
                                idFolders = new ArrayList<>();
                            }

                            if (null != idFolders) {
                                if (!TextUtils.isEmpty(itemData.id)) {
                                    idFolders.add(itemData.id);
                                }
                            }
                        }
                    }
                }

                // 如果根节点列表不为空,则将这些根节点移动到列表开头
                if (null != rootItems) {
                    // 逆序移动到列表开头,保持原有顺序
                    for (int i = rootItems.size() - 1; i >= 0; i--) {
                        // itemData does not override equals, so remove takes out this exact row
                        // object.
                        this.items.remove(rootItems.get(i));
                        this.items.add(0, rootItems.get(i));
                    }
                }

                // 将所有子节点插入到其后面
                if (null != idFolders && idFolders.size() > 0) {
                    // Each root's index is looked up again because inserting earlier roots'
                    // subtrees shifts positions; insertChildren(0, j) then pulls the root's
                    // descendants in right behind it.
                    for (int i = 0; i < idFolders.size(); i++) {
                        for (int j = 0; j < this.items.size(); j++) {
                            itemData itemData = this.items.get(j);
                            if (null != itemData) {
                                if (!TextUtils.isEmpty(itemData.id)) {
                                    if (idFolders.get(i).equals(itemData.id)) {
                                        this.insertChildren(0, j);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // 文件夹优先显示
                if (dirFirst) {
                    // Folder-first sorting runs only after all subtrees are contiguous, since
                    // sortChildren depends on contiguous blocks and correct levels.
                    this.sortRootItems();
                }

                // 按照待展开的节点Id展开文件结构
                if (null != this.pendingExpandIds) {
                    // 遍历所有的设置为展开的节点,展开这些节点
                    for (int i = 0; i < this.pendingExpandIds.size(); i++) {
                        for (int j = 0; j < this.items.size(); j++) {
                            // Ids that match no row are ignored. The list is not cleared here, so
                            // the same ids are applied again on every later rebuild.
                            if (this.items.get(j).id.equals(this.pendingExpandIds.get(i))) {
                                // Only a node that has children is marked open; its children are
                                // shown when the node itself is visible.
                                if (this.hasChilds(this.items.get(j).id)) {
                                    // Opening only rows that have children keeps diropen false for
                                    // empty folders, so they keep the collapsed icon.
                                    this.items.get(j).diropen = true;
                                    if (this.items.get(j).visible) {
                                        this.setChildrenVisible(this.items.get(j).id, true);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 重新构建出错
        } finally {
            // 之后的重建不再按展开层级自动折叠
            if (null != this.items && this.items.size() > 0) {
                // Because onMeasure also rebuilds, setExpandLevel has to be called before the
                // first measure or refresh that sees rows; a later call applies to one more
                // rebuild with rows and is then reset here again.
                this.expandLevel = -1;
            }
        }
    }

    // 查找指定的id对应的索引
    private int indexOfId(String id) {
        // Returns the first row whose id equals the argument, or -1 for an empty id or no match;
        // rebuildTree and sortRootItems use -1 to mark roots.
        int idx = -1;
        try {
            if (!TextUtils.isEmpty(id) && null != this.items && this.items.size() > 0) {
                for (int i = 0; i < this.items.size(); i++) {
                    if (id.equals(this.items.get(i).id)) {
                        idx = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // 查找指定的id是否存在出错
            idx = -1;
        } finally {
        }

        return idx;
    }

    // 插入子元素
    private int insertChildren(int level, int index) {
        // Pulls every row whose pid equals the id at index out of its place, reinserts it just
        // below that row, and recurses so each child's own subtree follows it; it returns the
        // index of the last row placed. Example: root R at 0 with children A at 3 and B at 5. A
        // moves to 1; B, unaffected by that shift, then moves to 2, giving R, A, B and a return
        // value of 2.
        try {
            if (index < 0 || null == this.items || index >= this.items.size()) {
                return index;
            }

            itemData itemData = this.items.get(index);
            if (null == itemData) {
                return index;
            }

            // Each match makes the parent a folder with a visible check box, even if the parent
            // was added with isdir false.
            for (int i = 0; i < this.items.size(); i++) {
                // 将所有父ID等于当前项的ID的子项插入到后面
                if (itemData.id.equals(this.items.get(i).pid)) {
                    // 设置当前项的文件类型,子项的存在,说明当前为目录了
                    itemData.isdir = true;

                    // 如果当前节点为目录,则其可选择的复选框应该显示出来
                    itemData.checkvisible = true;

                    // 获取子项
                    itemData idata = this.items.remove(i);
                    // The child gets level parent + 1 and an indent of level times indentUnit;
                    // with indentUnit 32, a level-2 row starts 64 pixels to the right.
                    if (null != idata) {
                        // 更改当前项的层级
                        idata.level = level + 1;
                        // 设置可见性
                        if (-1 < this.expandLevel && idata.level > this.expandLevel) {
                            // While expandLevel is 0 or more, rows deeper than it start hidden:
                            // with expandLevel 1, level-1 rows show and level-2 rows hide. At -1
                            // the child's visibility is left as it was. The parent's diropen is
                            // then copied from the child's visibility, so a folder whose children
                            // start hidden shows as collapsed.
                            idata.visible = false;
                        }
                        // 修改缩进宽度
                        idata.indentwidth = idata.level * this.indentUnit;
                        // 更新当前项的折叠展开状态（从父节点设置子节点）
                        itemData.diropen = idata.visible;

                        // 将当前节点的选中状态传到子节点
                        if (2 == itemData.checked) {
                            // Only a fully checked parent pushes its state down; a child of an
                            // unchecked or semi-checked parent keeps its own state.
                            idata.checked = 2;
                        }

                        // 将子项插入到下一个目录中
                        this.items.add(index + 1, idata);
                        // 更新父项的索引位置(刚刚插入了一个,所以位置+1)
                        index += 1;
                        // 此处简单记录一下各个索引即可
                        index = this.insertChildren(idata.level, index);
                    }
                }
            }

            // 没有子项的节点也显示选择框
            if (!itemData.isdir) {
                // Leaves get a check box too, so every row processed here ends up with
                // checkvisible set.
                itemData.checkvisible = true;
            }
        } catch (Exception e) {
            // 更新节点结构出错
        } finally {
        }

        // 最后一个索引值
        return index;
    }

    // 是否存在子节点(是否是目录,是否显示展开折叠图标)
    public boolean hasChilds(String id) {
        // Returns true as soon as any row names id as its pid. It decides whether toggling changes
        // visibility, and pending ids open only rows that actually have children.
        boolean exists = false;

        try {
            if (!TextUtils.isEmpty(id) && null != items && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    if (id.equals(items.get(i).pid)) {
                        exists = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {

        } finally {
        }

        return exists;
    }

    // 单击事件
    private void notifyClick(int itemIndex) {
        // Reports a tap while the view is enabled, clickEnable is set and a listener exists.
        // checked is reported true only for state 2, so a semi-checked row reports false.
        try {
            if (this.isEnabled() && this.clickEnable && null != this.listener && null != items && items.size() > itemIndex) {
                this.listener.onLTreeScrollViewClick(this, itemIndex, items.get(itemIndex).id, items.get(itemIndex).name,
                        (2 == items.get(itemIndex).checked ? true : false), items.get(itemIndex).isdir, items.get(itemIndex).data);
            }
        } catch (Exception e) {
        }
    }

    // 选择状态切换事件
    private void notifyCheckedChange(int itemIndex) {
        // Sent after a tap calls setChecked and gated by checkEnable; the flag is again true only
        // for state 2.
        try {
            if (this.isEnabled() && this.checkEnable && null != this.listener && null != items && items.size() > itemIndex) {
                this.listener.onLTreeScrollViewCheckedChange(this, itemIndex, items.get(itemIndex).id, items.get(itemIndex).name,
                        (2 == items.get(itemIndex).checked ? true : false), items.get(itemIndex).isdir, items.get(itemIndex).data);
            }
        } catch (Exception e) {
        }
    }

    // 选择事件
    private void notifySelectedChange(int itemIndex) {
        // Reports the row's selected flag after selectIndex changed it; gated by selectEnable.
        try {
            if (this.isEnabled() && this.selectEnable && null != this.listener && null != items && items.size() > itemIndex) {
                this.listener.onLTreeScrollViewSelectedChange(this, itemIndex, items.get(itemIndex).id, items.get(itemIndex).name,
                        items.get(itemIndex).selected, items.get(itemIndex).isdir, items.get(itemIndex).data);
            }
        } catch (Exception e) {
        }
    }

    // 展开/折叠状态切换事件
    private void notifyExpandChange(int itemIndex) {
        // Reports the diropen value after toggleExpand has already flipped it, plus whether the
        // row has children, so a listener can tell an empty folder from a real collapse.
        try {
            if (this.isEnabled() && this.expandEnable && null != this.listener && null != items && items.size() > itemIndex) {
                this.listener.onLTreeScrollViewExpandChange(this, itemIndex, items.get(itemIndex).id, items.get(itemIndex).name,
                        (2 == items.get(itemIndex).checked ? true : false), items.get(itemIndex).diropen, this.hasChilds(items.get(itemIndex).id), items.get(itemIndex).data);
            }
        } catch (Exception e) {
            // 通知监听器展开/折叠状态发生了改变
        }
    }

    // 根据纵坐标查找所在的节点索引
    private int indexAt(float x, float y) {
        // Walks rows in list order, counting only visible ones in j, the row's on-screen slot. It
        // returns the list index of the slot whose span, from scrollY + j*itemHeight (exclusive)
        // to scrollY + (j+1)*itemHeight, contains y. Example: itemHeight 100, scrollY -250 and y
        // 80 give slot 3, spanning 50 to 150, so the fourth visible row is returned. Returns -1
        // below the last row.
        try {
            if (null != items) {
                for (int i = 0, j = 0; i < items.size(); i++) {
                    if (items.get(i).visible) {
                        if (this.scrollY + j * this.itemHeight < y && this.scrollY + (j + 1) * this.itemHeight >= y) {
                            return i;
                        }
                        j++;
                    }
                }
            }
        } catch (Exception e) {
            // 抛出异常
        } finally {
        }

        return -1;
    }

    // 切换展开/折叠动作
    private void toggleExpand(int idx) {
        // Flips diropen even on a row without children, but changes visibility only when children
        // exist. It then recomputes content width and height so clamping and the scroll bars see
        // the new size. It does not repaint; onTouchEvent invalidates after calling it.
        try {
            if (isEnabled() && this.expandEnable && idx >= 0 && null != this.items && idx < this.items.size()) {
                // 如果是目录,标志是否是展开的
                this.items.get(idx).diropen = !this.items.get(idx).diropen;
                if (this.hasChilds(this.items.get(idx).id)) {
                    // 如果是展开,显示所有子节点
                    this.setChildrenVisible(this.items.get(idx).id, this.items.get(idx).diropen);
                }

                // 更新内容的宽度和高度
                this.updateContentWidth();
                this.updateContentHeight();
            }
        } catch (Exception e) {
            // 展开/折叠失败
        } finally {
        }
    }

    /// 判断单击位置是否在目录的选择框之外（返回true时执行展开/折叠）
    private boolean isNameArea(int idx, float x) {
        // Decides whether a tap on a row toggles expansion (true) or the check box (false). File
        // rows always give false, so a tap anywhere on a file toggles its check. A folder gives
        // true unless the tap lies over its check box; in single mode folder boxes are hidden, so
        // the whole folder row toggles expansion.
        try {
            if (idx < 0 || null == this.items || idx >= this.items.size()) {
                return false;
            }

            // 只有目录才有效
            if (this.items.get(idx).isdir) {
                if (!this.singleChecked && this.items.get(idx).checkvisible) {
                    // 计算左侧选择框的区域
                    if (CheckGravity.Start == this.checkGravity) {
                        if (x >= (this.scrollX + this.items.get(idx).indentwidth + this.expIconWidth + this.spaceWidth)
                                && x <= (this.scrollX + this.items.get(idx).indentwidth + this.expIconWidth + this.spaceWidth + this.checkIconWidth + this.spaceWidth)) {
                            return false;
                        }
                    }
                    // End gravity reserves a strip at the right whose width is the larger of
                    // itemHeight and checkIconWidth + 2 * spaceWidth. With itemHeight 144, a 60
                    // pixel box and 12 pixel spacing, the strip is 144 pixels wide, wider than the
                    // box itself.
                    if (CheckGravity.End == this.checkGravity) {
                        // 选择框放在右边
                        if (x >= this.scrollX + this.getWidth() - (this.itemHeight > (this.checkIconWidth + this.spaceWidth * 2.0F) ? this.itemHeight : (this.checkIconWidth + this.spaceWidth * 2.0F))) {
                            return false;
                        }
                    } else {
                        // FollowName compares against the box's left edge at contentWidth minus
                        // checkIconWidth and spaceWidth, which is where draw places it.
                        if (x >= this.scrollX + contentWidth - checkIconWidth - spaceWidth) {
                            return false;
                        }
                    }
                }
                return true;
            }
        } catch (Exception e) {
            // 判断选中框区域出错

        } finally {
        }

        return false;
    }

    /// 选中指定行
    private boolean selectIndex(int idx) {
        // Clears selected on every row and sets it on idx. It returns false only when idx was
        // already selected, which lets onTouchEvent skip the selection notification for a repeated
        // tap.
        try {
            // 前提条件：可以选中、idx 合理
            if (isEnabled() && this.selectEnable && idx >= 0 && null != this.items && idx < this.items.size()) {
                // 如果当前项目已经选中了,则不处理
                if (this.items.get(idx).selected) {
                    return false;
                } else {
                    // 卸载其他项的选中标志
                    for (int i = 0; i < this.items.size(); i++) {
                        this.items.get(i).selected = false;
                    }
                    // 设置当前项的选中标志
                    this.items.get(idx).selected = true;
                }
            }
        } catch (Exception e) {
            // 选中指定行出错
        } finally {
        }

        return true;
    }

    /// 获取当前选中的节点(实际为可见索引)
    private int getSelectedIndexInVisible() {
        // Returns the selected row's position among visible rows, or -1 when nothing is selected
        // or the selected row is hidden. draw needs this slot rather than the list index, because
        // rows are stacked by visible position.
        try {
            // 如果当前树控件存在选中项
            if (null != items) {
                int idx = -1;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).visible) {
                        idx++;

                        if (items.get(i).selected) {
                            return idx;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 获取选中项隐射的索引
        } finally {
        }

        return -1;
    }

    /// 更新文字宽高
    private void updateTextMetrics() {
        // For each of the three fonts, the offset (bottom - top) / 2 - bottom shifts a baseline so
        // the font box is centered on a given y. Example: top -40 and bottom 10 give 25 - 10 = 15,
        // so a baseline at middle + 15 places the box from middle - 25 to middle + 25. The method
        // leaves textPaint at the tips size, so every later use sets its own size first.
        try {
            // 更新各个文字行的偏移与高度信息(校正居中的偏移量)
            if (null != this.textPaint) {
                // 更新文字的偏移
                this.textPaint.setTextSize(this.textSize);
                Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
                if (null != fontMetrics) {
                    this.textOffset = (fontMetrics.bottom - fontMetrics.top) / 2.0F - fontMetrics.bottom;
                }

                // 更新详情的偏移
                this.textPaint.setTextSize(this.detailTextSize);
                fontMetrics = this.textPaint.getFontMetrics();
                if (null != fontMetrics) {
                    this.detailTextOffset = (fontMetrics.bottom - fontMetrics.top) / 2.0F - fontMetrics.bottom;
                }

                // 更新tips的偏移
                this.textPaint.setTextSize(this.tipsTextSize);
                fontMetrics = this.textPaint.getFontMetrics();
                if (null != fontMetrics) {
                    this.tipsTextOffset = (fontMetrics.bottom - fontMetrics.top) / 2.0F - fontMetrics.bottom;
                    this.tipsTextHeight = (float) Math.ceil((fontMetrics.descent - fontMetrics.ascent));
                }
            }
        } catch (Exception e) {
            // 更新文字行宽高异常

        } finally {
        }
    }

    /**
     * Recomputes contentWidth as the widest visible row, adding the same pieces that draw lays out
     * for the current checkGravity, so any change to draw's row layout needs the same change here.
     * Hidden rows do not count, which is why toggleExpand calls this again. Example for a Start
     * file row: indent 32 + box 60 + 12 + icon 60 + 12 + name 200 + 12 + detail 100 gives 488.
     */
    private void updateContentWidth() {
        try {
            // 重新计算内容宽度
            this.contentWidth = 0.0F;

            // 遍历所有的数据,获取最宽的
            if (null != this.items && null != this.textPaint) {
                float nameWidth = 0.0F, detailWidth = 0.0F, tempWidth = 0.0F;

                for (int i = 0; i < items.size(); i++) {
                    // 当前项有效的时候,计算该项的最大宽度
                    if (items.get(i).visible) {
                        // 先计算当前项,名称和详情的最大宽度(防止名称和详情的文字大小不同，而导致的宽度问题)
                        if (!TextUtils.isEmpty(items.get(i).name)) {
                            this.textPaint.setTextSize(this.textSize);
                            nameWidth = this.textPaint.measureText(items.get(i).name);
                        }
                        if (!TextUtils.isEmpty(items.get(i).detail)) {
                            this.textPaint.setTextSize(this.detailTextSize);
                            detailWidth = this.textPaint.measureText(items.get(i).detail);
                        }
                        // Box widths count only while the view is enabled and checkEnable is set,
                        // the same condition draw uses before drawing boxes.
                        if (isEnabled() && this.checkEnable) {
                            // 根据选择框的位置计算宽度
                            if (CheckGravity.Start == this.checkGravity) {
                                if (items.get(i).isdir) {
                                    // 当前节点为目录（缩进+展开图标+间隔+选择框+间隔+目录图标+间隔+名称+其他详情部分）
                                    tempWidth = items.get(i).indentwidth + this.expIconWidth + this.spaceWidth +
                                            this.checkIconWidth + this.spaceWidth + this.dirIconWidth + this.spaceWidth + nameWidth +
                                            (0.0F < detailWidth ? (this.spaceWidth + detailWidth) : 0.0F);
                                } else {
                                    // 当前节点为文件（缩进+选择框+间隔+用户图标+间隔+名称+其他详情部分）
                                    tempWidth = items.get(i).indentwidth + this.checkIconWidth + this.spaceWidth +
                                            this.fileIconWidth + this.spaceWidth + nameWidth +
                                            (0.0F < detailWidth ? (this.spaceWidth + detailWidth) : 0.0F);
                                }
                            } else if (CheckGravity.End == this.checkGravity) {
                                if (items.get(i).isdir) {
                                    // 当前节点为目录（缩进+展开图标+间隔+目录图标+间隔+名称+其他详情部分+间隔+选择框+间隔）
                                    tempWidth = items.get(i).indentwidth + this.expIconWidth + this.spaceWidth +
                                            this.dirIconWidth + this.spaceWidth + nameWidth + (0.0F < detailWidth ? (this.spaceWidth + detailWidth) : 0.0F) +
                                            this.spaceWidth + this.checkIconWidth + this.spaceWidth;
                                } else {
                                    // 当前节点为文件（缩进+用户图标+间隔+名称+其他详情部分+间隔+选择框+间隔）
                                    tempWidth = items.get(i).indentwidth + this.fileIconWidth + this.spaceWidth + nameWidth + (0.0F < detailWidth ? (this.spaceWidth + detailWidth) : 0.0F) +
                                            this.spaceWidth + this.checkIconWidth + this.spaceWidth;
                                }

                                // 选择框放在右边的，宽度至少为视图宽度
                                if (tempWidth < this.getWidth()) {
                                    // getWidth() is 0 until the first layout, so during the first
                                    // onMeasure this floor has no effect; later recomputes lift
                                    // End rows to the view width.
                                    tempWidth = this.getWidth();
                                }
                            } else if (CheckGravity.FollowName == this.checkGravity) {
                                if (items.get(i).isdir) {
                                    // 当前节点为目录（缩进+展开图标+间隔+目录图标+间隔+名称+其他详情部分+间隔+选择框+间隔）
                                    tempWidth = items.get(i).indentwidth + this.expIconWidth + this.spaceWidth +
                                            this.dirIconWidth + this.spaceWidth + nameWidth + (0.0F < detailWidth ? (this.spaceWidth + detailWidth) : 0.0F) +
                                            this.spaceWidth + this.checkIconWidth + this.spaceWidth;
                                } else {
                                    // 当前节点为文件（缩进+用户图标+间隔+名称+其他详情部分+间隔+选择框+间隔）
                                    tempWidth = items.get(i).indentwidth + this.fileIconWidth + this.spaceWidth + nameWidth + (0.0F < detailWidth ? (this.spaceWidth + detailWidth) : 0.0F) +
                                            this.spaceWidth + this.checkIconWidth + this.spaceWidth;
                                }
                            }
                        } else {
                            // 不显示选择框的宽度
                            if (items.get(i).isdir) {
                                // 当前节点为目录（缩进+展开图标+间隔+目录图标+间隔+名称+其他详情部分）
                                tempWidth = items.get(i).indentwidth + this.expIconWidth + this.spaceWidth +
                                        this.dirIconWidth + this.spaceWidth + nameWidth + (0.0F < detailWidth ? (this.spaceWidth + detailWidth) : 0.0F);
                            } else {
                                // 当前节点为文件（缩进+用户图标+间隔+名称+其他详情部分）
                                tempWidth = items.get(i).indentwidth + this.fileIconWidth + this.spaceWidth + nameWidth +
                                        (0.0F < detailWidth ? (this.spaceWidth + detailWidth) : 0.0F);
                            }
                        }

                        // 更新最大宽度
                        if (tempWidth > this.contentWidth) {
                            // Only the maximum is kept, so a narrow row never pulls the width
                            // below a wider visible row.
                            this.contentWidth = tempWidth;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 更新内容宽度出错
        } finally {
        }
    }

    /// 更新内容高度
    private void updateContentHeight() {
        // Content height is the number of visible rows times itemHeight: 7 visible rows of 144
        // pixels give 1008. clampScrollY and measureHeight both read it.
        try {
            this.contentHeight = 0.0F;
            if (null != this.items && this.items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).visible) {
                        this.contentHeight += this.itemHeight;
                    }
                }
            }
        } catch (Exception e) {
            // 更新内容高度出错
        } finally {
        }
    }

    // 获取当前是否存在可以滚动的范围
    private boolean isHorizontalScrollable() {
        // 内容宽度超过了视图宽度
        return this.contentWidth > this.getWidth();
    }

    /**
     * Sums the visible rows itself instead of reading contentHeight, so the answer follows current
     * visibility even before updateContentHeight runs; with no rows it is false.
     */
    private boolean isVerticalScrollable() {
        boolean result = false;
        try {
            // 内容高度超过了视图高度（当所有项被隐藏时,高度肯定小于视图高度）
            if (null != items && items.size() > 0) {
                float height = 0.0F;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).visible) {
                        height += this.itemHeight;
                    }
                }

                result = height > this.getHeight() ? true : false;
            }
        } catch (Exception e) {
            result = false;
        } finally {

        }

        return result;
    }

    // 通过动画产生一个惯性效果
    private void startFling() {
        // Creates one Animation on first use and restarts it for each fling. The animation applies
        // no transformation; it only drives applyTransformation once per frame, which moves the
        // scroll offsets and relies on the clamp methods to repaint.
        if (null == this.flingAnimation) {
            this.flingAnimation = new Animation() {
                // Each frame adds (1 - t) times the velocity from the last ACTION_MOVE to the
                // offset of the faster axis, where t is the decelerated time, so the steps shrink
                // to 0 by the end. Example: velY of -30 pixels per 10 ms adds -30 at t 0 and -15
                // at t 0.5, per frame.
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    try {
                        // 按速度较大的方向计算实际的滑动距离
                        float velX = velocityTracker.getXVelocity();
                        float velY = velocityTracker.getYVelocity();

                        if (Math.abs(velX) > 0.0F && Math.abs(velY) > 0.0F) {
                            // Only the faster axis moves, matching the single-axis rule of
                            // ACTION_MOVE.
                            if (Math.abs(velX) >= Math.abs(velY)) {
                                // 超出宽度,缩到最小宽度
                                if (isHorizontalScrollable()) {
                                    scrollX += (1.0F - interpolatedTime) * velX;
                                    // Clamping on every frame stops the fling at the content edge
                                    // instead of letting it run past.
                                    clampScrollX();
                                }
                            } else {
                                // 超出高度,缩到最小高度
                                if (isVerticalScrollable()) {
                                    scrollY += (1.0F - interpolatedTime) * velY;
                                    clampScrollY(true);
                                }
                            }
                        }

                        // 速度衰减为0后延迟隐藏滚动条
                        if (0.0F == (1.0F - interpolatedTime) * velX && 0.0F == (1.0F - interpolatedTime) * velY) {
                            // At t equal to 1 both products are 0, so the last frame posts message
                            // 0 and handleMessage hides the scroll bars 800 ms later.
                            if (null != handler) {
                                handler.sendEmptyMessageDelayed(0, 800);
                            }
                        }
                    } catch (Exception e) {

                    } finally {
                    }
                }
            };

            if (null != this.flingAnimation) {
                // DecelerateInterpolator makes t rise quickly and then slowly, so (1 - t) and the
                // step size fall fastest at the start.
                this.flingAnimation.setInterpolator(new DecelerateInterpolator());
            }
        }

        // A running fling is cancelled first, so the new one starts from t 0 with the new
        // velocity.
        this.cancelFling();

        if (null != this.flingAnimation) {
            // 设置动画时长为2S
            this.flingAnimation.setDuration(2000);
            // startAnimation attaches the animation to this view, whose drawing drives the frames.
            this.startAnimation(flingAnimation);
        }
    }

    // 取消滚动
    private void cancelFling() {
        // Stops the shared animation only while it has not ended; clearAnimation detaches it from
        // the view so no further frames call applyTransformation.
        try {
            if (null != this.flingAnimation && !this.flingAnimation.hasEnded()) {
                this.flingAnimation.cancel();
                this.clearAnimation();
            }
        } catch (Exception e) {
            // 取消滚动出错
        } finally {
        }
    }

    /// 更新X偏移
    private void clampScrollX() {
        // Limits scrollX to the range from -(contentWidth - width) to 0, or forces 0 when the
        // content fits. Example: content 1500 and view 1080 allow down to -420, so -500 becomes
        // -420 and any positive value becomes 0. It also marks the horizontal bar as the one to
        // show and hides the vertical bar.
        try {
            if (0.0F < this.scrollX || this.contentWidth <= this.getWidth()) {
                this.scrollX = 0.0F;
            } else {
                if (Math.abs(this.scrollX) > this.contentWidth - this.getWidth()) {
                    this.scrollX = 0.0F - (this.contentWidth - this.getWidth());
                }
            }

            // 显示水平滚动条
            this.horizontalBarVisibility = View.VISIBLE;
            this.verticalBarVisibility = View.GONE;

            // 偏移变化时重绘
            if (this.scrollX != this.displayScrollX) {
                // Repainting only on change keeps a drag against an edge from invalidating on
                // every move.
                this.displayScrollX = this.scrollX;
                this.invalidate();
            }
        } catch (Exception e) {
            // 校正X坐标出错
        } finally {
        }
    }

    /// 更新Y偏移
    private void clampScrollY(boolean scrollbar) {
        // Applies the same limits vertically using contentHeight. The scrollbar flag lets moveTo
        // reposition without showing the vertical bar, while drags and flings pass true.
        try {
            if (0.0F < this.scrollY || this.contentHeight <= this.getHeight()) {
                this.scrollY = 0.0F;
            } else {
                if (Math.abs(this.scrollY) > this.contentHeight - this.getHeight()) {
                    this.scrollY = 0.0F - (this.contentHeight - this.getHeight());
                }
            }

            // 隐藏水平滚动条,按需显示垂直滚动条
            this.horizontalBarVisibility = View.GONE;
            this.verticalBarVisibility = scrollbar ? View.VISIBLE : View.GONE;

            // 偏移变化时重绘
            if (this.scrollY != this.displayScrollY) {
                this.displayScrollY = this.scrollY;
                this.invalidate();
            }
        } catch (Exception e) {
            // 校正Y坐标出错
        } finally {
        }
    }

    // 计算控件宽度
    private int measureWidth(int defaultWidth, int measureSpec) {
        // UNSPECIFIED takes the larger of the suggested minimum and the spec size. AT_MOST caps
        // contentWidth, truncated to int, at the larger of those two, so wrap_content fits the
        // widest row. EXACTLY uses the spec size. Example: content 488 under AT_MOST 1080 measures
        // 488.
        int result = defaultWidth;
        int specModlg = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specModlg) {
            case MeasureSpec.UNSPECIFIED:
                result = Math.max(defaultWidth, specSize);
                break;

            case MeasureSpec.AT_MOST:
                result = Math.min((int) this.contentWidth, Math.max(defaultWidth, specSize));
                break;

            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }

        return result;
    }

    // 计算控件高度
    private int measureHeight(int defaultHeight, int measureSpec) {
        // Mirrors measureWidth using contentHeight: under AT_MOST an empty tree measures 0 high,
        // and 7 rows of 144 in a 2000 pixel parent measure 1008.
        int result = defaultHeight;
        int specModlg = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specModlg) {
            case MeasureSpec.UNSPECIFIED:
                result = Math.max(defaultHeight, specSize);
                break;

            case MeasureSpec.AT_MOST:
                result = Math.min((int) this.contentHeight, Math.max(defaultHeight, specSize));
                break;

            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }

        return result;
    }

    // 判断当前节点下,所有的子节点是否都被选中
    private boolean isAllChildrenChecked(String id) {
        // True only when every direct child is in state 2 and, recursively, each child's own
        // children are too; a row with no children gives true. Example: a folder whose children
        // are A at 2 and B at 0 returns false on reaching B.
        boolean allchild = true;
        try {
            if (!TextUtils.isEmpty(id) && null != this.items && this.items.size() > 0) {
                for (int i = 0; i < this.items.size(); i++) {
                    // 当前节点是父节点id的子节点
                    if (id.equals(this.items.get(i).pid)) {
                        // 当前节点不是被选中的时候，则表示子节点中存在没有被选中的节点，那么父节点肯定不能为全选中
                        if (2 != this.items.get(i).checked) {
                            return false;
                        } else {
                            allchild = this.isAllChildrenChecked(this.items.get(i).id);

                            // 如果某一个子节点中的子节点没有全选，则当前节点肯定不是全选，所以不需要再往下判断了
                            if (!allchild) {
                                return false;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 判断所有的子节点是否选中出错
        } finally {
        }

        return allchild;
    }

    // 判断当前节点下,是否存在选中的子节点
    private boolean hasCheckedChild(String id) {
        // True if any descendant is in state 2. A semi-checked child (1) does not count by itself,
        // but the recursion still looks below it.
        boolean exists = false;
        try {
            if (!TextUtils.isEmpty(id) && null != this.items && this.items.size() > 0) {
                for (int i = 0; i < this.items.size(); i++) {
                    // 当前节点是父节点id的子节点
                    if (id.equals(this.items.get(i).pid)) {
                        // 子节点被选中,则存在选中的子节点
                        if (2 == this.items.get(i).checked) {
                            return true;
                        }

                        exists = this.hasCheckedChild(this.items.get(i).id);

                        if (exists) {
                            return exists;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 判断是否存在选中的子节点出错
        } finally {
        }

        return exists;
    }

    // 父节点的选中状态更新
    private void updateParentChecked(String pid, int checked) {
        // Recomputes the state of the row whose id is pid from its children, then repeats for that
        // row's parent, up to a root. Example: folder P with files A and B. Checking A alone gives
        // P state 1 when semiCheckedEnable is on and 0 when it is off; checking B too gives 2. The
        // checked argument is only passed along; the new state comes from the children.
        try {
            if (!TextUtils.isEmpty(pid) && null != this.items && this.items.size() > 0) {
                for (int i = 0; i < this.items.size(); i++) {
                    if (pid.equals(this.items.get(i).id)) {
                        // 如果当前节点的所有子节点都被选中了,则当前节点也需要被选中
                        if (this.isAllChildrenChecked(this.items.get(i).id)) {
                            this.items.get(i).checked = 2;
                        } else {
                            // 如果启用了中间态的转换
                            // 非全选且存在部分被选,则设置为中间状态
                            if (this.semiCheckedEnable && this.hasCheckedChild(this.items.get(i).id)) {
                                // 如果不是全部选中,但是有子节点被选中,则需要将其设置为中间状态
                                this.items.get(i).checked = 1;
                            } else {
                                this.items.get(i).checked = 0;
                            }
                        }

                        // 继续更新父级
                        if (!TextUtils.isEmpty(this.items.get(i).pid)) {
                            // The walk ends at a row with an empty pid, or when pid matches no
                            // row.
                            this.updateParentChecked(this.items.get(i).pid, checked);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // 更新父节点的选中状态失败
        } finally {
        }
    }

    // 将当前节点展开到最顶层
    private void revealItem(String idSelected) {
        // Makes the row with idSelected visible, opens it if it is a folder, shows its children,
        // then does the same for its parent, up to the root. Showing a parent's children also
        // shows the siblings, and expand(idx, true) uses this to make the whole path to idx
        // visible.
        try {
            if (!TextUtils.isEmpty(idSelected) && null != this.items) {
                for (int i = 0; i < this.items.size(); i++) {
                    if (idSelected.equals(this.items.get(i).id)) {
                        this.items.get(i).visible = true;
                        if (this.items.get(i).isdir) {
                            this.items.get(i).diropen = true;
                        }
                        // 递归显示子节点(>=0级)
                        this.setChildrenVisible(this.items.get(i).id, true);
                        // 继续显示父节点
                        if (!TextUtils.isEmpty(this.items.get(i).pid)) {
                            this.revealItem(this.items.get(i).pid);
                        }
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // 设置当前节点可见失败
        } finally {
        }
    }

    /**
     * 获取选中的节点
     * @param isdir true:获取所有选中的节点, false:只获取文件节点
     * @return 返回集合
     */
    public <T> List<T> getChecked(boolean isdir) {
        // Collects the data of rows in state 2, in list order. Folders are included only when
        // isdir is true, and rows without data are skipped. An empty tree returns null, while a
        // tree with nothing checked returns an empty list.
        try {
            if (null != this.items && this.items.size() > 0) {
                // 获取选中的集合
                List<T> tempList = new ArrayList<T>();
                for (int i = 0; i < this.items.size(); i++) {
                    // 是否是文件夹,且有选中标识,且附带用户自定义信息
                    if (!this.items.get(i).isdir || isdir) {
                        if (2 == this.items.get(i).checked && null != this.items.get(i).data) {
                            tempList.add((T) this.items.get(i).data);
                        }
                    }
                }
                return tempList;
            }
        } catch (Exception e) {
            // 获取所有选中的节点出错
        } finally {
        }
        return null;
    }

    /**
     * 获取指定节点下面的所有文件
     * @param id 指定节点
     * @return 返回指定节点下面的所有文件
     */
    public <T> List<T> getChilds(String id) {
        // Collects, depth-first, the data of every file below id in list order; folders contribute
        // only their descendants. Returns null for an empty id or an empty tree, and an empty list
        // when id has no file descendants.
        try {
            if (!TextUtils.isEmpty(id) && null != this.items && this.items.size() > 0) {
                // 获取集合
                List<T> tempList = new ArrayList<T>();
                List<T> childList = null;

                for (int i = 0; i < this.items.size(); i++) {
                    if (id.equals(this.items.get(i).pid)) {
                        // 是否是文件夹
                        if (this.items.get(i).isdir) {
                            childList = this.getChilds(this.items.get(i).id);
                            if (null != childList) {
                                for (int j = 0; j < childList.size(); j++) {
                                    tempList.add(childList.get(j));
                                }
                            }
                        } else if (null != this.items.get(i).data) {
                            tempList.add((T) this.items.get(i).data);
                        }
                    }
                }
                return tempList;
            }
        } catch (Exception e) {
            // 获取子节点出错
        } finally {
        }
        return null;
    }

    /**
     * 获取指定节点下面的所有选中的文件
     * @param id 指定节点
     * @return 返回指定节点下面的所有选中的文件
     */
    public <T> List<T> getChildCheckeds(String id) {
        // Works like getChilds but follows only rows in state 2, so a folder that is unchecked or
        // semi-checked is skipped together with its whole subtree.
        try {
            if (!TextUtils.isEmpty(id) && null != this.items && this.items.size() > 0) {
                // 获取集合
                List<T> tempList = new ArrayList<T>();
                List<T> childList = null;

                for (int i = 0; i < this.items.size(); i++) {
                    if (id.equals(this.items.get(i).pid) && 2 == this.items.get(i).checked) {
                        // 是否是文件夹
                        if (this.items.get(i).isdir) {
                            childList = this.getChildCheckeds(this.items.get(i).id);
                            if (null != childList) {
                                for (int j = 0; j < childList.size(); j++) {
                                    tempList.add(childList.get(j));
                                }
                            }
                        } else if (null != this.items.get(i).data) {
                            tempList.add((T) this.items.get(i).data);
                        }
                    }
                }
                return tempList;
            }
        } catch (Exception e) {
            // 获取选中的子节点出错
        } finally {
        }
        return null;
    }

    /**
     * All the overloads forward to the seven-argument form, filling a missing isdir with false and
     * a missing detail, icon or data with null.
     */
    public <T> void addItem(String pid, String id, String name, T data) {
        this.addItem(false, pid, id, name, null, null, data);
    }

    public <T> void addItem(String pid, String id, String name, String detail, T data) {
        this.addItem(false, pid, id, name, detail, null, data);
    }

    public <T> void addItem(String pid, String id, String name, String detail, Bitmap icon, T data) {
        this.addItem(false, pid, id, name, detail, icon, data);
    }

    public void addItem(String pid, String id, String name) {
        this.addItem(false, pid, id, name, null, null, null);
    }

    public void addItem(String pid, String id, String name, String detail) {
        this.addItem(false, pid, id, name, detail, null, null);
    }

    public void addItem(boolean isdir, String pid, String id, String name) {
        this.addItem(isdir, pid, id, name, null, null, null);
    }

    public void addItem(boolean isdir, String pid, String id, String name, String detail) {
        this.addItem(isdir, pid, id, name, detail, null, null);
    }

    public void addItem(boolean isdir, String pid, String id, String name, String detail, Bitmap icon) {
        this.addItem(isdir, pid, id, name, detail, icon, null);
    }

    /**
     * 添加一个节点
     * @param isdir  是否是目录
     * @param pid    父节点Id
     * @param id     当前节点的Id
     * @param name   节点名称
     * @param detail 节点详情
     * @param data   用户数据
     */
    public <T> void addItem(boolean isdir, String pid, String id, String name, String detail, T data) {
        this.addItem(isdir, pid, id, name, detail, null, data);
    }

    /**
     * 添加一个节点
     * @param isdir  是否是目录
     * @param pid    父节点Id
     * @param id     当前节点的Id
     * @param name   节点名称
     * @param detail 节点详情
     * @param icon   节点的图标
     * @param data   用户数据
     */
    public <T> void addItem(boolean isdir, String pid, String id, String name, String detail, Bitmap icon, T data) {
        // Appends one row when id and name are non-empty and the id is new; for a duplicate id the
        // new row is dropped and the first one kept. Nothing is rebuilt or repainted here, so
        // callers add rows and then call refresh or notifyDataSetChanged. A null or unknown pid
        // makes the row a root, and isdir false becomes true in rebuildTree if other rows name
        // this id as their parent.
        try {
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                if (!this.hasItem(id)) {
                    itemData itemData = new itemData<>();

                    itemData.id = id;
                    itemData.pid = pid;
                    itemData.name = name;
                    itemData.detail = detail;
                    itemData.isdir = isdir;
                    itemData.icon = icon;
                    itemData.data = data;

                    if (null != items) {
                        this.items.add(itemData);
                    }
                }
            }
        } catch (Exception e) {
            // 添加节点出错
        } finally {
        }
    }

    /**
     * 获取用户数据
     * @param isdir 目录标志（当前实现下均返回所有节点的用户数据）
     * @return 返回用户数据集合
     */
    public <T> List<T> getUserDatas(boolean isdir) {
        // Returns the data of every row that has data, in list order, or null when no row has any.
        try {
            if (null != items && items.size() > 0) {
                // 获取数据集合
                List<T> tempList = null;

                for (int i = 0; i < items.size(); i++) {
                    // 获取用户数据集合
                    if (null != items.get(i) && null != items.get(i).data) {
                        if (null == tempList) {
                            tempList = new ArrayList<T>();
                        }

                        if (null != tempList) {
                            if (items.get(i).isdir && isdir) {
                                tempList.add((T) items.get(i).data);
                            } else {
                                tempList.add((T) items.get(i).data);
                            }
                        }
                    }
                }
                // 返回集合
                return tempList;
            }
        } catch (Exception e) {
            // 获取节点的用户数据出错
        } finally {
        }
        return null;
    }

    /**
     * Scans from the end of the list and compares only the id.
     */
    public boolean hasItem(String id) {
        try {
            if (!TextUtils.isEmpty(id) && null != items && items.size() > 0) {
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (id.equals(items.get(i).id)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }

        return false;
    }

    /**
     * 移除所有的项
     */
    public void removeAll(boolean dispose) {
        // Removes rows from the end so the remaining indices stay valid. With dispose, each row
        // icon is recycled unless it is the shared fileIcon. Offsets are reset and a repaint is
        // posted only when at least one removed row was visible; content size is not recomputed
        // here.
        try {
            // 从集合中移除
            boolean visible = false;
            if (null != this.items) {
                for (int i = this.items.size() - 1; i >= 0; i--) {
                    // 从集合中获取当前项
                    itemData itemdata = this.items.remove(i);
                    if (null != itemdata) {
                        if (dispose) {
                            // 资源回收
                            if (null != itemdata.icon && itemdata.icon != this.fileIcon && !itemdata.icon.isRecycled()) {
                                itemdata.icon.recycle();
                            }
                        }

                        // 如果可见就刷新视图
                        if (itemdata.visible) {
                            visible = true;
                        }
                    }
                }
            }

            if (visible) {
                // 重置显示偏移
                this.displayScrollX = 0.0F;
                this.displayScrollY = 0.0F;
                // 马上重置偏移
                this.scrollX = 0.0F;
                this.scrollY = 0.0F;

                // 重绘
                this.postInvalidate();
            }
        } catch (Exception e) {
            // 移除所有项
        } finally {
        }
    }

    /**
     * 移除指定的ID项
     * @param id 节点的ID
     */
    public void removeItem(String id) {
        // Removes only rows with this id, not their descendants. The children keep the old pid,
        // which then matches no row, so the next rebuild turns them into roots. The row's icon is
        // recycled, and a repaint is posted only if the row was visible.
        try {
            if (!TextUtils.isEmpty(id) && null != this.items) {
                // 当前
                boolean visible = false;

                // 从集合中移除指定项
                for (int i = this.items.size() - 1; i >= 0; i--) {
                    if (id.equals(this.items.get(i).id)) {
                        itemData itemData = this.items.remove(i);
                        if (null != itemData) {
                            // 如果移除后当前项可见,则需要重绘
                            if (itemData.visible) {
                                visible = true;
                            }

                            // 资源回收
                            if (null != itemData.icon && !itemData.icon.isRecycled()) {
                                itemData.icon.recycle();
                            }
                        }
                    }
                }

                // 如果可见,则重绘
                if (visible) {
                    // 重绘
                    this.postInvalidate();
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 设置事件触发监听器
     * @param listener
     */
    public void setListener(ILTreeScrollViewListener listener) {
        // Replaces any earlier listener; null stops notifications.
        this.listener = listener;
    }

    /**
     * 设置一开始展开的层级(-1为全展开,0为全折叠,1,展开第一层级,此设置不影响后面手动点击的展开折叠)
     * @param level 指定的展开层级
     */
    public void setExpandLevel(int level) {
        // insertChildren reads this during the next rebuild with rows, which then sets it back to
        // -1. Example: level 1 shows levels 0 and 1 and hides level 2 and deeper.
        this.expandLevel = level;
    }

    /**
     * 设置指定节点的展开能力
     * @param id      选中节点的ID
     * @param enabled 是否允许展开
     */
    public void setExpandAbility(String id, boolean enabled) {
        // Only rows without children can have isdir changed, since a row with children becomes a
        // folder again on any rebuild; the repaint shows or drops the expand icon.
        try {
            if (!TextUtils.isEmpty(id) && null != items) {
                for (int i = 0; i < items.size(); i++) {
                    if (id.equals(items.get(i).id)) {
                        // 设置展开标志的时候,如果当前存在子项,则不处理
                        if (!this.hasChilds(id)) {
                            items.get(i).isdir = enabled;
                            // 重绘
                            this.postInvalidate();
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // 设置展开的能力出错
        } finally {
        }
    }

    /**
     * 重新展开指定节点
     * @param id      选中节点的ID
     * @param visible 展开或者折叠
     */
    public void expand(String id, boolean visible) {
        // Forwards the first row with this id to expand(int, boolean).
        try {
            if (!TextUtils.isEmpty(id) && null != items) {
                for (int i = 0; i < items.size(); i++) {
                    if (id.equals(items.get(i).id)) {
                        this.expand(i, visible);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // 展开指定节点出错
        } finally {
        }
    }

    // 设置最多只能选中多少个节点
    public void setMaxChecked(int count) {
        // Counts of zero or less are ignored and leave the earlier limit in place. The limit
        // applies to checked files as counted by getCheckedCount.
        if (count > 0) {
            this.maxChecked = count;
        }
    }

    // 设置是否允许展开折叠
    public void setExpandEnable(boolean expandEnable) {
        this.expandEnable = expandEnable;
    }

    // 设置指定节点是否锁定
    public void lockedById(String id, boolean locked) {
        // Locks the first row with this id; a tap on a locked row makes onTouchEvent return before
        // any notification.
        try {
            if (!TextUtils.isEmpty(id) && null != this.items) {
                for (int i = 0; i < this.items.size(); i++) {
                    if (id.equals(this.items.get(i).id)) {
                        this.items.get(i).locked = locked;
                        break;
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    // 设置指定名称的节点是否锁定
    public void lockedByName(String name, boolean locked) {
        // Unlike lockedById, this changes every row with the given name.
        try {
            if (!TextUtils.isEmpty(name) && null != this.items) {
                for (int i = 0; i < this.items.size(); i++) {
                    if (name.equals(this.items.get(i).name)) {
                        this.items.get(i).locked = locked;
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 获取展开的节点Id
     * @return 当前展开的节点Id
     */
    public List<String> getExpandIds() {
        // Lists the ids of folders with diropen set, in list order, or null when there are none.
        // Passing the list to setExpand before rows are reloaded reopens those folders at the next
        // rebuild.
        try {
            List<String> ids = null;

            if (null != items) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isdir && items.get(i).diropen) {
                        if (null == ids) {
                            ids = new ArrayList<String>();
                        }
                        if (null != ids) {
                            ids.add(items.get(i).id);
                        }
                    }
                }
            }

            return ids;
        } catch (Exception e) {

        } finally {

        }

        return null;
    }

    /**
     * 设置待展开的节点Id
     * @param ids 待展开的节点Id
     */
    public void setExpand(List<String> ids) {
        // Replaces the pending ids with a copy of ids, which rebuildTree then applies; a null
        // argument keeps the earlier list.
        if (null != ids) {
            try {
                if (null == pendingExpandIds) {
                    pendingExpandIds = new ArrayList<>();
                }

                if (null != pendingExpandIds) {
                    pendingExpandIds.clear();
                    for (int i = 0; i < ids.size(); i++) {
                        this.pendingExpandIds.add(ids.get(i));
                    }
                }
            } catch (Exception e) {

            } finally {

            }
        }
    }

    /**
     * 重新展开指定的节点项
     * @param ids 展开的id集合
     */
    public void doExpand(List<String> ids) {
        // Stores the ids through setExpand and posts a repaint; the ids take effect when
        // rebuildTree next runs from refresh or onMeasure.
        if (null != ids) {
            try {
                // 按照展开集合中的id来展开节点项（有选择的展开）
                this.setExpand(ids);

                // 重绘
                this.postInvalidate();
            } catch (Exception e) {

            } finally {

            }
        }
    }

    /**
     * 重新展开指定节点
     * @param idx     所选中的节点的索引
     * @param visible 展开和折叠
     */
    public void expand(int idx, boolean visible) {
        // Collapsing closes an open folder and hides all its descendants, or, for a file row,
        // collapses its parent instead. Expanding opens a closed folder, shows its children and
        // reveals every ancestor through revealItem. A collapse recomputes contentHeight and
        // repaints only when a folder actually closed, while an expand always does both;
        // contentWidth is left unchanged.
        try {
            if (null != this.items) {
                if (idx < items.size()) {
                    // 未折叠则折叠
                    if (!visible) {
                        // 如果当前选中项是目录
                        if (this.items.get(idx).isdir) {
                            // 已经展开了才处理
                            if (this.items.get(idx).diropen) {
                                this.items.get(idx).diropen = false;
                                if (this.hasChilds(items.get(idx).id)) {
                                    this.setChildrenVisible(items.get(idx).id, false);
                                }
                                // 更新高度
                                this.updateContentHeight();
                                // 重绘
                                this.postInvalidate();
                            }
                        } else {
                            // 文件类型
                            if (!TextUtils.isEmpty(this.items.get(idx).pid)) {
                                // The parent's index is found by id, and the collapse then applies
                                // to that folder.
                                this.expand(this.indexOfId(this.items.get(idx).pid), false);
                            }
                        }
                    } else {
                        // 展开指定节点
                        // 如果当前选中项时目录
                        if (this.items.get(idx).isdir) {
                            // 如果当前是折叠的,才处理
                            if (!this.items.get(idx).diropen) {
                                this.items.get(idx).diropen = true;
                                if (this.hasChilds(items.get(idx).id)) {
                                    this.setChildrenVisible(items.get(idx).id, true);
                                }
                            }
                        }
                        // 展开指定的节点，依次将所有父节点置为展开
                        if (!TextUtils.isEmpty(this.items.get(idx).pid)) {
                            // Ancestors are revealed from the parent upward, so the row at idx
                            // becomes visible even if several levels above it were closed.
                            this.revealItem(this.items.get(idx).pid);
                        }

                        // 更新高度
                        this.updateContentHeight();
                        // 重绘
                        this.postInvalidate();
                    }
                }
            }
        } catch (Exception e) {
            // 展开指定的索引异常
        } finally {
        }
    }

    /**
     * 清空所有选中
     */
    public void clearSelected() {
        // Clears the selected flag on every row and posts a repaint.
        try {
            if (null != items) {
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).selected = false;
                }

                // 重绘
                this.postInvalidate();
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /// <summary>
    /// 取消其他节点的选中,并选中指定节点
    /// </summary>
    /// <param name="id">节点Id</param>
    public void setSelected(String id) {
        // All rows are cleared before the search, so an id that matches nothing leaves no row
        // selected. No repaint happens here; selected(id) adds it.
        try {
            // 前提条件：当前树控件允许选中、节点ID有效
            if (isEnabled() && this.selectEnable && !TextUtils.isEmpty(id) && null != items) {
                // 所有子节点的选中状态为假
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).selected = false;
                }

                // 选中状态为真
                for (int i = 0; i < items.size(); i++) {
                    if (id.equals(items.get(i).id)) {
                        items.get(i).selected = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /// <summary>
    /// 设置为选中状态
    /// </summary>
    /// <param name="idx">节点在数据集中的索引</param>
    public void setSelected(int idx) {
        // idx is a list index, not a visible position.
        try {
            if (isEnabled() && this.selectEnable && idx >= 0 && items != null && idx < items.size()) {
                // 所有子节点的选中状态为假
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).selected = false;
                }

                // 当前指定的索引节点选中
                items.get(idx).selected = true;
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 选中指定的节点
     * @param id 节点的ID
     */
    public void selected(String id) {
        // Wraps setSelected with a repaint, under the same enabled and selectEnable conditions.
        if (isEnabled() && this.selectEnable) {
            // 设置选中
            this.setSelected(id);
            // 重绘
            this.postInvalidate();
        }
    }

    /**
     * 选中指定的节点
     * @param idx 节点的索引
     */
    public void selected(int idx) {
        if (isEnabled() && this.selectEnable) {
            // 设置选中
            this.setSelected(idx);
            // 重绘
            this.postInvalidate();
        }
    }

    /**
     * 获取当前选中的节点索引
     * @return 选中节点的索引
     */
    public int getSelectedIndex() {
        // Returns the list index of the first selected row. Returns -1 when none is selected, when
        // the view is disabled, or when selectEnable is off.
        try {
            int idx = -1;
            if (isEnabled() && this.selectEnable && null != items) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).selected) {
                        idx = i;
                        break;
                    }
                }
            }

            return idx;
        } catch (Exception e) {
            // 获取选中的索引异常
        } finally {
        }

        return -1;
    }

    /**
     * 获取当前选中节点的用户数据
     * @return 返回用户数据
     */
    public <T> T getSelectedData() {
        // Returns the selected row's data cast to the caller's type; a wrong type fails where the
        // caller uses the value, not here.
        try {
            if (isEnabled() && this.selectEnable && null != items) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).selected) {
                        return (T) items.get(i).data;
                    }
                }
            }

        } catch (Exception e) {

        } finally {
        }

        return null;
    }

    // 获取当前X轴的位置
    public float getSX() {
        // Current content offset; after clamping it is 0 or negative.
        return this.scrollX;
    }

    // 获取当前Y轴的位置
    public float getSY() {
        return this.scrollY;
    }

    /**
     * 移动控件到指定的位置
     * @param x 指定的横坐标
     * @param y 指定的纵坐标
     */
    public void moveTo(float x, float y) {
        // 移动到指定位置
        this.setMoveTo(x, y);
        // 重绘
        this.postInvalidate();
    }

    // 移动控件到指定的位置
    public void setMoveTo(float x, float y) {
        // Sets both the logical and the displayed offsets directly, without clamping, so a value
        // outside the content range remains until the next clamp.
        this.scrollX = x;
        this.scrollY = y;

        this.displayScrollX = x;
        this.displayScrollY = y;
    }

    // 将指定的节点置于可视区域中，置于可视区域的顶部
    public void moveTo(String id) {
        // Passes the list index with visible false, so the row is located by its place in the full
        // list.
        try {
            if (!TextUtils.isEmpty(id) && null != this.items) {
                for (int i = 0; i < this.items.size(); i++) {
                    if (id.equals(this.items.get(i).id)) {
                        this.moveTo(i, false);
                        break;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    // 指定的节点索引（这里可以是可视索引，也可以是真实索引）
    public void moveTo(int index, boolean visible) {
        // Sums the visible rows above the target into tempHeight, and the target plus the rows
        // after it into restHeight; visible chooses whether index counts only visible rows or all
        // rows. The view then scrolls so the target is at the top, or to the last screen when too
        // little follows it, and clamps without showing the scroll bar.
        try {
            if (null != this.items) {
                if (index < this.items.size()) {
                    // 计算当前节点以上的高度
                    float tempHeight = 0.0F;
                    // 计算当前项和剩余的项的高度
                    float restHeight = 0.0F;
                    for (int i = 0, idx = 0; i < this.items.size(); i++) {
                        // 只计算可见的内容
                        if (this.items.get(i).visible) {
                            if (visible) {
                                if (idx < index) {
                                    tempHeight += this.itemHeight;
                                } else {
                                    restHeight += this.itemHeight;
                                }
                                idx++;
                            } else {
                                if (i < index) {
                                    tempHeight += this.itemHeight;
                                } else {
                                    restHeight += this.itemHeight;
                                }
                            }
                        }
                    }

                    // 未滚动且前面的高度未超过视图高度时不作处理
                    if ((0.0F < Math.abs(this.scrollY)) || (tempHeight > this.getHeight())) {
                        // Example: view 1000, rows 100 high, 30 visible rows. For target 12, above
                        // is 1200 and rest is 1800, so scrollY becomes -1200 and the target sits
                        // at the top. For target 25, above is 2500 and rest is 500, so scrollY
                        // becomes -(2500 - 500) = -2000 and the last screen shows.
                        if (tempHeight > this.getHeight()) {
                            // 如果剩余的高度,超过了一屏,则直接校正位置到指定的项,否则移动到底部
                            this.scrollY = this.getHeight() - tempHeight;

                            if (restHeight >= this.getHeight()) {
                                // 剩余的高度不少于一屏,直接将当前项放在顶部
                                this.scrollY = 0.0F - tempHeight;
                            } else {
                                // 将其放在可视范围内
                                this.scrollY = 0.0F - (tempHeight - (this.getHeight() - restHeight));
                            }
                        } else {
                            // The view is already scrolled but the target lies within the first
                            // screen, so the list returns to the top.
                            this.scrollY = 0.0F;
                        }

                        // 校正位置
                        this.clampScrollY(false);
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 获取所有的选中数量
     * @return 返回选中数量
     */
    public int getCheckedCount() {
        // Counts only non-folder rows in state 2; the maxChecked tests in checked() and
        // onTouchEvent compare against this count.
        int count = 0;
        try {
            if (null != items) {
                for (int i = 0; i < items.size(); i++) {
                    // 需要过滤父节点(只过滤目录)
                    if (!items.get(i).isdir) {
                        // 是否选中
                        if (2 == items.get(i).checked) {
                            count++;
                        }
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
        return count;
    }

    /**
     * Returns a new list holding the same row objects, so changing a row through it changes the
     * tree.
     */
    public List<itemData<?>> getDatas() {
        try {
            if (null != items) {
                List<itemData<?>> datas = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    datas.add(items.get(i));
                }

                return datas;
            }
        } catch (Exception e) {

        } finally {

        }

        return null;
    }

    /**
     * Replaces all rows, recycling each old row's icon unless it is the shared fileIcon, then
     * appends the given rows; nothing is rebuilt until refresh or the next measure.
     */
    public void setDatas(List<itemData<?>> data) {
        try {
            if (null != items) {
                for (int i = items.size() - 1; i >= 0; i--) {
                    itemData itemdata = items.remove(i);
                    if (null != itemdata && null != itemdata.icon && itemdata.icon != this.fileIcon && !itemdata.icon.isRecycled()) {
                        // 回收图标资源
                        itemdata.icon.recycle();
                    }
                }

                if (null != data) {
                    for (int j = 0; j < data.size(); j++) {
                        items.add(data.get(j));
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Counts all rows, hidden ones included.
     */
    public int getCount() {
        try {
            if (null != this.items) {
                return this.items.size();
            }
        } catch (Exception e) {

        } finally {

        }

        return 0;
    }

    /**
     * Counts the rows whose visible flag equals the argument.
     */
    public int getCount(boolean visible) {
        int count = 0;
        try {
            if (null != this.items) {
                for (int i = 0; i < this.items.size(); i++) {
                    if (this.items.get(i).visible == visible) {
                        count++;
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }

        return count;
    }

    /**
     * Rebuilds the tree order, recomputes content width and height, and posts a repaint;
     * synchronized on the view. postInvalidate only repaints, so a wrap_content size changes only
     * on a later layout pass.
     */
    public synchronized void refresh() {
        // 重新构建树形结构
        this.rebuildTree();

        // 计算宽高
        this.updateContentWidth();
        this.updateContentHeight();

        // 刷新视图
        this.postInvalidate();
    }

    /**
     * Same as refresh.
     */
    public void notifyDataSetChanged() {
        this.refresh();
    }

    /**
     * 更改文件夹展开/折叠时的图标
     * @param collapse 文件夹折叠时的图标
     * @param expand   文件夹展开时的图标
     */
    public void setExpIcon(Bitmap collapse, Bitmap expand) {
        // The custom expand bitmaps replace the triangle only when both are set; a null argument
        // keeps the current bitmap. OnDestroy recycles them.
        try {
            // 更改折叠时的图标
            if (null != collapse) {
                this.collapseIcon = collapse;
            }

            // 更改展开时的图标
            if (null != expand) {
                this.expandIcon = expand;
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 更改文件夹的图标
     * @param dir 目录的图标
     */
    public void setDirIcon(Bitmap dir) {
        // A non-null bitmap replaces the building icon on every folder row.
        try {
            if (null != dir) {
                this.dirIcon = dir;
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 更改文件（无头像时为文件的图标）的图标
     * @param file 文件的图标
     */
    public void setFileIcon(Bitmap file) {
        // Used for file rows that have no icon of their own. removeAll and setDatas skip recycling
        // it, while OnDestroy recycles it.
        try {
            if (null != file) {
                this.fileIcon = file;
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 通过名称获取头像，如果名称相同则返回第一个匹配节点的头像
     * @param name 节点名称
     * @return 返回对应的头像
     */
    public Bitmap getIconByName(String name) {
        // Returns the icon of the first row with this name, or null.
        try {
            if (!TextUtils.isEmpty(name) && null != this.items) {
                for (int i = 0; i < items.size(); i++) {
                    if (name.equals(items.get(i).name)) {
                        return items.get(i).icon;
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }

        return null;
    }

    /**
     * 设置指定名称节点的图标，设置完成后会立即更新界面
     * @param name 节点的名称
     * @param icon 待更改的图标
     */
    public void updateIconByName(String name, Bitmap icon) {
        // Every row with this name gets the icon, and a repaint is posted only when at least one
        // row matched.
        try {
            if (!TextUtils.isEmpty(name) && null != icon && null != items) {
                boolean exists = false;
                for (int i = 0; i < this.items.size(); i++) {
                    if (name.equals(this.items.get(i).name)) {
                        this.items.get(i).icon = icon;
                        exists = true;
                    }
                }

                if (exists) {
                    // 刷新视图
                    this.postInvalidate();
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 通过Id获取指定的头像
     * @param id 节点的Id
     * @return 返回对应的图标
     */
    public Bitmap getIconById(String id) {
        // Returns the icon of the first row with this id, or null.
        try {
            if (!TextUtils.isEmpty(id) && null != this.items) {
                for (int i = 0; i < this.items.size(); i++) {
                    if (id.equals(this.items.get(i).id)) {
                        return this.items.get(i).icon;
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }

        return null;
    }

    /**
     * 设置指定节点的图标，只用于单独一个图标的更新所以设置完成后会立即更新界面
     * @param id   待更改节点的ID
     * @param icon 待更改的图标
     */
    public void updateIconById(String id, Bitmap icon) {
        // Only the first row with this id changes.
        try {
            if (!TextUtils.isEmpty(id) && null != icon && null != items) {
                boolean exists = false;
                for (int i = 0; i < this.items.size(); i++) {
                    if (id.equals(this.items.get(i).id)) {
                        this.items.get(i).icon = icon;
                        exists = true;
                        break;
                    }
                }

                if (exists) {
                    this.postInvalidate();
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 设置节点文字的大小
     * @param textSize 设置字体的大小
     */
    public void setTextSize(float textSize) {
        // The size is given in density-independent units. The offsets update at once, while
        // contentWidth waits for the next refresh or measure.
        this.textSize = textSize * this.density;
        // 更新文字大小
        this.updateTextMetrics();
    }

    /**
     * 设置节点文字的颜色
     * @param textColor 文字颜色
     */
    public void setTextColor(int textColor) {
        // Read at the next draw; no repaint is posted.
        this.textColor = textColor;
    }

    /**
     * 设置详情文字的大小
     * @param detailTextSize 设置详情字体的大小
     */
    public void setDetailTextSize(float detailTextSize) {
        // Converted to pixels like the name size; the detail offset is recomputed immediately.
        this.detailTextSize = detailTextSize * this.density;
        // 更新文字大小
        this.updateTextMetrics();
    }

    /**
     * 设置详情文字的颜色
     * @param detailTextColor 详情文字颜色
     */
    public void setDetailTextColor(int detailTextColor) {
        this.detailTextColor = detailTextColor;
    }

    /**
     * 设置行的高度(DP单位)
     * @param itemHeight 行高
     */
    public void setItemHeight(float itemHeight) {
        // Row height drives drawing, indexAt, content height and the scroll range; contentHeight
        // is recomputed only at the next refresh, measure or expand change.
        this.itemHeight = itemHeight * this.density;
    }

    /**
     * 是否允许节点的选中
     * @param selectEnable true:允许选中，false:不允许选中
     */
    public void setSelectEnable(boolean selectEnable) {
        // Also gates selection drawing, getSelectedIndex and getSelectedData, which report nothing
        // while it is off.
        this.selectEnable = selectEnable;
    }

    /**
     * 设置节点选中时的背景色
     * @param selectedColor 选择时的背景色
     */
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * 文件夹在结点中的排列方式
     * @param dirFirst true:文件夹优先,false:按原始顺序
     */
    public void setDirFirst(boolean dirFirst) {
        // Read by rebuildTree, so it takes effect at the next refresh or measure.
        this.dirFirst = dirFirst;
    }

    /**
     * 是否允许节点被进行选中操作
     * @param checkEnable true:被选中,false:不能作为选择项
     */
    public void setCheckEnable(boolean checkEnable) {
        // When off, no boxes are drawn, box widths are left out of the content width, and
        // checked-change notifications stop.
        this.checkEnable = checkEnable;
    }

    /**
     * 单击事件是否可以触发
     * @param clickEnable true:可用,false:不可用
     */
    public void setClickEnable(boolean clickEnable) {
        // When off, taps still select, expand and check rows, but onLTreeScrollViewClick is not
        // sent.
        this.clickEnable = clickEnable;
    }

    /**
     * 选择图标的位置
     * @param gravity 左侧、跟随名称、右侧
     */
    public void setCheckGravity(CheckGravity gravity) {
        // Affects draw, isNameArea and updateContentWidth; call refresh afterwards so the content
        // width matches.
        this.checkGravity = gravity;
    }

    /**
     * 设置是否只能选中一项数据
     * @param value true:只能选中一项，false:可以选中多项
     */
    public void setSingleChecked(boolean value) {
        // In single mode, folder boxes are hidden, taps never check folders, and setChecked and
        // checked clear every row before checking one.
        this.singleChecked = value;
    }

    /**
     * 是否是单选项
     * @return 如果返回true，则表示只允许有一项被选中，否则返回false则表示允许多项被选中
     */
    public boolean isSingleChecked() {
        return this.singleChecked;
    }

    /**
     * 是否启用半选状态(父级存在选中的子级的时候为半选状态,以此区分是全选还是半选)
     * @param enabled
     */
    public void setSemiCheckedEnable(boolean enabled) {
        // When on, updateParentChecked gives a partly checked folder state 1; when off, such a
        // folder gets 0.
        this.semiCheckedEnable = enabled;
    }

    /**
     * 全部设置选中或非选中状态
     * @param value true:全部选中,false:全部未选中
     */
    public void setChecked(boolean value) {
        // Sets every row, folders included, to 2 or 0 without repainting; checked(boolean) adds
        // the repaint.
        try {
            if (null != this.items) {
                for (int i = 0; i < this.items.size(); i++) {
                    this.items.get(i).checked = value ? 2 : 0;
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * 设置指定索引节点的选择状态
     * @param idx     所选中的节点的索引
     * @param checked true:选中,false:未选中
     */
    public void setChecked(int idx, boolean checked) {
        // In single mode all rows are cleared and then only this row is set, with no cascade.
        // Otherwise the row's state goes to all its descendants and then up through
        // updateParentChecked. Example: checking folder F with files a and b sets all three to 2,
        // then recomputes F's parent. No maxChecked test happens here; onTouchEvent tests before
        // calling.
        try {
            if (idx >= 0 && null != items) {
                if (idx < items.size()) {
                    if (this.singleChecked) {
                        // 如果只能选中一个节点,先把所有的节点的选中效果都去掉
                        this.setChecked(false);

                        // 再将当前索引对象设置为选中
                        this.items.get(idx).checked = (checked ? 2 : 0);
                    } else {
                        // 设置当前索引结点的选择状态
                        this.items.get(idx).checked = (checked ? 2 : 0);
                        // 设置当前节点的所有子节点的选中状态
                        this.setChildrenChecked(this.items.get(idx).id, this.items.get(idx).checked);
                        // 更改父节点的选择状态
                        this.updateParentChecked(this.items.get(idx).pid, this.items.get(idx).checked);
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 设置指定id节点的选择状态
     * @param id      当前选中节点的id
     * @param checked true:选中,false:未选中
     */
    public void setChecked(String id, boolean checked) {
        // Applies to the first row with this id.
        try {
            if (!TextUtils.isEmpty(id) && null != this.items) {
                for (int i = 0; i < this.items.size(); i++) {
                    if (id.equals(this.items.get(i).id)) {
                        this.setChecked(i, checked);
                        break;
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 设置全部选择或非选择状态并立即刷新视图
     * @param checked true:全部选中，false:全部未选中
     */
    public void checked(boolean checked) {
        // 设置所有节点为选中
        this.setChecked(checked);
        // 重绘当前视图
        this.postInvalidate();
    }

    /**
     * 设置指定id节点的选择状态并立即刷新视图
     * @param id      当前选中节点的id
     * @param checked true:选中,false:未选中
     */
    public void checked(String id, boolean checked) {
        // Finds the list index of id and passes it to checked(int, boolean).
        try {
            if (!TextUtils.isEmpty(id) && null != this.items) {
                int idx = -1;
                for (int i = 0; i < this.items.size(); i++) {
                    if (id.equals(this.items.get(i).id)) {
                        idx = i;
                        break;
                    }
                }

                // 调用具体的实现
                this.checked(idx, checked);
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 设置指定索引的选择状态并立即刷新视图
     * @param idx     所选中的节点的索引
     * @param checked true:选中,false:未选中
     */
    public void checked(int idx, boolean checked) {
        // Does nothing when the row already holds the requested 2 or 0. A semi-checked row (1)
        // always differs, so unchecking it clears its whole subtree. In multi mode, turning a row
        // on is refused with a toast once getCheckedCount reaches maxChecked. Otherwise the same
        // cascade as setChecked runs and a repaint is posted.
        try {
            if (null != items) {
                if (idx < items.size()) {
                    // 如果当前选择状态跟要设置的状态同样，则不处理
                    int myChecked = (checked ? 2 : 0);
                    if (myChecked != this.items.get(idx).checked) {
                        if (this.singleChecked) {
                            // 如果只能选中一个节点,先把所有的节点的选中效果都去掉
                            this.setChecked(false);
                        } else {
                            // 是否达到最大值
                            if (checked && this.maxChecked > 0 && this.getCheckedCount() >= this.maxChecked) {
                                Toast.makeText(this.getContext(), "最大选择数为" + this.maxChecked, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        // 设置当前索引结点的选择状态
                        this.items.get(idx).checked = myChecked;
                        // 设置当前节点的所有子节点的选中状态
                        this.setChildrenChecked(this.items.get(idx).id, this.items.get(idx).checked);
                        // 更改父节点的选择状态
                        this.updateParentChecked(this.items.get(idx).pid, this.items.get(idx).checked);
                        // 刷新视图
                        this.postInvalidate();
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 获取指定的节点的选中状态
     * @param id 指定选中节点的Id
     * @return 如果返回true则表示选中，否则表示没有选中
     */
    public boolean isChecked(String id) {
        try {
            if (!TextUtils.isEmpty(id) && null != items) {
                for (int i = 0; i < items.size(); i++) {
                    if (id.equals(items.get(i).id)) {
                        return this.isChecked(i);
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }

        return false;
    }

    /**
     * 获取指定的节点的选中状态
     * @param idx 指定选中节点的索引
     * @return 如果返回true则表示选中，否则表示没有选中
     */
    public boolean isChecked(int idx) {
        // True only for state 2, so a semi-checked row reads as unchecked.
        try {
            if (null != items) {
                if (idx >= 0 && idx < items.size()) {
                    return 2 == items.get(idx).checked;
                }
            }
        } catch (Exception e) {

        } finally {
        }
        return false;
    }

    /**
     * 获取所有选中的节点(仅获取文件节点)
     * @return 返回所有选中的文件节点的用户数据
     */
    public List<?> getChecked() {
        // Returns checked files only, the same as getChecked(false).
        return this.getChecked(false);
    }

    /**
     * 设置分隔线颜色
     * @param color
     */
    public void setSplitLineColor(int color) {
        this.splitLineColor = color;
    }

    /**
     * 设置为是否显示分隔线
     * @param visible 是否显示分割线
     */
    public void setSplitLineVisible(boolean visible) {
        // Read at the next draw.
        this.splitLineVisible = visible;
    }

    /**
     * 设置分割线宽度(DP单位)
     * @param splitLineWidth
     */
    public void setSplitLineWidth(float splitLineWidth) {
        // Given in density-independent units and converted to pixels here.
        this.splitLineWidth = splitLineWidth * this.density;
    }

    /**
     * 设置各个部分的间距
     * @param spaceWidth
     */
    public void setSpaceWidth(float spaceWidth) {
        // Unlike the other size setters, this value is not multiplied by density, and indentUnit,
        // computed in initView, keeps the earlier spacing.
        this.spaceWidth = spaceWidth;
    }

    /**
     * 设置展开/折叠图标的尺寸(设置为0则不显示图标)
     * @param size
     */
    public void setExpIconSize(float size) {
        // The layout fields take the size in density-independent units, while the triangle scale
        // is size / 80, so size 20 gives scale 0.25. indentUnit is not recomputed here.
        this.expIconWidth = size * this.density;
        this.expIconHeight = size * this.density;

        // 重新设置当前展开图标的最大宽度
        if (null != this.triangleIcon) {
            this.triangleIcon.setScaleSize(size / 80.0F);

            triangleIcon.measure(triangleIcon.getMeasuredWidth(), triangleIcon.getMeasuredHeight());
            triangleIcon.layout(0, 0, triangleIcon.getMeasuredWidth(), triangleIcon.getMeasuredHeight());
        }
    }

    /**
     * 设置文件夹图标的尺寸(设置为0则不显示图标)
     * @param size
     */
    public void setDirIconSize(float size) {
        // Sets the folder slot size and rescales the building icon by size / 80, then measures and
        // lays it out again so its drawn size follows.
        this.dirIconWidth = size * this.density;
        this.dirIconHeight = size * this.density;

        // 设置大楼图标的尺寸
        if (null != buildingIcon) {
            // 设置缩放尺寸
            buildingIcon.setScaleSize(size / 80.0F);
            // 分别测量当前图标的宽度与高度
            buildingIcon.measure(buildingIcon.getMeasuredWidth(), buildingIcon.getMeasuredHeight());
            buildingIcon.layout(0, 0, buildingIcon.getMeasuredWidth(), buildingIcon.getMeasuredHeight());
        }
    }

    /**
     * 设置文件图标的尺寸(设置为0则不显示图标)
     * @param size
     */
    public void setFileIconSize(float size) {
        // Does the same for the file slot and the person icon.
        this.fileIconWidth = size * this.density;
        this.fileIconHeight = size * this.density;

        // 设置人图标的尺寸
        if (null != manIcon) {
            // 设置缩放尺寸
            manIcon.setScaleSize(size / 80.0F);
            // 分别测量当前图标的宽度与高度
            manIcon.measure(manIcon.getMeasuredWidth(), manIcon.getMeasuredHeight());
            manIcon.layout(0, 0, manIcon.getMeasuredWidth(), manIcon.getMeasuredHeight());
        }
    }

    /**
     * 设置提示内容的文字大小
     * @param size
     */
    public void setTipsTextSize(float size) {
        // Converted to pixels; updateTextMetrics recomputes the tips height and offset.
        this.tipsTextSize = size * this.density;
        // 更新文字大小
        this.updateTextMetrics();
    }

    /**
     * 设置提示内容的文字颜色
     * @param color
     */
    public void setTipsTextColor(int color) {
        this.tipsTextColor = color;
    }

    /**
     * 设置提示内容
     * @param tips
     */
    public void setTips(String tips) {
        // Stores the text without repainting; showTips repaints. A null or empty value hides the
        // tips line.
        this.tips = tips;
    }

    /**
     * 设置提示内容并刷新
     * @param tips
     */
    public void showTips(String tips) {
        this.tips = tips;
        // 此处显示提示内容,需要立即更新文字
        this.postInvalidate();
    }

    /**
     * 释放控件持有的资源
     */
    public void OnDestroy() {
        // Cancels any fling, recycles every row icon and the four custom bitmaps, and drops the
        // view's references. Bitmaps handed over through addItem, the icon update methods and the
        // set*Icon methods must therefore not be used afterwards. With items null, most public
        // methods return without effect and onTouchEvent returns at once.
        try {
            // 取消所有的滚动事件
            this.cancelFling();

            // 释放所有的项
            if (null != this.items) {
                for (int i = this.items.size() - 1; i >= 0; i--) {
                    itemData itemdata = this.items.remove(i);
                    if (null != itemdata && null != itemdata.icon && !itemdata.icon.isRecycled()) {
                        // 回收图标资源
                        itemdata.icon.recycle();
                    }
                }
            }

            if (null != this.expandIcon) {
                if (!this.expandIcon.isRecycled()) {
                    this.expandIcon.recycle();
                }
                this.expandIcon = null;
            }

            if (null != this.collapseIcon) {
                if (!this.collapseIcon.isRecycled()) {
                    this.collapseIcon.recycle();
                }
                this.collapseIcon = null;
            }

            if (null != this.dirIcon) {
                if (!this.dirIcon.isRecycled()) {
                    this.dirIcon.recycle();
                }
                this.dirIcon = null;
            }

            if (null != this.fileIcon) {
                if (!this.fileIcon.isRecycled()) {
                    this.fileIcon.recycle();
                }
                this.fileIcon = null;
            }

            this.paint = null;
            this.textPaint = null;
            this.rectF = null;

            this.triangleIcon = null;
            this.buildingIcon = null;
            this.manIcon = null;

            this.handler = null;
            this.flingAnimation = null;
            this.velocityTracker = null;

            this.listener = null;
            this.items = null;
        } catch (Exception e) {

        } finally {

        }
    }

    // 测量时重新构建树形结构并计算内容宽高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every measure pass rebuilds the tree and recomputes content size first, so measureWidth
        // and measureHeight see current values; this also means pending expand ids and expandLevel
        // are applied during layout.
        try {
            // 重新构建树形结构
            this.rebuildTree();

            // 计算宽高
            this.updateContentWidth();
            this.updateContentHeight();

            // setMeasuredDimension, called after super, replaces the size the base class measured.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // 计算宽高
            this.setMeasuredDimension(this.measureWidth(getSuggestedMinimumWidth(), widthMeasureSpec), this.measureHeight(getSuggestedMinimumHeight(), heightMeasureSpec));
        } catch (Exception e) {
            // 测量出错

        } finally {
        }
    }

    // 绘制所有可见节点、滚动条与提示内容
    @Override
    public void draw(Canvas canvas) {
        // Paints in content coordinates after translating by the displayed offsets: first the
        // selection fill, then each visible row stacked by its visible slot with its split line,
        // then the scroll bar. After restoring the canvas it paints the tips line fixed at the
        // bottom.
        if (null == canvas) {
            return;
        }

        try {
            // 开启消除锯齿
            if (null != this.drawFilter) {
                // The filter adds anti-alias and bitmap filtering flags to every paint used on
                // this canvas, including those of the vector icons.
                canvas.setDrawFilter(this.drawFilter);
            }

            // The matching restore comes before the tips, so the tips line does not scroll with
            // the rows.
            canvas.save();
            // 在绘制内容之前先移动画布,绘制的时候直接以0,0坐标为起点
            canvas.translate(this.displayScrollX, this.displayScrollY);

            // 选中状态可用的情况下再绘制选中状态,否则不绘制
            if (this.isEnabled() && this.selectEnable) {
                // 绘制选中项的背景色(相对坐标,起点通过画布平移来获取)
                int selectedIndex = getSelectedIndexInVisible();
                if (selectedIndex >= 0) {
                    if (null != this.rectF && null != this.paint) {
                        // The right edge subtracts displayScrollX, which is 0 or negative, so the
                        // fill reaches the visible right edge after horizontal scrolling. Example:
                        // width 1080 and offset -300 give a right edge of 1379 in content
                        // coordinates, which is screen x 1079.
                        this.rectF.left = this.selectInset;
                        // 注意,要移动到当前项的位置上
                        this.rectF.top = selectedIndex * this.itemHeight + this.selectInset;
                        // 这个右边要注意,必须加上偏移量,否则只能跟着视图允许的范围进行绘制,这样会出现不一致的现象
                        this.rectF.right = this.getWidth() - this.displayScrollX - this.selectInset;
                        this.rectF.bottom = this.rectF.top + this.itemHeight - this.selectInset;
                        // 填充矩形
                        this.paint.setColor(this.selectedColor);
                        this.paint.setStyle(Paint.Style.FILL);
                        canvas.drawRoundRect(this.rectF, 0.0F, 0.0F, this.paint);
                    }
                }
            }

            // 遍历整个数据集,绘制指定索引的结点信息
            if (null != this.items && this.items.size() > 0) {
                // idx counts only visible rows, so hidden rows leave no gap.
                for (int i = 0, idx = -1; i < this.items.size(); i++) {
                    // 不绘制折叠的项
                    if (this.items.get(i).visible) {
                        idx += 1;
                        // 绘制各个结点
                        canvas.save();

                        // 修改坐标系统到当前项的绘制位置上
                        canvas.translate(this.items.get(i).indentwidth, idx * this.itemHeight);

                        // drawLeft is the running x inside the row after the indent translation;
                        // each drawn part adds its width plus spaceWidth.
                        float drawLeft = 0.0F;
                        if (this.items.get(i).isdir) {
                            // 绘制自定义的展开与折叠图标
                            if (null != this.expandIcon && null != this.collapseIcon) {
                                // 要绘制的区域
                                this.rectF.left = 0.0F;
                                this.rectF.top = 0.0F;

                                this.rectF.right = this.expIconWidth;
                                this.rectF.bottom = this.expIconHeight;

                                // 当前项居中绘制
                                canvas.save();
                                // 将图标居中绘制
                                canvas.translate(0.0F, Math.abs((this.expIconHeight / 2.0F) - (this.itemHeight / 2.0F)));
                                // Centering uses the absolute difference of the half heights: a
                                // 144 pixel row and a 60 pixel icon give a shift of 42.
                                if (this.items.get(i).diropen) {
                                    this.bitmapSrcRect.set(0, 0, this.expandIcon.getWidth(), this.expandIcon.getHeight());
                                    // 绘制展开图标
                                    canvas.drawBitmap(this.expandIcon, this.bitmapSrcRect, this.rectF, paint);
                                } else {
                                    this.bitmapSrcRect.set(0, 0, this.collapseIcon.getWidth(), this.collapseIcon.getHeight());
                                    // 绘制折叠图标
                                    canvas.drawBitmap(this.collapseIcon, this.bitmapSrcRect, this.rectF, paint);
                                }
                                canvas.restore();

                                // The expand slot is reserved only when one of the expand pictures
                                // is drawn.
                                drawLeft += this.expIconWidth + this.spaceWidth;
                            } else if (null != this.triangleIcon) {
                                // 绘制三角形图标
                                canvas.save();
                                // 将图标居中绘制
                                canvas.translate(0.0F, Math.abs((this.itemHeight / 2.0F) - (this.triangleIcon.getMeasuredHeight() / 2)));
                                // 展开
                                if (this.items.get(i).diropen) {
                                    // 显示展开图标
                                    this.triangleIcon.setBorderColor(Color.parseColor("#9b9b9b"));
                                    this.triangleIcon.setBackgroundColor(Color.parseColor("#9b9b9b"));
                                    this.triangleIcon.setRotate(180.0F);
                                } else {
                                    // 显示折叠图标
                                    this.triangleIcon.setBorderColor(Color.parseColor("#2296E7"));
                                    this.triangleIcon.setBackgroundColor(Color.parseColor("#2296E7"));
                                    this.triangleIcon.setRotate(90.0F);
                                }
                                // 绘制三角形图标
                                this.triangleIcon.draw(canvas);
                                canvas.restore();

                                drawLeft += this.expIconWidth + this.spaceWidth;
                            }

                            // 绘制选择状态的检查框
                            if (this.isEnabled() && this.checkEnable && !this.singleChecked && (this.items.get(i).checkvisible) && CheckGravity.Start == this.checkGravity) {

                                // In single mode, folder boxes at Start are not drawn, matching
                                // isNameArea, which then treats the whole folder row as the name
                                // area.
                                if (null != this.checkIcon) {
                                    //绘制选中项状态
                                    canvas.save();
                                    //当前项居中绘制
                                    canvas.translate(drawLeft, Math.abs((this.itemHeight / 2.0F) - (this.checkIconHeight / 2.0F)));
                                    //绘制状态
                                    this.checkIcon.setChecked(this.items.get(i).checked);
                                    this.checkIcon.draw(canvas);
                                    canvas.restore();

                                    drawLeft += this.checkIconWidth + this.spaceWidth;
                                }
                            }

                            // A custom dirIcon takes priority over the building icon.
                            if (null != this.dirIcon) {
                                // 设置要绘制的界限
                                this.rectF.left = 0.0F;
                                this.rectF.top = 0.0F;

                                this.rectF.right = this.dirIconWidth;
                                this.rectF.bottom = this.dirIconHeight;

                                // 绘制文件夹图标
                                canvas.save();
                                canvas.translate(drawLeft, Math.abs((this.dirIconHeight / 2.0F) - (this.itemHeight / 2.0F)));
                                // 要绘制的bitmap区域
                                this.bitmapSrcRect.set(0, 0, this.dirIcon.getWidth(), this.dirIcon.getHeight());
                                canvas.drawBitmap(this.dirIcon, this.bitmapSrcRect, this.rectF, paint);
                                canvas.restore();

                                drawLeft += this.dirIconWidth + this.spaceWidth;
                            } else if (null != this.buildingIcon) {
                                // 绘制楼房样式的图标
                                canvas.save();
                                // 当前项居中绘制
                                canvas.translate(drawLeft, Math.abs((this.dirIconHeight / 2.0F) - (this.itemHeight / 2.0F)));
                                this.buildingIcon.draw(canvas);
                                canvas.restore();

                                drawLeft += this.dirIconWidth + this.spaceWidth;
                            }
                        } else {
                            // 缩进为0的文件节点,空出展开图标的位置
                            if (0.0F == this.items.get(i).indentwidth) {
                                // Root files get an empty slot as wide as the expand icon plus
                                // spacing, so their icons line up with root folders, which draw an
                                // expand icon first.
                                drawLeft += this.expIconWidth + this.spaceWidth;
                            }

                            // 绘制选择状态的检查框
                            if (this.isEnabled() && this.checkEnable && CheckGravity.Start == this.checkGravity) {

                                // File boxes at Start are drawn even in single mode, since files
                                // stay checkable there.
                                if (null != this.checkIcon) {
                                    //绘制选中项状态
                                    canvas.save();
                                    //当前项居中绘制
                                    canvas.translate(drawLeft, Math.abs((this.itemHeight / 2.0F) - (this.checkIconHeight / 2.0F)));
                                    //绘制状态
                                    this.checkIcon.setChecked(this.items.get(i).checked);
                                    this.checkIcon.draw(canvas);
                                    canvas.restore();

                                    drawLeft += this.checkIconWidth + this.spaceWidth;
                                }
                            }

                            // 如果绘制文件图标
                            if (null == this.fileIcon && null == this.items.get(i).icon) {
                                // 绘制人形图标
                                if (null != this.manIcon) {
                                    // The person icon is the fallback only when neither a row icon
                                    // nor fileIcon is set.
                                    canvas.save();
                                    //当前项居中绘制
                                    canvas.translate(drawLeft, Math.abs((this.fileIconHeight / 2.0F) - (this.itemHeight / 2.0F)));
                                    // 绘制用户图标
                                    this.manIcon.draw(canvas);
                                    canvas.restore();

                                    drawLeft += this.fileIconWidth + this.spaceWidth;
                                }
                            } else {
                                // 设置要绘制的界限
                                this.rectF.left = 0.0F;
                                this.rectF.top = 0.0F;

                                this.rectF.right = this.fileIconWidth;
                                this.rectF.bottom = this.fileIconHeight;

                                // 绘制文件图标
                                canvas.save();
                                // The row's own icon is preferred over fileIcon; a recycled row
                                // icon falls back to fileIcon.
                                canvas.translate(drawLeft, Math.abs((this.fileIconHeight / 2.0F) - (this.itemHeight / 2.0F)));

                                // 优先显示节点自身的头像,否则显示默认设置的文件图标
                                if (null != this.items.get(i).icon && !this.items.get(i).icon.isRecycled()) {
                                    // 要绘制的bitmap区域
                                    this.iconSrcRect.set(0, 0, this.items.get(i).icon.getWidth(), this.items.get(i).icon.getHeight());
                                    canvas.drawBitmap(this.items.get(i).icon, this.iconSrcRect, this.rectF, paint);
                                } else if (null != this.fileIcon && !this.fileIcon.isRecycled()) {
                                    // 要绘制的bitmap区域
                                    this.iconSrcRect.set(0, 0, this.fileIcon.getWidth(), this.fileIcon.getHeight());
                                    canvas.drawBitmap(this.fileIcon, this.iconSrcRect, this.rectF, paint);
                                }

                                canvas.restore();

                                drawLeft += this.fileIconWidth + this.spaceWidth;
                            }
                        }

                        if (null != this.textPaint) {
                            // 绘制节点名称
                            this.textPaint.setColor(this.textColor);
                            this.textPaint.setTextSize(this.textSize);
                            // The baseline is the row's middle plus the font's centering offset.
                            canvas.drawText(this.items.get(i).name, drawLeft, (this.itemHeight / 2.0F) + this.textOffset, this.textPaint);

                            // 计算该项的宽度
                            if (!TextUtils.isEmpty(this.items.get(i).detail)) {
                                // The name is measured while the paint still holds textSize, so
                                // this step must come before the switch to detailTextSize.
                                drawLeft += (this.textPaint.measureText(this.items.get(i).name) + this.spaceWidth);

                                // 绘制节点其他详情
                                this.textPaint.setColor(this.detailTextColor);
                                this.textPaint.setTextSize(this.detailTextSize);
                                canvas.drawText(this.items.get(i).detail, drawLeft, (this.itemHeight / 2.0F) + this.detailTextOffset, this.textPaint);
                            }
                        }

                        // 绘制选择状态的检查框
                        if (this.isEnabled() && this.checkEnable && ((this.items.get(i).isdir && !this.singleChecked) || !this.items.get(i).isdir) &&
                                (this.items.get(i).checkvisible) && ((CheckGravity.End == this.checkGravity || CheckGravity.FollowName == this.checkGravity))) {

                            // End and FollowName draw the box at contentWidth - checkIconWidth -
                            // spaceWidth in content coordinates; subtracting indentwidth cancels
                            // the row's indent translation. Example: contentWidth 1080, a 60 pixel
                            // box and 12 pixel spacing place it at x 1008.
                            if (null != this.checkIcon) {
                                //绘制选中项状态
                                canvas.save();

                                // 根据类型来设置绘制坐标
                                if (CheckGravity.End == this.checkGravity) {
                                    canvas.translate(this.contentWidth - this.items.get(i).indentwidth - this.checkIconWidth - this.spaceWidth, Math.abs((this.itemHeight / 2.0F) - (this.checkIconHeight / 2.0F)));
                                } else if (CheckGravity.FollowName == this.checkGravity) {
                                    // FollowName also subtracts indentwidth, so the box lines up
                                    // with the contentWidth edge used by the hit test in
                                    // isNameArea.
                                    canvas.translate(this.contentWidth - this.items.get(i).indentwidth - this.checkIconWidth - this.spaceWidth, Math.abs((this.itemHeight / 2.0F) - (this.checkIconHeight / 2.0F)));
                                }

                                //绘制状态
                                this.checkIcon.setChecked(this.items.get(i).checked);
                                this.checkIcon.draw(canvas);
                                canvas.restore();
                            }
                        }

                        // Restoring here drops the indent, so split lines start at x 0 at every
                        // level.
                        canvas.restore();

                        // 在每一项的顶部绘制分隔线
                        if (this.splitLineVisible) {
                            this.paint.setColor(this.splitLineColor);
                            this.paint.setStrokeWidth(this.splitLineWidth);

                            // 在两项之间绘制,不覆盖内容
                            canvas.save();
                            canvas.translate(0.0F, idx * this.itemHeight);
                            // Each line runs along the top edge of its visible slot and spans the
                            // view width in content coordinates.
                            canvas.drawLine(0.0F, 0.0F, this.getWidth(), 0.0F, this.paint);
                            canvas.restore();
                        }
                    }
                }

                // The bar is drawn at alpha 90 out of 255; alpha returns to 255 afterwards because
                // the paint is shared.
                if (0 == this.scrollBarState && null != this.paint && null != this.rectF) {
                    this.paint.setStyle(Paint.Style.FILL);
                    this.paint.setColor(this.scrollBarColor);
                    this.paint.setAlpha(90);

                    // Only one bar is drawn: the horizontal one whenever it is marked visible,
                    // otherwise the vertical one.
                    if (View.VISIBLE == this.horizontalBarVisibility) {
                        // 绘制水平方向的滚动条
                        if (this.isHorizontalScrollable()) {
                            // 开始X位置 = 滚动距离 + (滚动距离 / (内容宽度 - 视图宽度)) * 视图宽度,再按滚动条长度与内容宽度的比例回退
                            this.rectF.left = Math.abs(this.displayScrollX) +
                                    (Math.abs(this.displayScrollX) / (this.contentWidth - this.getWidth())) * getWidth();
                            // Example: offset -420, content 1500, view 1080, bar 180. left = 420 +
                            // (420 / 420) * 1080 = 1500, minus 1500 * 180 / 1500 = 180, gives
                            // 1320, which is screen x 900, so the bar ends at the right edge when
                            // fully scrolled; at offset 0 it starts at 0.
                            this.rectF.left -= (this.rectF.left * this.scrollBarLength / this.contentWidth);

                            // Adding the vertical offset back keeps the bar at the visible bottom
                            // in content coordinates.
                            this.rectF.top = (Math.abs(this.displayScrollY) + (this.getHeight() - this.scrollBarThickness));

                            this.rectF.right = this.rectF.left + this.scrollBarLength;
                            this.rectF.bottom = this.rectF.top + this.scrollBarThickness;

                            // 动态绘制滚动条
                            canvas.drawRoundRect(this.rectF, this.scrollBarThickness / 2.0F, this.scrollBarThickness / 2.0F, this.paint);
                        }
                    } else {
                        // 绘制垂直方向的滚动条
                        if (View.VISIBLE == this.verticalBarVisibility && this.isVerticalScrollable()) {
                            // 开始Y位置 = 滚动距离 + (滚动距离 / (内容高度 - 视图高度)) * 视图高度,再按滚动条长度与内容高度的比例回退
                            this.rectF.left = Math.abs(this.displayScrollX) + (this.getWidth() - this.scrollBarThickness);

                            this.rectF.right = this.rectF.left + this.scrollBarThickness;

                            // Example: offset -2000, content 3000, view 1000, bar 180. top = 2000
                            // + 1 * 1000 = 3000, and subtracting 180 gives 2820, which spans
                            // screen y 820 to 1000, the bottom of the view.
                            this.rectF.top = Math.abs(this.displayScrollY) +
                                    (Math.abs(this.displayScrollY) / (this.contentHeight - this.getHeight())) * this.getHeight();
                            this.rectF.top -= (this.rectF.top * this.scrollBarLength / this.contentHeight);

                            this.rectF.bottom = this.rectF.top + this.scrollBarLength;

                            // 动态绘制滚动条
                            canvas.drawRoundRect(this.rectF, this.scrollBarThickness / 2.0F, this.scrollBarThickness / 2.0F, this.paint);
                        }
                    }

                    this.paint.setAlpha(255);
                }
            }

            // 还原坐标系统
            canvas.restore();

            // tips不为空时,在底部显示提示内容
            if (!TextUtils.isEmpty(this.tips) && null != this.textPaint) {
                // The tips line is drawn after the restore, so it stays at the bottom whatever the
                // scroll, and is centered by half its measured width.
                this.textPaint.setColor(this.tipsTextColor);
                this.textPaint.setTextSize(this.tipsTextSize);
                canvas.drawText(this.tips, (this.getWidth()) / 2 - this.textPaint.measureText(this.tips) / 2.0F,
                        this.getHeight() - this.tipsTextHeight + this.tipsTextOffset, this.textPaint);
            }
        } catch (Exception e) {
            // 绘制异常

        } finally {
        }
    }

    // Touch事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event so the view keeps the gesture; the one exception is a move that
        // leaves both offsets at 0, which goes to View. On ACTION_UP, a tap within touch slop on
        // both axes is handled in the order click, selection, then expand or check. Any larger
        // movement scrolls one axis during moves and flings on release.
        try {
            // 前提条件:当被触摸时,且触摸到有效的位置
            if (null == event || null == this.items || this.items.size() <= 0) {
                // With no rows, the event is swallowed without effect.
                return true;
            }

            // 按下
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 停止惯性滚动
                this.cancelFling();

                // 记录下按下的位置
                this.downX = event.getX();
                // lastX and lastY restart at the down point, so the first move scrolls by its own
                // distance.
                this.downY = event.getY();

                this.lastX = event.getX();
                this.lastY = event.getY();

                // 重置速度跟踪对象和计算参考量
                if (null == velocityTracker) {
                    velocityTracker = VelocityTracker.obtain();
                }
                if (null != velocityTracker) {
                    // Clearing the reused tracker keeps velocity from an earlier gesture out of
                    // this one.
                    velocityTracker.clear();
                    velocityTracker.addMovement(event);
                }
            } else if (MotionEvent.ACTION_UP == event.getAction()) {
                // 抬起时的位置在按下的位置附近,则算单击,否则需要抬起后再惯性移动一段距离
                if (Math.abs(Math.abs(event.getX()) - Math.abs(this.downX)) <= ViewConfiguration.get(this.getContext()).getScaledTouchSlop() &&
                        Math.abs(Math.abs(event.getY()) - Math.abs(this.downY)) <= ViewConfiguration.get(this.getContext()).getScaledTouchSlop()) {
                    // 单击时隐藏滚动条
                    horizontalBarVisibility = View.GONE;
                    // A tap hides both bars; they disappear with the invalidate below when a row
                    // was hit.
                    verticalBarVisibility = View.GONE;

                    // 获取当前单击的是指定的节点索引
                    int idx = this.indexAt(event.getX(), event.getY());
                    // A tap below the last row gives -1 and does nothing further.
                    if (idx >= 0) {
                        // 如果当前项被锁定了,则不作处理
                        if (this.items.get(idx).locked) {
                            // A locked row swallows the tap before any click, selection or check
                            // change.
                            return true;
                        }

                        // 通知单击事件
                        this.notifyClick(idx);

                        // 选择所选中项
                        if (this.selectIndex(idx)) {
                            // 通知监听器当前选中项发送了改变
                            this.notifySelectedChange(idx);
                        }

                        // 单击在目录的选择框以外则展开/折叠,否则切换选择状态
                        if (this.isNameArea(idx, event.getX())) {
                            // 触发折叠/展开事件
                            this.toggleExpand(idx);
                            // 通知事件监听器,触发了展开/折叠动作
                            this.notifyExpandChange(idx);
                        } else {
                            // 已达到最大选择数量时提示
                            if (!this.singleChecked && !isChecked(idx) && this.maxChecked > 0 && this.getCheckedCount() >= this.maxChecked) {
                                // The limit only blocks turning a row on in multi mode; unchecking
                                // is always allowed.
                                Toast.makeText(this.getContext(), "最大选择数为" + this.maxChecked, Toast.LENGTH_SHORT).show();
                                return true;
                            }

                            // 单选时目录不允许被选中
                            if (this.items.get(idx).isdir && this.singleChecked) {
                                // In single mode, folders never take a check; only their files do.
                                return true;
                            }

                            // A semi-checked row reads as unchecked, so a tap checks it fully; in
                            // multi mode, setChecked then cascades to its descendants and
                            // ancestors.
                            this.setChecked(idx, !isChecked(idx));
                            // 通知事件监听器触发了选择动作
                            this.notifyCheckedChange(idx);
                        }

                        // 重绘界面
                        this.invalidate();
                    }
                } else {
                    // 惯性滚动,如果当前可滚动的状态,才开始惯性滚动
                    if (isHorizontalScrollable() || isVerticalScrollable()) {
                        // The fling uses the velocity last computed during ACTION_MOVE; when
                        // nothing is scrollable, nothing moves.
                        this.startFling();
                    }
                }
            } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                // 判断是否是滑动事件的界限
                if (Math.abs(Math.abs(event.getX()) - Math.abs(this.downX)) > ViewConfiguration.get(this.getContext()).getScaledTouchSlop() ||
                        Math.abs(Math.abs(event.getY()) - Math.abs(this.downY)) > ViewConfiguration.get(this.getContext()).getScaledTouchSlop()) {
                    if (null != velocityTracker) {
                        // Velocity is computed in pixels per 10 ms, and applyTransformation adds
                        // that many pixels per frame at the start of the fling.
                        velocityTracker.addMovement(event);
                        // 计算每10毫秒移动的像素
                        velocityTracker.computeCurrentVelocity(10);
                    }

                    // 只能选择一个方向移动(哪个方面移动的宽度长就选择哪个方向)
                    if (Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
                        // 水平移动
                        scrollX += (event.getX() - this.lastX);
                        // 更新终点
                        lastX = event.getX();
                        // 校正偏移
                        clampScrollX();
                    } else {
                        // 垂直移动
                        scrollY += (event.getY() - this.lastY);
                        // 更新终点
                        lastY = event.getY();
                        // 校正偏移
                        clampScrollY(true);
                    }

                    // 偏移都为0时交给父类处理
                    if (0.0F == scrollX && 0.0F == scrollY) {
                        // When both offsets are 0, the event goes to the base View, whose return
                        // value decides whether this view keeps receiving the gesture.
                        return super.onTouchEvent(event);
                    }
                }
            } else if (MotionEvent.ACTION_CANCEL == event.getAction()) {
                // 触摸被取消时,停止滚动
                this.cancelFling();

                // 如果存在处理对象,则将其资源回收
                if (null != velocityTracker) {
                    // The tracker is recycled on cancel; the next ACTION_DOWN obtains a new one.
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
            }
        } catch (Exception e) {
        } finally {
        }

        return true;
    }

    /**
     * Message 0, posted 800 ms after a fling ends, hides both scroll bars and repaints if either
     * was showing; returning true marks every message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (null != msg && msg.what == 0) {
                // 隐藏水平与垂直滚动条
                if (verticalBarVisibility == View.VISIBLE || horizontalBarVisibility == View.VISIBLE) {
                    this.horizontalBarVisibility = View.GONE;
                    this.verticalBarVisibility = View.GONE;
                    this.invalidate();
                }
            }
        } catch (Exception e) {

        } finally {
        }

        return true;
    }
}
