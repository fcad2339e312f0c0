/*
 * Shows the members of one chat group as a paged list, reading the group id and name from the
 * launch intent that GroupPeopleInfoActivityFactory builds. onCreate connects a LoadMoreListView
 * to a GroupPeopleInfoAdapter, starts a first load and then calls resetFooter to pick the footer
 * state. Each load hands the adapter's current DiscoverUsers to MpAsyncTask.loadMoreGroupMembers.
 * Its callback stores the returned page in the adapter and calls resetFooter again, which either
 * marks the list finished or installs a load-more listener that calls load. Rows show avatar, name
 * and description, open the user's profile on tap, and offer a private chat on every row except
 * the viewer's own.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverUsers;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.ZhiyueSlideActivity;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.MpAsyncTask;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class GroupPeopleInfoActivity extends ZhiyueSlideActivity {

  /**
   * Created in onCreate from the application and told in onDestroy to end its tasks early; the
   * adapter receives this same instance for loading avatars.
   */
  ZhiyueScopedImageFetcher scopedImageFetcher = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.group_peoples);
    initSlidingMenu();
    ZhiyueApplication app = (ZhiyueApplication) getApplication();
    scopedImageFetcher = app.createScopedImageFetcher();
    LayoutInflater inflater = getLayoutInflater();
    // Avatar edge length in pixels, passed to the adapter and used as both width and height of the
    // cropped avatar.
    int num = app.getSystemManager().getDimensionPixelSize(R.dimen.chatting_task_item_img_size);
    String gruopId = GroupPeopleInfoActivityFactory.getGroupId(getIntent());
    String groupName = GroupPeopleInfoActivityFactory.getGroupName(getIntent());
    findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        finish();
        NBSEventTraceEngine.onClickEventExit();
      }
    });
    ((TextView) findViewById(R.id.title)).setText(groupName);
    final LoadMoreListView listView = (LoadMoreListView) findViewById(R.id.dt);
    listView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
    listView.cleareScrollListener();
    String footerText = getFooterText();
    listView.setLoadMoreText(footerText);
    listView.setNoDataText("暂无数据");
    // The adapter starts with null data, so its count is 0 until a load returns a page.
    final GroupPeopleInfoAdapter adapter =
        new GroupPeopleInfoAdapter(getActivity(), inflater, scopedImageFetcher, null, num, app);
    listView.setAdapter(adapter);
    final ZhiyueModel zhiyueModel = app.getZhiyueModel();
    load(zhiyueModel, listView, adapter, gruopId);
    // If the load has not returned yet, the adapter still holds null and this sets the no-data
    // state; the load callback calls resetFooter again once the result is in.
    resetFooter(zhiyueModel, listView, adapter, gruopId);

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Tells the fetcher to stop its pending image work early because the list it fills is going
    // away.
    scopedImageFetcher.setExitTasksEarly(true);
  }

  /**
   * Fetches the next page of members, giving MpAsyncTask the data already loaded (null on the
   * first call). onBegin shows the header progress and handle hides it. On success a non-null
   * result replaces the adapter's data and a null result shows a notice. On error a failure notice
   * is shown and the old data stays. The footer is recomputed in every case.
   */
  private void load(final ZhiyueModel zhiyueModel, final LoadMoreListView listView,
      final GroupPeopleInfoAdapter adapter, final String groupId) {
    new MpAsyncTask(zhiyueModel).loadMoreGroupMembers(groupId, adapter.getDiscoverUsers(),
        new MpAsyncTask.MpMembersCallback() {

          @Override
          public void handle(Exception e, DiscoverUsers discoverUsers) {
            findViewById(R.id.header_progress).setVisibility(View.GONE);
            if (e == null) {
              if (discoverUsers != null) {
                // The returned object replaces the adapter's data outright rather than being
                // appended to it, and the list redraws from it.
                adapter.setDiscoverUsers(discoverUsers);
              } else {
                notice("没了");
              }
            } else {
              notice("加载失败");
            }
            resetFooter(zhiyueModel, listView, adapter, groupId);
          }

          @Override
          public void onBegin() {
            findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
          }
        });
  }

  /**
   * Picks the footer from the adapter's data: null or empty items give the no-data state, a
   * non-empty page with noMore gives no-more-data, and otherwise a load-more listener is installed
   * that calls load.
   */
  private void resetFooter(final ZhiyueModel zhiyueModel, final LoadMoreListView listView,
      final GroupPeopleInfoAdapter adapter, final String groupId) {
    final DiscoverUsers discoverUsers = adapter.getDiscoverUsers();
    if (discoverUsers != null && discoverUsers.getItems() != null
        && discoverUsers.getItems().size() > 0) {
      if (discoverUsers.noMore()) {
        listView.setNoMoreData();
      } else {
        listView.setMore(new LoadMoreListView.OnLoadMoreListener() {

          @Override
          public boolean onLoadMore() {
            boolean go2More = false;
            // While the list reports a load in progress, the listener starts nothing and returns
            // false, so repeated triggers do not start overlapping requests.
            if (!listView.isLoadingMore()) {
              load(zhiyueModel, listView, adapter, groupId);
              go2More = true;
            }
            return go2More;
          }

        });
      }
    } else {
      listView.setNoData();
    }
  }

  private String getFooterText() {
    return "下一批";
  }

  /**
   * Adapter over the items of one DiscoverUsers; each item is cast to VoUserMe when its row is
   * built. userId is read once at construction and decides which row is the viewer's own.
   */
  static class GroupPeopleInfoAdapter extends BaseAdapter {

    final Context context;
    final LayoutInflater layoutInflater;
    final ZhiyueScopedImageFetcher scopedImageFetcher;
    final int avatarSize;
    DiscoverUsers discoverUsers;
    final String userId;

    GroupPeopleInfoAdapter(Context context, LayoutInflater inflater,
        ZhiyueScopedImageFetcher scopedImageFetcher, DiscoverUsers discoverUsers, int avatarSize,
        ZhiyueApplication app) {
      this.context = context;
      this.layoutInflater = inflater;
      this.scopedImageFetcher = scopedImageFetcher;
      this.avatarSize = avatarSize;
      this.discoverUsers = discoverUsers;
      this.userId = app.getZhiyueModel().getUserId();
    }

    public DiscoverUsers getDiscoverUsers() {
      return discoverUsers;
    }

    public void setDiscoverUsers(DiscoverUsers discoverUsers) {
      this.discoverUsers = discoverUsers;
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      // The count is 0 when either the holder or its item list is null, which keeps the list empty
      // before the first page.
      return discoverUsers != null && discoverUsers.getItems() != null ? discoverUsers.getItems()
          .size() : 0;
    }

    @Override
    public Object getItem(int position) {
      return discoverUsers != null && discoverUsers.getItems() != null ? discoverUsers.getItems()
          .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // With no data it returns convertView as given; getCount is 0 in that state.
      if (discoverUsers != null && discoverUsers.getItems() != null) {
        final VoUserMe user = (VoUserMe) discoverUsers.getItems().get(position);
        View v = null;
        if (convertView == null) {
          v = createView();
        } else {
          v = convertView;
          // A reused row still carries the previous user's views, so it goes through
          // ImageWorker.recycleImageViewChilds before setView refills it.
          ImageWorker.recycleImageViewChilds(v);
        }
        final ViewHolder holder = (ViewHolder) v.getTag();
        setView(holder, user);
        return v;
      }
      return convertView;
    }

    /**
     * Caches the child views of one inflated group_people_item, so the findViewById lookups run
     * once per row in createView rather than on every bind.
     */
    private class ViewHolder {
      final View root;
      final ImageView avatar;
      final TextView name;
      final TextView desc;
      final View userDescRoot;
      final TextView sendMsg;
      final View userItem;

      private ViewHolder(View root) {
        super();
        this.root = root;
        this.avatar = (ImageView) root.findViewById(R.id.img);
        this.name = (TextView) root.findViewById(R.id.name);
        this.desc = (TextView) root.findViewById(R.id.text);
        this.userDescRoot = root.findViewById(R.id.user_desc);
        this.sendMsg = (TextView) root.findViewById(R.id.send);
        this.userItem = root.findViewById(R.id.user_item);
      }

    }

    /**
     * Fills one row from a user. Listeners are set again on every bind because rows are reused. A
     * blank avatar URL gets the texture_dark drawable, so a reused row never keeps another user's
     * picture. Tapping the description area or the avatar opens the profile through
     * UserInfoActivityFactory.
     */
    private void setView(ViewHolder holder, final VoUserMe user) {
      holder.name.setText(user.getName());
      holder.desc.setText(user.getDesc());
      if (StringUtils.isNotBlank(user.getAvatar())) {
        scopedImageFetcher.loadCroppedAvatar(user.getAvatar(), avatarSize, avatarSize, holder.avatar);
      } else {
        holder.avatar.setImageResource(R.drawable.texture_dark);
      }

      View.OnClickListener l = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
          VdsAgent.onClick(this, v);
          NBSEventTraceEngine.onClickEventEnter(v, this);
          UserInfoActivityFactory.start(context, user.getUserId(), user.getAvatar(), user.getName(), false);
          NBSEventTraceEngine.onClickEventExit();
        }
      };
      holder.userDescRoot.setOnClickListener(l);
      holder.avatar.setOnClickListener(l);

      // The own row is the one whose user id equals userId. It gets a gray send label and a
      // listener that only reports the click; other rows get the send color and a listener that
      // starts a private chat. Both branches set focusability, color and listener, so a reused row
      // never keeps the other branch's state.
      if (StringUtils.equals(userId, user.getUserId())) {
        holder.sendMsg.setTextColor(context.getResources().getColor(R.color.font_gray));
        holder.userItem.setFocusable(true);
        // Own entry: sending a message to oneself does nothing
        holder.sendMsg.setOnClickListener(new View.OnClickListener() {

          @Override
          @Instrumented
          public void onClick(View v) {
            VdsAgent.onClick(this, v);
            NBSEventTraceEngine.onClickEventEnter(v, this);
            NBSEventTraceEngine.onClickEventExit();
          }
        });
      } else {
        holder.userItem.setFocusable(false);
        holder.sendMsg.setTextColor(context.getResources().getColor(
            R.color.user_info_btn_send_background));
        holder.sendMsg.setOnClickListener(new View.OnClickListener() {

          @Override
          @Instrumented
          public void onClick(View v) {
            VdsAgent.onClick(this, v);
            NBSEventTraceEngine.onClickEventEnter(v, this);
            ChattingActivityFactory.startPrivateChatting(context, user.getName(), user.getUserId());
            NBSEventTraceEngine.onClickEventExit();
          }
        });
      }

    }

    private View createView() {

      // Inflated with no parent; the ViewHolder is stored as the tag that getView reads back.
      View v = layoutInflater.inflate(R.layout.group_people_item, null);
      v.setTag(new ViewHolder(v));
      return v;
    }

  }
}
