/*
 * Holds the settings for one tab of LViewPager: the FragmentView shown as its page, the title text
 * with its normal and selected colours and size, and the normal and selected image resources.
 * ImgToTitle is a Gravity value that sets where the image sits relative to the title. Sizes,
 * margins and paddings are in dp, and LViewPager multiplies them by the screen density. Each value
 * must be set before the pager builds its buttons.
 */
package com.quarador.android.widget.lviewpage;

import android.graphics.Color;
import android.view.Gravity;

public class SwitchBtnParam {
	
	private FragmentView fragmentView=null;
	
	private String title="";
	private int normalTitleColor=Color.parseColor("#FFFFFF");
	/**
	 * Colours applied by LViewPager when the tab is not selected and when it is selected.
	 */
	private int selectedTitleColor=Color.parseColor("#0099CC");
	/**
	 * Passed straight to TextView.setTextSize, so it is read as scaled pixels.
	 */
	private int titleSize=24;
	/**
	 * The default of -1 means no image; LViewPager shows an image only when both resources are
	 * positive.
	 */
	private int normalImg=-1;
	private int selectedImg=-1;
	/**
	 * Only LEFT, RIGHT, TOP and BOTTOM place the image and title; any other value leaves both out
	 * of the button.
	 */
	private int ImgToTitle=Gravity.TOP;
	/**
	 * A value of -1 or any other non-positive value lets that image dimension wrap its content.
	 */
	private int imgWidth=-1;
	private int imgHeight=-1;
	/**
	 * Margins around the image; values of zero or less mean no margin.
	 */
	private int imgMarginTop=0;
	private int imgMarginBottom=0;
	private int imgMarginLeft=0;
	private int imgMarginRight=0;
	/**
	 * Padding around the title; values of zero or less mean no padding.
	 */
	private int titlePaddingTop=0;
	private int titlePaddingBottom=0;
	private int titlePaddingLeft=0;
	private int titlePaddingRight=0;
	private String imgTxt=null;
	
	
	
	
	public String getImgTxt() {
		return imgTxt;
	}

	public void setImgTxt(String imgTxt) {
		this.imgTxt = imgTxt;
	}

	public int getTitlePaddingTop() {
		return titlePaddingTop;
	}

	public void setTitlePaddingTop(int titlePaddingTop) {
		this.titlePaddingTop = titlePaddingTop;
	}

	public int getTitlePaddingBottom() {
		return titlePaddingBottom;
	}

	public void setTitlePaddingBottom(int titlePaddingBottom) {
		this.titlePaddingBottom = titlePaddingBottom;
	}

	public int getTitlePaddingLeft() {
		return titlePaddingLeft;
	}

	public void setTitlePaddingLeft(int titlePaddingLeft) {
		this.titlePaddingLeft = titlePaddingLeft;
	}

	public int getTitlePaddingRight() {
		return titlePaddingRight;
	}

	public void setTitlePaddingRight(int titlePaddingRight) {
		this.titlePaddingRight = titlePaddingRight;
	}

	public int getImgMarginTop() {
		return imgMarginTop;
	}

	public void setImgMarginTop(int imgMarginTop) {
		this.imgMarginTop = imgMarginTop;
	}

	public int getImgMarginBottom() {
		return imgMarginBottom;
	}

	public void setImgMarginBottom(int imgMarginBottom) {
		this.imgMarginBottom = imgMarginBottom;
	}

	public int getImgMarginLeft() {
		return imgMarginLeft;
	}

	public void setImgMarginLeft(int imgMarginLeft) {
		this.imgMarginLeft = imgMarginLeft;
	}

	public int getImgMarginRight() {
		return imgMarginRight;
	}

	public void setImgMarginRight(int imgMarginRight) {
		this.imgMarginRight = imgMarginRight;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public int getImgToTitle() {
		return ImgToTitle;
	}

	public void setImgToTitle(int img) {
		ImgToTitle = img;
	}

	public FragmentView getFragmentView() {
		return fragmentView;
	}

	public void setFragmentView(FragmentView fragmentView) {
		this.fragmentView = fragmentView;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getNormalTitleColor() {
		return normalTitleColor;
	}

	public void setNormalTitleColor(int normalTitleColor) {
		this.normalTitleColor = normalTitleColor;
	}

	public int getSelectedTitleColor() {
		return selectedTitleColor;
	}

	public void setSelectedTitleColor(int selectedTitleColor) {
		this.selectedTitleColor = selectedTitleColor;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getNormalImg() {
		return normalImg;
	}

	public void setNormalImg(int normalImg) {
		this.normalImg = normalImg;
	}

	public int getSelectedImg() {
		return selectedImg;
	}

	public void setSelectedImg(int selectedImg) {
		this.selectedImg = selectedImg;
	}
}
