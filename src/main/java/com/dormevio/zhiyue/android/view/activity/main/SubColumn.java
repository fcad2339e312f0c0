/*
 * Manages a row of sub-column tag tabs: an optional "all" tab followed by one tab per tag, where
 * the selected tab shows its border and is disabled. reset rebuilds the row from a tag list, or
 * hides the whole layout by giving it zero-size layout params. showSubColumnLayout records which
 * state is current, so the params change only on transitions. The shared click listener moves the
 * selection to the tapped tab and reports its tag id to the Callback, and getCurrentTagId reads
 * that id back. Each tab's TextView carries a TagItem holding its id (null for "all") and its
 * border view, which the listener and reset use to clear the previous selection.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class SubColumn {
    /**
     * Inflated once and reused on every reset. It is removed along with everything else by
     * removeAllViews before it is added again, which matters because a view can have only one
     * parent.
     */
    private View allColumnTextView;
    /**
     * The currently selected tab, or null when none is; its TagItem tag is what getCurrentTagId
     * and the listener read.
     */
    protected TextView lastTextView = null;
    LayoutInflater inflater = null;
    ViewGroup textViewRoot;
    protected RelativeLayout subColumnLayout = null;
    Callback callback;
    ImageView rightImg;

    private boolean showSubColumnLayout = false;

    public interface Callback {

        /**
         * Receives the selected tag id, which is null when the "all" tab is tapped.
         */
        boolean onClicked(String tagId);
    }

    public SubColumn(LayoutInflater inflater, RelativeLayout subColumnLayout,
                     ViewGroup textViewRoot, ImageView rightImg, Callback callback) {
        this.inflater = inflater;
        this.subColumnLayout = subColumnLayout;
        this.textViewRoot = textViewRoot;
        this.callback = callback;
        this.rightImg = rightImg;
        // Zero-size params hide the layout without changing its visibility; it starts hidden, and
        // reset shows it only when there are tags and isShowSub is true.
        this.subColumnLayout
                .setLayoutParams(new RelativeLayout.LayoutParams(0, 0));// 初始化layout宽度为0,隐藏
        showSubColumnLayout = false;

        initAllColumnTextView();
    }

    /**
     * isNoneAll leaves out the "all" tab; isShowSub false, or a null or empty list, hides the row
     * if it is shown; preTagId names the tag to preselect.
     */
    public void reset(List<ClipMeta.Tag> tags, final int screenW,
                      boolean isNoneAll, boolean isShowSub, String preTagId) {

        // 子版块只有child标签时才显示
        if (tags != null && tags.size() > 0) {
            if (isShowSub) {
                textViewRoot.removeAllViews();
                lastTextView = null;

                if (!showSubColumnLayout) {
                    this.subColumnLayout
                            .setLayoutParams(new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));// 显示layout
                    showSubColumnLayout = true;
                }
                LinearLayout.LayoutParams llParams = null;

                boolean isEvenTag = false;
                int width = 0;
                // With three or fewer tabs the row is split evenly. Example: screenW 1080, a left
                // image measuring 60, and two tags plus "all" give tagNum 3 and a width of (1080 -
                // 2*60) / 3 = 320 per tab. Four or more tabs keep their natural widths.
                int tagNum = (isNoneAll ? 0 : 1) + tags.size();
                isEvenTag = (tagNum <= 3);
                if (isEvenTag) {
                    View leftView = subColumnLayout.findViewById(R.id.sub_column_left_img);
                    // measure(0, 0) passes an unspecified spec, so the image's natural width can
                    // be read before layout has run.
                    leftView.measure(0, 0);
                    width = (screenW - leftView.getMeasuredWidth() * 2) / tagNum;
                }

                if (!isNoneAll) {
                    TextView allColumnNameTextView = (TextView)allColumnTextView.findViewById(R.id.sub_column_name);
                    allColumnNameTextView.setEnabled(false);
                    allColumnNameTextView.setClickable(false);
                    allColumnTextView.findViewById(R.id.sub_column_border).setVisibility(View.VISIBLE);
                    // This selection is only kept when no tag below matches preTagId; a matching
                    // tag replaces it and restores the "all" item to unselected.
                    lastTextView = allColumnNameTextView;

                    if (isEvenTag) {
                        llParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                        allColumnTextView.setLayoutParams(llParams);
                    }
                    textViewRoot.addView(allColumnTextView);
                }

                boolean isFirst = true;
                for (final ClipMeta.Tag tag : tags) {
                    View view = inflater.inflate(R.layout.sub_column_item, null);
                    final TextView textView = (TextView)view.findViewById(R.id.sub_column_name);
                    textView.setText(tag.getName());
                    TagItem tagItem = new TagItem(tag.getId(), view.findViewById(R.id.sub_column_border));
                    textView.setTag(tagItem);
                    textView.setOnClickListener(listener);


                    if (isEvenTag) {
                        llParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                        view.setLayoutParams(llParams);
                    }

                    textViewRoot.addView(view);

                    // 默认选中第一个或指定的标签
                    if ((isNoneAll && isFirst && StringUtils.isBlank(preTagId))
                            || StringUtils.equals(preTagId, tag.getId())) {
                        // Reached for the first tag when there is no "all" tab and no preTagId, or
                        // for the tag whose id equals preTagId. Clearing isFirst keeps later tags
                        // out of the first-tag case.
                        isFirst = false;
                        view.findViewById(R.id.sub_column_border).setVisibility(View.VISIBLE);
                        textView.setEnabled(false);
                        textView.setClickable(false);
                        if (lastTextView != null) {
                            lastTextView.setEnabled(true);
                            lastTextView.setClickable(true);
                            ((TagItem) lastTextView.getTag()).viewBorder.setVisibility(View.INVISIBLE);
                        }
                        lastTextView = textView;
                    }
                }

                // Measures the natural width of the whole row to check whether it reaches the
                // screen width.
                subColumnLayout.measure(0, 0);

                // The right image is shown only when the row is at least screenW wide and not
                // evenly split; evenly split rows never show it.
                if (subColumnLayout.getMeasuredWidth() >= screenW
                        && !isEvenTag) {
                    rightImg.setVisibility(View.VISIBLE);
                } else {
                    rightImg.setVisibility(View.INVISIBLE);
                }
            } else if (showSubColumnLayout) {
                // Tags exist but isShowSub is false, so the row is cleared and hidden the same way
                // as in the no-tag branch below.
                textViewRoot.removeAllViews();
                this.subColumnLayout
                        .setLayoutParams(new RelativeLayout.LayoutParams(0, 0));// 初始化layout宽度为0,隐藏
                showSubColumnLayout = false;
            }
        } else if (showSubColumnLayout) {
            textViewRoot.removeAllViews();
            this.subColumnLayout
                    .setLayoutParams(new RelativeLayout.LayoutParams(0, 0));// 初始化layout宽度为0,隐藏
            showSubColumnLayout = false;
        }

    }

    private void initAllColumnTextView() {
        allColumnTextView = inflater.inflate(R.layout.sub_column_item, null);
        TextView allColumnNameTextView = (TextView)allColumnTextView.findViewById(R.id.sub_column_name);
        allColumnNameTextView.setText(R.string.post_clip_home_page);
        // The "all" tab starts out looking selected; reset applies that look again each time it
        // adds the tab.
        allColumnTextView.findViewById(R.id.sub_column_border).setVisibility(View.VISIBLE);
        TagItem tagItem = new TagItem(null, allColumnTextView.findViewById(R.id.sub_column_border));
        allColumnNameTextView.setTag(tagItem);
        allColumnNameTextView.setOnClickListener(listener);

    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
            // Click-tracking hooks wrap the handler; this enter call is paired with the exit call
            // at the end.
            VdsAgent.onClick(this, v);
            NBSEventTraceEngine.onClickEventEnter(v, this);
            final TextView currTextView = (TextView)v;
            // Clears the previous selection first so only the tapped tab ends up marked; the null
            // checks cover a tab that has no TagItem.
            if (lastTextView != null) {
                lastTextView.setEnabled(true);
                lastTextView.setClickable(true);

                TagItem lastTagItem =(TagItem) lastTextView.getTag();
                if(lastTagItem != null && lastTagItem.viewBorder != null){
                    lastTagItem.viewBorder.setVisibility(View.INVISIBLE);
                }

            }
            String tagId = null;
            View currTagSelectorView = null;

            TagItem currTagItem = (TagItem) currTextView.getTag();
            if(currTagItem != null){
                tagId = currTagItem.id;
                currTagSelectorView = currTagItem.viewBorder;
            }

            if(currTagSelectorView != null){
                currTagSelectorView.setVisibility(View.VISIBLE);
            }

            // Disabling the selected tab stops it from being tapped again until another tab takes
            // the selection. The callback runs after this state update, so getCurrentTagId already
            // returns the new id inside onClicked.
            currTextView.setEnabled(false);
            currTextView.setClickable(false);
            lastTextView = currTextView;
            callback.onClicked(tagId);
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * Returns null when no tab is selected, and also when the "all" tab is selected, since its
     * TagItem id is null.
     */
    public String getCurrentTagId() {
        String currentTagId = null;
        if (lastTextView != null && lastTextView.getTag() != null) {
            TagItem currTagItem = (TagItem) lastTextView.getTag();
            currentTagId = currTagItem.id;
        }
        return currentTagId;
    }

    /**
     * Stored as each tab TextView's tag, so a tab carries its tag id and the border view that
     * marks it selected.
     */
    private class TagItem {
        String id;
        View viewBorder;

        public TagItem(String id, View viewBorder) { this.id = id; this.viewBorder = viewBorder; }
    }

}
