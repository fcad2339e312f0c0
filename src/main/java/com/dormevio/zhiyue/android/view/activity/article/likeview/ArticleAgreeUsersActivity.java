/*
 * Lists the users tied to one id, either those who liked an article or comment (with action time)
 * or those who signed up for a subject (without time). start passes the id and a mode tag in the
 * intent, and onCreate reads them back, defaulting to the like mode, then sets the title and
 * builds a load-more list controller. The controller's loadNew and loadMore callbacks pick one of
 * two async loaders by mode, and both loaders feed their page into the controller and update its
 * footer. The row setter hides profile details for anonymous users and makes other rows open that
 * user's profile.
 */
package com.dormevio.zhiyue.android.view.activity.article.likeview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUsersMeta;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.AgreeUsersAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.SubjectJoinUsersAsyncTask;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class ArticleAgreeUsersActivity extends FrameActivity {

	
	/**
	 * Mode tag values: 0 shows users who liked, with a relative action time; 1 shows users who
	 * joined, with the time hidden.
	 */
	public static final int ACTIVITY_SHOW_TAG_ARTICLE_OR_COMMENT_AGREE = 0;
	public static final int ACTIVITY_SHOW_TAG_SUBJECT_JOIN = 1;
	private static final String ID = "id";
	private static final String ACTIVITY_SHOW_TAG = "ACTIVITY_SHOW_TAG";
	private String id;
	private int showTag;
	private LoadMoreListView agreeUsersList;
	private GenericLoadMoreListController agreeUsersListController;
	private ZhiyueModel zhiyueModel;

	/**
	 * 
	 * @param activity
	 * @param id
	 * @param ACTIVITY_SHOW_TAG ACTIVITY_SHOW_TAG_SUBJECT_JOIN :报名（只有报名时间），
	 * 					ACTIVITY_SHOW_TAG_ARTICLE_OR_COMMENT_AGREE：点赞（点赞时间）
	 */
	public static void start(Activity activity, String id, int ACTIVITY_SHOW_TAG) {
		// The parameter named ACTIVITY_SHOW_TAG shadows the string key constant, which is why the
		// key is written with the class name below.
		Intent intent = new Intent(activity, ArticleAgreeUsersActivity.class);
		intent.putExtra(ArticleAgreeUsersActivity.ID, id);
		intent.putExtra(ArticleAgreeUsersActivity.ACTIVITY_SHOW_TAG,
				ACTIVITY_SHOW_TAG);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(R.style.cuttThemeStyle_Grey);
		setContentView(R.layout.activity_agreeusers);
		initSlidingMenu(false);

		id = getIntent().getStringExtra(ArticleAgreeUsersActivity.ID);
		// A missing extra falls back to the like mode; a tag other than 0 or 1 leaves the title
		// unset and makes both load callbacks do nothing.
		showTag = getIntent().getIntExtra(
				ArticleAgreeUsersActivity.ACTIVITY_SHOW_TAG,
				ACTIVITY_SHOW_TAG_ARTICLE_OR_COMMENT_AGREE);
		// Assumes the application object is a ZhiyueApplication; the cast throws otherwise.
		zhiyueModel = ((ZhiyueApplication) getActivity().getApplication())
				.getZhiyueModel();
		agreeUsersList = (LoadMoreListView) findViewById(R.id.list_agreeusers);
		if (showTag == ACTIVITY_SHOW_TAG_SUBJECT_JOIN) {
			((TextView) findViewById(R.id.header_title))
					.setText(getString(R.string.title_text_join_user_subject_activity));
		} else if (showTag == ACTIVITY_SHOW_TAG_ARTICLE_OR_COMMENT_AGREE) {
			((TextView) findViewById(R.id.header_title))
					.setText(getString(R.string.agree_detail));
		}

		initList();
	}

	private void initList() {

		// Arguments are the context, the row layout, the list view, null, the row setter and the
		// load callback; the anonymous subclass supplies the row holder.
		agreeUsersListController = new GenericLoadMoreListController(
				getActivity(), R.layout.agreeusers_list_item, agreeUsersList,
				null,

				new SimpleSetViewCallBack<AgreeUser>() {

					@Override
					public void setData(View view, final AgreeUser user) {
						// The tag is expected to be the AgreeViewHolder built by genericHolderView
						// below.
						AgreeViewHolder holder = (AgreeViewHolder) view
								.getTag();

						String avatar = user.getAvatar();
						String name = user.getName();
						String desc = user.getDesc();
						String gender = user.getGender();
						int level = user.getLevel();
						long time = user.getActionTime();

						// Only a flag of exactly 1 counts as anonymous.
						boolean anon = (user.getAnonymous() == 1);
							ImageLoaderZhiyue.getInstance()
									.displayImagePortrait60to60(avatar,
											holder.agreeAvatar,
											ImageLoaderZhiyue
													.getUserAvatarImageOptions());
							// Time text is set only in the like mode and hidden in the join mode,
							// so the same row layout serves both.
							if (showTag == ACTIVITY_SHOW_TAG_ARTICLE_OR_COMMENT_AGREE) {
								holder.agreeTime.setText(DateUtils
										.friendDate(time));
								holder.agreeTime.setVisibility(View.VISIBLE);
							}else if(showTag == ACTIVITY_SHOW_TAG_SUBJECT_JOIN){
								holder.agreeTime.setVisibility(View.GONE);
							}

							// Both branches set the name, icon, level, description and
							// clickability so that a row view filled earlier for another user
							// shows none of that user's data.
							if (anon) {
								holder.agreeName.setText("匿名");

								holder.agreeName.setCompoundDrawablesWithIntrinsicBounds(
										0, 0, 0, 0);
								holder.agreelevel.setVisibility(View.GONE);
								holder.agreeDesc.setVisibility(View.GONE);
								view.setClickable(false);
							} else {
								holder.agreeName.setText(name);
								// Gender "1" gets the man icon, "2" the woman icon, and any other
								// value clears the icon.
								if (StringUtils.equals("1", gender)) {
									holder.agreeName
											.setCompoundDrawablesWithIntrinsicBounds(
													0,
													0,
													R.drawable.ico_article_user_man,
													0);
								} else if (StringUtils.equals("2", gender)) {
									holder.agreeName
											.setCompoundDrawablesWithIntrinsicBounds(
													0,
													0,
													R.drawable.ico_article_user_woman,
													0);
								} else {
									holder.agreeName
											.setCompoundDrawablesWithIntrinsicBounds(
													0, 0, 0, 0);
								}
								holder.agreelevel.setVisibility(View.VISIBLE);
								// A non-blank role title wins; otherwise the level is formatted
								// into level_text, so level 5 fills the string with "5".
								holder.agreelevel
										.setText(StringUtils
												.isNotBlank(user.getRoleTitle()) ? user
												.getRoleTitle() : String
												.format(getString(R.string.level_text),
														String.valueOf(level)));
								if (StringUtils.isNotBlank(desc)) {
									holder.agreeDesc.setVisibility(View.VISIBLE);
									holder.agreeDesc.setText(desc);
								} else {
									holder.agreeDesc.setVisibility(View.GONE);
								}
								view.setClickable(true);
								view.setOnClickListener(new View.OnClickListener() {

									@Override
									@Instrumented
									public void onClick(View v) {
										// Analytics hooks wrap the navigation; the exit call comes
										// after the profile is started.
										VdsAgent.onClick(this, v);
										NBSEventTraceEngine.onClickEventEnter(v, this);
										// Opens the profile for this row's user id, passing false
										// as the flag.
										UserInfoActivityFactory
												.start(getActivity(), user.getUserId(),false);
										NBSEventTraceEngine.onClickEventExit();
									}
								});
							}

					}

				},

				new GenericLoadMoreListController.LoadCallBack() {

					@Override
					public void loadNew(boolean refresh) {
						// loadNew always asks for a refreshed, reset first page and ignores the
						// refresh argument; loadMore below passes false for both to fetch the next
						// page.
						if(showTag == ACTIVITY_SHOW_TAG_SUBJECT_JOIN){
							loadSubjectJoinUsers(id, true, true);
						}else if(showTag == ACTIVITY_SHOW_TAG_ARTICLE_OR_COMMENT_AGREE){
							loadAgreeUsers(id, true, true);
						}
					}

					@Override
					public void loadMore(List<Object> originalRefItems) {
						if(showTag == ACTIVITY_SHOW_TAG_SUBJECT_JOIN){
							loadSubjectJoinUsers(id, false, false);
						}else if(showTag == ACTIVITY_SHOW_TAG_ARTICLE_OR_COMMENT_AGREE){
							loadAgreeUsers(id, false, false);
						}
					}

				}) {

			@Override
			public GenericListController.BaseHolderView genericHolderView(View view) {
				AgreeViewHolder holder = new AgreeViewHolder();
				holder.agreeAvatar = (ImageView) view
						.findViewById(R.id.iv_agreeuser_avatar);
				holder.agreeName = (TextView) view
						.findViewById(R.id.tv_agreeuser_name);
				holder.agreelevel = (TextView) view
						.findViewById(R.id.tv_agreeuser_level);
				holder.agreeDesc = (TextView) view
						.findViewById(R.id.tv_agreeuser_desc);
				holder.agreeTime = (TextView) view
						.findViewById(R.id.tv_agreeuser_time);
				return holder;
			}
		};
		// The footer starts without a load-more state until a loaded page reports a next page.
		agreeUsersListController.resetFooter(false);
	}

	/**
	 * 报名成功的用户
	 */
	private void loadSubjectJoinUsers(String id, final boolean refresh,
			final boolean isreset) {
		// Loads users who signed up for the subject with the given id, using the same result
		// handling as loadAgreeUsers.
		SubjectJoinUsersAsyncTask agreeUsersAsyncTask = new SubjectJoinUsersAsyncTask(
				zhiyueModel);
		agreeUsersAsyncTask.loadJoinUsers(id,
				refresh, isreset,
				new GenericAsyncTask.Callback<AgreeUsersMeta>() {

					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception ex, AgreeUsersMeta result,
							int taskId) {
						// Called before the result check so the loading indicator is cleared on
						// failure as well as success.
						agreeUsersListController.destoryLoading();
						if (ex == null && result != null) {
							// Items are handed over even when null or empty; the controller
							// decides how to show that.
							agreeUsersListController.setData(result.getItems());
							boolean hasItems = false;
							if (result.getItems() != null
									&& result.getItems().size() > 0) {
								hasItems = true;
							}
							// A next marker of "-1" means no further page; for example, a page of
							// 20 items with next "-1" sets the footer to its no-more state.
							boolean hasNext = !StringUtils.equals(
									result.getNext(), "-1");
							// An empty page leaves the footer as it was.
							if (hasItems) {
								agreeUsersListController.resetFooter(hasNext);
							}

						} else {
							Notice.notice(getActivity(), getString(R.string.get_fail));

						}
					}

				});
		
	}

	/**
	 * 点赞的用户
	 */
	private void loadAgreeUsers(final String id, final boolean refresh,
			final boolean isreset) {
		// Same flow as the join loader, but fetches users who liked the given id.
		AgreeUsersAsyncTask agreeUsersAsyncTask = new AgreeUsersAsyncTask(
				zhiyueModel);
		agreeUsersAsyncTask.loadAgreeUsers(id,
				refresh, isreset, new GenericAsyncTask.Callback<AgreeUsersMeta>() {

					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception ex, AgreeUsersMeta result,
							int taskId) {
						agreeUsersListController.destoryLoading();
						if (ex == null && result != null) {
							agreeUsersListController.setData(result.getItems());
							boolean hasItems = false;
							if (result.getItems() != null
									&& result.getItems().size() > 0) {
								hasItems = true;
							}
							boolean hasNext = !StringUtils.equals(
									result.getNext(), "-1");
							if (hasItems) {
								agreeUsersListController.resetFooter(hasNext);
							}

						} else {
							Notice.notice(getActivity(), getString(R.string.get_fail));

						}
					}

				});
	}

	/**
	 * Child views of one row, filled in by genericHolderView and read by the row setter.
	 */
	class AgreeViewHolder extends GenericListController.BaseHolderView {
		ImageView agreeAvatar;
		TextView agreeName;
		TextView agreelevel;
		TextView agreeDesc;
		TextView agreeTime;

	}

}
