/*
 * Renders a rich card message in the chat list: a top title, a bottom title and a vertical list of
 * link rows built from the message's extra meta. newView inflates the card once and caches its
 * child views in a ViewHolder stored as the view tag. bindView reads that tag, clears old rows and
 * adds one row per link, choosing the row layout by wanType. A flag carried across the loop lets a
 * type 3 row hide its divider when it directly follows another type 3 row. Rows open their link
 * through LinkJumper only when the view's context is an Activity.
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
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Declared abstract even though it implements every method it overrides, so the chat kit can only
 * use it through a concrete subclass that fixes the message type.
 */
public abstract class Customize3MessageItemProvider extends IContainerItemProvider.MessageProvider<Customize3Message> {
	
	/**
	 * Card image width: screen width minus 30 density-scaled pixels on each side, rounded by
	 * adding 0.5 before the int cast. For example, 1080 px at density 3 gives 1080 - 180 + 0.5 =
	 * 900.5, which becomes 900. It is computed once at class load, so the application and its
	 * display metrics must exist by then.
	 */
	static int IMAGE_WIDTH = (int) ( ZhiyueApplication.getApplication().getDisplayMetrics().widthPixels - 2 * 30 * ZhiyueApplication.getApplication().getDisplayMetrics().density + 0.5);
	/**
	 * Keeps a fixed aspect ratio for the image; with a width of 900, 900 * 0.4603 + 0.5 = 414.77
	 * truncates to 414.
	 */
	static int IMAGE_HEIGHT = (int) (  IMAGE_WIDTH * 0.4603F + 0.5);
	
    /**
     * Caches the card's child views so a reused list view can be rebound without further
     * findViewById lookups.
     */
    class ViewHolder {
    	LinearLayout ll_ic3m_message;
    	LinearLayout ll_ic3m_items_root;
    	TextView tv_ic3m_title;
    	TextView tv_ic3m_link;
    }

    public Customize3MessageItemProvider() {
    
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
        // The layout is inflated with no parent, so its root's layout_ attributes are not applied
        // here; the kit attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_customize_3_message, null);
        ViewHolder holder = new ViewHolder();
        holder.ll_ic3m_message = (LinearLayout) view.findViewById(R.id.ll_ic3m_message);
        holder.ll_ic3m_items_root = (LinearLayout) view.findViewById(R.id.ll_ic3m_items_root);
        holder.tv_ic3m_title = (TextView) view.findViewById(R.id.tv_ic3m_title);
        holder.tv_ic3m_link = (TextView) view.findViewById(R.id.tv_ic3m_link);
        // bindView relies on this tag and returns without binding if it is missing.
        view.setTag(holder);
        return view;
    }

