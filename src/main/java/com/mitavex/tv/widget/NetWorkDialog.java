/*
 * Builds a titleless dialog from the network_dialog layout and lets callers fill in the title,
 * message and buttons before showing it. The constructor inflates the layout and looks up each
 * view once, so every later setter works on views that already exist. Button colours are read from
 * leftColor and rightColor only when btnLeft or btnRight runs, so setLeftColor and setRightColor
 * must be called first to take effect. show, dismiss and the listener setters pass straight
 * through to the wrapped Dialog.
 */
package com.mitavex.tv.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavex.tv.youpin.R;

public class NetWorkDialog {
	TextView mTitle, mMessage;
	//左边按钮
	TextView mLeft;
	//右边按钮
	TextView mRight;
	//默认按钮
	private TextView mEnter;
	LinearLayout layout;
	/**
	 * Strings for Color.parseColor, such as "#71a2d3" or "#AARRGGBB"; a value it cannot parse
	 * throws IllegalArgumentException when a button is set up, not when it is stored.
	 */
	private String leftColor = "#71a2d3";
	private String rightColor = "#71a2d3";
	Activity activity;
	int mWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
	int mHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
	View mLine;
	private Dialog dialog;
	private LinearLayout mYesNoLayout;

	public NetWorkDialog(Activity context) {
		activity = context;
		dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A touch outside the dialog does not close it, but the back key can still cancel it and
		// trigger the OnCancelListener.
		dialog.setCanceledOnTouchOutside(false);
		// It is inflated without a parent, and the cast needs the layout's root element to be a
		// LinearLayout.
		layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.network_dialog, null);
		dialog.setContentView(layout);
		mEnter = (TextView) layout.findViewById(R.id.tv_confirm);
		mTitle = (TextView) layout.findViewById(R.id.tv_title);
		mMessage = (TextView) layout.findViewById(R.id.tv_message);
		mLine = layout.findViewById(R.id.v_line);
		mLeft = (TextView) layout.findViewById(R.id.tv_left);
		mRight = (TextView) layout.findViewById(R.id.tv_right);
	}

	/**
	 * This can only make the title and its divider visible; passing false leaves their current
	 * visibility as it is.
	 */
	public void setShowTitle(boolean isShowTitle) {
		if (isShowTitle) {
			mTitle.setVisibility(View.VISIBLE);
			mLine.setVisibility(View.VISIBLE);
		}
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setTitle(int title) {
		mTitle.setText(title);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}

	public void setMessage(int message) {
		mMessage.setText(message);
	}

	public void setWidth(int width) {
		this.mWidth = width;
	}

	public void setHeight(int height) {
		this.mHeight = height;
	}


	public String getRightColor() {
		return rightColor;
	}

	public void setRightColor(String rightColor) {
		this.rightColor = rightColor;
	}

	public String getLeftColor() {
		return leftColor;
	}

	public void setLeftColor(String leftColor) {
		this.leftColor = leftColor;
	}

	/**
	 * 左侧按钮
	 */
	public void btnLeft(String text, View.OnClickListener listener) {
		mLeft.setVisibility(View.VISIBLE);
		// Only the String overloads of btnLeft and btnEnter move focus, so whichever of those
		// calls runs last gets the initial focus.
		mLeft.requestFocus();
		mLeft.setText(text);
		mLeft.setTextColor(Color.parseColor(leftColor));
		mLeft.setOnClickListener(listener);
	}

	public void btnLeft(int text, View.OnClickListener listener) {
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setText(text);
		mLeft.setTextColor(Color.parseColor(leftColor));
		mLeft.setOnClickListener(listener);
	}

	/**
	 * 右侧按钮
	 */
	public void btnRight(String text, View.OnClickListener listener) {
		mRight.setVisibility(View.VISIBLE);
		mRight.setText(text);
		mRight.setTextColor(Color.parseColor(rightColor));
		mRight.setOnClickListener(listener);
	}

	public void btnRight(int text, View.OnClickListener listener) {
		mRight.setVisibility(View.VISIBLE);
		mRight.setText(text);
		mRight.setTextColor(Color.parseColor(rightColor));
		mRight.setOnClickListener(listener);
	}

	/**
	 * 默认按钮 不按左右
	 */
	public void btnEnter(String text, View.OnClickListener listener) {
		mEnter.setVisibility(View.VISIBLE);
		// Calling this after btnLeft(String, ...) moves the focus from the left button to this
		// one.
		mEnter.requestFocus();
		mEnter.setText(text);
		mEnter.setOnClickListener(listener);
	}
	public void btnEnter(int text, View.OnClickListener listener) {
		mEnter.setVisibility(View.VISIBLE);
		mEnter.setText(text);
		mEnter.setOnClickListener(listener);
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Returns true from show until dismiss or cancel, following Dialog.isShowing.
	 */
	public boolean isShow() {
		return dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * The key listener runs before the dialog's own key handling, so returning true for the back
	 * key stops it from cancelling the dialog.
	 */
	public void setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
		dialog.setOnKeyListener(keyListener);
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		dialog.setOnCancelListener(onCancelListener);
	}

}
