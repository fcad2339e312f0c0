/*
 * Shows one user's follow list, selected by type, in a ListView. Rows come in pages loaded off the
 * UI thread through the model's follow manager, and tapping a row opens that user's info screen.
 * onCreateView reads userId and type from the arguments that newInstance builds. It then builds
 * the list with a footer button for the next page and starts the first load. load runs loadFirst
 * or loadNext in an AsyncTask, with the loading flag allowing one load at a time. onPostExecute
 * refills or extends items, the list UserAdapter reads, and drops the footer once no further page
 * is indicated.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.userfollow.UserFollowMeta;
import com.dormevio.zhiyue.android.model.meta.userfollow.UserFollowMetaList;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表："0" 为 TA 关注的人，"1" 为 TA 的粉丝（UserFollowManager 加载并缓存）。
 * 点一行打开该用户的主页。
 */
public class MyFollowFragment extends Fragment {
	/**
	 * Argument keys: args writes them and onCreateView reads them back.
	 */
	protected static final String USER_ID = "userId";
	protected static final String TYPE = "type";

	protected String userId;
	protected String type;
	/**
	 * Rows for UserAdapter; they change only in onPostExecute, which AsyncTask runs on the main
	 * thread.
	 */
	protected final List<UserFollowMeta> items = new ArrayList<UserFollowMeta>();
	/**
	 * Next-page marker taken from the last result that carried items.
	 */
	protected String next;
	ListView listView;
	Button footer;
	final UserAdapter adapter = new UserAdapter();
	/**
	 * True while a task started by load is running; cleared in onPostExecute, so footer taps
	 * during a load do nothing.
	 */
	boolean loading;

	public static MyFollowFragment newInstance(String userId, String type) {
		MyFollowFragment fragment = new MyFollowFragment();
		fragment.setArguments(args(userId, type));
		return fragment;
	}

	protected static Bundle args(String userId, String type) {
		Bundle bundle = new Bundle();
		bundle.putString(USER_ID, userId);
		bundle.putString(TYPE, type);
		return bundle;
	}

	protected ZhiyueModel model() {
		return ZhiyueApplication.getApplication().getZhiyueModel();
	}

	/** 第一页 */
	protected UserFollowMetaList loadFirst() throws Exception {
		// The manager's entries for this user and type are cleared before loadNew, so a first load
		// starts over rather than adding to what was cached.
		model().getUserFollowManager().clear(userId, type);
		return model().getUserFollowManager().loadNew(userId, type, true);
	}

	/** 下一页：返回包含已加载条目的整张列表 */
	protected UserFollowMetaList loadNext() throws Exception {
		model().getUserFollowManager().loadMore(userId, type);
		// The return of loadMore is ignored; the result is the manager's whole list for the pair,
		// which is what nextReturnsAll reports.
		return model().getUserFollowManager().getMetas(userId, type);
	}

	/** loadNext 返回整张列表（true）还是只有新的一页（false） */
	protected boolean nextReturnsAll() {
		// With true, a next-page result replaces items instead of being appended; for example, 20
		// shown and 40 returned gives 40 rows, not 60.
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Without arguments userId and type stay null and are passed on to the manager as null.
		userId = args == null ? null : args.getString(USER_ID);
		type = args == null ? null : args.getString(TYPE);
		listView = (ListView) inflater.inflate(R.layout.my_follow_list, container, false);
		// Inflated against listView only for its layout params; addFooterView attaches it.
		footer = (Button) inflater.inflate(R.layout.my_follow_footer, listView, false);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load(true);
			}
		});
		// The footer is added before setAdapter, which older Android versions require for footers.
		listView.addFooterView(footer);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row sits at position items.size(), so with 3 items a tap on position
				// 3 opens nothing.
				if (position < items.size()) {
					UserFollowMeta meta = items.get(position);
					UserInfoActivityFactory.start(getActivity(), meta.getUserId(), meta.getAvatar(), meta.getName(),
							false);
				}
			}
		});
		// Every new view starts from the first page again.
		load(false);
		return listView;
	}

	void load(final boolean more) {
		if (loading) {
			return;
		}
		loading = true;
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					// Exceptions are returned rather than thrown so onPostExecute can tell a
					// failure from a list.
					return more ? loadNext() : loadFirst();
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				// Reset before the activity check so a later load is not blocked if this result is
				// dropped.
				loading = false;
				// The fragment may have been detached while the task ran; then no views are
				// touched.
				if (getActivity() == null) {
					return;
				}
				if (result instanceof Exception) {
					Notice.notice(getActivity(), R.string.load_fail);
					return;
				}
				UserFollowMetaList list = (UserFollowMetaList) result;
				// A first-page load empties items even if the result holds no list.
				if (!more) {
					items.clear();
				}
				if (list != null && list.getItems() != null) {
					if (more && nextReturnsAll()) {
						items.clear();
					}
					items.addAll(list.getItems());
					next = list.getNext();
				}
				// a list footer hidden with GONE keeps its row's height: with no more it leaves the list
				if (list == null || StringUtils.isBlank(list.getNext()) || list.getLongNext() < 0)
					listView.removeFooterView(footer);
				// Redraws after both the item and footer changes.
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}

	class UserAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public UserFollowMeta getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles convertView; otherwise inflates the platform's two-line row.
			View view = convertView != null ? convertView
					: LayoutInflater.from(getActivity()).inflate(android.R.layout.simple_list_item_2, parent, false);
			UserFollowMeta meta = getItem(position);
			((TextView) view.findViewById(android.R.id.text1)).setText(meta.getName());
			((TextView) view.findViewById(android.R.id.text2)).setText(meta.getDesc() == null ? "" : meta.getDesc());
			return view;
		}
	}
}
