/*
 * Hosts a ListView, an empty-state panel and an LRefreshView in one FrameLayout, and turns drag
 * gestures on the list into pull-down refresh and pull-up load-next-page requests. onTouch records
 * the press point, sends each move to move() to drag the header and, on release, calls up(), which
 * asks the listener to refresh or load the next page when the header reports status 1. onScroll
 * keeps _canRefresh and _scrollBottom current, so a pull-down only starts at the top and a pull-up
 * only at the bottom, and setMorePage must also allow the pull-up. The owner calls start() to show
 * a refresh from code and finish() to reset the header and allow pulls again.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class LListModulelist extends FrameLayout implements View.OnTouchListener,AbsListView.OnScrollListener,
                                                            Handler.Callback,AdapterView.OnItemClickListener {



    /**
     * One header view serves both gestures: type 0 for pull-down refresh and type 1 for pull-up
     * load more.
     */
    private LRefreshView _headerview = null;
    private ListView _listview = null;
    private LinearLayout _nothingbody = null;
    private Handler _handler = null;

    /**
     * Screen density from FrameworkManager, used to scale the gap above the empty-state text.
     */
    private float _density = 1.0f;
    //按下时的坐标
    private float _startX = 0;
    private float _startY = 0;
    /**
     * Scroll offset estimated by getScrollY2 at press time, subtracted from the pull-down distance
     * in move().
     */
    private float _scrollY = 0;
    //移动到的坐标
    private float _moveY = 0;
    //是否能刷新
    private boolean _canRefresh = true;
    //是否加载更多
    private boolean _morePage = false;
    //是否滚动到底部
    private boolean _scrollBottom = false;
    /**
     * Set on release only when the finger stayed within touch slop; onItemClick ignores clicks
     * while it is false, so a drag that ends on a row does not count as a click.
     */
    private boolean _itemclick = false;

    //是否能下拉刷新
    private boolean _refreshEnable = true;
    private boolean _morepageEnable = true;

    private ILListRefreshViewListener _listener = null;


    /**
     * Callbacks to the owner: refresh after a pull-down, next page after a pull-up, and a filtered
     * item click.
     */
    public interface ILListRefreshViewListener{
        void onLListRefreshViewRefresh(View view);
        void onLListRefreshViewLoadNextPage(View view);
        void onLListRefreshViewItemClick(View view,View item,int pos,long id);
    }

    public LListModulelist(Context context) {
        super(context);
        // Bound to the constructing thread's Looper; start() posts message 0 here so startRefresh
        // runs in handleMessage.
        _handler = new Handler(this);
        init();
    }

    /**
     * Children are added in the order list, empty panel, header, and a FrameLayout draws later
     * children on top, so the header overlays both. Any exception stops the rest of the setup and
     * is swallowed.
     */
    private void init(){
        try{
            _density = FrameworkManager.getInstance().getDensity();
            _listview = new ListView(getContext());
            if(_listview != null){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                _listview.setLayoutParams(params);
                _listview.setDivider(null);
                _listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
                _listview.setVerticalScrollBarEnabled(false);//去垂直滚动条
                _listview.setOverScrollMode(ListView.OVER_SCROLL_NEVER);

                addView(_listview);
                _listview.setOnTouchListener(this);
                _listview.setOnScrollListener(this);
                _listview.setOnItemClickListener(this);
            }

            _nothingbody = new LinearLayout(getContext());
            if(_nothingbody != null){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                _nothingbody.setLayoutParams(params);
                _nothingbody.setOrientation(LinearLayout.VERTICAL);
                _nothingbody.setGravity(Gravity.CENTER);
                _nothingbody.setVisibility(GONE);
                addView(_nothingbody);

                ImageView img = null;
                TextView txt = null;

                // The image is added only when a nonzero resource id is configured; the text then
                // gets a 10 dp top margin, for example 20 px at density 2.0, and otherwise no
                // margin.
                if(0 != FrameworkManager.getInstance().getNothingResId()){
                    img = new ImageView(getContext());
                    img.setImageResource(FrameworkManager.getInstance().getNothingResId());
                    _nothingbody.addView(img);
                }

                txt = new TextView(getContext());
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,(img != null ? (int)(10.0f*_density)  : 0),0,0);
                txt.setLayoutParams(params);
                txt.setGravity(Gravity.CENTER);
                txt.setText("暂无数据");
                txt.setTextColor(Color.parseColor("#2296E7"));
                txt.setTextSize(UIManager.getInstance().FontSize16);
                _nothingbody.addView(txt);
            }

            _headerview = new LRefreshView(getContext());
            if(_headerview != null){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                _headerview.setLayoutParams(params);
                addView(_headerview);
            }
        }
        catch (Exception e){

        }
        finally {

        }
    }

    /**
     * A list with no visible child counts as being at the top, as does one whose first visible
     * child sits at offset 0.
     */
    private boolean isListViewTop() {
        try{
            if(_listview != null){
                View firstVisibleItemView = _listview.getChildAt(0);
                if(firstVisibleItemView == null){
                    return true;
                }
                if(firstVisibleItemView != null && firstVisibleItemView.getTop() == 0){
                    return true;
                }
            }
        }
        catch (Exception e){

        }
        finally {

        }
        return false;
    }

    /**
     * True when the last visible child's bottom is within the list height; with no children
     * getChildAt(-1) returns null, so an empty list returns false.
     */
    private boolean isListViewBottom(){
        try{
            if(_listview != null){
                int last = _listview.getChildCount() - 1;
                View lastVisibleItemView = _listview.getChildAt(last);
                if(lastVisibleItemView != null && lastVisibleItemView.getBottom() <= _listview.getHeight()){
                    return true;
                }
            }
        }
        catch (Exception e){

        }
        finally {

        }
        return false;
    }

    /**
     * Estimates the scroll offset as if every row had the first visible row's height: position 3,
     * height 100 and top -40 give 40 + 300 = 340.
     */
    private int getScrollY2(){
        try{
            if(_listview != null){
                View child = _listview.getChildAt(0);
                if(child == null){
                    return 0;
                }
                int pos = _listview.getFirstVisiblePosition();
                int top = child.getTop();
                int h = child.getHeight();
                return -top + h * pos;
            }
        }
        catch (Exception e){

        }
        finally {

        }
        return 0;
    }

    /**
     * Returns true only while a gesture is being shown on the header, so onTouch consumes the move
     * and the list does not scroll under it. Example pull-down: press at 200, move to 350, offset
     * 0 gives a drag of 150.
     */
    private boolean move(){
        try{
            if(_moveY > _startY){//下拉刷新
                if(_refreshEnable && _canRefresh && _headerview != null){
                    _headerview.setType(0);
                    _headerview.move(_moveY - _startY - _scrollY);
                    return true;
                }
            }
            else if(_moveY < _startY){//上拉加载更多
                if(_morepageEnable && _morePage && _scrollBottom && _headerview != null){
                    _headerview.setType(1);
                    _headerview.move(_startY - _moveY);
                    return true;
                }
            }
        }
        catch (Exception e){

        }
        finally {

        }
        return false;
    }

    /**
     * Runs on release and checks the same conditions as move(); after moveFinish, header status 1
     * means the pull went far enough and the matching listener callback fires.
     */
    private void up(){
        try{
            if(_moveY > _startY){//下拉刷新
                if(_refreshEnable && _canRefresh && _headerview != null){
                    _headerview.setType(0);
                    _headerview.moveFinish();
                    int status = _headerview.getStatus();
                    if(1 == status){//松开刷新
                        if(_listener != null){
                            _listener.onLListRefreshViewRefresh(LListModulelist.this);
                        }
                    }
                }
            }
            else if(_moveY < _startY){//上拉加载更多
                if(_morepageEnable && _morePage && _scrollBottom && _headerview != null){
                    _headerview.setType(1);
                    _headerview.moveFinish();
                    int status = _headerview.getStatus();
                    if(1 == status){//松开刷新
                        if(_listener != null){
                            _listener.onLListRefreshViewLoadNextPage(LListModulelist.this);
                        }
                    }
                }
            }
        }
        catch (Exception e){

        }
        finally {

        }
    }

    /**
     * Even when the list is at the top, refresh stays off while the header reports status 1.
     */
    private synchronized void setCanRefresh(boolean can){
        _canRefresh = can;
        if(_canRefresh && _headerview != null && 1 == _headerview.getStatus()){
            _canRefresh = false;
        }
    }

    public void setRefreshEnable(boolean enable){
        _refreshEnable = enable;
    }

    public void setMorePageEnable(boolean enable){
        _morepageEnable = enable;
    }

    /**
     * A null adapter is ignored rather than clearing the list.
     */
    public void setAdapter(ListAdapter adapter){
        if(adapter == null || _listview == null){
            return;
        }
        _listview.setAdapter(adapter);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener l){
        if(l == null || _listview == null){
            return;
        }
        _listview.setOnItemLongClickListener(l);
    }

    public void setListener(ILListRefreshViewListener listener){
        _listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event == null){
            return false;
        }
        try{
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN: {
                    _itemclick = false;
                    _startX = event.getX();
                    _startY = event.getY();
                    _scrollY = getScrollY2();
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    _moveY = event.getY();
                    return move();
                }

                case MotionEvent.ACTION_UP: {
                    // A tap means that both the horizontal and the vertical distance from the
                    // press point are within the scaled touch slop.
                    if(Math.abs(Math.abs(event.getX()) - Math.abs(_startX)) <=
                            ViewConfiguration.get(getContext()).getScaledTouchSlop() &&
                            Math.abs(Math.abs(event.getY()) - Math.abs(_startY)) <=
                                    ViewConfiguration.get(getContext()).getScaledTouchSlop()){
                        _itemclick = true;
                    }

                    up();
                }
                break;
            }
        }
        catch (Exception e){

        }
        finally {

        }
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try{
            setCanRefresh((0 == firstVisibleItem && isListViewTop()));
            _scrollBottom = false;//是否滚动到底部
            // The last adapter item is visible; isListViewBottom then checks that it is fully
            // shown.
            if(firstVisibleItem + visibleItemCount == totalItemCount){
                if(isListViewBottom()){//滚到底部
                    _scrollBottom = true;
                }
            }
        }
        catch (Exception e){

        }
        finally {

        }
    }

    /**
     * Call when a refresh or page load ends: allows pull-down again if enabled and resets the
     * header.
     */
    public void finish(){
        if(_refreshEnable){
            _canRefresh = true;
        }
        if(_headerview != null){
            _headerview.rest();
        }
    }

    /**
     * Shows a refresh started from code: blocks pull-down and posts message 0 so the header's
     * startRefresh runs on the handler's thread. Does nothing when refresh is disabled.
     */
    public void start(){
        if(_refreshEnable){
            _canRefresh = false;
            if(_handler != null){
                _handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Pull-up loading also needs this set to true, for example while more pages remain.
     */
    synchronized public void setMorePage(boolean more){
        _morePage = more;
    }

    public void setNothingVisibility(int visibility){
        if(_nothingbody != null){
            _nothingbody.setVisibility(visibility);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
            if(!_itemclick){
                return;
            }
            if(_listener != null){
                _listener.onLListRefreshViewItemClick(LListModulelist.this,view,position,id);
            }
        }
        catch (Exception e){

        }
        finally {

        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        try{
            if(msg == null){
                return true;
            }
            switch (msg.what){
                case 0: {
                    if(_headerview != null){
                        _headerview.startRefresh();
                    }
                }
                break;

                default: {

                }
                break;
            }
        }
        catch (Exception e){

        }
        finally {

        }
        return true;
    }
}
