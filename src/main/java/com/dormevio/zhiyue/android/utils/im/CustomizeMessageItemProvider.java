/*
 * Renders a single article card in a chat bubble, with a thumbnail and a title. Its data comes
 * from a JSON string in the message's extra field. bindView parses that JSON and stores the
 * article id in the ViewHolder attached as the view tag. onItemClick later reads the id from the
 * same holder to open the article and record a view, so a click works only after a successful
 * bind.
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
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Registers this provider for CustomizeMessage, using the kit's default portrait and alignment.
 */
@ProviderTag(messageContent = CustomizeMessage.class)
public class CustomizeMessageItemProvider extends IContainerItemProvider.MessageProvider<CustomizeMessage> {
	
    class ViewHolder {
    	LinearLayout ll_icm_message;
    	ImageView iv_icm_img;
    	TextView tv_icm_title;
    	/**
    	 * Not a view: it holds the article id from the last bind, for onItemClick to read.
    	 */
    	String articleId;
    }

    public CustomizeMessageItemProvider() {
    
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_customize_message, null);
        ViewHolder holder = new ViewHolder();
        holder.ll_icm_message = (LinearLayout) view.findViewById(R.id.ll_icm_message);
        holder.iv_icm_img = (ImageView) view.findViewById(R.id.iv_icm_img);
        holder.tv_icm_title = (TextView) view.findViewById(R.id.tv_icm_title);
        view.setTag(holder);
        return view;
    }

    /**
     * 绑定 ViewHolder 并且对 View 进行数据填充，在该方法中为 View 设置数据，ViewHolder 的状态可以反应出 View 是否可以被复用。
     *
     * @param v         需要填充数据的 View。
     * @param position  消息的索引位置。
     * @param customizeMessage    消息的实体内容。
     * @param uiMessage 包装的消息，详见 UIMessage{@link io.rong.imkit.model.UIMessage}。
     */
    @Override
    public void bindView(View v, int position, CustomizeMessage customizeMessage, UIMessage uiMessage) {
    	
    	if (customizeMessage == null || v == null || v.getTag() == null) {
			return;
		}
    	
    	ViewHolder holder = (ViewHolder) v.getTag();
    	
    	// The bubble background follows the message direction: right for sent messages, left for
    	// all others.
    	if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
    		holder.ll_icm_message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
		} else {
		    holder.ll_icm_message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
		}
    	
    	String extra = customizeMessage.getExtra();
    	if (StringUtils.isNotBlank(extra)) {
			holder.ll_icm_message.setVisibility(View.VISIBLE);
			CustomizeMessageExtraMeta customizeMessageExtraMeta = null;
			try {
				// Malformed JSON is caught and treated like missing meta, so a bad payload leaves
				// the title, image and id unchanged rather than failing the bind.
				customizeMessageExtraMeta = JsonParser.getValueEx(extra, CustomizeMessageExtraMeta.class);
			} catch (Exception e) {
				customizeMessageExtraMeta =  null;
			}
			
			if (customizeMessageExtraMeta != null) {
				
				holder.tv_icm_title.setText(customizeMessageExtraMeta.getTitle());
				
				// 显示图片
				if (StringUtils.isNotBlank(customizeMessageExtraMeta.getImg())) {
					
					ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(customizeMessageExtraMeta.getImg(), holder.iv_icm_img, ImageLoaderZhiyue.getThumbnailImageOptions());
					
				} else {

					// A message with no image URL gets a fixed fallback image loaded through a
					// drawable URI.
					ImageLoaderZhiyue.getInstance().displayImage("drawable://2130838274", holder.iv_icm_img);
				}
				
				holder.tv_icm_title.setText(customizeMessageExtraMeta.getTitle());
				
				// Saved for onItemClick, which receives only the view and has to recover the id
				// from its tag.
				holder.articleId = customizeMessageExtraMeta.getId();
			}
    	} else {
			holder.ll_icm_message.setVisibility(View.GONE);
		}
    	
    	
    }

    /**
     * 获取默认的 Spannable 显示。
     *
     * @param content 具体的消息。
     * @return 默认的 Spannable。
     */
    @Override
    public Spannable getContentSummary(CustomizeMessage content) {
        return new SpannableString(content.getContent());
    }

    /**
     * 订阅消息被点击的事件。
     *
     * @param v         需要填充数据的 View。
     * @param position  消息的索引位置。
     * @param customizeMessage    消息的实体内容。
     * @param uiMessage 包装的消息，详见 UIMessage{@link io.rong.imkit.model.UIMessage}。
     */
    @Override
    public void onItemClick(View v, int position, CustomizeMessage customizeMessage, UIMessage uiMessage) {
    	
    	// Clicks on a view that was never tagged are ignored.
    	if (v != null && v.getTag() != null) {
			ViewHolder holder = (ViewHolder) v.getTag();
			
			Context context = v.getContext();
			
			// A click opens the article only when the context is an Activity and a non-blank id
			// was stored by bindView.
			if (context instanceof Activity && StringUtils.isNotBlank(holder.articleId)) {
				
				// The article is opened first, then one read is recorded with position 0.
				new ArticleJumper((Activity) context).gotoArticleAction(holder.articleId, false, 1);
				// 阅读+1
				StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildChattMsgArticleStamp(holder.articleId, 0));
			}
		}
    }

    /**
     * 订阅消息被长点击的事件。
     *
     * @param v         需要填充数据的 View。
     * @param position  消息的索引位置。
     * @param customizeMessage    消息的实体内容。
     * @param uiMessage 包装的消息，详见 UIMessage{@link io.rong.imkit.model.UIMessage}。
     */
    @Override
    public void onItemLongClick(View v, int position, CustomizeMessage customizeMessage, final UIMessage uiMessage) {
    	
    	
    }
}
