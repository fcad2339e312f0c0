/*
 * Shows a paged list of users for the DiscoverType read from the launching intent. A
 * GenericLoadMoreListController drives the list, and its loadNew and loadMore callbacks both call
 * loadData. That method runs a GenericAsyncTask, which takes the DiscoverUserManager for the type,
 * queries a page and returns the manager's user list. The task callback toggles the header
 * progress view, passes the items to the controller and turns on the load-more footer only when
 * the result's next marker is not "-1". The ViewHolder subclass fills each row and opens the
 * user's profile when the row is tapped.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.manager.DiscoverUserManager;
import com.dormevio.zhiyue.android.model.manager.DiscoverUserManagers;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverType;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverUser;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverUsers;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.ZhiyueSlideActivity;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class DiscoverUserActivity extends ZhiyueSlideActivity {

	DiscoverType discoverType;
	GenericLoadMoreListController<DiscoverUser> listController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_user);
		initSlidingMenu();

		// The type must be read before the header and any load, since both use it.
		discoverType = DiscoverActivityFactory.getDiscoverType(getIntent());

		TextView header = (TextView) findViewById(R.id.text_header_title);
		header.setText(discoverType.getName());
		// The progress view stays hidden until a load starts (onBegin) and is hidden again when
		// the load is handled.
		findViewById(R.id.header_progress).setVisibility(View.GONE);

		((LoadMoreListView) findViewById(R.id.list)).getRefreshableView().setDividerHeight(0);
		listController = new GenericLoadMoreListController<DiscoverUser>(getActivity(), R.layout.discovery_item,
				(LoadMoreListView) findViewById(R.id.list), null, new SimpleSetViewCallBack<DiscoverUser>() {
					@Override
					public void setData(View view, DiscoverUser data) {
						ViewHolder holder = (ViewHolder) view.getTag();
						holder.setData(data);
					}
				}, new GenericLoadMoreListController.LoadCallBack() {

					@Override
					public void loadMore(List<Object> all) {
						// The list passed in is ignored; paging continues from the manager's own
						// state.
						loadData(false, false);
					}

					@Override
					public void loadNew(boolean spinnerRefresh) {
						// spinnerRefresh becomes forceRemote, so only a spinner refresh clears the
						// manager before the query.
						loadData(true, spinnerRefresh);
					}
				}, true) {

			@Override
			public GenericListController.BaseHolderView genericHolderView(View root) {
				return new ViewHolder(root);
			}
		};
		// The footer starts off and is turned on only after a load reports further pages.
		listController.resetFooter(false);
	}

	private void loadData(final boolean isNew, final boolean forceRemote) {
		new GenericAsyncTask<DiscoverUsers>() {

			@Override
			protected void query(final Result result) throws Exception {
				ZhiyueApplication app = (ZhiyueApplication) getApplication();
				DiscoverUserManagers managers = app.getZhiyueModel().getDiscoverUserManagers();
				// The numeric type id is turned into a string key, for example id 2 becomes "2",
				// and passed to grab together with the show type and user type.
				DiscoverUserManager manager = managers.grab("" + discoverType.getId(), discoverType.showType(),
						discoverType.getUserType());
				// The manager is cleared only for a new load that is forced; otherwise it keeps
				// its contents and queryMore(isNew) works from them.
				if (isNew && forceRemote) {
					manager.clear();
				}
				result.count = manager.queryMore(isNew);
				// The result is the manager's user list rather than just the page returned by
				// queryMore, and that list is what the controller receives.
				result.result = manager.getUsers();
			}
		}.setCallback(new GenericAsyncTask.Callback<DiscoverUsers>() {

			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception ex, DiscoverUsers result, int totalCount) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				// The loading state is ended before the branch, so it also ends when the load
				// fails.
				listController.destoryLoading();
				if (ex == null && result != null) {
					listController.setData(result.getItems());
					// A next marker of "-1" means there are no more pages; for example, next "20"
					// leaves the footer on and next "-1" turns it off.
					boolean more = !StringUtils.equals(result.getNext(), String.valueOf(-1));
					listController.resetFooter(more);
				} else {
					// On failure the list keeps its current items and only a notice is shown.
					Notice.notice(getActivity(), getString(R.string.error_get_fail));
				}
			}
		}).execute();
	}

	// 可能感兴趣的人，附近
	class ViewHolder extends DiscoveryItemViewHolder {

		public ViewHolder(View root) {
			super(root);
		}

		/**
		 * Items that are null or not a DiscoverUser are skipped, and the row keeps its previous
		 * contents.
		 */
		protected void setData(Object data) {
			if (data == null || !(data instanceof DiscoverUser)) {
				return;
			}
			final DiscoverUser meta = (DiscoverUser) data;
			tv_di_name.setText(meta.getName());
			tv_di_region.setText(meta.getAddr());
			// Both branches set the visibility, so whether the title and description show depends
			// only on this item's fields.
			if (StringUtils.isNotBlank(meta.getTitle())) {
				tv_di_title.setText(meta.getTitle());
				tv_di_title.setVisibility(View.VISIBLE);
			} else {
				tv_di_title.setVisibility(View.GONE);
			}

			if (StringUtils.isNotBlank(meta.getContent())) {
				tv_di_desc.setText(meta.getContent());
				tv_di_desc.setVisibility(View.VISIBLE);
			} else {
				tv_di_desc.setVisibility(View.GONE);
			}
			// iv_di_avatar
			if (StringUtils.isNotBlank(meta.getAvatar())) {
				ImageLoaderZhiyue.getInstance().displayImagePortrait37to37(meta.getAvatar(), iv_di_avatar,
						ImageLoaderZhiyue.getDefaultAvatarImageoptions());
			} else {
				// A blank avatar URL falls back to the bundled default avatar instead of
				// requesting an image.
				iv_di_avatar.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.default_avatar_ios7));
			}

			// The listener is replaced on every bind and captures this item, so a tap opens the
			// profile of the user currently shown in the row.
			root.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					DiscoverUser user = meta;
					UserInfoActivityFactory.start(DiscoverUserActivity.this.getActivity(), user.getUserId(),
							user.getAvatar(), user.getName(), false);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
	}
}
