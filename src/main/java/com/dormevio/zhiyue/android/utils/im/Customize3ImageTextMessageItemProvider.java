/*
 * Renders a Customize3ImageTextMessage as a horizontally centred card without a portrait, built
 * from the meta returned by the content's getExtraMeta. bindView fills the top and bottom titles
 * and, when the context is an Activity, wires both to the meta's out link. It then rebuilds the
 * item list by inflating one row per link, chosen by the link's wanType, through getViewItem1,
 * getViewItem2 or getViewItem3. Every tap jumps through LinkJumper and then calls
 * articleViewCommit, which records a view statistic only for article or grab links. The statistic
 * is tagged with a position: 0 for the title, 99 for the footer, and 1, 2, 3 and so on for the
 * added rows.
 */
package com.dormevio.zhiyue.android.utils.im;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Customize3ImageTextMessage 的消息展示
 *
 */
@ProviderTag(messageContent = Customize3ImageTextMessage.class, showPortrait = false, centerInHorizontal = true)
public class Customize3ImageTextMessageItemProvider extends IContainerItemProvider.MessageProvider<Customize3ImageTextMessage> {

    /**
     * Caches the card's views, found once in newView and read back from the tag in bindView.
     */
    class ViewHolder {
        LinearLayout ll_ic3m_message, ll_ic3m_items_root;
        TextView tv_ic3m_title, tv_ic3m_link;
        RelativeLayout rl_ic3m_item_footer;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_customize_3_message, null);

