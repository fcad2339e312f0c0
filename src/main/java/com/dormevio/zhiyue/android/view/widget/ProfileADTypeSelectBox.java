/*
 * A selectable card that inflates a checkbox, an icon and two description lines. select and
 * unSelect change the checked state, background, text color and icon together, with the caller
 * supplying the icon for each state. The box intercepts all touches, so its children never receive
 * them and the caller drives state through these methods.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

public class ProfileADTypeSelectBox extends FrameLayout {

	private final CheckBox cb_profileADType;
	private final ImageView iv_profileADType;
	private final TextView tv_profileADType_desc_1;
	private final TextView tv_profileADType_desc_2;

	@SuppressLint({ "InlinedApi", "NewApi" })
	public ProfileADTypeSelectBox(Context context) {
		this(context, null, 0);
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	public ProfileADTypeSelectBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	public ProfileADTypeSelectBox(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.layout_profile_ad_type_select, this, true);
		
		cb_profileADType = (CheckBox) findViewById(R.id.cb_lpats);
		iv_profileADType  = (ImageView) findViewById(R.id.iv_lpats);
		tv_profileADType_desc_1 = (TextView) findViewById(R.id.tv_lpats_desc_1);
		tv_profileADType_desc_2 = (TextView) findViewById(R.id.tv_lpats_desc_2);
	}
	
	public void setImageResource(int resure){
		iv_profileADType.setImageResource(resure);
	}
	
	public void setText(String text1,String text2){
		tv_profileADType_desc_1.setText(text1);
		tv_profileADType_desc_2.setText(text2);
	}
	
	public void setTextColor(int color){
		// Takes a color resource id, not a color value; it is resolved through getResources() and
		// applied to both lines.
		tv_profileADType_desc_1.setTextColor(getResources().getColor(color));
		tv_profileADType_desc_2.setTextColor(getResources().getColor(color));
	}
	
	public void setSeletBackgroud(int back){
		setBackgroundResource(back);
	}
	
	/**
	 * Checked look: checked box, blue login background, f district color and the given icon;
	 * unSelect mirrors this with the unable background and c district color.
	 */
	public void select(int res){
		cb_profileADType.setChecked(true);
		setSeletBackgroud(R.drawable.shape_btn_login_blue);
		setTextColor(R.color.iOS7_f__district);
		setImageResource(res);
	}
	
	public void unSelect(int res){
		cb_profileADType.setChecked(false);
		setSeletBackgroud(R.drawable.shape_btn_login_unable_blue);
		setTextColor(R.color.iOS7_c__district);
		setImageResource(res);
	}
	
	/**
	 * Reads the checkbox, which only select and unSelect change because touches never reach it.
	 */
	public boolean isSeleceted(){
		return cb_profileADType.isChecked();
	}
	
	/**
	 * Returning true routes every touch to this layout instead of its children, so a click
	 * listener on the box handles taps.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
}
