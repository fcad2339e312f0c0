/*
 * Shows a full-width dialog with an article creator's name, phone number and address, hiding each
 * field that is blank, plus an optional note line. The SafeDialog is built once in the
 * constructor, and each show call inflates a fresh layout, fills it, attaches the call button's
 * listener, sets it as the dialog content and displays it. The call button dials the number
 * through ViewUtils, or posts a notice if the number is blank.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.SafeDialog;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class ArticleCreatorInfoDialog {

	final Activity activity;
	final SafeDialog dialog;

	public ArticleCreatorInfoDialog(Activity activity) {
		this.activity = activity;
		// One dialog instance is reused, so every show call replaces its content view rather than
		// creating a new window.
		dialog = new SafeDialog(activity, R.style.signin_dialog);
	}

	/**
	 * 展示
	 */
	public void show(final String name, final String number, String addr,
			String daciTip) {
		Window dialogWindow = dialog.getWindow();
		// The width fills the screen and the height wraps the inflated layout.
		dialogWindow
				.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		View view = View.inflate(activity, R.layout.dialog_article_creator_info, null);
		// A blank name hides both the text and its divider with INVISIBLE rather than GONE, so the
		// rows keep their space and the layout does not shift.
		if (StringUtils.isNotBlank(name))
			((TextView) view.findViewById(R.id.name_article_creator))
					.setText(name);
		else {
			((TextView) view.findViewById(R.id.name_article_creator))
					.setVisibility(View.INVISIBLE);
			view.findViewById(R.id.line_name)
			.setVisibility(View.INVISIBLE);
		}

		if (StringUtils.isNotBlank(number))
			((TextView) view.findViewById(R.id.tel_article_creator))
					.setText(number);
		else {
			((TextView) view.findViewById(R.id.tel_article_creator))
					.setVisibility(View.INVISIBLE);
			// Without a number the call button is also disabled, so it receives no clicks and the
			// listener's blank-number notice covers only a button that stays enabled.
			view.findViewById(R.id.line_num)
			.setVisibility(View.INVISIBLE);
			((Button) view.findViewById(R.id.btn_call_creator))
			.setEnabled(false);
			
		}

		if (StringUtils.isNotBlank(addr))
			((TextView) view.findViewById(R.id.addr_article_creator))
					.setText(addr);
		else
			((TextView) view.findViewById(R.id.addr_article_creator))
					.setVisibility(View.INVISIBLE);

		// The note gets a fixed prefix when present, and is set to GONE when blank so that it
		// takes no space at all.
		if (StringUtils.isNotBlank(daciTip)) {
			((TextView) view.findViewById(R.id.tv_daci_tip))
					.setText("注:" + daciTip);
			((TextView) view.findViewById(R.id.tv_daci_tip))
					.setVisibility(View.VISIBLE);
		} else
			((TextView) view.findViewById(R.id.tv_daci_tip)).setVisibility(View.GONE);

		((Button) view.findViewById(R.id.btn_call_creator))
				.setOnClickListener(new OnClickListener() {

					@Override
					@Instrumented
					public void onClick(View v) {
						// The two tracing hooks bracket the handler's work, with the exit call
						// placed after the action.
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						if (StringUtils.isBlank(number)) {
							Notice.notice(activity, "电话为空");
						} else {
							// The number gets the tel: scheme prepended, so "12345" becomes
							// "tel:12345".
							ViewUtils.callTelephone(activity ,"tel:" + number);
						}
						NBSEventTraceEngine.onClickEventExit();
					}

				});

		// The content view and cancel-on-outside-touch are set before show, so the dialog appears
		// already filled.
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}
}
