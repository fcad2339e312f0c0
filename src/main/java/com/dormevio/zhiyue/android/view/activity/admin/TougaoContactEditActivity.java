/*
 * Lets the user edit a contact (name, address, phone) and hands the result back to the launching
 * activity through a result Intent. onCreate wires the views and the save-button colouring, then
 * loadContactInfo fetches the stored contact with ContactTask and fills the fields. The header
 * right button validates the input and returns the original values when nothing changed; otherwise
 * it saves through ContactTask.updateContact and returns what the server sends back. The caller
 * reads the result with the static getters, which use the same extra keys as buildIntentForResult.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.ContactTask;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class TougaoContactEditActivity extends FrameActivity implements FrameActivity.FrameHeader2btn{

	/**
	 * Contact as loaded, or null until the load callback sets it or when none was returned;
	 * checkContactInfoChanged compares the fields against it.
	 */
	Contact origContact = null;

	AutoHideSoftInputEditView textName;
	AutoHideSoftInputEditView textAddress;
	AutoHideSoftInputEditView textTel;

	ZhiyueApplication zhiyueApplication;
	ZhiyueModel zhiyueModel;
	/**
	 * Read from the launch Intent and defaults to false, which is what the one-argument start
	 * produces.
	 */
	Boolean needContact;

	/**
	 * Extra keys shared by start, buildIntentForResult and the static getters, so launch and
	 * result data use matching keys.
	 */
	static final String NEED_CONTACT = "needContact";
	static final String CONTACT_NAME = "contactName";
	static final String CONTACT_ADDRESS = "needContactAddress";
	static final String CONTACT_TEL = "needContactTel";

	/**
	 * Passes no NEED_CONTACT extra, so onCreate reads false and the delete row stays hidden.
	 */
	public static void start(Activity context, int requestCode) {
		Intent intent = new Intent(context, TougaoContactEditActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	public static void start(Activity context, boolean needContact, int requestCode) {
		Intent intent = new Intent(context, TougaoContactEditActivity.class);
		intent.putExtra(NEED_CONTACT, needContact);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * Each getter falls back to false or "" when its extra is absent from the returned Intent.
	 */
	public static boolean getNeedContactForResult(Intent data) {
		return (data.hasExtra(NEED_CONTACT)) ? data.getBooleanExtra(NEED_CONTACT, false) : false;
	}

	public static String getContactNameForResult(Intent data) {
		return (data.hasExtra(CONTACT_NAME)) ? data.getStringExtra(CONTACT_NAME) : "";
	}

	public static String getContactAddressForResult(Intent data) {
		return (data.hasExtra(CONTACT_ADDRESS)) ? data.getStringExtra(CONTACT_ADDRESS) : "";
	}

	public static String getContactTelForResult(Intent data) {
		return (data.hasExtra(CONTACT_TEL)) ? data.getStringExtra(CONTACT_TEL) : "";
	}

	/**
	 * The delete path passes false with three empty strings; both save paths pass true with the
	 * contact's values.
	 */
	private Intent buildIntentForResult(Boolean needContact, String contactName, String contactAddress, String contactTel) {
		Intent data = new Intent();

		data.putExtra(NEED_CONTACT, needContact);
		data.putExtra(CONTACT_NAME, contactName);
		data.putExtra(CONTACT_ADDRESS, contactAddress);
		data.putExtra(CONTACT_TEL, contactTel);

		return data;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: the layout must be set before any findViewById, and zhiyueApplication
		// plus textName and textTel must exist before setBtnSaveStatus reads the theme and
		// attaches watchers.
		setContentView(R.layout.post_contact_edit);
		initSlidingMenu();
		menu.setTouchModeAbove(0);
		zhiyueApplication = (ZhiyueApplication) getApplication();
		zhiyueModel = zhiyueApplication.getZhiyueModel();
		textName = (AutoHideSoftInputEditView) findViewById(R.id.text_name);
		textAddress = (AutoHideSoftInputEditView) findViewById(R.id.text_address);
		textTel = (AutoHideSoftInputEditView) findViewById(R.id.text_tel);
		needContact = getIntent().getBooleanExtra(NEED_CONTACT, false);
		setBtnSaveStatus();
		if(needContact) {
			findViewById(R.id.lay_delete).setVisibility(View.VISIBLE);
			findViewById(R.id.lay_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// The dialog shows the current name; confirming makes no server call and only
					// returns needContact false with empty fields, so clearing the contact is up
					// to the caller.
					CuttDialog.createDeleteDialog(getActivity(), getLayoutInflater(), getString(R.string.ask_contact_delete), textName.getText().toString(), new CuttDialog.ConfirmCallback() {
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							NBSEventTraceEngine.onClickEventEnter(v, this);
							setResult(RESULT_OK, buildIntentForResult(false, "", "", ""));
							finish();
							NBSEventTraceEngine.onClickEventExit();
						}
					});
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		} else {
			findViewById(R.id.lay_delete).setVisibility(View.GONE);
		}

		// Runs after the watchers are attached, so filling the fields from the loaded contact also
		// recolours the save button.
		loadContactInfo();
		findViewById(R.id.body).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard on touch-down anywhere in the body; returning false lets the
				// touch still reach other handlers.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ViewUtils.hideSoftInputMode(v, getApplicationContext(), true);
				}
				return false;
			}
		});
	}

	private void setBtnSaveStatus() {
		// Each theme picks two colours: unPostColor, which the button starts with, and postColor,
		// used once name and phone are both filled. Any theme not listed falls to the last branch.
		int postColor,unPostColor;
		if (zhiyueApplication.getThemeRes() == R.style.cuttThemeStyle_Blue) {
			unPostColor = getResources().getColor(R.color.text_btn_trans__blue);
			postColor = getResources().getColor(R.color.nav_btn_text__blue);
			((Button) findViewById(R.id.btn_header_right)).setTextColor(unPostColor);
		} else if (zhiyueApplication.getThemeRes() == R.style.cuttThemeStyle_Pink) {
			unPostColor = getResources().getColor(R.color.text_btn_trans__pink);
			postColor = getResources().getColor(R.color.nav_btn_text__pink);
			((Button) findViewById(R.id.btn_header_right)).setTextColor(unPostColor);
		} else if (zhiyueApplication.getThemeRes() == R.style.cuttThemeStyle_Red_ckxx01) {
			unPostColor = getResources().getColor(R.color.text_btn_trans__ckxx);
			postColor = getResources().getColor(R.color.nav_btn_text__ckxx);
			((Button) findViewById(R.id.btn_header_right)).setTextColor(unPostColor);
		} else if (zhiyueApplication.getThemeRes() == R.style.cuttThemeStyle_Grey) {
			unPostColor = getResources().getColor(R.color.text_btn_trans);
			postColor = getResources().getColor(R.color.nav_btn_text);
			((Button) findViewById(R.id.btn_header_right)).setTextColor(unPostColor);
		} else {
			unPostColor = getResources().getColor(R.color.text_btn_trans__district);
			postColor = getResources().getColor(R.color.nav_btn_text__district);
			((Button) findViewById(R.id.btn_header_right)).setTextColor(unPostColor);
		}
		// Only name and phone drive the colour, matching checkContactInfoValid, where the address
		// may be empty.
		addTextColorUpdater(textName, textTel, (Button) findViewById(R.id.btn_header_right), postColor, unPostColor, getActivity());
	}

	/**
	 * Both watchers run the same test on both fields, so the colour stays right whichever field
	 * was edited.
	 */
	public void addTextColorUpdater(final TextView listenText1, final TextView listenText2, final TextView modifyText, final int color, final int unPostColor, Context context) {
		listenText1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Example: name "Li" with an empty phone gives unPostColor; typing a phone number
				// switches the button to color.
				if (TextUtils.isEmpty(listenText1.getText()) || TextUtils.isEmpty(listenText2.getText())) {
					modifyText.setTextColor(unPostColor);
				} else {
					modifyText.setTextColor(color);
				}
			}
		});

		listenText2.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(listenText1.getText()) || TextUtils.isEmpty(listenText2.getText())) {
					modifyText.setTextColor(unPostColor);
				} else {
					modifyText.setTextColor(color);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The progress indicator is shown in onBegin and hidden in handle. A null contact is an error
	 * only when needContact is true.
	 */
	private void loadContactInfo() {
		ContactTask task = new ContactTask(zhiyueModel);
		task.getContact(new ContactTask.ContactCallback() {

			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, Contact contact) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				if (e != null)
					Notice.noticeException(getActivity(), e);
				else if (contact == null && needContact == true){
					notice(getString(R.string.load_contact_failed));
				}else {
					origContact = contact;
					if (contact != null) {
						textName.setText(contact.getName());
						textAddress.setText(contact.getAddress());
						textTel.setText(contact.getPhone());
					}
				}
			}

		});
	}

	@Override
	public void btnActionHeaderRight0(View view) {
		// Validation runs first and stops at the first notice; nothing is returned and the screen
		// stays open.
		if (!checkContactInfoValid()) {
			return;
		}

		// Getting here means checkContactInfoChanged returned false, which requires origContact to
		// be non-null, so the origContact calls below have an object to act on.
		if (!checkContactInfoChanged()) {
			ViewUtils.hideSoftInputMode(findViewById(R.id.text_name), getActivity(), true);
			ViewUtils.hideSoftInputMode(findViewById(R.id.text_tel), getActivity(), true);
			ViewUtils.hideSoftInputMode(findViewById(R.id.text_address), getActivity(), true);
			setResult(RESULT_OK, buildIntentForResult(true, origContact.getName(), origContact.getAddress(), origContact.getPhone()));
			finish();
			return;
		}

		// Sends the raw field text with no trimming.
		ContactTask task = new ContactTask(zhiyueModel);
		task.updateContact(textName.getText().toString(), textAddress.getText().toString(), textTel.getText().toString(), new ContactTask.ContactCallback() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, Contact contact) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				if (e != null) {
					Notice.noticeException(getActivity(), e);
				} else if (contact == null) {
					// A null contact without an exception is treated as a failed save, and the
					// screen stays open so the user can retry.
					notice(getString(R.string.save_contact_failed));
				} else {
					ViewUtils.hideSoftInputMode(findViewById(R.id.text_name), getActivity(), true);
					ViewUtils.hideSoftInputMode(findViewById(R.id.text_tel), getActivity(), true);
					ViewUtils.hideSoftInputMode(findViewById(R.id.text_address), getActivity(), true);
					// Returns the values from the server's reply rather than the typed text.
					setResult(RESULT_OK, buildIntentForResult(true, contact.getName(), contact.getAddress(), contact.getPhone()));
					finish();
				}
			}
		});
	}

	@Override
	public void btnActionHeaderLeft(View view) {
		ViewUtils.hideSoftInputMode(findViewById(R.id.text_name), getActivity(), true);
		ViewUtils.hideSoftInputMode(findViewById(R.id.text_tel), getActivity(), true);
		ViewUtils.hideSoftInputMode(findViewById(R.id.text_address), getActivity(), true);
		finish();
	}

	/**
	 * Plain string comparison with no trimming, so an added trailing space counts as a change. A
	 * null origContact always counts as changed.
	 */
	private boolean checkContactInfoChanged() {
		String contactName = textName.getText().toString();
		String contactAddress = textAddress.getText().toString();
		String contactTel = textTel.getText().toString();

		return (
				origContact == null // 若源数据为空，则信息会被更改
				|| (!StringUtils.equals(origContact.getName(), contactName)) // 或 姓名变化了
				|| (!StringUtils.equals(origContact.getAddress(), contactAddress)) // 或 地址变化了
				|| (!StringUtils.equals(origContact.getPhone(), contactTel)) // 或 电话变化了
		); // 任一从满足，返回true;  否则return false
	}

	/**
	 * Checks run in order and return at the first failure, showing one notice each time: name not
	 * blank and at most 15 chars, address at most 40 chars, phone not blank and accepted by
	 * isPhoneNumber. For example, a 16-char name fails on length before the address is checked.
	 * Lengths are String.length values, so they count UTF-16 units.
	 */
	private boolean checkContactInfoValid() {
		String contactName = textName.getText().toString();
		String contactAddress = textAddress.getText().toString();
		String contactTel = textTel.getText().toString();

		if (StringUtils.isBlank(contactName)) {
			notice(R.string.contact_name_empty);
			return false;
		}

		if (contactName.length() > 15) {
			notice(R.string.contact_name_length_invalid);
			return false;
		}
		if (contactAddress.length() > 40) {
			notice(R.string.contact_address_length_invalid);
			return false;
		}
		if (StringUtils.isBlank(contactTel)) {
			notice(R.string.contact_tel_empty);
			return false;
		}

		if (!StringUtils.isPhoneNumber(contactTel)) {
			notice(R.string.shop_phone_invalid_fail);
			return false;
		}

		return true;
	}

}
