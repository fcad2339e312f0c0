/*
 * Shows one list of the user's own groups followed by recommended groups, with a button for
 * joining a recommended group. loadData fetches a DiscoverMyGroups on a background task.
 * setListData flattens it into datas and records myGroupSize. The row binder relies on that
 * boundary to choose section headers, row content and click behaviour. doApply sends a join
 * request. On immediate success it moves the group into the own-group section and increments
 * myGroupSize, so datas and myGroupSize must always change together.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageBvo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverMyGroups;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.ZhiyueSlideActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MpAsyncTask;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class DiscoverGroupNewActivity extends ZhiyueSlideActivity {

	/**
	 * Caches the child views of one discovery_group_item row. genericHolderView fills it, and
	 * setData reads it back through view.getTag().
	 */
	class HolderView extends GenericListController.BaseHolderView {
		public View root;
		public LinearLayout ll_dgi_title;
		public TextView tv_clt_title;
		public TextView tv_dgi_name;
		public TextView tv_dgi_time;
		public TextView tv_dgi_content;
		public ImageView iv_dgi_avatar;
		public ImageView iv_dgi_join;
		public View v_dgi_line;
		public View v_padding;
	}

	/**
	 * Starts the activity with a plain intent and no extras, because the screen loads all of its
	 * data itself.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, DiscoverGroupNewActivity.class);
		context.startActivity(intent);
	}

	GenericListController<Object> listController;
	/**
	 * Flattened list with own groups at indices [0, myGroupSize) and recommended groups after
	 * them; it is null until the first successful load.
	 */
	List<Object> datas = null;
	/**
	 * Boundary index between the two sections; every position below it is bound as an own group.
	 */
	int myGroupSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_discovery);

		initSlidingMenu();

		((TextView) findViewById(R.id.text_header_title)).setText(R.string.group);
		// The header spinner starts hidden; loadData and doApply show it only while their requests
		// run.
		findViewById(R.id.header_progress).setVisibility(View.GONE);
		findViewById(R.id.btn_header_right_in_generic).setVisibility(View.GONE);
		((ListView) findViewById(R.id.list)).setDividerHeight(0);

		// Binds discovery_group_item rows through the callback below; the anonymous subclass
		// supplies the holder lookup.
		listController = new GenericListController<Object>(getActivity(), R.layout.discovery_group_item, null, null,
				(ListView) findViewById(R.id.list), new SimpleSetViewCallBack<Object>() {

					@Override
					public void setData(View view, Object data, GenericListController.ViewStamp viewStamp) {
						if (data != null) {
							HolderView holderView = (HolderView) view.getTag();

							// With 2 own groups and 3 recommended ones, position 0 gets the "my
							// group" title and position 2 gets the "recommend" title with padding
							// above it. Every other row hides both. With myGroupSize 0, position 0
							// falls into the second branch, so the list opens with the recommend
							// title and no padding.
							if (viewStamp.getPosition() == 0 && myGroupSize > 0) {
								holderView.ll_dgi_title.setVisibility(View.VISIBLE);
								holderView.tv_clt_title.setText(R.string.myGroup);
							} else if (viewStamp.getPosition() == myGroupSize) {
								if (myGroupSize > 0)
									holderView.v_padding.setVisibility(View.VISIBLE);
								holderView.ll_dgi_title.setVisibility(View.VISIBLE);
								holderView.tv_clt_title.setText(R.string.recommendGroup);
							} else {
								holderView.ll_dgi_title.setVisibility(View.GONE);
								holderView.v_padding.setVisibility(View.GONE);
							}

							// Makes the divider visible except on the last row of each section; in
							// the 2+3 example, positions 1 and 4 are skipped.
							if (viewStamp.getPosition() != datas.size() - 1 && viewStamp.getPosition() != myGroupSize - 1)
								holderView.v_dgi_line.setVisibility(View.VISIBLE);

							// An own-group row may hold an MpMessageBvo, which carries a last
							// message and time, or a GroupMeta, such as a group just joined
							// through doApply. The fields are read by type, and any other type
							// leaves all five strings empty.
							if (viewStamp.getPosition() < myGroupSize) {
								String groupName = "";
								String groupId = "";
								String groupDate = "";
								String groupContent = "";
								String groupAvatar = "";
								if (data instanceof MpMessageBvo) {
									MpMessageBvo tempMpMessageBvo = (MpMessageBvo) data;
									groupName = tempMpMessageBvo.getName();
									groupId = tempMpMessageBvo.getId() + "";
									// The numeric id becomes a string through concatenation, so
									// both branches hand a String id to the chat launcher.
									groupDate = DateUtils.friendDate(tempMpMessageBvo.getPostTime());
									groupContent = tempMpMessageBvo.getMessage();
									groupAvatar = tempMpMessageBvo.getAvatar();
								} else if (data instanceof GroupMeta) {
									GroupMeta tempGroupMeta = (GroupMeta) data;
									groupName = tempGroupMeta.getName();
									groupId = tempGroupMeta.getId();
									groupDate = "";
									groupContent = "";
									groupAvatar = tempGroupMeta.getImageId();
								}

								holderView.tv_dgi_name.setText(groupName);
								holderView.tv_dgi_time.setText(groupDate);
								holderView.tv_dgi_content.setText(groupContent);
								// A blank avatar skips the image load entirely.
								if (StringUtils.isNotBlank(groupAvatar))
									ImageLoaderZhiyue.getInstance().displayImagePortrait50to50dp(groupAvatar,
											holderView.iv_dgi_avatar, ImageLoaderZhiyue.getDefaultAvatarImageoptions());

								// The join icon is hidden because the user already belongs to this
								// group.
								holderView.iv_dgi_join.setVisibility(View.GONE);

								// Final copies let the click listener capture the values chosen
								// above.
								final String finalName = groupName;
								final String finalId = groupId;
								view.setOnClickListener(new View.OnClickListener() {

									@Override
									@Instrumented
									public void onClick(View v) {
										VdsAgent.onClick(this, v);
										NBSEventTraceEngine.onClickEventEnter(v, this);
										ChattingActivityFactory.startGroupChatting(getActivity(), finalName, finalId);
										NBSEventTraceEngine.onClickEventExit();
									}
								});
							} else {
								// Rows past the own-group section are cast straight to GroupMeta;
								// any other type would throw here.
								final GroupMeta groupMeta = (GroupMeta) data;

								holderView.tv_dgi_name.setText(groupMeta.getName());
								holderView.tv_dgi_time.setText("");
								holderView.tv_dgi_content.setText(groupMeta.getDesc());
								if (StringUtils.isNotBlank(groupMeta.getImageId()))
									ImageLoaderZhiyue.getInstance().displayImagePortrait50to50dp(groupMeta.getImageId(),
											holderView.iv_dgi_avatar, ImageLoaderZhiyue.getDefaultAvatarImageoptions());

								holderView.iv_dgi_join.setVisibility(View.VISIBLE);
								// The join icon has its own listener, so tapping it sends an apply
								// request instead of opening the group info.
								holderView.iv_dgi_join.setOnClickListener(new View.OnClickListener() {
									@Override
									@Instrumented
									public void onClick(View v) {
										VdsAgent.onClick(this, v);
										NBSEventTraceEngine.onClickEventEnter(v, this);
										doApply(groupMeta);
										NBSEventTraceEngine.onClickEventExit();
									}
								});

								view.setOnClickListener(new View.OnClickListener() {

									@Override
									@Instrumented
									public void onClick(View v) {
										VdsAgent.onClick(this, v);
										NBSEventTraceEngine.onClickEventEnter(v, this);
										// Tapping the row itself opens the group info screen for
										// this group's id.
										GroupInfoActivityFactory.start(getActivity(), ((GroupMeta) data).getId());
										NBSEventTraceEngine.onClickEventExit();
									}
								});
							}
						}
					}
				}) {
			@Override
			public BaseHolderView genericHolderView(View convertView) {
				HolderView hodlerView = new HolderView();
				hodlerView.root = convertView;
				hodlerView.ll_dgi_title = (LinearLayout) convertView.findViewById(R.id.ll_dgi_title);
				hodlerView.tv_clt_title = (TextView) convertView.findViewById(R.id.tv_clt_title);
				hodlerView.tv_dgi_name = (TextView) convertView.findViewById(R.id.tv_dgi_name);
				hodlerView.tv_dgi_time = (TextView) convertView.findViewById(R.id.tv_dgi_time);
				hodlerView.tv_dgi_content = (TextView) convertView.findViewById(R.id.tv_dgi_content);
				hodlerView.iv_dgi_avatar = (ImageView) convertView.findViewById(R.id.iv_dgi_avatar);
				hodlerView.iv_dgi_join = (ImageView) convertView.findViewById(R.id.iv_dgi_join);
				hodlerView.v_dgi_line = convertView.findViewById(R.id.v_dgi_line);
				hodlerView.v_padding = convertView.findViewById(R.id.v_padding);
				return hodlerView;
			}
		};

		// Runs after listController is assigned, because setListData hands the loaded rows to it.
		loadData();
	}

	/**
	 * query runs on the background side of GenericAsyncTask. onBegin shows the spinner, and handle
	 * hides it before either filling the list or showing a notice.
	 */
	private void loadData() {
		new GenericAsyncTask<DiscoverMyGroups>() {

			@Override
			protected void query(Result res) throws Exception {
				res.result = ZhiyueApplication.getApplication().getZhiyueModel().getDiscoverMyGroups();
			}

		}.setCallback(new GenericAsyncTask.Callback<DiscoverMyGroups>() {

			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception ex, DiscoverMyGroups result, int nextStart) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);

				// A null result without an exception also takes the notice path, where the message
				// suffix is then empty.
				if (ex == null && result != null) {
					setListData(result);
				} else
					Notice.notice(getActivity(), "2131165361:" + (ex != null ? ex.getMessage() : ""));
			}

		}).execute();
	}

	/**
	 * Rebuilds datas from scratch on every call; a null own-group list counts as empty and gives
	 * myGroupSize 0.
	 */
	private void setListData(DiscoverMyGroups discoverMyGroups) {
		datas = new ArrayList<Object>();
		if (discoverMyGroups.getMyGroup() != null)
			datas.addAll(discoverMyGroups.getMyGroup());
		myGroupSize = discoverMyGroups.getMyGroup() == null ? 0 : discoverMyGroups.getMyGroup().size();
		// Recommended groups are appended after the own groups, so they start at index
		// myGroupSize.
		datas.addAll(discoverMyGroups.getRecommendGroup());
		listController.setData(datas);
	}


	/**
	 * Sends an apply request for the group's id through MpAsyncTask. The notice text starts as the
	 * failure string and is then replaced or extended.
	 */
	private void doApply(final GroupMeta groupMeta) {
		new MpAsyncTask(ZhiyueApplication.getApplication().getZhiyueModel()).apply(groupMeta.getId(), new MpAsyncTask.Callback() {

			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception ex, ActionMessage result) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);

				String failMsg = getActivity().getString(R.string.group_apply_fail);
				if (result != null) {
					// Code 0 means the request was accepted. Type 0 groups are joined at once, and
					// any other type waits for approval.
					if (result.getCode() == 0) {
						if (groupMeta.getType() == 0) {
							groupMeta.setVisible(1);
							String finalMsg = getActivity().getString(R.string.group_apply_success);
							// With datas [A,B,R1,R2] and myGroupSize 2, joining R2 gives
							// [R2,A,B,R1] and myGroupSize 3, placing R2 in the own-group section.
							// Removing before inserting keeps the group from appearing twice.
							datas.remove(groupMeta);
							datas.add(0, groupMeta);
							myGroupSize++;
							listController.setData(datas);
							failMsg = finalMsg;

						} else {
							// A pending request only updates the group's flags; the list is not
							// refreshed, so the row stays under the recommended section.
							groupMeta.setVisible(0);
							groupMeta.setApply(1);
							failMsg = getActivity().getString(R.string.group_apply_wait_approve);
						}
					} else {
						// A nonzero code appends the server's message to the failure text when one
						// is present.
						if (result.getMessage() != null) {
							failMsg += ":" + result.getMessage();
						}
					}
				} else {
					// With no result at all, the exception message is appended when there is one.
					if (ex != null) {
						failMsg += ":" + ex.getMessage();
					}
				}

				Notice.notice(getActivity(), failMsg);
			}
		});
	}
}
