/*
 * Renders the text-only card message, horizontally centered and without a portrait. It uses the
 * same card layout as the rich card but adds the footer view. Of the link entries, it shows only
 * type 4 rows. The title, the footer and every row all open the message-level outLink, not the
 * individual item links. Each click records an article view whose position tells where the click
 * happened: 0 for the title, 99 for the footer, and 1, 2, … for the rows.
 */
package com.dormevio.zhiyue.android.utils.im;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Ties this provider to Customize3OnlyTextMessage and asks the kit to center the bubble and hide
 * the sender portrait.
 */
@ProviderTag(messageContent = Customize3OnlyTextMessage.class, showPortrait = false, centerInHorizontal = true)
public class Customize3OnlyTextMessageItemProvider extends IContainerItemProvider.MessageProvider<Customize3OnlyTextMessage> {
	
    class ViewHolder {
    	LinearLayout ll_ic3m_message;
    	LinearLayout ll_ic3m_items_root;
    	RelativeLayout rl_ic3m_item_footer;
    	TextView tv_ic3m_title;
    	TextView tv_ic3m_link;
    }

    public Customize3OnlyTextMessageItemProvider() {
    
    }
    /**
     * 设置消息体的显示格式
     *
     * @param context  上下文。
     * @param viewGroup 消息显示的布局。
     * @return 消息显示的布局。
     */
    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_customize_3_message, null);
        ViewHolder holder = new ViewHolder();
        holder.ll_ic3m_message = (LinearLayout) view.findViewById(R.id.ll_ic3m_message);
        holder.ll_ic3m_items_root = (LinearLayout) view.findViewById(R.id.ll_ic3m_items_root);
        holder.tv_ic3m_title = (TextView) view.findViewById(R.id.tv_ic3m_title);
        holder.tv_ic3m_link = (TextView) view.findViewById(R.id.tv_ic3m_link);
        // The footer is cached as well, so bindView can attach or clear its click listener.
        holder.rl_ic3m_item_footer = (RelativeLayout) view.findViewById(R.id.rl_ic3m_item_footer);
        view.setTag(holder);
        return view;
    }

    /**
     * 绑定 ViewHolder 并且对 View 进行数据填充，在该方法中为 View 设置数据，ViewHolder 的状态可以反应出 View 是否可以被复用。
     *
     * @param v         需要填充数据的 View。
     * @param position  消息的索引位置。
     * @param customize3Message    消息的实体内容。
     * @param uiMessage 包装的消息，详见 UIMessage{@link io.rong.imkit.model.UIMessage}。
     */
    @Override
    public void bindView(View v, int position, Customize3OnlyTextMessage customize3Message, UIMessage uiMessage) {
    	
    	// Null input or an untagged view leaves the recycled view unchanged.
    	if (customize3Message == null || v == null || v.getTag() == null) {
			return;
		}
    	
    	ViewHolder holder = (ViewHolder) v.getTag();
    	
    	final Customize3MessageExtraMeta extraMeta = customize3Message.getExtraMeta();
    	
    	if (extraMeta != null) {
    		
    		holder.ll_ic3m_message.setVisibility(View.VISIBLE);
    		holder.tv_ic3m_title.setText(extraMeta.getTopTitle());
    		holder.tv_ic3m_link.setText(extraMeta.getBottomTitle());
    		
    		
    		// Clearing is required because recycled views still hold the previous message's rows.
    		holder.ll_ic3m_items_root.removeAllViews();
    		
    		final Context context = v.getContext();
    		
    		// The title and footer listeners are set only when there is an outLink and the context
    		// is an Activity, since LinkJumper.jump takes an Activity.
    		if (extraMeta.getOutLink() != null) {
				if (context != null && context instanceof Activity) {
					
					holder.tv_ic3m_title.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ViewUtils.setViewPause(v);
							LinkJumper.jump((Activity) context, extraMeta.getOutLink());
							articleViewCommit(extraMeta.getOutLink(), 0);
						}
					});
					
					holder.rl_ic3m_item_footer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ViewUtils.setViewPause(v);
							LinkJumper.jump((Activity) context, extraMeta.getOutLink());
							// 代表点击底部跳转
							articleViewCommit(extraMeta.getOutLink(), 99);
						}
					});
				}
			} else {
				// The listeners are reset because a recycled view may still carry them from a
				// message that did have an outLink.
				holder.tv_ic3m_title.setOnClickListener(null);
				holder.rl_ic3m_item_footer.setOnClickListener(null);

			}
    		
    		
    		if (context != null && extraMeta.getLinks() != null && extraMeta.getLinks().size() > 0) {
    			
    			View viewItem = null;
    			// Row position for statistics, starting at 1 and advancing only after a row is
    			// added. For the link types 4, 1, 4, the two added rows get positions 1 and 2.
    			int position4 = 1;
    			for(Customize3ItemMeta itemMeta : extraMeta.getLinks()) {
    				
    				viewItem = null;
    				
    				// Only type 4 items produce a row here; every other type is skipped.
    				switch (itemMeta.wanType) {
    				case 4:
						viewItem = getViewItem4(context, itemMeta, position4, extraMeta.getOutLink());
						break;
					default:
						break;
    				}
    				// 如果获取到的viewItem 不为null, 则添加
    				if (viewItem != null) {
    					holder.ll_ic3m_items_root.addView(viewItem);
    					position4++;
    				}
    			}
    		}
    	} else {
			holder.ll_ic3m_message.setVisibility(View.GONE);
		}
    	
    	
    }

    /**
     * 获取默认的 Spannable 显示。
     *
     * @param content 具体的消息。
     * @return 默认的 Spannable。
     */
    @Override
    public Spannable getContentSummary(Customize3OnlyTextMessage content) {
        return new SpannableString(content.getContent());
    }

    /**
     * 订阅消息被点击的事件。
     *
     * @param v         需要填充数据的 View。
     * @param position  消息的索引位置。
     * @param customize3OnlyTextMessage    消息的实体内容。
     * @param uiMessage 包装的消息，详见 UIMessage{@link io.rong.imkit.model.UIMessage}。
     */
    @Override
    public void onItemClick(View v, int position, Customize3OnlyTextMessage customize3OnlyTextMessage, UIMessage uiMessage) {

    }

    /**
     * 订阅消息被长点击的事件。
     *
     * @param v         需要填充数据的 View。
     * @param position  消息的索引位置。
     * @param customize3OnlyTextMessage    消息的实体内容。
     * @param uiMessage 包装的消息，详见 UIMessage{@link io.rong.imkit.model.UIMessage}。
     */
    @Override
    public void onItemLongClick(View v, int position, Customize3OnlyTextMessage customize3OnlyTextMessage, final UIMessage uiMessage) {
    	
    	
    }

    
    /**
     * Builds a text row whose click opens the message-level outLink and records the given
     * position. Without an outLink or an Activity context, the row is not clickable.
     */
    private View getViewItem4(final Context context, final Customize3ItemMeta itemMeta, final int position, final LinkJumper.LinkMeta outLinkMeta) {
    	ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_customize_3_stype_4_item, null);
    	
    	TextView tv_ic3s4i_content = (TextView) v.findViewById(R.id.tv_ic3s4i_content);
    	if (StringUtils.isNotBlank(itemMeta.getText())) {
    		tv_ic3s4i_content.setVisibility(View.VISIBLE);
    		tv_ic3s4i_content.setText(itemMeta.getText());
		} else {
			tv_ic3s4i_content.setVisibility(View.GONE);
		}
    	
    	if (outLinkMeta != null && context instanceof Activity) {
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ViewUtils.setViewPause(v);
					LinkJumper.jump((Activity) context, outLinkMeta);
					
					articleViewCommit(outLinkMeta, position);
				}
			});
		}
    	
    	return v;
    }
    
    /**
     * Records an article view only when the link type equals the article or grab value; any other
     * link type records nothing.
     */
    private void articleViewCommit(LinkJumper.LinkMeta linkMeta, int position) {
    	// 如果是 article 或 grab 类型的链接, 统计阅读
    	if (StringUtils.equals(linkMeta.getLinkType(), LinkJumper.AppLinkType.article.getValue()) 
    			|| StringUtils.equals(linkMeta.getLinkType(), LinkJumper.AppLinkType.grab.getValue())) {
    		StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildChattMsgArticleStamp(linkMeta.getLinkId(), position));
		}
    }
    
}
