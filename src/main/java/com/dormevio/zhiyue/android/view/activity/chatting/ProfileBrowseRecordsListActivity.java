/*
 * Lists the users who viewed the logged-in user's profile, fetched in pages of 20 and shown
 * through a GenericLoadMoreListController. A pull for new data calls loadData(true), which clears
 * the paging cursor and replaces the list. A load-more calls loadData(false), which continues from
 * the stored cursor and appends. Each response stores the server's next cursor and shows the
 * load-more footer unless that cursor is "-1". Rows are bound by ViewHolder, which also opens the
 * viewer's user page on tap.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverUser;
import com.dormevio.zhiyue.android.model.meta.chatting.WhoViewMeMeta;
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

public class ProfileBrowseRecordsListActivity extends ZhiyueSlideActivity{

	/**
	 * Page size sent with every getWhoViewMeList request.
	 */
	static final int size = 20;
	/**
	 * Paging cursor shared between loads: reset to "" for a fresh load and replaced by each
	 * successful response.
	 */
	String next;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, ProfileBrowseRecordsListActivity.class);
		context.startActivity(intent);
	}

	GenericLoadMoreListController<DiscoverUser> listController;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.find_user);
		initSlidingMenu();
		((TextView) findViewById(R.id.text_header_title)).setText(R.string.find_browser_record);
		findViewById(R.id.header_progress).setVisibility(View.GONE);
		LoadMoreListView list = ((LoadMoreListView) findViewById(R.id.list));
		list.getRefreshableView().setDividerHeight(0);
		// The list controller builds rows from the discovery_item layout through ViewHolder, and
		// its load callbacks both delegate to loadData.
		listController = new GenericLoadMoreListController<DiscoverUser>(getActivity(), R.layout.discovery_item, list, null, new SimpleSetViewCallBack<DiscoverUser>() {
			@Override
			public void setData(View view, DiscoverUser data) {
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				viewHolder.setData(data);
			}
		}, new GenericLoadMoreListController.LoadCallBack() {
			@Override
			public void loadNew(boolean loadAll) {
				// loadAll is passed through but not used by loadData's request.
				loadData(true, loadAll);
			}

			@Override
			public void loadMore(List<Object> data) {
				// The already-loaded data argument is ignored; continuation relies on the stored
				// cursor.
				loadData(false, false);
			}

		}, true) {
			@Override
			public GenericListController.BaseHolderView genericHolderView(View layout) {
				return new ViewHolder(layout);
			}
		};
		// Hides the load-more footer until a response reports that more pages exist.
		listController.resetFooter(false);

	}
	
	private void loadData(final boolean isNew, final boolean loadALL) {
		// A fresh load must restart paging, so the cursor is cleared before the request reads it.
		if (isNew)
			next = "";
		new GenericAsyncTask<WhoViewMeMeta>() {

			@Override
			protected void query(GenericAsyncTask<WhoViewMeMeta>.Result result) throws Exception {
				ZhiyueApplication app = ZhiyueApplication.getApplication();
				result.result = app.getZhiyueModel().getWhoViewMeList(next, size);
				// Count is the number of returned items, and is 0 when either the result or its
				// item list is null.
				result.count = result.result == null ? 0 : (result.result.getItems() == null ? 0 : result.result.getItems().size());
			}
		}.setCallback(new GenericAsyncTask.Callback<WhoViewMeMeta>() {

			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception ex, WhoViewMeMeta result, int count) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				// Ends the controller's loading state whether the request succeeded or failed.
				listController.destoryLoading();
				if (ex == null && result != null) {
					if (isNew)
						listController.setData(result.getItems());
					else
						listController.appendData(result.getItems());
					next = result.getNext();
					// A cursor equal to "-1" means there are no more pages. For example, next "-1"
					// gives hasNext false and hides the footer.
					boolean hasNext = !StringUtils.equals(result.getNext(), String.valueOf(-1));
					listController.resetFooter(hasNext);
				} else {
					// On an exception or a null result, the list and the cursor stay as they were.
					Notice.notice(getActivity(), getString(R.string.error_get_fail));
				}
			}

		}).execute();
	}
	

	/**
	 * Binds one DiscoverUser into the inherited discovery row views.
	 */
	class ViewHolder extends DiscoveryItemViewHolder {

		public ViewHolder(View layout) {
			super(layout);
		}

		@Override
		protected void setData(Object data) {
			// Non-DiscoverUser or null data leaves the row untouched.
			if(data != null && data instanceof DiscoverUser){
				final DiscoverUser meta = (DiscoverUser) data;
				tv_di_name.setText(meta.getName());
				tv_di_region.setText(meta.getAddr());
				// The title and description rows collapse when blank rather than showing empty
				// text.
				if(StringUtils.isNotBlank(meta.getTitle())){
					tv_di_title.setText(meta.getTitle());
					tv_di_title.setVisibility(View.VISIBLE);
				} else {
					tv_di_title.setVisibility(View.GONE);
				}
				
				if(StringUtils.isNotBlank(meta.getContent())){
					tv_di_desc.setText(meta.getContent());
					tv_di_desc.setVisibility(View.VISIBLE);
				} else {
					tv_di_desc.setVisibility(View.GONE);
				}

				// Falls back to the bundled default avatar when the user has none.
				if(StringUtils.isNotBlank(meta.getAvatar())){
					ImageLoaderZhiyue.getInstance().displayImagePortrait37to37(meta.getAvatar(), iv_di_avatar, ImageLoaderZhiyue.getDefaultAvatarImageoptions());
				} else {
					iv_di_avatar.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.default_avatar_ios7));
				}
				// A new listener is set on each bind, so a recycled row opens the user it
				// currently shows.
				root.setOnClickListener(new View.OnClickListener() {
					
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						UserInfoActivityFactory.start(getActivity(), meta.getUserId(), meta.getAvatar(), meta.getName(), false);
						NBSEventTraceEngine.onClickEventExit();
					}
				});
			}
			
		}
		
	}

}
