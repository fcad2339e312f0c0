/*
 * A fragment for composing a second-hand "want" post made of a title, a description and an asking
 * price, all kept in a SecondHandTougaoDraft. onCreateView fills the draft from saved state or the
 * launching intent and copies it into the fields through reloadData. onSaveInstanceState writes
 * the draft back as JSON under a single bundle key. Pressing save validates the input and runs the
 * user check controller; when that check succeeds, doPost uploads the draft in a DraftUploaderTask
 * and finishes the activity. saveDraft and deleteDraft also close the screen, after storing the
 * draft or recording the cancel.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.meta.draft.SecondHandTougaoDraft;
import com.dormevio.zhiyue.android.model.meta.second_hands.SecondHandPostActionMessage;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.vip.FirstOperationScoreDialog;
import com.dormevio.zhiyue.android.view.ayncio.DraftUploaderTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.widget.CuttSecondHandPriceWantEditDialog;
import com.dormevio.zhiyue.android.view.widget.VerticalScrollView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import org.apache.http.HttpException;

public class SecondHandWantTougaoFragment extends BaseTougaoFragment implements
		View.OnClickListener {
	/**
	 * Bundle key under which onSaveInstanceState stores the draft JSON and loadFromSaved reads it
	 * back.
	 */
	private static final String BOUNDLE_ARTICLE_DRAFT = "article_draft";

	ZhiyueApplication application;
	ViewGroup viewGroup;
	MetaParser metaParser;
	VerticalScrollView vsv_fshtw_body;
	EditText et_fshtw_title, et_fshtw_desc;
	LinearLayout ll_fshtw_price;
	TextView tv_fshtw_price;
	Button btn_fshtw_save;
	Activity activity;
	/**
	 * The draft being edited. onCreateView creates an empty one when the intent yields nothing,
	 * and later handlers read it without a null check.
	 */
	SecondHandTougaoDraft secondHandTougaoDraft;

	/**
	 * The user check controller is created with this base code, and onActivityResult routes every
	 * request code from this value upward to that controller.
	 */
	private static final int REQUESTCODE_TOUGAO_USER_CHECK = 100;
	private TougaoUserCheckController tougaoUserCheckController;
	/**
	 * A result with this code and RESULT_OK makes onActivityResult run doPost again.
	 */
	static final int REQUESTCODE_BIND_PHONE = 3;

	public static SecondHandWantTougaoFragment newInstance() {
		return new SecondHandWantTougaoFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.application = ZhiyueApplication.getApplication();
		// The stored activity is used later for notices, setResult and finish, including inside
		// the upload callbacks.
		this.activity = getActivity();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewGroup = (ViewGroup) inflater.inflate(
				R.layout.fragment_second_hand_tougao_want, container, false);
		metaParser = new MetaParser(new JsonParser());
		initView();
		// A non-null bundle means the fragment is being recreated, so the draft comes from the
		// JSON written in onSaveInstanceState rather than from the launching intent.
		if (savedInstanceState != null) {
			// bundle
			loadFromSaved(savedInstanceState);
			reloadData();
		} else {
			loadFromIntent();
			if (secondHandTougaoDraft == null) {
				secondHandTougaoDraft = new SecondHandTougaoDraft();
			}
			reloadData();
		}

		// These values are set after reloadData, so they replace any trade type or type id loaded
		// from a draft. Every post from this screen is therefore sent with trade type 1 and this
		// type id.
		secondHandTougaoDraft.setTradeType(1);
		secondHandTougaoDraft.setTypeId("999999");
		return viewGroup;
	}

	private void initView() {
		vsv_fshtw_body = (VerticalScrollView) viewGroup
				.findViewById(R.id.vsv_fshtw_body);
		et_fshtw_title = (EditText) viewGroup
				.findViewById(R.id.et_fshtw_title);
		et_fshtw_desc = (EditText) viewGroup.findViewById(R.id.et_fshtw_desc);
		ll_fshtw_price = (LinearLayout) viewGroup
				.findViewById(R.id.ll_fshtw_price);
		tv_fshtw_price = (TextView) viewGroup
				.findViewById(R.id.tv_fshtw_price);
		btn_fshtw_save = (Button) viewGroup.findViewById(R.id.btn_fshtw_save);
		// Both the save button and the price row are handled by onClick in this fragment.
		btn_fshtw_save.setOnClickListener(this);
		ll_fshtw_price.setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Tracing is opened here and closed by onClickEventExit after the switch, so every branch
		// must fall through to the end rather than return early.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.ll_fshtw_price:// 价格
				// The dialog opens with an initial value of 0.0, and the callback below receives
				// the entered price.
				new CuttSecondHandPriceWantEditDialog(getActivity(),
						getActivity().getLayoutInflater(),
						new CuttSecondHandPriceWantEditDialog.PriceCallback() {
							@Override
							public void onPrice(double price) {
								// The negated range test also rejects NaN, because every
								// comparison with NaN is false. For example, 100000000 fails the
								// upper bound and only shows a notice, while 12.5 passes.
								if (!(price >= 0.0 && price <= 99999999.99)) {
									Notice.notice(activity, "输入价格应在0~99999999.99之间");
								} else {
									// The draft stores the same formatted string that the label
									// shows, so reloadData can rebuild the label by appending the
									// same unit and limit strings.
									tv_fshtw_price.setText(StringUtils
											.formatPrice(price)
											+ getString(R.string.pay_account_unit)
											+ getString(R.string.price_limit));
									secondHandTougaoDraft
											.setSalePrice(StringUtils
													.formatPrice(price));
								}

							}
						}).createDialog(0.0f, true);
				break;
			case R.id.btn_fshtw_save:
				// Validation runs before the user check. doPost validates again because it can
				// also be reached from onActivityResult.
				if (checkVailid()) {
					getTougaoUserCheckController().postTougaoCheck();
				}
				break;

			default:
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Copies the raw, untrimmed field text into the draft when one exists and returns the draft,
	 * which may be null. doPost trims the text instead.
	 */
	private SecondHandTougaoDraft updateDraft() {
		String content = et_fshtw_desc.getText().toString();
		String title = et_fshtw_title.getText().toString();
		if (secondHandTougaoDraft != null) {
			secondHandTougaoDraft.setPostText(content);
			secondHandTougaoDraft.setTitle(title);
		}
		return secondHandTougaoDraft;
	}

	private void reloadData() {
		String content = null;
		String title = null;
		String price = null;
		// A trade type of 0 counts as an unfilled draft, so nothing is copied and the fields keep
		// their current contents.
		if (secondHandTougaoDraft != null
				&& secondHandTougaoDraft.getTradeType() != 0) {
			content = secondHandTougaoDraft.getPostText();
			title = secondHandTougaoDraft.getTitle();
			price = secondHandTougaoDraft.getSalePrice();
		}
		// Blank values leave the matching view untouched instead of clearing it.
		if (StringUtils.isNotBlank(content)) {
			et_fshtw_desc.setText(content);
		}
		if (StringUtils.isNotBlank(title)) {
			et_fshtw_title.setText(title);
		}
		if (StringUtils.isNotBlank(price)) {
			tv_fshtw_price.setText(price + getString(R.string.pay_account_unit)
					+ getString(R.string.price_limit));
		}

	}

	private void loadFromIntent() {
		Intent intent = getActivity().getIntent();
		String json = PublishActivityFactory.getJson(intent);
		if (json != null) {// drafts
			try {
				// A parse failure is swallowed and the draft stays null, so onCreateView then
				// creates an empty one.
				secondHandTougaoDraft = metaParser.toSecondHandTougaoDraft(json);
			} catch (DataParserException e) {
			}

		}
	}

	private void loadFromSaved(Bundle savedInstanceState) {
		String articleDraftJson = savedInstanceState
				.getString(BOUNDLE_ARTICLE_DRAFT);
		// A missing or blank string skips parsing, and the draft keeps whatever value it already
		// had.
		if (StringUtils.isNotBlank(articleDraftJson)) {
			try {
				secondHandTougaoDraft = metaParser.toSecondHandTougaoDraft(articleDraftJson);
			} catch (DataParserException e) {
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// updateDraft runs first so the text typed so far is included in the saved JSON. If
		// serialization fails, no key is written and recreation finds nothing to restore.
		updateDraft();
		try {
			String json = JsonWriter.writeValue(secondHandTougaoDraft);
			outState.putString(BOUNDLE_ARTICLE_DRAFT, json);
		} catch (JsonFormaterException e) {
		}

	}

	public void doPost() {
		if (!checkVailid()) {
			return;
		}
		// The button is disabled while uploading so repeated taps do not send duplicate posts. It
		// is re-enabled on the network failure path or in onPostExecute.
		btn_fshtw_save.setClickable(false);
		secondHandTougaoDraft.setTitle(et_fshtw_title.getText().toString()
				.trim());
		secondHandTougaoDraft.setPostText(et_fshtw_desc.getText().toString()
				.trim());
		// When checkBlocked returns true, nothing else runs in this method.
		if (!VenderLoader.checkBlocked(application.getZhiyueModel().getUser(), activity)) {
			if (!application.getSystemManager().netWorkable()) {
				Notice.notice(activity, R.string.error_network_disable);
				btn_fshtw_save.setClickable(true);
				return;
			}
			new DraftUploaderTask(application.getZhiyueModel(),
					secondHandTougaoDraft, getActivity(),
					application.getDraftManager(),
					(NotificationManager) application
							.getSystemService(Context.NOTIFICATION_SERVICE),
					false, application.getSystemManager(),
					new DraftUploaderTask.Callback() {
						@Override
						public ActionMessage upload() throws HttpException,
								DataParserException {
							// Runs inside the task. The draft fields are passed by position along
							// with fixed values "0", an empty string, null and 0, and the trade
							// type is converted to a string.
							ActionMessage actionMessage = application
									.getZhiyueModel().postSecondHand(
											secondHandTougaoDraft
													.getPostText(), null, "0",
											secondHandTougaoDraft.getTitle(),
											"",
											secondHandTougaoDraft.getLoc(),
											secondHandTougaoDraft.getTarget(),
											0,
											secondHandTougaoDraft.getTagId(),
											secondHandTougaoDraft.getEntry(),
											secondHandTougaoDraft.getIssueId(),
											secondHandTougaoDraft.getTypeId(),
											String.valueOf(secondHandTougaoDraft.getTradeType()),
											secondHandTougaoDraft.getSalePrice(),
											secondHandTougaoDraft.getOldPrice(),
											secondHandTougaoDraft.getQualityLevel());
							return actionMessage;
						}

						@Override
						public void onPostExecute(boolean successUploaded,
												  ActionMessage actionMessage) {

							btn_fshtw_save.setClickable(true);

							Activity topActivity = ActivityManager.getInstance()
									.getTopActivity();
							// When the upload failed or there is no top activity, no dialog or
							// result is produced; the button has already been re-enabled above.
							if (topActivity == null || !successUploaded) {
								return;
							}
							FirstOperationScoreDialog firstTougaoDialog = new FirstOperationScoreDialog(
									topActivity, FirstOperationScoreDialog.OperationType.POST, null);
							firstTougaoDialog.show(null, null);

							// Only a SecondHandPostActionMessage carries share data. For any other
							// message type the activity finishes without setting a result.
							if (actionMessage instanceof SecondHandPostActionMessage) {
								SecondHandPostActionMessage postActionMessage =
										(SecondHandPostActionMessage) actionMessage;
								SecondHandPostActionMessage.Share share = postActionMessage.getData();
								Intent result = new Intent();
								result.putExtra("share", share);
								result.putExtra("typeId", secondHandTougaoDraft.getParentTypeId());
								result.putExtra("typeName", secondHandTougaoDraft.getTypeName());
								result.putExtra("tradeType", secondHandTougaoDraft.getTradeType());
								activity.setResult(Activity.RESULT_OK, result);
							}
							activity.finish();
						}
					}).execute();
		}
	}

	/**
	 * Trims both fields, so whitespace-only input counts as empty, then shows a notice for the
	 * first missing field, checking the title before the description.
	 */
	public boolean checkVailid() {
		String title = et_fshtw_title.getText().toString().trim();
		String desc = et_fshtw_desc.getText().toString().trim();
		if (StringUtils.isBlank(title)) {
			Notice.notice(activity, "请填写商品标题");
			return false;
		} else if (StringUtils.isBlank(desc)) {
			Notice.notice(activity, "请填写商品描述");
			return false;
		}
		return true;
	}

	@Override
	public void deleteDraft() {
		// Reports the description length together with the cancel, using zero when the view has
		// not been created.
		int postTextLen = et_fshtw_desc == null ? 0 : et_fshtw_desc.getText()
				.length();
		new UserClickCommiter(application).commitCancelpost(postTextLen,
				secondHandTougaoDraft.getEntry(), secondHandTougaoDraft.getTarget());
		activity.finish();
	}

	@Override
	public void saveDraft() {
		// The draft is added to the manager on the main thread and persisted by save() in the
		// background, while the activity finishes at once.
		application.getDraftManager().addDraft(updateDraft());
		AsyncTask<Void, Void, Void> saveTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				application.getDraftManager().save();
				return null;
			}
		};
		NBSAsyncTaskInstrumentation.execute(saveTask, new Void[0]);
		activity.finish();
	}

	@Override
	protected boolean hasInput() {
		// Returns true if either text field has input according to ViewUtils.inputNotEmpty; the
		// price is not considered.
		if (ViewUtils.inputNotEmpty(et_fshtw_title)) {
			return true;
		} else if (ViewUtils.inputNotEmpty(et_fshtw_desc)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void cancelDialog() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The bind-phone code is checked first. Because 3 is below 100, the two branches never
		// match the same request.
		if (requestCode == REQUESTCODE_BIND_PHONE
				&& resultCode == Activity.RESULT_OK) {
			doPost();
		} else if (requestCode >= REQUESTCODE_TOUGAO_USER_CHECK) {
			getTougaoUserCheckController().onActivityResult(requestCode,
					resultCode, data);

		}
	}

	/**
	 * Created lazily once and then reused, so the same instance receives the results for its
	 * request codes. onFailed does nothing, so a failed check leaves the screen as it is.
	 */
	private TougaoUserCheckController getTougaoUserCheckController() {
		if (tougaoUserCheckController == null) {
			tougaoUserCheckController = new TougaoUserCheckController(
					getActivity(), REQUESTCODE_TOUGAO_USER_CHECK,
					new TougaoUserCheckController.ICheckHandler() {

						@Override
						public void onSuccess() {
							doPost();
						}

						@Override
						public void onFailed() {

						}
					});
		}

		return tougaoUserCheckController;

	}
}
