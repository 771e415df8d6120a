/*
 * Shows a feedback form as a vertical layout with a title bar above a FeedbackView. setMaxPhotoNum
 * only counts if it comes before init. The title setters only act after init has created the title
 * view, and the resource name is passed on at refresh. The FeedbackView reports its result to
 * onFeedbackFinish, which shows the success or failure text and closes the form on success. The
 * back button also closes the form, and message -10 hides the soft keyboard.
 */
package com.quarador.android.widget.feedback;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.android.FormParameter;
import com.quarador.android.ILFMsgListener;
import com.quarador.android.LFView;
import com.quarador.android.util.Util;
import com.quarador.android.widget.FormTitleView;

/**
 * 意见反馈页面
 * */
public class FeedbackForm extends LFView
  implements FeedbackView.OnFeedbackFinishListener, ILFMsgListener, FormTitleView.OnFormTitleViewBackClickListener {

  private Context mContext = null;
  private LinearLayout mView = null;
  private FormTitleView mTitleView = null;
  private FeedbackView mFeedbackView = null;
  private String mResName = "";
  /**
   * Default toast texts, which setShowConfirm can replace.
   */
  private String mCommitSucess = "提交成功";
  private String mCommitFailed = "提交失败";
  private int mMaxPhotoNum = 3;

  public FeedbackForm(Context context){
    super(context);
    mContext = context;
  }

  /**
   * 设置资源名称，刷新时传给反馈视图
   */
  public void setResName(String resName) {
    mResName = resName;
  }

  /**
   * 设置最多可添加的照片数量，在 init 时生效
   */
  public void setMaxPhotoNum(int maxPhotoNum){
    // Negative counts are ignored, while zero is accepted.
    if(maxPhotoNum >= 0){
      mMaxPhotoNum = maxPhotoNum;
    }
  }

  /**
   * 显示或隐藏标题栏
   */
  public void setTitleViewVisibility(int visibility){
    if(mTitleView != null){
      mTitleView.setVisibility(visibility);
    }
  }

  /**
   * 设置标题文字
   */
  public void setTitleTextView(String strTitle){
    if(mTitleView != null){
      mTitleView.setTitle(strTitle);
    }
  }

  /**
   * 设置标题文字字体大小
   */
  public void setTitleTextSize(float size){
    if(mTitleView != null){
      mTitleView.setTitleSize(size);
    }
  }

  /**
   * 设置提交成功和失败时的提示文字
   */
  public void setShowConfirm(String commitSuccess,String commitFalied){
    mCommitSucess = commitSuccess;
    mCommitFailed = commitFalied;
  }

  @Override
  public FormParameter getFormParameter() {
    FormParameter iFormParam = new FormParameter();
    // Width and height are both requested as -1.
    iFormParam.setWidth(-1);
    iFormParam.setHeight(-1);
    return iFormParam;
  }

  @Override
  public void init() {
    if (mContext == null) {
      return;
    }
    mView = new LinearLayout(mContext);
    if (mView != null) {
      mView.setOrientation(LinearLayout.VERTICAL);

      mTitleView = new FormTitleView(mContext);
      if(mTitleView != null){
        mTitleView.setTitle("意见反馈");
        mView.addView(mTitleView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      }

      // Passes this form's level down, so the feedback content works at the same form level.
      mFeedbackView = new FeedbackView(mContext, getFormLevel());
      if (mFeedbackView != null) {
        mFeedbackView.setMaxPhotoNum(mMaxPhotoNum);
        mView.addView(mFeedbackView, LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
      }
    }
    // Registers listeners only after both views exist, because regEvent skips any view that is
    // still null.
    regEvent(true);
  }

  private void regEvent(boolean bReg) {
    if (mTitleView != null) {
      mTitleView.setOnFormTitleViewBackClickListener(bReg ? this : null);
    }
    if (mFeedbackView != null) {
      mFeedbackView.setOnFeedbackFinishListener(bReg ? this : null);
    }
    // The same flag also adds or removes this form as a message listener.
    if(bReg){
      addILFMsgListener(this);
    }else{
      removeILFMsgListener(this);
    }
  }

  @Override
  public void refresh() {
    if (mFeedbackView != null) {
      mFeedbackView.setResName(mResName);
    }
  }

  @Override
  public void OnDestroy() {
    if(mFeedbackView != null){
      // Lets the FeedbackView release its own resources before the reference is dropped.
      mFeedbackView.onDestroy();
      mFeedbackView = null;
    }
    super.OnDestroy();
  }

  @Override
  public View getView() {
    return mView;
  }

  @Override
  public void refreshByTime(){}

  @Override
  public void onFeedbackFinish(boolean bResult) {
    // Shows the success or failure text either way, and closes the form only on success, so after
    // a failure the user stays on the form.
    Util.showToast(mContext, bResult ?  mCommitSucess : mCommitFailed);
    if (bResult) {
      closeForm();
    }
  }

  @Override
  public Object onLFMsg(int iMsg, Object... iObjX) {
    switch (iMsg){
      // 收到 -10 消息时隐藏软键盘
      case -10:
        Util.hideSoftInput(mContext);
        break;
    }
    return null;
  }

  @Override
  public void onFormTitleViewBackClick(View v) {
    closeForm();
  }
}