    /**
     * 绑定 ViewHolder 并且对  View 进行数据填充，在该方法中为 View 设置数据，ViewHolder 的状态可以反应出 View 是否可以被复用。
     *
     * @param v         需要填充数据的 View。
     * @param position  消息的索引位置。
     * @param customize3Message    消息的实体内容。
     * @param uiMessage 包装的消息，详见 UIMessage{@link io.rong.imkit.model.UIMessage}。
     */
    @Override
    public void bindView(View v, int position, Customize3Message customize3Message, UIMessage uiMessage) {
    	
    	// The kit may hand over a null message or an untagged view; in that case the view is left
    	// exactly as it was.
    	if (customize3Message == null || v == null || v.getTag() == null) {
			return;
		}
    	
    	ViewHolder holder = (ViewHolder) v.getTag();
    	
    	Customize3MessageExtraMeta extra = customize3Message.getExtraMeta();
    	
    	// A message with no extra meta hides the whole card instead of showing empty titles.
    	if (extra != null) {
    		
    		holder.ll_ic3m_message.setVisibility(View.VISIBLE);
    		holder.tv_ic3m_title.setText(extra.getTopTitle());
    		holder.tv_ic3m_link.setText(extra.getBottomTitle());
    		
    		
    		// Views are recycled, so rows from the previously bound message must be removed before
    		// adding new ones; without this, rows would pile up across binds.
    		holder.ll_ic3m_items_root.removeAllViews();
    		
    		Context context = v.getContext();
    		
    		
    		if (context != null && extra.getLinks() != null && extra.getLinks().size() > 0) {
    			
    			View viewItem = null;
    			// True only while the last added row was type 3. For the types 3, 3, 1, 3, the
    			// first type 3 keeps its divider, the second hides it, type 1 resets the flag, and
    			// the last type 3 shows its divider again.
    			boolean styp3NextDoor = false; // 紧邻的type3;
    			for(Customize3ItemMeta itemMeta : extra.getLinks()) {
    				
    				viewItem = null;
    				
    				// An unknown wanType adds no row and leaves the flag alone, so for 3, 9, 3 the
    				// second type 3 row still hides its divider.
    				switch (itemMeta.wanType) {
    				case 1:
    					viewItem = getViewItem1(context, itemMeta);
    					if (viewItem != null) {
    						styp3NextDoor = false;
    					}
    					break;
    				case 2:
    					viewItem = getViewItem2(context, itemMeta);
    					if (viewItem != null) {
    						styp3NextDoor = false;
    					}
    					break;
    				case 3:
						// The flag is passed in before it is updated, so this row sees only the
						// previous row's state.
						viewItem = getViewItem3(context, itemMeta, styp3NextDoor);
						if (viewItem != null) {
    						styp3NextDoor = true;
    					}
						break;
    				case 4:
						viewItem = getViewItem4(context, itemMeta);
						if (viewItem != null) {
    						styp3NextDoor = false;
    					}
						break;
					default:
						break;
    				}
    				// 如果获取到的viewItem 不为null, 则添加
    				if (viewItem != null) {
    					// Rows are added in the order of getLinks, top to bottom.
    					holder.ll_ic3m_items_root.addView(viewItem);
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
    public Spannable getContentSummary(Customize3Message content) {
        // The plain-text summary comes from the message content, not from the extra meta shown in
        // the card.
        return new SpannableString(content.getContent());
    }

    /**
     * 订阅消息被点击的事件。
     *
     * @param v         需要填充数据的 View。
     * @param position  消息的索引位置。
     * @param customize3Message    消息的实体内容。
     * @param uiMessage 包装的消息，详见 UIMessage{@link io.rong.imkit.model.UIMessage}。
     */
    @Override
    public void onItemClick(View v, int position, Customize3Message customize3Message, UIMessage uiMessage) {

    }

    /**
     * 订阅消息被长点击的事件。
     *
     * @param v         需要填充数据的 View。
     * @param position  消息的索引位置。
     * @param customize3Message    消息的实体内容。
     * @param uiMessage 包装的消息，详见 UIMessage{@link io.rong.imkit.model.UIMessage}。
     */
    @Override
    public void onItemLongClick(View v, int position, Customize3Message customize3Message, final UIMessage uiMessage) {
    	
    	
    }

    
    /**
     * Builds a wide-image row: an optional image at the fixed card size with optional text below
     * it. Each part is hidden when its string is blank.
     */
    private View getViewItem1(final Context context, final Customize3ItemMeta itemMeta) {
    	ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_customize_3_stype_1_item, null);
    	
    	ImageView riv_ic3s1i_image = (ImageView) v.findViewById(R.id.riv_ic3s1i_image);
    	if (StringUtils.isNotBlank(itemMeta.getImage())) {
    		riv_ic3s1i_image.setVisibility(View.VISIBLE);
    		// The height is set before loading, so the row keeps the 0.4603 ratio even before the
    		// image arrives.
    		riv_ic3s1i_image.getLayoutParams().height = IMAGE_HEIGHT;
    		ImageLoaderZhiyue.getInstance().displayImageSize(riv_ic3s1i_image, itemMeta.getImage(), IMAGE_WIDTH, IMAGE_HEIGHT, null, ImageLoaderZhiyue.getSquareLoadingImageOptions());
    	} else {
    		riv_ic3s1i_image.setVisibility(View.GONE);
    	}
    	
    	TextView tv_ic3s1i_content = (TextView) v.findViewById(R.id.tv_ic3s1i_content);
    	if (StringUtils.isNotBlank(itemMeta.getText())) {
    		tv_ic3s1i_content.setVisibility(View.VISIBLE);
    		tv_ic3s1i_content.setText(itemMeta.getText());
		} else {
			tv_ic3s1i_content.setVisibility(View.GONE);
		}
    	
    	// LinkJumper.jump needs an Activity, so rows bound under any other context get no click
    	// listener.
    	if (context instanceof Activity) {
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					LinkJumper.jump((Activity) context, itemMeta);
				}
			});
		}
    	
    	return v;
    }
    
    
    /**
     * Builds a row with a thumbnail loaded through the 50 by 50 dp portrait loader instead of the
     * card size, plus text.
     */
    private View getViewItem2(final Context context, final Customize3ItemMeta itemMeta) {
    	ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_customize_3_stype_2_item, null);
    	
    	ImageView riv_ic3s2i_image = (ImageView) v.findViewById(R.id.riv_ic3s2i_image);
    	if (StringUtils.isNotBlank(itemMeta.getImage())) {
    		riv_ic3s2i_image.setVisibility(View.VISIBLE);
    		ImageLoaderZhiyue.getInstance().displayImagePortrait50to50dp(itemMeta.getImage(), riv_ic3s2i_image, ImageLoaderZhiyue.getSquareLoadingImageOptions());
    	} else {
    		riv_ic3s2i_image.setVisibility(View.GONE);
    	}
    	
    	TextView tv_ic3s2i_content = (TextView) v.findViewById(R.id.tv_ic3s2i_content);
    	if (StringUtils.isNotBlank(itemMeta.getText())) {
    		tv_ic3s2i_content.setVisibility(View.VISIBLE);
    		tv_ic3s2i_content.setText(itemMeta.getText());
		} else {
			// Here blank text clears the label instead of hiding it, so the view keeps its space
			// in the row.
			tv_ic3s2i_content.setText("");
		}
    	
    	if (context instanceof Activity) {
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					LinkJumper.jump((Activity) context, itemMeta);
				}
			});
		}
    	
    	return v;
    }
    
    /**
     * Builds a row like type 1, plus a divider view that can be hidden when this row directly
     * follows another type 3 row.
     */
    private View getViewItem3(final Context context, final Customize3ItemMeta itemMeta, boolean stype3NextDoor) {
    	ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_customize_3_stype_3_item, null);
    	
    	ImageView riv_ic3s3i_image = (ImageView) v.findViewById(R.id.riv_ic3s3i_image);
    	if (StringUtils.isNotBlank(itemMeta.getImage())) {
    		riv_ic3s3i_image.setVisibility(View.VISIBLE);
    		riv_ic3s3i_image.getLayoutParams().height = IMAGE_HEIGHT;
    		ImageLoaderZhiyue.getInstance().displayImageSize(riv_ic3s3i_image, itemMeta.getImage(), IMAGE_WIDTH, IMAGE_HEIGHT, null, ImageLoaderZhiyue.getSquareLoadingImageOptions());
    	} else {
    		riv_ic3s3i_image.setVisibility(View.GONE);
    	}
    	
    	TextView tv_ic3s3i_content = (TextView) v.findViewById(R.id.tv_ic3s3i_content);
    	if (StringUtils.isNotBlank(itemMeta.getText())) {
    		tv_ic3s3i_content.setVisibility(View.VISIBLE);
    		tv_ic3s3i_content.setText(itemMeta.getText());
		} else {
			tv_ic3s3i_content.setVisibility(View.GONE);
		}
    	
    	// The divider is only ever hidden here; a freshly inflated row otherwise shows the
    	// layout's default.
    	if (stype3NextDoor) {
			// 紧邻上一个3样式时, 隐藏线
			v.findViewById(R.id.v_ic3s3i_line).setVisibility(View.GONE);
		}
    	
    	if (context instanceof Activity) {
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					LinkJumper.jump((Activity) context, itemMeta);
				}
			});
		}
    	
    	return v;
    }
    
    
    /**
     * Builds a text-only row; blank text hides the label, leaving only the clickable container.
     */
    private View getViewItem4(final Context context, final Customize3ItemMeta itemMeta) {
    	ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_customize_3_stype_4_item, null);
    	
    	TextView tv_ic3s4i_content = (TextView) v.findViewById(R.id.tv_ic3s4i_content);
    	if (StringUtils.isNotBlank(itemMeta.getText())) {
    		tv_ic3s4i_content.setVisibility(View.VISIBLE);
    		tv_ic3s4i_content.setText(itemMeta.getText());
		} else {
			tv_ic3s4i_content.setVisibility(View.GONE);
		}
    	
    	if (context instanceof Activity) {
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					LinkJumper.jump((Activity) context, itemMeta);
				}
			});
		}
    	
    	return v;
    }
    
}
