/*
 * Shows one service point, found from the category id and point id passed as intent extras.
 * Loading runs in the background. It first looks the point up in the category's list, then in the
 * placed-order shop info, and reads the liked status from the same manager. The screen is filled
 * only once a point is found. The liked field holds the like state and flips only after the server
 * reports success.
 */
package com.dormevio.zhiyue.android.view.activity.sp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.SpItemsManager;
import com.dormevio.zhiyue.android.model.meta.sp.SpItem;
import com.dormevio.zhiyue.android.model.meta.sp.SpItemList;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;
import com.dormevio.zhiyue.android.view.ayncio.SpTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;

/**
 * One service point of a category: name, phone and address, a call button (dialling reports the
 * call through UserClickCommiter.commitSpTel) and a collect button that likes or unlikes the point
 * through SpTask (so it shows in the liked list). Any change is reported to the caller with RESULT_OK.
 */
public class SpDetailActivity extends ZhiyueActivity {
	static final String CAT_ID = "CAT_ID";
	static final String ID = "ID";

	String catId;
	String id;
	SpItem item;
	boolean liked;
	TextView info;
	Button like;

	/**
	 * Uses request code 0, which still counts as a result request, so the caller can receive
	 * RESULT_OK.
	 */
	public static void start(Activity activity, String catId, String id) {
		start(activity, catId, id, 0);
	}

	public static void start(Activity activity, String catId, String id, int requestCode) {
		Intent intent = new Intent(activity, SpDetailActivity.class);
		intent.putExtra(CAT_ID, catId);
		intent.putExtra(ID, id);
		activity.startActivityForResult(intent, requestCode);
	}

	SpItemsManager manager() {
		// Looks the manager up again on each call; catId must already be read from the intent.
		return ZhiyueApplication.getApplication().getZhiyueModel().getSpManagers().getSpItemsManagers().grab(catId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_detail);
		catId = getIntent().getStringExtra(CAT_ID);
		id = getIntent().getStringExtra(ID);
		info = (TextView) findViewById(R.id.tv_sp_info);
		like = (Button) findViewById(R.id.btn_sp_like);
		like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleLike();
			}
		});
		Button call = (Button) findViewById(R.id.btn_form_submit);
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call();
			}
		});
		load();
	}

	void load() {
		new AsyncTask<Void, Void, Exception>() {
			@Override
			protected Exception doInBackground(Void... params) {
				try {
					SpItemList list = manager().getList();
					// The loop has no break, so if several entries share the id, the last one
					// wins. A null list skips the loop.
					for (int i = 0; list != null && i < list.size(); i++) {
						if (list.get(i).getId().equals(id)) {
							item = list.get(i);
						}
					}
					ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
					// A point missing from the category list falls back to the shop info held by
					// the placed-order list manager.
					if (item == null) {
						item = model.getOrderManagers().getOrderPlacedListManager().getSpShopInfo(id);
					}
					// Any status other than SpItemsManager.Liked, null included, counts as not
					// liked.
					liked = SpItemsManager.Liked.equals(manager().getStatus(id));
					return null;
				} catch (Exception e) {
					// The exception is returned rather than thrown, so onPostExecute can report it
					// on the main thread.
					return e;
				}
			}

			@Override
			protected void onPostExecute(Exception e) {
				// Failure is judged by the item, not by the exception. An error raised after the
				// point was found still shows the point. With no point, the result text is
				// get_fail followed by the exception message, if there is one.
				if (item == null) {
					((TextView) findViewById(R.id.text_form_result)).setText(
							getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
					return;
				}
				show();
			}
		}.execute();
	}

	void show() {
		((TextView) findViewById(R.id.header_title)).setText(item.getName());
		StringBuilder text = new StringBuilder();
		// Lines are added only for fields that are set, so a point with only a name shows one
		// line.
		text.append(item.getName() == null ? "" : item.getName());
		if (item.getTel() != null) {
			text.append('\n').append(item.getTel());
		}
		if (item.getAddress() != null) {
			text.append('\n').append(item.getAddress());
		}
		info.setText(text);
		like.setText(liked ? getString(R.string.shop_favorited) : getString(R.string.service_favor));
	}

	void toggleLike() {
		if (item == null) {
			return;
		}
		ActionTask.ActionCallback callback = new ActionTask.ActionCallback() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ActionMessage message) {
				// A response code other than 0 also counts as failure. The notice adds the
				// exception message, or else the server message.
				if (e != null || message == null || message.getCode() != 0) {
					notice(getString(R.string.action_fail) + (e != null ? ":" + e.getMessage()
							: message != null ? ":" + message.getMessage() : ""));
					return;
				}
				// The flag flips only on success, and RESULT_OK tells the caller that its list may
				// have changed.
				liked = !liked;
				setResult(RESULT_OK);
				show();
			}
		};
		SpTask task = new SpTask(ZhiyueApplication.getApplication().getZhiyueModel());
		// The like state as last shown decides whether to unlike or like.
		if (liked) {
			task.unlike(catId, item, callback);
		} else {
			task.like(catId, item, callback);
		}
	}

	void call() {
		// With no loaded point or no phone number, the button does nothing.
		if (item == null || item.getTel() == null) {
			return;
		}
		new UserClickCommiter(ZhiyueApplication.getApplication()).commitSpTel(item.getTel(), item.getId(), catId, item,
				null);
		setResult(RESULT_OK);
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getTel())));
	}
}
