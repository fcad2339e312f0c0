/*
 * Lists, in pages, the groups of one discovery category read from the launching intent. onCreate
 * obtains a DiscoverGroupManager keyed by the category's id and show type. If the manager already
 * holds groups, they are shown at once; otherwise load runs a DiscoverGroupLoader. After each
 * load, resetFooter reads the manager's state and sets the footer to no-data, no-more, or a
 * load-more listener that calls load again, so load and resetFooter alternate as the user asks for
 * more. Tapping a group opens its info page for a result, and onActivityResult forwards visibility
 * changes to the manager.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.manager.DiscoverGroupManager;
import com.dormevio.zhiyue.android.model.manager.DiscoverGroupManagers;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverType;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMetas;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.ZhiyueSlideActivity;
import com.dormevio.zhiyue.android.view.ayncio.DiscoverGroupLoader;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class DiscoverGroupActivity extends ZhiyueSlideActivity {

    /**
     * Shared by the loader callback and onActivityResult. It can already hold groups, which
     * onCreate checks before loading.
     */
    DiscoverGroupManager discoverGroupManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_group);
        initSlidingMenu();

        // The category taken from the intent supplies the title, the footer label and the manager
        // key.
        DiscoverType discoverType = DiscoverActivityFactory.getDiscoverType(getIntent());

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

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(discoverType.getName());

        final LoadMoreListView listView = (LoadMoreListView) findViewById(R.id.dt);
        listView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        listView.cleareScrollListener();
        // In SWAP mode the footer reads "换一批" (another batch); in every other mode it reads "下一批"
        // (next batch).
        String footerText = getFooterText(discoverType.showType());
        listView.setLoadMoreText(footerText);
        listView.setNoDataText(getActivity().getString(R.string.find_group_no_data));

        final ZhiyueApplication application = (ZhiyueApplication) getApplication();
        final LayoutInflater layoutInflater = getLayoutInflater();
        final ZhiyueScopedImageFetcher scopedImageFetcher = application.createScopedImageFetcher();
        final int avatarSize = application.getSystemManager().getDimensionPixelSize(R.dimen.chatting_task_item_img_size);
        DiscoverGroupManagers managers = application.getZhiyueModel().getDiscoverGroupManagers();
        // The manager is keyed by the category id as a string plus its show type; for example, id
        // 7 gives the key "7".
        discoverGroupManager = managers.grab(discoverType.getId() + "", discoverType.showType());
        GroupMetas metas = discoverGroupManager.getGroups();

        // Groups the manager already holds are shown immediately, and the footer is set without a
        // network call.
        if (metas != null && metas.getItems() != null && metas.getItems().size() > 0) {
            final DiscoverGroupAdapter adapter = new DiscoverGroupAdapter(getActivity(), layoutInflater, scopedImageFetcher,
                    metas.getItems(), avatarSize);
            listView.setAdapter(adapter);
            resetFooter(listView, adapter, discoverGroupManager, discoverType);
        } else {
            // The adapter starts with a null list, so getCount is 0 until the first load succeeds.
            final DiscoverGroupAdapter adapter = new DiscoverGroupAdapter(getActivity(), layoutInflater, scopedImageFetcher, null,
                    avatarSize);
            listView.setAdapter(adapter);
            load(listView, adapter, discoverGroupManager, discoverType);
        }
    }

    /**
     * Runs one DiscoverGroupLoader pass against the manager. On success, the adapter receives the
     * manager's whole current list, not just the new page.
     */
    private void load(final LoadMoreListView listView, final DiscoverGroupAdapter adapter,
                      final DiscoverGroupManager discoverGroupManager, final DiscoverType discoverType) {
        new DiscoverGroupLoader(discoverGroupManager, discoverType).setCallback(new DiscoverGroupLoader.Callback() {

            @Override
            public void handle(Exception e, int totalItems) {
                findViewById(R.id.header_progress).setVisibility(View.GONE);
                if (e == null) {
                    if (totalItems > 0) {
                        adapter.setGroups(discoverGroupManager.getGroups().getItems());
                        // In SWAP mode the list jumps back to its first row, so the new batch is
                        // seen from the top.
                        if (discoverType.showType() == DiscoverType.ShowType.SWAP) {
                            listView.setSelection(0);
                        }
                    } else {
                        // No new items: shows "没了" (none left).
                        notice("没了");
                    }
                } else {
                    notice(R.string.error_get_fail);
                }

                // Runs after success, empty results and errors alike, so the footer always matches
                // the manager's latest state.
                resetFooter(listView, adapter, discoverGroupManager, discoverType);
            }

            @Override
            public void onBeginLoad() {
                // setLoadingData marks the footer as loading while the request runs.
                findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
                listView.setLoadingData();
            }
        }).execute();
    }

    private String getFooterText(DiscoverType.ShowType showType) {
        String text;
        switch (showType) {
            case SWAP:
                text = "换一批";
                break;
            default:
                text = "下一批";
                break;
        }
        return text;
    }

    /**
     * Has three outcomes. If the manager holds groups and noMore is true, the footer shows no more
     * data. If it holds groups and more remain, the footer gets a listener that loads the next
     * page. If metas are null or empty, the footer shows no data; yes stays true only on that
     * path.
     */
    private void resetFooter(final LoadMoreListView listView, final DiscoverGroupAdapter adapter,
                             final DiscoverGroupManager discoverGroupManager, final DiscoverType discoverType) {
        GroupMetas metas = discoverGroupManager.getGroups();
        boolean yes = true;
        if (metas != null) {
            List<GroupMeta> items = metas.getItems();
            if (items != null && items.size() > 0) {
                if (discoverGroupManager.noMore()) {
                    yes = false;
                    listView.setNoMoreData();
                } else {
                    yes = false;
                    listView.setMore(new LoadMoreListView.OnLoadMoreListener() {

                        @Override
                        public boolean onLoadMore() {
                            // If a load is already in progress, this returns false and starts no
                            // second load; true means a load was started.
                            if (!listView.isLoadingMore()) {
                                load(listView, adapter, discoverGroupManager, discoverType);
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                }
            }
        }
        if (yes)
            listView.setNoData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to an OK result from the group page that the adapter opened with
        // REQUEST_SHOW_GROUP.
        if (requestCode == REQUEST_SHOW_GROUP && resultCode == RESULT_OK) {
            String groupId = data.getStringExtra("groupid");
            boolean visiblechange = data.getBooleanExtra("visiblechange", false);
            // The manager is updated only for a non-blank group id with visiblechange set; missing
            // int extras default to -1. Note the argument order: visible, push, apply.
            if (StringUtils.isNotBlank(groupId) && visiblechange) {
                int visible = data.getIntExtra("visible", -1);
                int apply = data.getIntExtra("apply", -1);
                int push = data.getIntExtra("push", -1);

                discoverGroupManager.updateVisible(groupId, visible, push, apply);
            }
        }
    }

    /**
     * Binds GroupMeta items to find_group_item rows. The groups list may be null, which getCount
     * treats as empty; setGroups swaps the list reference and refreshes.
     */
    static class DiscoverGroupAdapter extends BaseAdapter {

        final Activity context;
        final LayoutInflater layoutInflater;
        final ZhiyueScopedImageFetcher scopedImageFetcher;
        final int avatarSize;
        List<GroupMeta> groups;

        DiscoverGroupAdapter(Activity context, LayoutInflater layoutInflater, ZhiyueScopedImageFetcher scopedImageFetcher,
                             List<GroupMeta> groups, int avatarSize) {
            this.context = context;
            this.layoutInflater = layoutInflater;
            this.scopedImageFetcher = scopedImageFetcher;
            this.avatarSize = avatarSize;
            this.groups = groups;
        }

        public void setGroups(List<GroupMeta> groups) {
            this.groups = groups;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return groups != null ? groups.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GroupMeta group = groups.get(position);
            final View v;
            if (convertView != null) {
                v = convertView;
                // Image views inside a reused row are released through ImageWorker before the new
                // group's data is bound.
                ImageWorker.recycleImageViewChilds(v);
            } else {
                v = createView();
            }
            final ViewHolder holder = (ViewHolder) v.getTag();
            setView(holder, group);
            return v;
        }

        private void setView(final ViewHolder holder, final GroupMeta group) {
            holder.name.setText(group.getName());
            holder.desc.setText(group.getDesc());

            // A non-blank image id loads a square avatar cropped to avatarSize; otherwise the
            // texture_dark placeholder is set explicitly.
            if (!StringUtils.isBlank(group.getImageId()))
                scopedImageFetcher.loadCroppedAvatar(group.getImageId(), avatarSize, avatarSize, holder.avatar);
            else
                holder.avatar.setImageResource(R.drawable.texture_dark);

            View.OnClickListener l = new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // Before the info page opens, a push value of 0 on this shared GroupMeta is
                    // rewritten to -1; other values are left unchanged.
                    if (group.getPush() == 0) {
                        group.setPush(-1);
                    }

                    // Started for a result, so the activity's onActivityResult receives any
                    // visibility change.
                    GroupInfoActivityFactory.startForResult(context, group, REQUEST_SHOW_GROUP);
                    NBSEventTraceEngine.onClickEventExit();
                }
            };

            // The description area and the avatar share one listener, so both open the same page.
            holder.userDescRoot.setOnClickListener(l);
            holder.avatar.setOnClickListener(l);
        }

        /**
         * Tags each new row with its ViewHolder; getView relies on that tag being present on
         * reused rows too.
         */
        private View createView() {
            final View v = layoutInflater.inflate(R.layout.find_group_item, null);
            v.setTag(new ViewHolder(v));
            return v;
        }

        private class ViewHolder {

            final View root;
            final ImageView avatar;
            final TextView name;
            final TextView desc;
            final View userDescRoot;

            private ViewHolder(View root) {
                this.root = root;
                this.avatar = (ImageView) root.findViewById(R.id.img);
                this.name = (TextView) root.findViewById(R.id.name);
                this.desc = (TextView) root.findViewById(R.id.text);
                this.userDescRoot = root.findViewById(R.id.user_desc);
            }
        }

    }

    /**
     * The request code shared by the adapter's launch and onActivityResult's check.
     */
    public static int REQUEST_SHOW_GROUP = 1;

}
