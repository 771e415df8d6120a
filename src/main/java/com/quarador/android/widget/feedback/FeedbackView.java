/*
 * Builds a feedback form in code: a scrolling area with a description field, a three-column grid
 * of photo attachments that ends in an add item, and a contact-number field, all above a fixed
 * submit button. Tapping the add item opens an LFileChooser one form level up. Its chosen paths
 * come back through onLFileChooserFinish, which inserts thumbnail items before the add item and
 * keeps the count label and the add item's visibility in step with mMaxPhotoNum. Submitting checks
 * both text fields, shows a progress dialog that cannot be cancelled and runs doCommit on a new
 * thread, which uploads the attached files, builds an EntityBean and calls the remote feedback
 * service. The result returns as message 101 to the thread that built the view, where
 * handleMessage closes the dialog and tells the OnFeedbackFinishListener.
 */
package com.quarador.android.widget.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.UploadURI;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.UIManager;
import com.quarador.android.util.UploadBitmapsUtil;
import com.quarador.android.util.Util;
import com.quarador.android.widget.LFileChooser;
import com.quarador.android.widget.LProgressDialog;
import com.quarador.android.widget.LTextViewBg;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The view is its own click handler, Handler callback, chooser listener and attachment-item
 * listener, so every event from its child views and from the upload thread comes back into this
 * one instance.
 */
public class FeedbackView extends LinearLayout implements View.OnClickListener, Handler.Callback,LFileChooser.OnLFileChooserFinishListener,AttchItemView.OnAttachItemViewListener {

    private TextView mFeedbackTitleView;
    private EditText mFeedbackEditText;
    private TextView mPhotoNumView;
    private TextView mPhotoTitleView;
    private GridLinearLayout mGridLinearLayout;
    private TextView mContactTitleView;
    private EditText mContactEditText;
    private LTextViewBg mCommitBtnView;
    private LProgressDialog mDialog = null;
    private LFileChooser _selectfileview = null;
    /**
     * Sent unchanged as the resourcename field of the feedback record; it stays empty unless
     * setResName is called before submitting.
     */
    private String mResName = "";
    /**
     * Sentinel file path that marks the grid's add item; OnAttachItemViewClick compares against it
     * to decide between opening the chooser and opening a file.
     */
    private final String mAddBtnPath = "addButton";
    /**
     * Upper limit on attached photos; once the grid holds this many, checkPhotoNumIsMax hides the
     * add item.
     */
    private int mMaxPhotoNum = 3;
    private int mNormalColor = Color.parseColor("#249fea");
    private int mSelectedColor = Color.parseColor("#00afef");
    /**
     * Passed to each attachment item; the chooser is shown at this level plus one so it stacks
     * above the form.
     */
    private int mFormLevel = 0;

    private OnFeedbackFinishListener mListener;

    public void setOnFeedbackFinishListener(OnFeedbackFinishListener listen) {
        mListener = listen;
    }// end

    private Context mContext;
    private Handler mHandler;

    public FeedbackView(Context context) {
        this(context,0);
    }

    public FeedbackView(Context context,int fromlevel) {
        super(context);
        mContext = context;
        mFormLevel = fromlevel;
        // The Handler takes the looper of the thread running the constructor, so the upload
        // thread's result message is handled back on that thread. It is created before init
        // because commit relies on it.
        mHandler = new Handler(this);
        init();
    }

