/*
 * Shows the buyer's review of one ordered product. The product, any existing review and the order
 * id arrive as intent extras from start. onCreate sets the form up for one of two modes, chosen by
 * whether a review was passed. send posts a new review or deletes the shown one in the background.
 * It reports any failure in the form and closes with RESULT_OK only when the server answers code
 * 0.
 */
package com.dormevio.zhiyue.android.view.activity.order;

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
import com.dormevio.zhiyue.android.model.meta.order.OrderProductCountMeta;
import com.dormevio.zhiyue.android.model.meta.order.ProductReviewMeta;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * The buyer's review of one product of an order: without a review yet, stars and words are
 * written and sent; with one, it is shown and can be withdrawn. A change closes the screen with
 * RESULT_OK.
 */
public class ProductCommentCustomerActivity extends ZhiyueActivity {
	static final String PRODUCT = "PRODUCT";
	static final String REVIEW = "REVIEW";
	static final String ORDER_ID = "ORDER_ID";

	OrderProductCountMeta product;
	ProductReviewMeta review;
	String orderId;
	RatingBar rating;
	EditText text;
	TextView answer;

	/**
	 * A null review opens the screen in posting mode; a non-null one opens it in delete mode.
	 */
	public static void start(Activity activity, OrderProductCountMeta product, ProductReviewMeta review, String orderId,
			int requestCode) {
		Intent intent = new Intent(activity, ProductCommentCustomerActivity.class);
		intent.putExtra(PRODUCT, product);
		intent.putExtra(REVIEW, review);
		intent.putExtra(ORDER_ID, orderId);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_comment_customer);
		product = (OrderProductCountMeta) getIntent().getSerializableExtra(PRODUCT);
		review = (ProductReviewMeta) getIntent().getSerializableExtra(REVIEW);
		orderId = getIntent().getStringExtra(ORDER_ID);
		((TextView) findViewById(R.id.header_title)).setText(product.getName());
		rating = (RatingBar) findViewById(R.id.rating_product);
		text = (EditText) findViewById(R.id.edit_product_review);
		answer = (TextView) findViewById(R.id.text_form_result);
		TextView submit = (TextView) findViewById(R.id.btn_form_submit);
		// Posting mode starts at five stars. Delete mode fixes the stars and disables the text, so
		// the shown review can't be edited, only removed.
		if (review == null) {
			rating.setRating(5);
			submit.setText(R.string.btn_post);
		} else {
			rating.setRating(review.getRate());
			rating.setIsIndicator(true);
			text.setText(review.getReview());
			text.setEnabled(false);
			submit.setText(R.string.btn_delete);
		}
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	void send() {
		final String words = text.getText().toString().trim();
		// Empty words block only a new review; deleting doesn't read the text.
		if (review == null && words.length() == 0) {
			answer.setText(R.string.content_empty_error);
			return;
		}
		// The rating is truncated to a whole number: 3.5 stars is sent as 3.
		final int rate = (int) rating.getRating();
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				// The review field decides the call, so the same button posts or deletes, matching
				// the label set in onCreate.
				if (review == null) {
					result.result = ZhiyueApplication.getApplication().getZhiyueModel().getOrderManagers()
							.getOrderPlacedListManager().addReview(product.getId(), orderId, words, "", rate);
				} else {
					result.result = ZhiyueApplication.getApplication().getZhiyueModel().getOrderManagers()
							.getOrderPlacedListManager().removeReview(product.getId(), review.getId());
				}
			}
		}.setCallback(new GenericAsyncTask.Callback<ActionMessage>() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, ActionMessage result, int count) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				// Any exception, a missing answer or a nonzero code counts as failure. The suffix
				// is the exception message, else the server's message, else nothing.
				if (e != null || result == null || result.getCode() != 0) {
					answer.setText(getString(R.string.action_fail)
							+ (e != null ? ":" + e.getMessage() : result != null ? ":" + result.getMessage() : ""));
				} else {
					// RESULT_OK tells the caller that the review changed and should be reloaded.
					setResult(RESULT_OK);
					finish();
				}
			}
		}).execute();
	}
}
