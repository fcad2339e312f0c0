/*
 * Shows a filter panel that starts hidden: a title, a grid of child tag filters taken from a
 * ClipTagFilterMeta, and an all label. The constructor inflates the root once and wires the all
 * label to Handle.onAll. setData then shows or hides the panel and binds a new
 * TagFilterGridAdapter to the result's children, whose cell taps go to Handle.onclick.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipTagFilterMeta;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class ClipTagInfoFilter {
    LayoutInflater layoutInflater;
    private ZhiyueApplication application;

    private ViewGroup root;

    private TextView tv_ctfr_tags_title;

    private GridView gv_ctfr_tags;

    private TextView tv_ctfr_all;

    private Handle handle;
    private String clipId;

    public ClipTagInfoFilter(String clipId, Handle handle) {
        this.clipId = clipId;
        this.handle = handle;
        application = ZhiyueApplication.getApplication();
        layoutInflater = (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflaterView();
    }

    private void inflaterView() {
        // root is null only on the first call, so the views and the all listener are set up once.
        if (root == null) {
            root = (ViewGroup) layoutInflater.inflate(R.layout.clip_tag_filter_root, null);
            gv_ctfr_tags = (GridView) root.findViewById(R.id.gv_ctfr_tags);
            // Stays hidden until setData receives a non-null result.
            root.setVisibility(View.GONE);
            tv_ctfr_tags_title = (TextView) root.findViewById(R.id.tv_ctfr_tags_title);
            tv_ctfr_all = (TextView) root.findViewById(R.id.tv_ctfr_all);
            tv_ctfr_all.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (handle != null) {
                        handle.onAll();
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });


        }
    }

    /**
     * A null result hides the panel; otherwise each call replaces the title and gives the grid a
     * new adapter, so cells from an earlier result are not kept.
     */
    public void setData(ClipTagFilterMeta result) {
        if (result == null) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            tv_ctfr_tags_title.setText(result.getName());
            TagFilterGridAdapter tagFilterGridAdapter = new TagFilterGridAdapter();
            tagFilterGridAdapter.setList(result.getChildren());
            gv_ctfr_tags.setAdapter(tagFilterGridAdapter);
            tagFilterGridAdapter.notifyDataSetChanged();
        }
    }

    public View getView() {
        return root;
    }

    class TagFilterGridAdapter extends BaseAdapter {

        public TagFilterGridAdapter() {
        }

        /**
         * The children passed in from setData; a null list makes the grid empty through getCount.
         */
        private List<ClipTagFilterMeta> list;

        public void setList(List<ClipTagFilterMeta> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ClipTagFilterMeta meta = list.get(position);
            Holder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.clip_tag_filter_grid_item, null);
                holder = new Holder();
                holder.ivHot = (ImageView) convertView.findViewById(R.id.iv_ctfgi_hot);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_ctfgi_title);
                holder.v_top_border = convertView.findViewById(R.id.v_top_border);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tv.setText(meta.getName());

            // Only positions 0 to 3 show the top border; later cells hide it. Both branches are
            // needed because a recycled cell keeps the visibility from its last use.
            if (position >= 4) {
                holder.v_top_border.setVisibility(View.GONE);
            } else {
                holder.v_top_border.setVisibility(View.VISIBLE);
            }

            // The hot badge is toggled both ways for the same recycling reason.
            if (meta.isHot()) {
                holder.ivHot.setVisibility(View.VISIBLE);
            } else {
                holder.ivHot.setVisibility(View.GONE);
            }

            // Set on every bind, so a recycled cell reports its current meta.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (handle != null) {
                        handle.onclick(meta);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            return convertView;
        }


        class Holder {
            ImageView ivHot;
            View v_top_border;
            TextView tv;
        }
    }

    /**
     * onclick gets the tapped child filter and onAll fires from the all label; both are skipped
     * when the Handle is null.
     */
    public interface Handle {

        /**
         * 点击事件处理
         */
        void onclick(ClipTagFilterMeta tag);

        void onAll();

    }

}
