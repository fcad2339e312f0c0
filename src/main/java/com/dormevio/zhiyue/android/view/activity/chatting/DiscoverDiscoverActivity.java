/*
 * Shows a discovery screen whose list has one row per user category, followed by a single row for
 * groups. onCreate builds a list controller whose bind callback branches on each row's data type,
 * and then calls loadData. loadData fetches a DiscoverDiscover in the background. On success,
 * setListData flattens it into datas, and the controller renders that list. Each row's inner
 * entries are inflated again on every bind. The header's right button opens the complaint page
 * when the current user has an inform URL.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverDiscover;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverType;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverTypeWithUsers;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.ZhiyueSlideActivity;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组发现Activity
 */
public class DiscoverDiscoverActivity extends ZhiyueSlideActivity {

	GenericListController<Object> listController;

	/**
	 * Launches this screen from any context, with no intent extras.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, DiscoverDiscoverActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discovery);
		initSlidingMenu();

		((TextView) findViewById(R.id.text_header_title)).setText(R.string.find);
		// The progress indicator starts hidden; loadData's onBegin shows it and handle hides it
		// again.
		findViewById(R.id.header_progress).setVisibility(View.GONE);

		final LayoutInflater inflater = getLayoutInflater();
		// The complaint page opens only when a user exists and that user's admin URLs hold a
		// non-blank inform URL; otherwise the tap does nothing.
		findViewById(R.id.btn_header_right_in_generic).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				final User user = ZhiyueApplication.getApplication().getZhiyueModel().getUser();
				// 判断当前是否登录
				if (user != null && user.getAdminUrls() != null && !StringUtils.isBlank(user.getAdminUrls().getInformUrl())) {
					InternalBrowserFactory.start(getActivity(), user.getAdminUrls().getInformUrl(), getString(R.string.complaint));
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// Each row inflates discovery_discovery_item. genericHolderView below builds the
		// HolderView that setData reads back through the row's tag.
		listController = new GenericListController<Object>(getActivity(), R.layout.discovery_discovery_item, null, null,
				(ListView) findViewById(R.id.list), new SimpleSetViewCallBack<Object>() {

					@Override
					public void setData(View v, Object datax) {
						// A row holds either a DiscoverTypeWithUsers (a user category) or the
						// List<GroupMeta> that setListData appends as the last element.
						if (datax != null) {
							HolderView holderView = (HolderView) v.getTag();
							// datax  DiscoverTypeWithUsers  的时候，用户的分类
							// datax List<GroupMeta> 的时候 群组的分类
							if (datax instanceof DiscoverTypeWithUsers) {
								final DiscoverTypeWithUsers discoverTypeWithUsers = (DiscoverTypeWithUsers) datax;

								holderView.root.setOnClickListener(new View.OnClickListener() {

									@Override
									@Instrumented
									public void onClick(View v) {
										VdsAgent.onClick(this, v);
										NBSEventTraceEngine.onClickEventEnter(v, this);
										// The category id is a string parsed into an int for the
										// DiscoverType, with 0 for both counts; a parse failure is
										// swallowed, so the tap then does nothing.
										try {
											DiscoverActivityFactory.start(getActivity(),
													new DiscoverType(Integer.parseInt(discoverTypeWithUsers.getId()), discoverTypeWithUsers.getName(), 0, 0));
										} catch (Exception e) {
										}
										NBSEventTraceEngine.onClickEventExit();
									}
								});

								holderView.tv_clt_title.setText(discoverTypeWithUsers.getName());
								// Row views are reused, so entries from a previous bind are
								// removed before this category's users are added.
								holderView.ll_ddi_item_root.removeAllViews();
								int length = 0;
								if (discoverTypeWithUsers.getUsers() != null) {
									length = discoverTypeWithUsers.getUsers().size();
								}
								if (length > 0) {
									int count = 0;
									for (final VoUserMe itemMeta : discoverTypeWithUsers.getUsers()) {
										View view = inflater.inflate(R.layout.discovery_discovery_item_detail_info_item, null);
										((TextView) view.findViewById(R.id.tv_ddidii_name)).setText(itemMeta.getName());
										((TextView) view.findViewById(R.id.tv_ddidii_content)).setText(itemMeta.getDesc());
										// Every entry except the last shows its divider. For
										// example, with 3 users the entries at count 0 and 1 show
										// it and the entry at count 2 keeps the layout's default,
										// because each entry view is freshly inflated.
										if (count != length - 1) {
											view.findViewById(R.id.v_ddidii_line).setVisibility(View.VISIBLE);
										}
										// A blank avatar skips loading and leaves the layout's
										// default image in place.
										if (StringUtils.isNotBlank(itemMeta.getAvatar())) {
											ImageLoaderZhiyue.getInstance().displayImagePortrait50to50dp(itemMeta.getAvatar(),
													(ImageView) view.findViewById(R.id.iv_ddidii_avatar),
													ImageLoaderZhiyue.getDefaultAvatarImageoptions());
										}
										view.setOnClickListener(new View.OnClickListener() {

											@Override
											@Instrumented
											public void onClick(View v) {
												VdsAgent.onClick(this, v);
												NBSEventTraceEngine.onClickEventEnter(v, this);
												// The trailing false is passed as-is to the profile
												// launcher along with the user's id, avatar and
												// name.
												UserInfoActivityFactory.start(getActivity(), itemMeta.getUserId(), itemMeta.getAvatar(),
														itemMeta.getName(), false);
												NBSEventTraceEngine.onClickEventExit();
											}
										});

										holderView.ll_ddi_item_root.addView(view);
										count++;
									}
								}
							} else {
								// This is the group row: its title is always the group string,
								// tapping the header opens DiscoverGroupNewActivity, and each
								// entry opens that group's info page.
								List<GroupMeta> groupMetas = (List<GroupMeta>) datax;
								holderView.tv_clt_title.setText(R.string.group);
								holderView.ll_ddi_item_root.removeAllViews();

								holderView.root.setOnClickListener(new View.OnClickListener() {

									@Override
									@Instrumented
									public void onClick(View v) {
										VdsAgent.onClick(this, v);
										NBSEventTraceEngine.onClickEventEnter(v, this);
										DiscoverGroupNewActivity.start(getActivity());
										NBSEventTraceEngine.onClickEventExit();
									}
								});

								int length = 0;
								if (groupMetas != null) {
									length = groupMetas.size();
								}
								if (length > 0) {
									int count = 0;
									for (final GroupMeta itemMeta : groupMetas) {
										View view = inflater.inflate(R.layout.discovery_discovery_item_detail_info_item, null);
										((TextView) view.findViewById(R.id.tv_ddidii_name)).setText(itemMeta.getName());
										((TextView) view.findViewById(R.id.tv_ddidii_content)).setText(itemMeta.getDesc());
										// This uses the same divider rule as the user entries: all
										// but the last entry show the line.
										if (count != length - 1) {
											view.findViewById(R.id.v_ddidii_line).setVisibility(View.VISIBLE);
										}
										// A blank image id leaves the layout's default image in
										// place.
										if (StringUtils.isNotBlank(itemMeta.getImageId())) {
											ImageLoaderZhiyue.getInstance().displayImagePortrait50to50dp(itemMeta.getImageId(),
													(ImageView) view.findViewById(R.id.iv_ddidii_avatar),
													ImageLoaderZhiyue.getDefaultAvatarImageoptions());
										}
										view.setOnClickListener(new View.OnClickListener() {

											@Override
											@Instrumented
											public void onClick(View v) {
												VdsAgent.onClick(this, v);
												NBSEventTraceEngine.onClickEventEnter(v, this);
												GroupInfoActivityFactory.start(getActivity(), itemMeta.getId());
												NBSEventTraceEngine.onClickEventExit();
											}
										});

										holderView.ll_ddi_item_root.addView(view);
										count++;
									}
								}
							}
						}
					}
				}) {

			@Override
			public BaseHolderView genericHolderView(View root) {
				HolderView holderView = new HolderView();
				holderView.root = root;
				holderView.ll_ddi_item_root = (LinearLayout) root.findViewById(R.id.ll_ddi_item_root);
				holderView.tv_clt_title = (TextView) root.findViewById(R.id.tv_clt_title);
				return holderView;
			}
		};

		loadData();
	}

	/**
	 * Holds the row's root view (the header tap target), its title and the container that receives
	 * the per-item entries.
	 */
	class HolderView extends GenericListController.BaseHolderView {
		public View root;
		public TextView tv_clt_title;
		public LinearLayout ll_ddi_item_root;
	}

