/*
 * A payment-channel row that inflates payment_item into itself and exposes its label, check box
 * and bottom divider, plus a channel id string that the row only stores for its owner.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

public class PaymentComponentItem extends FrameLayout{

	
	private TextView mTextViewChannel;
	private CheckBox mCheckBox;
	private String channalId;
	private View bottomLine;

	public PaymentComponentItem(Context context) {
		super(context);
		init(context);
	}

	public PaymentComponentItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
    public PaymentComponentItem(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
        init(context);  
    }

	/**
	 * All three constructors end here, so the child views are looked up once, right after
	 * inflation.
	 */
	private void init(Context context) {
		View.inflate(context, R.layout.payment_item, this);
		
		mTextViewChannel = (TextView)findViewById(R.id.tv_pi_channel);
		mCheckBox = (CheckBox)findViewById(R.id.cb_pi_pay);
		bottomLine = findViewById(R.id.bottom_line);
	}
	
	/**
	 * supportDrawableLeft is a drawable resource id drawn left of the label; 0 draws none.
	 */
	public void setText(String channel, int supportDrawableLeft) {
		mTextViewChannel.setText(channel);
		mTextViewChannel.setCompoundDrawablesWithIntrinsicBounds(supportDrawableLeft,0,0,0);
	}
	
	public boolean isCheck() {
		return mCheckBox.isChecked();
	}
	
	public void setCheck(boolean flag) {
		mCheckBox.setChecked(flag);
	}

	public String getChannalId() {
		return channalId;
	}

	public void setChannalId(String channalId) {
		this.channalId = channalId;
	}
	
	/**
	 * GONE, unlike INVISIBLE, also frees the divider's space.
	 */
	public void showBottomLine(boolean isShow){
		bottomLine.setVisibility(isShow?VISIBLE:GONE);
	}
}
