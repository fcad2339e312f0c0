/*
 * The caller passes the order through startForResult, and onCreate reads it back and wires submit
 * to post. post builds a PostReviewMeta from the order, the stars and the trimmed text, then sends
 * it with ServiceAccountAsync. Its callback shows the header progress while the request runs, then
 * either shows the failure in the answer text or ends the screen.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailDataMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.PostReviewMeta;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;

import java.util.ArrayList;

/**
 * Reviewing a finished service order: stars and words, sent for the order's (first) service; on
 * success the screen closes with RESULT_OK, otherwise the answer shows.
 */
public class ServiceEvaluteActivity extends BaseServiceActivity {
	static final String ORDER = "ORDER";

	OrderDetailDataMeta order;
	RatingBar rating;
	EditText text;
	TextView answer;

	/**
	 * The order goes in as a Serializable extra, and the result comes back to the caller's
	 * onActivityResult under requestCode.
	 */
	public static void startForResult(Activity activity, OrderDetailDataMeta order, int requestCode) {
		Intent intent = new Intent(activity, ServiceEvaluteActivity.class);
		intent.putExtra(ORDER, order);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_evaluate);
		// The order must be set before any click, because post reads its id and products without a
		// null check.
		order = (OrderDetailDataMeta) getIntent().getSerializableExtra(ORDER);
		((TextView) findViewById(R.id.header_title)).setText(R.string.product_comment_order);
		rating = (RatingBar) findViewById(R.id.rb_se_rating);
		text = (EditText) findViewById(R.id.et_se_text);
		answer = (TextView) findViewById(R.id.text_form_result);
		TextView submit = (TextView) findViewById(R.id.btn_form_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				post();
			}
		});
	}

	void post() {
		// The text is trimmed, so text of only spaces counts as empty and is never sent.
		String words = text.getText().toString().trim();
		if (words.length() == 0) {
			answer.setText(R.string.content_empty_error);
			return;
		}
		PostReviewMeta review = new PostReviewMeta();
		review.setOrder_id(order.getOrder_id());
		// Only the first product's id is used; an order with a null or empty product list sends
		// the review with no product id set.
		if (order.getProducts() != null && !order.getProducts().isEmpty()) {
			review.setProduct_id(order.getProducts().get(0).getProduct_id());
		}
		review.setText(words);
		// The bar's float value is cut to an int, so 3.5 stars goes out as 3.
		review.setRating((int) rating.getRating());
		new ServiceAccountAsync(ZhiyueApplication.getApplication()).postReview(review, new ArrayList<ImageDraftImpl>(),
				new GenericAsyncTask.Callback<ActionMessage>() {
					@Override
					public void onBegin() {
						findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
					}

					@Override
					public void handle(Exception e, ActionMessage result, int count) {
						findViewById(R.id.header_progress).setVisibility(View.GONE);
						// A null result counts as a failure even with no exception, and the
						// exception's message is added only when there is one; on a nonzero code
						// the server's message is shown and the screen stays open for another try.
						if (e != null || result == null) {
							answer.setText(getString(R.string.action_fail) + (e != null ? ":" + e.getMessage() : ""));
						} else if (result.getCode() != 0) {
							answer.setText(getString(R.string.action_fail) + ":" + result.getMessage());
						} else {
							// Only code 0 gets here, and RESULT_OK is set before finish so the
							// caller receives it.
							setResult(RESULT_OK);
							finish();
						}
					}
				});
	}
}
