/*
 * A stack of equally weighted tag views, each inflated from one item layout. initData rebuilds one
 * holder per OrderPlacedListTagItem and selects the starting index. A tap runs doTagChange, which
 * moves the highlight to that tag and passes the tag's status and name to the TagChangeCallback.
 * setBadgeNum looks up each tag's badge count by its status as text. The height and styling
 * setters are read only while initData builds the holders, so they must be called before it.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.badge.BadgePositionType;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;

import java.util.ArrayList;
import java.util.Map;

public class NormalListTagView extends LinearLayout {
    /**
     * One holder per tag, in the same order as listTag, so one index selects both the item and its
     * views; rebuilt on each non-empty initData.
     */
    ArrayList<OrderPlacedListTagViewHolder> listViewHolder;
    ArrayList<OrderPlacedListTagItem> listTag;
    /**
     * Index of the selected tag, or -1 when none is selected; reset in initData before the
     * starting selection is made.
     */
    int position = -1;
    /**
     * Screen density cut to an int, so 1.5 becomes 1 and 3.0 stays 3; used to scale badge sizes in
     * pixels.
     */
    int density;
    TagChangeCallback callback;
    /**
     * Fixed height in pixels for each tag, where 0 means wrap content; read only when initData
     * builds the tags.
     */
    private int subHeight;
    private Context context;
    /**
     * The styling fields below are applied by each holder's constructor, and zero or null keeps
     * the item layout's own style, so a change only reaches tags built by a later initData.
     */
    private int textColor;
    private int textSize;
    private ColorStateList colorStateList;
    private int borderColor;

    public NormalListTagView(Context context) {
        super(context);
        this.init(context);
    }

    public NormalListTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public NormalListTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    public void setHeight(int height) {
        subHeight = height;
    }

    public ArrayList<OrderPlacedListTagViewHolder> getListViewHolder() {
        return listViewHolder;
    }

    private void init(final Context context) {
        this.context = context;
        density = (int) this.context.getResources().getDisplayMetrics().density;
    }

    /**
     * Rebuilds every tag view from the list, then selects postion through doTagChange, which also
     * fires the callback; an out-of-range postion leaves no tag selected. A null or empty list
     * only hides the view and builds nothing.
     */
    public void initData(ArrayList<OrderPlacedListTagItem> listTag, int postion) {
        this.listTag = listTag;

        if (listTag == null || listTag.size() == 0) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            removeAllViews();
            listViewHolder = new ArrayList<OrderPlacedListTagViewHolder>();
            // Cleared so that the doTagChange below does not try to deselect an index belonging to
            // the old holders.
            this.position = -1;
            for (int position = 0; position < listTag.size(); position++) {
                // Copied into a final local so each click listener keeps its own index, e.g. the
                // third tag always calls doTagChange(2).
                final int finalPosition = position;
                OrderPlacedListTagItem item = listTag.get(position);
                View view = View.inflate(context, R.layout.order_manager_tab_item, null);
                OrderPlacedListTagViewHolder viewHolder = new OrderPlacedListTagViewHolder((ViewGroup) view);
                viewHolder.setData(item, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        doTagChange(finalPosition);
                    }
                });
                listViewHolder.add(viewHolder);
                // With a fixed height, both the inner wrapper and the child's slot get that
                // height; every tag has weight 1, so the tags split the spare space equally.
                if (subHeight != 0) {
                    view.findViewById(R.id.rl_omti_wrap).setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, subHeight));
                    this.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, subHeight, 1));
                } else {
                    this.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
                }
            }

            doTagChange(postion);
        }
    }

    public void setCallback(TagChangeCallback callback) {
        this.callback = callback;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(ColorStateList color) {
        this.colorStateList = color;
    }

    /**
     * Status of the selected tag; it needs a selection to have been made, because position starts
     * at -1.
     */
    public int getStatus() {
        return listTag.get(position).getStatus();
    }

    /**
     * Badge counts are matched to tags by status as text, e.g. the key "2" for a tag with status
     * 2. A tag with no entry or a blank entry keeps its badge, and a value that does not parse as
     * an integer is skipped.
     */
    public void setBadgeNum(Map<String, String> badgeNumMap) {
        if (badgeNumMap != null && listViewHolder != null) {
            for (OrderPlacedListTagViewHolder holder : listViewHolder) {
                String statusId = holder.getTagId();
                String badgeNum = badgeNumMap.get(statusId);
                if (StringUtils.isNotBlank(badgeNum)) {
                    try {
                        holder.setCueNumber(Integer.parseInt(badgeNum));
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Moves the highlight to newPosition and passes its status and name to the callback. Indexes
     * outside 0 to size-1 are ignored and fire no callback, while selecting the current tag again
     * still fires it.
     */
    public void doTagChange(int newPosition) {
        if (newPosition < 0 || newPosition >= listTag.size())
            return;

        // The old tag is deselected first, so only one tag shows its border at a time.
        if (position != -1)
            listViewHolder.get(position).setSelect(false);

        listViewHolder.get(newPosition).setSelect(true);
        position = newPosition;

        if (callback != null) {
            callback.handle(listTag.get(newPosition).getStatus(), listTag.get(newPosition).getName());
        }

    }

    /**
     * Same highlight change as doTagChange but with no range check and no callback, so code can
     * move the selection without notifying the listener.
     */
    public void setSelect(int newPosition) {
        if (position != -1)
            listViewHolder.get(position).setSelect(false);

        listViewHolder.get(newPosition).setSelect(true);
        position = newPosition;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    /**
     * Shrinks the badge of the tag at index to an 8 by 8 dot scaled by the int density, e.g. 24 by
     * 24 pixels at density 3, then hands it to BadgeRegister with clipId and type. At least
     * index+1 tags must already be built.
     */
    public void registerIndexButton(int index, String clipId, BadgePositionType type) {
        // 改变角标大小
        ViewGroup.LayoutParams lp = listViewHolder.get(index).cue_number.getLayoutParams();
        lp.width = density * 8;
        lp.height = density * 8;
        listViewHolder.get(index).cue_number.requestLayout();

        // 小角标注册
        BadgeRegister.registerCtimeClipMeta(context, listViewHolder.get(index).cue_number, clipId, type);
    }

    /**
     * Data for one tag; status is both the value sent to the callback and, as text, the key for
     * its badge count.
     */
    public static class OrderPlacedListTagItem {
        int status;
        String name;

        public OrderPlacedListTagItem(int status, String name) {
            this.status = status;
            this.name = name;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Not static, so its constructor can read the outer view's styling fields.
     */
    private class OrderPlacedListTagViewHolder {
        ViewGroup root;
        TextView name;
        Button cue_number;
        View border;
        String tagId;

        public Button getCue_number() {
            return cue_number;
        }

        public OrderPlacedListTagViewHolder(ViewGroup root) {
            this.root = root;
            name = (TextView) root.findViewById(R.id.name);
            cue_number = (Button) root.findViewById(R.id.cue_number);
            border = root.findViewById(R.id.border);
            if (textColor != 0)
                name.setTextColor(textColor);
            if (textSize != 0)
                name.setTextSize(textSize);
            if (borderColor != 0)
                border.setBackgroundColor(borderColor);
            // The color state list is applied after textColor, so when both are set the state list
            // wins.
            if (colorStateList != null) {
                name.setTextColor(colorStateList);
            }
        }

        /**
         * Each tag starts unselected with its badge hidden; tagId keeps the status as text for
         * setBadgeNum.
         */
        public void setData(OrderPlacedListTagItem item, OnClickListener listener) {
            name.setText(item.getName());
            cue_number.setVisibility(View.INVISIBLE);
            border.setVisibility(View.INVISIBLE);
            root.setOnClickListener(listener);
            tagId = ""+item.getStatus();
        }

        /**
         * A selected tag shows its border and disables its name, so a ColorStateList can give the
         * selected tag its own color through the disabled state.
         */
        public void setSelect(boolean selected) {
            if (selected) {
                border.setVisibility(View.VISIBLE);
                name.setEnabled(false);
            } else {
                border.setVisibility(View.INVISIBLE);
                name.setEnabled(true);
            }
        }

        public ViewGroup getRoot() {
            return root;
        }

        public String getTagId() {
            return tagId;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        /**
         * Counts from 1 to 99 are shown as they are, 100 or more show "99+", and zero or less
         * hides the badge; e.g. 150 shows "99+".
         */
        public void setCueNumber(int cueNumber) {
            if (cueNumber <= 0) {
                cue_number.setVisibility(View.INVISIBLE);

            } else if (cueNumber < 100) {
                cue_number.setVisibility(View.VISIBLE);
                cue_number.setText("" + cueNumber);

            } else {
                cue_number.setVisibility(View.VISIBLE);
                cue_number.setText("99+");
            }
        }

    }

    /**
     * Receives the status and name of a tag each time doTagChange selects it.
     */
    public static interface TagChangeCallback {
        void handle(int type, String name);

    }

}