    private void init() {
        if(mContext == null)return;
        setBackgroundColor(Color.parseColor("#F5F5F5"));
        setOrientation(LinearLayout.VERTICAL);
        ScrollView mScrollView = new ScrollView(mContext);
        // Height 0 with weight 1 makes the scroll area take only the space left over after the
        // submit bar, so the button stays pinned at the bottom however long the form grows.
        addView(mScrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout showlayout = new LinearLayout(mContext);
        showlayout.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(showlayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mFeedbackTitleView = getTitleView("问题和意见");
        if (mFeedbackTitleView != null) {
            showlayout.addView(mFeedbackTitleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }//end if(null != mFeedbackTitleView){

        mFeedbackEditText = new EditText(mContext);
        if (mFeedbackEditText != null) {
            mFeedbackEditText.setBackgroundColor(Color.parseColor("#FFFFFF"));
            CharSequence charSequence1 = "请在此填写问题描述";
            mFeedbackEditText.setHint(charSequence1);
            mFeedbackEditText.setHintTextColor(Color.parseColor("#A9A9A9"));
            mFeedbackEditText.setGravity(Gravity.TOP);
            mFeedbackEditText.setTextSize(UIManager.getInstance().FontSize15);
            mFeedbackEditText.setTextColor(Color.parseColor("#000000"));
            // The description box has a fixed height of 130dp, and Gravity.TOP starts its text at
            // the top rather than in the vertical middle.
            showlayout.addView(mFeedbackEditText, LayoutParams.MATCH_PARENT, Util.dip2px(mContext, 130));
        }// end if(null != mFeedbackEditText){

        LinearLayout llPhoto = new LinearLayout(mContext);
        llPhoto.setOrientation(LinearLayout.HORIZONTAL);
        llPhoto.setGravity(Gravity.CENTER_VERTICAL);
        showlayout.addView(llPhoto, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        mPhotoTitleView = getTitleView("图片（选填，提供问题截图）");
        if (mPhotoTitleView != null) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            llPhoto.addView(mPhotoTitleView, layoutParams);
        }//end if(null != mPhotoTitleView){

        mPhotoNumView = new TextView(mContext);
        if (null != mPhotoNumView) {
            // Starts at zero because no photo exists yet; updatePhotoNum rewrites this label with
            // the real count as items are added or removed.
            mPhotoNumView.setText("0/" + mMaxPhotoNum);
            mPhotoNumView.setPadding(Util.dip2px(mContext, 10), Util.dip2px(mContext, 10), Util.dip2px(mContext, 10),
                    Util.dip2px(mContext, 10));
            mPhotoNumView.setTextSize(UIManager.getInstance().FontSize15);
            mPhotoNumView.setTextColor(Color.parseColor("#999999"));
            llPhoto.addView(mPhotoNumView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }//end if (null != mPhotoNumView) {

        mGridLinearLayout = new GridLinearLayout(mContext);
        if (null != mGridLinearLayout) {
            mGridLinearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            // Three columns; getColumnWidth and getColumnHeight of this grid later give the target
            // size for thumbnail decoding.
            mGridLinearLayout.setColumn(3);
            showlayout.addView(mGridLinearLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            AttchItemView addBtnView = new AttchItemView(mContext);
            addBtnView.setFilePath(mAddBtnPath);
            addBtnView.setOnAttachItemViewListener(this);
            addBtnView.setFormLevel(mFormLevel);
            // The add item is the grid's only child at first, and new photos are always inserted
            // in front of it. Because it stays last, getChildCount() - 1 equals the number of
            // photos elsewhere in this class.
            mGridLinearLayout.addView(addBtnView);
        }//end if (null != mGridLinearLayout) {

        mContactTitleView = getTitleView("联系电话");
        if (mContactTitleView != null) {
            showlayout.addView(mContactTitleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }//end if(null != mContactTitleView){

        mContactEditText = new EditText(mContext);
        if (mContactEditText != null) {
            // Pre-fills the number reported by the telephony service. getTelephoneNumber returns
            // null on any failure, and the user can still edit the field.
            mContactEditText.setText(getTelephoneNumber());
            mContactEditText.setBackgroundColor(Color.parseColor("#FFFFFF"));
            CharSequence charSequence = "请在此输入联系电话便于我们与您联系";
            mContactEditText.setHint(charSequence);
            mContactEditText.setHintTextColor(Color.parseColor("#A9A9A9"));
            mContactEditText.setGravity(Gravity.CENTER_VERTICAL);
            mContactEditText.setTextSize(UIManager.getInstance().FontSize15);
            mContactEditText.setTextColor(Color.parseColor("#000000"));
            mContactEditText.setSingleLine(true);
            // Restricts input to digits and the hyphen, so letters, spaces and a leading plus sign
            // cannot be typed.
            mContactEditText.setKeyListener(DigitsKeyListener.getInstance("1234567890-"));
            showlayout.addView(mContactEditText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }//end if(null != mContactEditText){

        LinearLayout llCommitBtn = new LinearLayout(mContext);
        llCommitBtn.setOrientation(LinearLayout.HORIZONTAL);
        llCommitBtn.setGravity(Gravity.CENTER_VERTICAL);
        addView(llCommitBtn, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        mCommitBtnView = new LTextViewBg(mContext);
        if (mCommitBtnView != null) {
            mCommitBtnView.setText("提交");
            mCommitBtnView.setTextColor(Color.parseColor("#FCFCFC"));
            mCommitBtnView.setTextSize(UIManager.getInstance().FontSize16);
            mCommitBtnView.setGravity(Gravity.CENTER);
            // Must run after mCommitBtnView exists, because setBtnBackColor does nothing while the
            // button is null.
            setBtnBackColor(mNormalColor,mSelectedColor);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    Util.dip2px(mContext, 40));
            layoutParams.setMargins(Util.dip2px(mContext, 15), Util.dip2px(mContext, 8), Util.dip2px(mContext, 15),
                    Util.dip2px(mContext, 10));
            llCommitBtn.addView(mCommitBtnView, layoutParams);
        }//end if (null != mCommitBtnView) {

        mDialog = new LProgressDialog(mContext);
        if (null != mDialog) {
            mDialog.setText("正在提交,请稍后...");
            // Blocking both outside taps and back-key cancellation keeps the dialog up until
            // handleMessage closes it after the upload thread finishes.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
        }//end if(null != mDialog){

        // Wires the submit button to onClick; passing false would detach the listener and make the
        // button inert.
        regEvent(true);
    }

    private void regEvent(boolean enabled){
        if(mCommitBtnView != null)
            mCommitBtnView.setOnClickListener(enabled ? this : null);
    }

    /**
     * Shared factory for the three section headings, so they get the same 10dp padding, font size
     * and grey color.
     */
    private TextView getTitleView(CharSequence title) {
        TextView newTitleView = new TextView(mContext);
        if (null != newTitleView) {
            newTitleView.setPadding(Util.dip2px(mContext, 10), Util.dip2px(mContext, 10), Util.dip2px(mContext, 10),
                    Util.dip2px(mContext, 10));
            newTitleView.setText(title);
            newTitleView.setTextSize(UIManager.getInstance().FontSize15);
            newTitleView.setTextColor(Color.parseColor("#666666"));
        }//end if(null != newTitleView){
        return newTitleView;
    }//end getTitleView

    public void setResName(String resname) {
        mResName = resname;
    }

    /**
     * Negative values are ignored and zero is accepted. The label is rewritten with a count of 0
     * whatever is already in the grid, and the add item is not re-checked here; only the next add
     * or remove brings both in line with the new limit.
     */
    public void setMaxPhotoNum(int num) {
        if (num < 0 ) return;
        mMaxPhotoNum = num;
        if (mPhotoNumView != null)
            mPhotoNumView.setText("0/" + mMaxPhotoNum);
    }

    /**
     * Returns without effect before init has built the button. The same dip-based radius is passed
     * for all eight corner values so every corner is equally rounded.
     */
    public void setBtnBackColor(int nroColor,int pressColor){
        if(mCommitBtnView != null){
            int rad = Util.dip2px(mContext, 4);
            mCommitBtnView.setBackgroundColor2(nroColor,
                    pressColor,
                    pressColor,
                    pressColor,
                    pressColor,
                    new float[]{rad, rad, rad, rad, rad, rad, rad, rad}, 0,
                    nroColor);
        }
    }

    /**
     * Drops the text-view references and destroys the chooser if one was created. After this,
     * checkInput refuses to submit because the edit fields are null, and doCommit skips the fields
     * it guards.
     */
    public void onDestroy() {
        mFeedbackTitleView = null;
        mFeedbackEditText = null;
        mContactTitleView = null;
        mContactEditText = null;
        if(_selectfileview != null){
            _selectfileview.OnDestroy();
            _selectfileview = null;
        }
    }// end onDestroy

    @Override
    public void onClick(View v) {
        // Only the submit button reaches here, since regEvent registers this listener on that view
        // alone.
        if (v == mCommitBtnView) {
            if (checkInput()) {
                commit();
                // The toast appears right after the thread starts, before the server answers; the
                // real outcome is reported later through onFeedbackFinish.
                Util.showToast(mContext, "提交数据");
            }// end if (checkInput()) {
        }// end if(v == mCommitBtnView) {
    }// end onClick(View v) {

    private void commit() {
        if (null != mDialog) {
            mDialog.show();
        }// end if(null != mDialog) {
        // The network upload and the service call run on a separate thread. The UI hears back only
        // through mHandler.
        new Thread(doCommit).start();
    }// end commit

    Runnable doCommit = new Runnable() {

        @Override
        public void run() {
            // Starts as false so any exception before the service call returns still reports
            // failure.
            Boolean result = false;
            String photoInfo = null;
            try {
                //上传截图
                String attchs = getContainAttach();
                if(attchs != null){
                    String arrays[] = attchs.split(",");
                    if(arrays != null && arrays.length > 0){
                        UploadURI[] uris = UploadBitmapsUtil.uploadBitmaps(arrays,"feedback");
                        if(uris != null && uris.length > 0){
                            // Only a non-empty upload result is serialized, so a failed or empty
                            // upload sends the record without photos rather than with an empty
                            // list.
                            photoInfo = JSONSerializer.getInstance().Serialize(uris);
                        }
                    }
                }
                //反馈信息
                EntityBean entityBean = new EntityBean();
                // Empty text is left out of the record instead of being sent as an empty linktel
                // value; the same rule applies to feedcontent below.
                if (mContactEditText != null && !"".equals(mContactEditText.getText().toString())) {
                    entityBean.set("linktel", mContactEditText.getText().toString());
                }
                entityBean.set("resourcename", mResName);
                entityBean.set("versionno", Util.getAppVersionCode(mContext, mContext.getPackageName()));
                entityBean.set("versionname", Util.getAppVersionName(mContext, mContext.getPackageName()));

                if (mFeedbackEditText != null && !"".equals(mFeedbackEditText.getText().toString())) {
                    entityBean.set("feedcontent", mFeedbackEditText.getText().toString());
                }

                entityBean.set("mobileserial", Util.getLocalMacAddress(mContext));
                if(photoInfo != null)
                    entityBean.set("feedphoto", photoInfo);
                entityBean.set("feedtype", 1);

                // The service answer is cast to Boolean and becomes the reported outcome. Any
                // exception along the way leaves result at false.
                result = (Boolean) Global.getInstance().call("studiov2_app_feedBack", java.lang.Boolean.class,
                        entityBean);
            } catch (Exception e) {
            } finally {
                // The finally block posts message 101 on every path, success or exception, so the
                // progress dialog is always closed and the listener always hears back.
                if (null != mHandler) {
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }// end if(null != mHandler){
            }//end try
        }// run
    };// Runnable

    /**
     * Both fields are mandatory and each failure shows its own toast. Only an exactly empty string
     * is rejected, so text made only of spaces passes.
     */
    private boolean checkInput() {
        if (mFeedbackEditText == null || "".equals(mFeedbackEditText.getText().toString())) {
            Util.showToast(mContext, "请输入反馈的问题或意见");
            return false;
        }
        if (mContactEditText == null || "".equals(mContactEditText.getText().toString())) {
            Util.showToast(mContext, "请输入联系电话以便我们及时与您联系");
            return false;
        }
        return true;
    }//end checkInput

    /**
     * Parses text in the pattern yyyy-MM-dd HH:mm:ss using the default locale and time zone, and
     * returns the epoch time in milliseconds as a decimal string. Text that does not match throws
     * ParseException to the caller.
     */
    public static String dateToStamp(String s) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long times = 0;
        times = simpleDateFormat.parse(s).getTime();
        return String.valueOf(times);
    }

    /**
     * Returns null when there is no context, no telephony service, or when getLine1Number throws,
     * for example because the app lacks permission to read the phone state.
     */
    private String getTelephoneNumber() {
        String phone = null;
        try {
            if(mContext != null){
                TelephonyManager phoneMgr = (TelephonyManager) mContext
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if(phoneMgr != null)
                    phone = phoneMgr.getLine1Number(); // 获取本机号码
            }
        } catch (Exception e) {
        } finally {
        }
        return phone;
    }//end getTelephoneNumber

    @Override
    public boolean handleMessage(Message msg) {
        // Only the upload thread's message 101 is handled; any other message falls through and
        // returns false.
        if (101 == msg.what) {
            Boolean result = null;
            try {
                // A missing or non-Boolean obj leaves result null, which is reported to the
                // listener as false.
                if(msg.obj != null && msg.obj instanceof Boolean){
                    result = (Boolean) msg.obj;
                }
            } catch (Exception e) {
            } finally {
                // The dialog is closed before the listener runs, so a listener that removes or
                // replaces this form does not leave the dialog behind.
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.cancel();
                }// end if(null != mDialog && mDialog.isShowing()) {
                if(mListener != null)
                    mListener.onFeedbackFinish(result != null ? result.booleanValue() : false);
            }// end try
        }// end if 101 == msg.what
        // Returning false lets the Handler's own handleMessage run as well; the plain Handler
        // built in the constructor adds no behavior of its own there.
        return false;
    }//end handleMessage

    /**
     * Called by an attachment item asking to be removed. It destroys the item, removes it from the
     * grid, recounts, and shows the add item again, because dropping one photo always puts the
     * count below a limit it had reached.
     */
    @Override
    public void OnRemoveItemView(View view) {
        if(view != null){
            try{
                if(view instanceof AttchItemView){
                    AttchItemView item = (AttchItemView)view;
                    item.OnDestroy();
                }//if(view instanceof AttchItemView){
                if(mGridLinearLayout != null){
                    mGridLinearLayout.removeView(view);
                    updatePhotoNum();
                }
                //移除图片后重新显示添加按钮
                showAddBtnView(true);
            }catch (Exception ex){
            }finally {
            }
        }
    }


    /**
     * Opens the attachment only if the path names an existing regular file. The intent comes from
     * FileIntentUtil, and a null intent is skipped silently.
     */
    private void openfile(final String filePath) {
        try{
            if (null != mContext && null != filePath && !"".equals(filePath)) {
                File file = new File(filePath);
                if (file != null && file.exists() && file.isFile()) {
                    Intent intent = FileIntentUtil.getIntent(mContext, file);
                    if(intent != null)
                        mContext.startActivity(intent);
                }//if (file != null && file.exists() && file.isFile()) {
            }
        }catch (Exception ex){
        }finally {
        }
    }//end openfile(final String filePath)

    /**
     * Keeps one chooser for the life of the view and reconfigures it on each opening. It allows
     * one file per pick and sets the browse limit to zero, and its finish callback goes to
     * onLFileChooserFinish.
     */
    private void showSelector(){
        try{
            if(mContext != null){
                if (null == _selectfileview) {
                    _selectfileview = new LFileChooser(mContext);
                }//end if (null == _selectfileview) {
                if(_selectfileview != null){
                    _selectfileview.setMaxSeleteNumber(1);
                    _selectfileview.setMaxBrowserNumber(0);
                    _selectfileview.setOnLFileChooserFinishListener(this);
                    // The chooser is shown one level above this form, matching the level handed to
                    // the attachment items.
                    FrameworkManager.getInstance().showForm(mContext,_selectfileview,mFormLevel + 1);
                }
            }//end if(mContext != null){
        }catch (Exception ex){
        }finally {
        }
    }//end showSelector

    @Override
    public void OnAttachItemViewClick(View view) {
        try{
            AttchItemView item = null;
            if(view != null && view instanceof AttchItemView){
                item = (AttchItemView)view;
            }
            // Items with an empty path are ignored. The add item's sentinel path opens the
            // chooser, and any other path is treated as a file to open.
            if(item != null && !TextUtils.isEmpty(item.getFilePath())){
                if(item.getFilePath().equals(mAddBtnPath)){
                    showSelector();
                }else{
                    openfile(item.getFilePath());
                }
            }//end if(item != null && !TextUtils.isEmpty(item.getFilePath())){
        }catch (Exception ex){
        }finally {
        }
    }//end OnAttachItemViewClick

    /**
     * Only ever hides the add item; re-showing it is left to OnRemoveItemView. With the default
     * limit of 3, adding the third photo gives 4 children, 4 - 1 = 3 >= 3, so the add item is
     * hidden.
     */
    private void checkPhotoNumIsMax(){
        if(mGridLinearLayout != null){
            int attachCount = mGridLinearLayout.getChildCount() - 1;
            if(attachCount >= mMaxPhotoNum){
                showAddBtnView(false);
            }
        }
    }//end checkPhotoNumIsMax

    /**
     * Example: two photos plus the add item give getChildCount() == 3, so the label reads 2/3 with
     * the default limit.
     */
    private void updatePhotoNum(){
        if(mGridLinearLayout != null && mPhotoNumView != null){
            int attachCount = mGridLinearLayout.getChildCount() - 1;
            mPhotoNumView.setText(attachCount + "/" + mMaxPhotoNum);
        }
    }

    @Override
    public void onLFileChooserFinish(List<String> filelist) {
        try{
            // Each chosen path becomes one new grid item unless it is empty or already present.
            // The count and limit are rechecked after every single insert, not once at the end.
            if(mGridLinearLayout != null && filelist != null && filelist.size() > 0) {
                for (int i = 0; i < filelist.size(); i++) {
                    String path = filelist.get(i);
                    if(path == null || "".equals(path))continue;
                    //已添加的跳过
                    boolean find = false;
                    // This duplicate scan also visits the add item, whose sentinel path cannot
                    // match a real chooser path, so it never blocks an insert.
                    for(int c = 0;c < mGridLinearLayout.getChildCount();c++){
                        View childView = mGridLinearLayout.getChildAt(c);
                        if(childView == null)continue;
                        if(childView instanceof AttchItemView){
                            AttchItemView item = (AttchItemView)childView;
                            if(path != null && path.equals(item.getFilePath())){
                                find = true;
                                break;
                            }
                        }//end if(childView instanceof AttchItemView){
                    }
                    if(find)continue;

                    //新增图片
                    AttchItemView itemview = new AttchItemView(mContext);
                    itemview.setFilePath(path);
                    itemview.setFormLevel(mFormLevel);
                    itemview.setOnAttachItemViewListener(FeedbackView.this);
                    // Inserting at getChildCount() - 1 puts the photo just before the add item,
                    // which keeps the add item last as the photo-count arithmetic requires.
                    mGridLinearLayout.addView(itemview, mGridLinearLayout.getChildCount() - 1);
                    ImageView imgView = itemview.getImageView();
                    if(imgView != null){
                        // The thumbnail is decoded downsampled to about one grid cell. If decoding
                        // fails or runs out of memory the item stays without an image but is still
                        // counted.
                        Bitmap b = getBitmapFromFile(new File(itemview.getFilePath()), mGridLinearLayout.getColumnWidth(), mGridLinearLayout.getColumnHeight());
                        if(b != null){
                            imgView.setImageBitmap(b);
                        }
                    }//end if(imgView != null){
                    //重新计算图片数量
                    updatePhotoNum();
                    //检查是否已达最大图片数量
                    checkPhotoNumIsMax();
                }//for (int i = 0; i < filelist.size(); i++) {
            }//if(mGridLinearLayout != null && filelist != null && filelist.size() > 0)
        }catch (Exception ex){
        }finally {
        }
    }//end onLFileChooserFinish

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked. The event is always passed on to super afterwards,
        // so hiding the keyboard never consumes the tap.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            try {
                // The cast assumes the view was built with an Activity context. Any other context
                // throws, the exception is swallowed, and the keyboard is simply not hidden.
                View focusVeiw = ((Activity) mContext).getCurrentFocus();
                if(isShouldHideInput(focusVeiw, ev)) {
                    Util.hideSoftInput(mContext);
                }
            }catch (Exception ex){
            }finally {
            }
        }
        return super.dispatchTouchEvent(ev);
    }//end dispatchTouchEvent

    // 判定是否需要隐藏
    private boolean isShouldHideInput(View view, MotionEvent ev) {
        // Returns true only when an EditText has focus and the touch lies outside its on-screen
        // bounds. The comparisons are strict, so a touch exactly on an edge counts as outside and
        // hides the keyboard.
        if (view != null && (view instanceof EditText)) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], right = left + view.getWidth(), bootom = top + view.getHeight();
            // 判断焦点位置坐标是否在空间内，如果位置在控件外，则隐藏键盘
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bootom) {
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }//end isShouldHideInput

    /**
     * Toggles every grid item whose getType() is 1. GONE rather than INVISIBLE frees its grid
     * cell, but the item stays a child, so the getChildCount() - 1 count is unchanged.
     */
    private void showAddBtnView(boolean show){
        if(mGridLinearLayout != null){
            for (int i = 0; i < mGridLinearLayout.getChildCount(); i++) {
                if(mGridLinearLayout.getChildAt(i) != null && mGridLinearLayout.getChildAt(i) instanceof  AttchItemView){
                    if(1 == ((AttchItemView)mGridLinearLayout.getChildAt(i)).getType()){
                        ((AttchItemView)mGridLinearLayout.getChildAt(i)).setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
    }//showAddBtnView

    /**
     * Returns null for a missing file, an undecodable file or an OutOfMemoryError. With a
     * non-positive width or height the options stay null and the image is decoded at full size.
     */
    private Bitmap getBitmapFromFile(File file, int width, int height) {
        if (file != null && file.exists()) {
            BitmapFactory.Options options = null;
            if (width > 0 && height > 0) {
                options = new BitmapFactory.Options();
                // The first decode only fills outWidth and outHeight without allocating pixels;
                // computeSampleSize needs those values before the real decode below.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);
                int minSideLength = Math.min(width, height); // 缩略图的宽高
                options.inSampleSize = computeSampleSize(options, minSideLength,
                        width * height);
                options.inJustDecodeBounds = false;
                options.inInputShareable = true;
                options.inPurgeable = true;
            }
            try {
                return BitmapFactory.decodeFile(file.getPath(), options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }//end if (file != null && file.exists()) {
        return null;
    }//end getBitmapFromFile

    /**
     * Turns the initial factor into a power of two when it is at most 8, otherwise into the next
     * multiple of 8. Example: a 4000x3000 file with a 200x200 cell gives an initial 18, then (18 +
     * 7) / 8 * 8 = 24; an 800x600 file gives 4, and the doubling loop 1, 2, 4 also ends at 4.
     */
    private int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }//end computeSampleSize

    /**
     * The two bounds are a factor small enough to keep the image's shorter side at least
     * minSideLength, and a factor big enough to keep the pixel count at or under maxNumOfPixels.
     * When they conflict the pixel limit wins. For 4000x3000 into 200x200: lower =
     * ceil(sqrt(12000000 / 40000)) = 18 and upper = min(20, 15) = 15, so 18 is returned.
     */
    private int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // The -1 sentinels mean no limit. getBitmapFromFile only calls this with a positive width
        // and height, so here both limits are always in force.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        if (upperBound < lowerBound) return lowerBound;
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }//end computeInitialSampleSize

    /**
     * Collects the paths of the grid items whose getType() is 0, in grid order, joined by commas.
     * It returns null, not an empty string, when no such item exists or an exception occurs.
     */
    private String getContainAttach(){
        String result = null;
        try {
            StringBuilder sb = null;
            if (mGridLinearLayout != null) {
                for (int i = 0; i < mGridLinearLayout.getChildCount(); i++) {
                    View childView = mGridLinearLayout.getChildAt(i);
                    if (childView == null) continue;
                    if (childView instanceof AttchItemView) {
                        AttchItemView item = (AttchItemView) childView;
                        if (item.getType() != 0) continue;
                        if (sb == null) sb = new StringBuilder();
                        if (sb != null) {
                            if (sb.length() > 0) sb.append(",");
                            sb.append(item.getFilePath());
                        }
                    }//end if(childView instanceof AttchItemView){
                }
            }//end if(mGridLinearLayout != null){
            if (sb != null) {
                result = sb.toString();
            }
        } catch (Exception ex){
        }finally {
        }
        return  result;
    }

    /**
     * Called once per submit on the Handler's thread, with true only when the service call
     * returned Boolean true.
     */
    public interface OnFeedbackFinishListener {
        public void onFeedbackFinish(boolean isSuccess);
    }// end interface

}