	/**
	 * Stays null until the first successful load; each load replaces it with a new list.
	 */
	List<Object> datas = null;

	private void loadData() {
		new GenericAsyncTask<DiscoverDiscover>() {

			@Override
			protected void query(Result result) throws Exception {
				// Runs off the main thread; the string argument is passed through unchanged to the
				// model.
				result.result = ZhiyueApplication.getApplication().getZhiyueModel().getDiscoverDiscover("3");
			}
		}.setCallback(new GenericAsyncTask.Callback<DiscoverDiscover>() {

			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, DiscoverDiscover discoverDiscover, int totalItems) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				// An exception or a null result shows the fetch-failed notice and leaves the list
				// as it was.
				if (e == null && discoverDiscover != null) {
					// 处理discoverDiscover
					setListData(discoverDiscover);
				} else {
					Notice.notice(getActivity(), R.string.error_get_fail);
				}
			}
		}).execute();
	}

	/**
	 * User categories come first, added individually; the group list is then added as one element,
	 * so it forms a single final row. For example, 2 categories yield 3 rows, and row 2 is the
	 * List<GroupMeta>.
	 */
	private void setListData(DiscoverDiscover discoverDiscover) {
		// 用户分类在前，群组列表作为最后一项
		datas = new ArrayList<Object>();
		datas.addAll(discoverDiscover.getGroupWithUsers());
		datas.add(discoverDiscover.getGroups());
		listController.setData(datas);
	}

}
