/*
 * Renders a Customize2Message in the chat list as a bubble with a title and an underlined link.
 * newView inflates the layout and stores a ViewHolder as the view's tag. bindView reads that tag
 * back, picks the bubble side from the message direction, and parses the content's extra string as
 * JSON into Customize2MessageExtraMeta. The bubble is shown only for a meta whose type equals "1",
 * and tapping its link opens the meta's linkurl in the internal browser with the word as the
 * title. Every other case hides the bubble.
 */
package com.dormevio.zhiyue.android.utils.im;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Customize2Message 的消息展示
 *
 */
@ProviderTag(messageContent = Customize2Message.class)
public class Customize2MessageItemProvider extends IContainerItemProvider.MessageProvider<Customize2Message> {

    /**
     * Holds the views looked up once in newView, so bindView can reach them through the view's tag
     * instead of searching the layout again.
     */
    class ViewHolder {
        LinearLayout ll_ic2m_message;
        TextView tv_ic2m_title, tv_ic2m_link;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_customize_2_message, null);

        ViewHolder holder = new ViewHolder();
        holder.ll_ic2m_message = (LinearLayout) view.findViewById(R.id.ll_ic2m_message);
        holder.tv_ic2m_title = (TextView) view.findViewById(R.id.tv_ic2m_title);
        holder.tv_ic2m_link = (TextView) view.findViewById(R.id.tv_ic2m_link);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, Customize2Message content, UIMessage message) {

        // The cast below needs a tag set by newView, so binding is skipped when the view, its tag
        // or the content is missing.
        if (content == null || v == null || v.getTag() == null) {
            return;
        }

        ViewHolder holder = (ViewHolder) v.getTag();

        // Sent messages get the right-hand bubble, and any other direction gets the left-hand one.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.ll_ic2m_message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            holder.ll_ic2m_message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }

        String extra = content.getExtra();
        if (StringUtils.isNotBlank(extra)) {
            // extra 格式定制的 meta, 自行 json 解析
            Customize2MessageExtraMeta meta = null;
            // A malformed extra is swallowed here and leaves meta null, which falls through to
            // hiding the bubble.
            try {
                meta = JsonParser.getValueEx(extra, Customize2MessageExtraMeta.class);
            } catch (Exception e) { }

            if (meta != null) {
                // 本 message 支持的类型
                if (StringUtils.equals(meta.getType(), "1")) {
                    holder.ll_ic2m_message.setVisibility(View.VISIBLE);
                    holder.tv_ic2m_title.setText(meta.getWord());
                    holder.tv_ic2m_link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
                    holder.tv_ic2m_link.setText(meta.getLinkword());
                    // The click listener needs an effectively final reference, so the parsed meta
                    // is copied into one.
                    final Customize2MessageExtraMeta finalMeta = meta;
                    holder.tv_ic2m_link.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            InternalBrowserFactory.start(v.getContext(), finalMeta.getLinkurl(), finalMeta.getWord());
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                    // Returning here keeps the bubble visible, because falling through would hide
                    // it again.
                    return;
                }
            }

        }

        // Reached for a blank extra, a parse failure, a null meta or a type other than "1"; for
        // example, a meta with type "2" hides the whole bubble.
        holder.ll_ic2m_message.setVisibility(View.GONE);
    }

    @Override
    public Spannable getContentSummary(Customize2Message data) {
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, Customize2Message content, UIMessage message) {}

    @Override
    public void onItemLongClick(View view, int position, Customize2Message content, UIMessage message) {}

}