        ViewHolder holder = new ViewHolder();
        holder.ll_ic3m_message = (LinearLayout) view.findViewById(R.id.ll_ic3m_message);
        holder.ll_ic3m_items_root = (LinearLayout) view.findViewById(R.id.ll_ic3m_items_root);
        holder.tv_ic3m_title = (TextView) view.findViewById(R.id.tv_ic3m_title);
        holder.tv_ic3m_link = (TextView) view.findViewById(R.id.tv_ic3m_link);
        holder.rl_ic3m_item_footer = (RelativeLayout) view.findViewById(R.id.rl_ic3m_item_footer);

        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, final Customize3ImageTextMessage content, UIMessage message) {

        // The cast below relies on the tag set in newView, so binding stops when the view, its tag
        // or the content is missing.
        if (content == null || v == null || v.getTag() == null) {
            return;
        }

        ViewHolder holder = (ViewHolder) v.getTag();

        // extra 的定制 meta
        final Customize3MessageExtraMeta meta = content.getExtraMeta();

        // A null meta hides the whole card in the else branch below.
        if (meta != null) {
            // Set visible again because an earlier binding with a null meta may have hidden this
            // view.
            holder.ll_ic3m_message.setVisibility(View.VISIBLE);
            holder.tv_ic3m_title.setText(meta.getTopTitle());
            holder.tv_ic3m_link.setText(meta.getBottomTitle());


            // Row inflation and LinkJumper both use this context. Jumping needs an Activity, so
            // that type is checked before any listener is attached.
            final Context context = v.getContext();

            // With no out link, the title and footer listeners are cleared so that a reused view
            // does not keep a previous message's target.
            if (meta.getOutLink() != null) {
                if (context != null && context instanceof Activity) {
                    holder.tv_ic3m_title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            ViewUtils.setViewPause(v);

                            LinkJumper.jump((Activity) context, meta.getOutLink());
                            // Position 0 marks a tap on the title in the statistic.
                            articleViewCommit(meta.getOutLink(), 0);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });

                    holder.rl_ic3m_item_footer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            ViewUtils.setViewPause(v);

                            LinkJumper.jump((Activity) context, meta.getOutLink());
                            // Position 99 marks a tap on the footer, which keeps it apart from the
                            // rows, whose positions start at 1.
                            articleViewCommit(meta.getOutLink(), 99);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });

                }
            } else {
                holder.tv_ic3m_title.setOnClickListener(null);
                holder.rl_ic3m_item_footer.setOnClickListener(null);
            }

            // The view may be bound again for another message, so rows from an earlier binding are
            // removed before the new ones are added.
            holder.ll_ic3m_items_root.removeAllViews();

            // links item 列表
            if (context != null && meta.getLinks() != null && meta.getLinks().size() > 0) {
                // position2 counts only rows actually added, starting at 1, and styp3NextDoor
                // records whether the last added row was type 3.
                int position2 = 1;
                boolean styp3NextDoor = false;
                View viewItem = null;
                for (Customize3ItemMeta itemMeta : meta.getLinks()) {

                    // 不同 item 样式
                    viewItem = null;
                    // A wanType other than 1, 2 or 3 leaves viewItem null, so that link is skipped
                    // without using up a position or changing styp3NextDoor. For wanTypes 1, 3, 3,
                    // 2, the rows get positions 1 to 4, and only the second type-3 row is told
                    // that the row above it is type 3.
                    switch (itemMeta.wanType) {
                        case 1:
                            viewItem = getViewItem1(context, itemMeta, position2);
                            if (viewItem != null) {
                                styp3NextDoor = false;
                            }
                            break;
                        case 2:
                            viewItem = getViewItem2(context, itemMeta, position2);
                            if (viewItem != null) {
                                styp3NextDoor = false;
                            }
                            break;
                        case 3:
                            viewItem = getViewItem3(context, itemMeta, styp3NextDoor, position2);
                            if (viewItem != null) {
                                styp3NextDoor = true;
                            }
                            break;
                    }
                    // 添加样式
                    if (viewItem != null) {
                        holder.ll_ic3m_items_root.addView(viewItem);
                        // Incremented only after a successful add, so positions stay consecutive
                        // even when links are skipped.
                        position2 ++;
                    }
                }
            }

        } else {
            holder.ll_ic3m_message.setVisibility(View.GONE);
        }

    }

    /**
     * The conversation-list summary is the message's plain content, not anything from the extra
     * meta.
     */
    @Override
    public Spannable getContentSummary(Customize3ImageTextMessage data) {
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, Customize3ImageTextMessage content, UIMessage message) {}

    @Override
    public void onItemLongClick(View view, int position, Customize3ImageTextMessage content, UIMessage message) {}

    /**
     * Builds a row with a wide image above the text. The image and the text are each hidden when
     * their value is blank, and the row is clickable only when the context is an Activity.
     */
    private View getViewItem1(final Context context, final Customize3ItemMeta itemMeta, final int position) {
        ViewGroup viewItem = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_customize_3_stype_1_item, null);

        // image
        ImageView riv_ic3s1i_image = (ImageView) viewItem.findViewById(R.id.riv_ic3s1i_image);
        if (StringUtils.isNotBlank(itemMeta.getImage())) {
            // image 宽高
            riv_ic3s1i_image.setVisibility(View.VISIBLE);
            float mWidthFarmeRadio = 0.4603f;
            // The image spans the screen width minus 60 dp, and its height is that width times
            // 0.4603; both values are rounded by adding 0.5 before truncating. For a 1080 px
            // screen at density 3, 1080 - 180 + 0.5 gives a width of 900, and 0.4603 * 900 + 0.5 =
            // 414.77 gives a height of 414.
            int IMAGE_WIDTH = (int) (context.getResources().getDisplayMetrics().widthPixels
                                     - ZhiyueApplication.getApplication().getDisplayMetrics().density * 60 + 0.5);
            int IMAGE_HEIGHT = (int) (mWidthFarmeRadio * IMAGE_WIDTH + 0.5);
            // The height is written into the existing layout params so the view reserves its space
            // before the image loads.
            riv_ic3s1i_image.getLayoutParams().height = IMAGE_HEIGHT;

            ImageLoaderZhiyue.getInstance().displayImageSize(riv_ic3s1i_image, itemMeta.getImage(), IMAGE_WIDTH, IMAGE_HEIGHT, null,
                    ImageLoaderZhiyue.getSquareLoadingImageOptions());
        } else {
            riv_ic3s1i_image.setVisibility(View.GONE);
        }

        // content
        TextView tv_ic3s1i_content = (TextView) viewItem.findViewById(R.id.tv_ic3s1i_content);
        if (StringUtils.isNotBlank(itemMeta.getText())) {
            tv_ic3s1i_content.setVisibility(View.VISIBLE);
            tv_ic3s1i_content.setText(itemMeta.getText());
        } else {
            tv_ic3s1i_content.setVisibility(View.GONE);
        }

        // click
        if (context instanceof Activity) {
            viewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    ViewUtils.setViewPause(view);

                    // The jump runs first, with the row's own meta as the link, and the statistic
                    // is recorded after it.
                    LinkJumper.jump((Activity) context, itemMeta);
                    articleViewCommit(itemMeta, position);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        return viewItem;
    }

    /**
     * Builds a row with a square image beside the text, clickable only when the context is an
     * Activity.
     */
    private View getViewItem2(final Context context, final Customize3ItemMeta itemMeta, final int position) {
        ViewGroup viewItem = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_customize_3_stype_2_item, null);

        // image
        ImageView riv_ic3s2i_image = (ImageView) viewItem.findViewById(R.id.riv_ic3s2i_image);
        if (StringUtils.isNotBlank(itemMeta.getImage())) {
            riv_ic3s2i_image.setVisibility(View.VISIBLE);

            // image 比例正方形，内容截取
            ImageLoaderZhiyue.getInstance().displayImagePortrait50to50dp(itemMeta.getImage(), riv_ic3s2i_image,
                    ImageLoaderZhiyue.getSquareLoadingImageOptions());
        } else {
            riv_ic3s2i_image.setVisibility(View.GONE);
        }

        // content
        TextView tv_ic3s2i_content = (TextView) viewItem.findViewById(R.id.tv_ic3s2i_content);
        if (StringUtils.isNotBlank(itemMeta.getText())) {
            tv_ic3s2i_content.setVisibility(View.VISIBLE);
            tv_ic3s2i_content.setText(itemMeta.getText());
        } else {
            // Unlike the other two row types, a blank text here keeps the text view visible with
            // empty content instead of hiding it.
            tv_ic3s2i_content.setText("");
        }

        // click
        if (context instanceof Activity) {
            viewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    ViewUtils.setViewPause(view);

                    LinkJumper.jump((Activity) context, itemMeta);
                    articleViewCommit(itemMeta, position);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        return viewItem;
    }

    /**
     * Builds a row like type 1, but hides its line view when stype3NextDoor says the row added
     * just before was also type 3, so consecutive type-3 rows are not separated by that line.
     */
    private View getViewItem3(final Context context, final Customize3ItemMeta itemMeta, boolean stype3NextDoor, final int position) {
        ViewGroup viewItem = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_customize_3_stype_3_item, null);

        // image
        ImageView riv_ic3s3i_image = (ImageView) viewItem.findViewById(R.id.riv_ic3s3i_image);
        if (StringUtils.isNotBlank(itemMeta.getImage())) {
            // image 宽高
            riv_ic3s3i_image.setVisibility(View.VISIBLE);
            float mWidthFarmeRadio = 0.4603f;
            // Same sizing as in getViewItem1: the screen width less 60 dp, with a height of 0.4603
            // times that width.
            int IMAGE_WIDTH = (int) (context.getResources().getDisplayMetrics().widthPixels
                                     - ZhiyueApplication.getApplication().getDisplayMetrics().density * 60 + 0.5);
            int IMAGE_HEIGHT = (int) (mWidthFarmeRadio * IMAGE_WIDTH + 0.5);
            riv_ic3s3i_image.getLayoutParams().height = IMAGE_HEIGHT;

            ImageLoaderZhiyue.getInstance().displayImageSize(riv_ic3s3i_image, itemMeta.getImage(), IMAGE_WIDTH, IMAGE_HEIGHT, null,
                    ImageLoaderZhiyue.getSquareLoadingImageOptions());
        } else {
            riv_ic3s3i_image.setVisibility(View.GONE);
        }

        // content
        TextView tv_ic3s3i_content = (TextView) viewItem.findViewById(R.id.tv_ic3s3i_content);
        if (StringUtils.isNotBlank(itemMeta.getText())) {
            tv_ic3s3i_content.setVisibility(View.VISIBLE);
            tv_ic3s3i_content.setText(itemMeta.getText());
        } else {
            tv_ic3s3i_content.setVisibility(View.GONE);
        }

        if (stype3NextDoor) {
            viewItem.findViewById(R.id.v_ic3s3i_line).setVisibility(View.GONE);
        }

        // click
        if (context instanceof Activity) {
            viewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    ViewUtils.setViewPause(view);

                    LinkJumper.jump((Activity) context, itemMeta);
                    articleViewCommit(itemMeta, position);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        return viewItem;
    }

    /**
     * Only links whose type matches the article or grab value are counted, and the commit stamp
     * combines the link id with the tap position. Both the card's out link and the row metas are
     * passed here as LinkJumper.LinkMeta.
     */
    private void articleViewCommit(LinkJumper.LinkMeta meta, int position) {
        if (StringUtils.equals(meta.getLinkType(), LinkJumper.AppLinkType.article.getValue())
                || StringUtils.equals(meta.getLinkType(), LinkJumper.AppLinkType.grab.getValue())) {
            StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildChattMsgArticleStamp(meta.getLinkId(), position));
        }
    }

}
