/*
 * Lets the user write a recommendation reason for one product and publish it. The product id
 * arrives as an intent extra set by start(). The header's right button checks the text and sends
 * it through an OrderAsyncTask. The callback's result code then decides between an alert, closing
 * the screen, or showing the server message. The isCommitting flag is set in onBegin and cleared
 * in handle, and it blocks a second publish while one is running. finish() is overridden so
 * closing asks for confirmation when there is text, and back() is the path that really closes the
 * activity.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.ProductRecommendMeta;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

/**
 * 推荐商品
 */
public class ProductRecommendActivity extends FrameActivityBase {

	TextView header_title,tv_product_recommend_textnum_limt;
	AutoHideSoftInputEditView edit_product_recommend;

	/**
	 * Intent extra key written by start() and read back in initView(), so both sides depend on
	 * this one constant.
	 */
	static final String ProductId = "productId";
	ImageButton btn_header_left;
	Button btn_header_right_0;

	String productId;

	/**
	 * Result codes compared with ProductRecommendMeta.getCode() in commit(): CODE_THIS (0) closes
	 * the screen with a success notice, CODE_LAST (-9) shows the repeat-recommendation alert, and
	 * any other code shows the server's message.
	 */
	static final int CODE_LAST = -9, CODE_THIS = 0;

	/**
	 * True from the publish task's onBegin until its handle callback; the click listener reads it
	 * to reject repeated taps.
	 */
	boolean isCommitting;

	/**
	 * Opens this screen with the product id stored under the ProductId extra; initView() reads it
	 * back into the productId field.
	 */
	public static void start(Activity context, String productId) {
		Intent intent = new Intent(context, ProductRecommendActivity.class);
		intent.putExtra(ProductId, productId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_recommend);
		initSlidingMenu(true);
		initView();
	}

	private void initView() {
		header_title = (TextView) findViewById(R.id.header_title);
		btn_header_right_0 = (Button) findViewById(
				R.id.btn_header_right_0);
		btn_header_left = (ImageButton) findViewById(R.id.btn_header_left);
		edit_product_recommend = (AutoHideSoftInputEditView) findViewById(
				R.id.edit_product_recommend);
		tv_product_recommend_textnum_limt = (TextView) findViewById(
				R.id.tv_product_recommend_textnum_limt);
		
		// Attaches a character counter with a limit of 200 to the edit box; the publish click only
		// checks for non-blank text, not this limit.
		ViewUtils.addTextCountUpdater(edit_product_recommend, tv_product_recommend_textnum_limt, 200, getActivity());

		// setting title and button
		header_title.setText("推荐理由");
		btn_header_right_0.setText("发布");

		productId = getIntent().getStringExtra(ProductId);

		// The left button goes through the overridden finish(), so a non-empty draft shows the
		// discard prompt instead of closing at once.
		btn_header_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_header_right_0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: a publish already in progress wins, then empty or
				// whitespace-only text is rejected, so only non-blank text reaches commit().
				if (isCommitting) {
					Notice.notice(getActivity(), "正在发布，请稍后...");
				} else if (StringUtils.isNotBlank(edit_product_recommend.getText().toString())) {
					commit(edit_product_recommend.getText().toString(), productId);
				} else {
					Notice.notice(getActivity(), "您还没有编辑推荐理由");
				}
			}

		});
	}

	private void commit(String words, String productId) {
		new OrderAsyncTask(((ZhiyueApplication) getApplication()).getZhiyueModel()).commitProductRecommend(words, productId,
				new GenericAsyncTask.Callback<ProductRecommendMeta>() {

					@Override
					public void onBegin() {
						isCommitting = true;
					}

					@Override
					public void handle(Exception ex, ProductRecommendMeta result, int resultNum) {
						// Cleared before the result is inspected, so publishing is allowed again
						// whatever the outcome; a null result returns without telling the user
						// anything.
						isCommitting = false;
						if (result != null) {
							switch (result.getCode()) {
							case CODE_LAST:
								// Single-button alert showing the last recommendation time
								// formatted by DateUtils; its confirm callback is empty, so the
								// screen stays open with the text kept.
								CuttDialog.createAlertDialog(getActivity(), LayoutInflater.from(getActivity()), "7天内不能重复推荐", "上次推荐时间\r\n" + DateUtils.dateFormat(result.getTime()), "我知道了", false, false, new CuttDialog.ConfirmCallback() {
									
									@Override
									public void onClick(View v) {
										
									}
								});
								break;
							case CODE_THIS:
								// Uses back() rather than finish(), because finish() would show
								// the discard prompt for the still non-blank text.
								back();
								Notice.notice(getActivity(), "商品推荐成功");
								break;
							default:
								Notice.notice(getActivity(), result.getMessage());
								break;
							}
						}
					}
				});
	}

	/**
	 * A blank draft closes at once; otherwise a confirm dialog asks whether to give up the
	 * recommendation. "Yes" calls back(), while "no" only closes the sliding menu if it is showing
	 * and keeps the screen.
	 */
	@Override
	public void finish() {
		if (StringUtils.isBlank(edit_product_recommend.getText().toString())) {
			back();
		} else {
			CuttDialog.createConfirmDialog(getActivity(), LayoutInflater.from(getActivity()), "是否放弃推荐", null, "是", "否", false, new CuttDialog.ConfirmCallback() {

				@Override
				public void onClick(View v) {
					back();
				}
			}, new CuttDialog.ConfirmCallback() {

				@Override
				public void onClick(View v) {
					if (menu.isMenuShowing()) {
						menu.toggle();
					}
				}
			});
		}
	}

	/**
	 * Calls the framework finish() directly and skips the prompt in the override; every path in
	 * this class that actually closes the screen goes through here.
	 */
	private void back() {
		super.finish();
	}

	/**
	 * 添加文本改变事件
	 */
	private void addTextChange() {

		edit_product_recommend.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Counts the characters of the whole field rather than using s. Above 200 the
				// counter turns the red hint colour, and at 200 or below it uses the sub-text
				// colour.
				int editNum = edit_product_recommend.getText().toString().length();
				tv_product_recommend_textnum_limt.setText(String.format(
						getString(R.string.text_char_count_hint), editNum,
						200));

				if (editNum > 200) {
					tv_product_recommend_textnum_limt
							.setTextColor(getResources().getColor(
									R.color.font_red_msg_hint));
				} else {
					tv_product_recommend_textnum_limt
							.setTextColor(getResources().getColor(
									R.color.text_sub));
				}
			}
		});
	}

}
