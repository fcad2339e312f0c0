/*
 * Builds a swipeable image pager with a row of dot indicators and an optional contact link, from a
 * layout inflated once in the constructor. Callers hand a list to setData, which swaps it into the
 * inner adapter and compares old and new lists by image path. Only when they differ does it
 * recycle the old bitmaps, rebuild every page and rebuild the dots. The adapter inflates one page
 * per item, zoomable or plain depending on imageZoomEnable, and loads its image through the shared
 * fetcher at the pager's width and height. Page selection repaints the dots, and clicks, taps,
 * scroll-state changes and contact clicks are forwarded to the Listerner.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.widget.imagezoom.ImageViewTouch;
import com.dormevio.zhiyue.android.view.widget.imagezoom.ImageViewTouchBase;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class PagerImages{
	/** 频道头条图片adapter */
	PagerImageAdapter adapter;
	Context context;
	final LayoutInflater inflater;
	final ViewPager pager;
	LinearLayout nav;
	/** 频道头条图片导航的imageview */
	ImageView[] navImageViews;
	ZhiyueScopedImageFetcher imageFetcher;
	ViewGroup rootView;
	RelativeLayout holder;
	Listerner listerner;
	int width;
	int height;
	static final String TAG = "PagerImages";
	/**
	 * Read by instantiateItem as each page is built. The adapter starts with no images, so no page
	 * exists until setData, and the value set after this(...) in the second constructor is in
	 * place before any page is created.
	 */
	boolean imageZoomEnable = true;
	
	public PagerImages(Context context, int width, int height, ZhiyueScopedImageFetcher imageFetcher, String contact, final Listerner listerner) {
		super();
		this.listerner = listerner;
		this.context = context;
		this.imageFetcher = imageFetcher;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.width = width;
		this.height = height;
		rootView = (ViewGroup) inflater.inflate(R.layout.pager_images, null);
		holder = (RelativeLayout)rootView.findViewById(R.id.headline);
		pager = (ViewPager) rootView.findViewById(R.id.headline_pager);
		nav = (LinearLayout) rootView.findViewById(R.id.headline_nav);
		// Pages are sized to exactly width x height, the same size asked of the image fetcher for
		// each page.
		pager.getLayoutParams().height = height;
		pager.getLayoutParams().width = width;
		pager.setOnPageChangeListener(new HeadLineChangeListener());
		// The contact link is shown and wired only for non-blank text; otherwise it keeps the
		// layout's own visibility.
		if (StringUtils.isNotBlank(contact)) {
			final TextView contactLink = (TextView)rootView.findViewById(R.id.pic_contact_msg);
			contactLink.setVisibility(View.VISIBLE);
			contactLink.setText(contact);
			contactLink.setOnClickListener(new View.OnClickListener() {
				
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					listerner.onContactClick();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
		// The adapter starts with a null list, so getCount is 0 and the pager stays empty until
		// setData.
		adapter = new PagerImageAdapter();
		pager.setAdapter(adapter);
	}
	
	public PagerImages(Context context, int width, int height, ZhiyueScopedImageFetcher imageFetcher, String contact, final Listerner listerner,boolean imageZoomEnable) {
		this(context, width, height, imageFetcher, contact, listerner);
		this.imageZoomEnable = imageZoomEnable;
	}
	
	public void setNavHeight(int pixes){
		nav.getLayoutParams().height = pixes;
	}
	
	/**
	 * Negative positions clamp to 0; a position past the end goes to the ViewPager unchanged.
	 */
	public void setCurrentItem(int pos) {
		if (pos < 0) pos = 0;
		pager.setCurrentItem(pos);
	}
	
	/**
	 * 设置多个头条的数据列表
	 * @param d
	 */
	public void setData(List<ImageDraftImpl> d) {
		// A null list leaves the current pages untouched, while an empty list is accepted and
		// clears them.
		if (d == null) return;
		// The old list must be read before setImages replaces it so diff can compare the two. The
		// adapter keeps the caller's list reference itself, so later changes to that list show
		// through.
		List<ImageDraftImpl> oldData = adapter.getImages();
	    adapter.setImages(d);
		List<ImageDraftImpl> newData = adapter.getImages();
		boolean needRefresh = diff(oldData, newData);
		Log.d(TAG,"needRefresh = "+needRefresh);
		if (needRefresh) {
			// Bitmaps are recycled only when there were old pages to hold them.
			if (oldData != null && oldData.size() > 0){
				destoryAllImage();
			}
			// Because getItemPosition returns POSITION_NONE, this makes the pager destroy and
			// re-create every page, not just the changed ones.
			adapter.notifyDataSetChanged();
			resetIndicator();
		}
	}

	public ViewGroup getView() {
		return rootView;
	}

	/**
	 * Returns true when the sizes differ or any pair at the same index has a different getPath,
	 * and false when every path matches in order. For example, [a,b] against [a,c] is true at
	 * index 1, and [a,b] against [a,b] is false. Two nulls count as equal, and exactly one null as
	 * different.
	 */
	private boolean diff(List<ImageDraftImpl> data, List<ImageDraftImpl> newData) {
		if (data != null && newData != null) {
			if (data.size() == newData.size()) {
				for (int i=0; i<data.size(); i++) {
					ImageDraftImpl t1 = data.get(i);
					ImageDraftImpl t2 = newData.get(i);
					boolean samePath = t1.getPath().equals(t2.getPath());
										
					 if (!samePath) {
						 return true;
					 }
				}
				
				return false;
			} else {
				return true;
			}
		}

		if (data == null && newData == null) return false;
		return true;	
	}
	
	/** 重新设置导航，以适应内容数目变化 */
	private void resetIndicator() {
		// One dot is made per item, the first focused, and the pager is moved back to item 0. With
		// one item the row is made INVISIBLE, which keeps its space; with zero items the row is
		// emptied but stays visible.
		int indicatorSize = context.getResources().getDimensionPixelSize(R.dimen.headline_pager_indicator_size);
		int indicatorEdge = context.getResources().getDimensionPixelSize(R.dimen.headline_pager_indicator_edge);
		// A single LayoutParams object is shared by all dots, each with only a left margin.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
		lp.setMargins(indicatorEdge, 0, 0, 0);
		nav.removeAllViews();
		if (adapter.getCount() > 0){
			navImageViews = new ImageView[adapter.getCount()];
			for (int i = 0; i < adapter.getCount(); i++) {
				ImageView img = new ImageView(context);
				img.setLayoutParams(lp);
				navImageViews[i] = img;
				if (i == 0) navImageViews[i].setBackgroundResource(R.drawable.indicator_headline_pager_focus); else navImageViews[i]
						.setBackgroundResource(R.drawable.indicator_headline_pager_normal);
	
				nav.addView(navImageViews[i]);
			}
			// setData therefore always ends on page 0, which is why PagerImagesDialog calls
			// setCurrentItem after setData.
			pager.setCurrentItem(0);
		}
		if(adapter.getCount() == 1)
			nav.setVisibility(View.INVISIBLE);
		else
			nav.setVisibility(View.VISIBLE);
	}
	
	/**
	 * onPageSelected paints the selected dot as focused and the rest as normal, indexing
	 * navImageViews by page, so it relies on resetIndicator having built one dot per page.
	 */
	private class HeadLineChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Forwards the scroll state together with the page current at that moment.
			listerner.onPageScrollStateChanged(state,pager.getCurrentItem());
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			NBSEventTraceEngine.onPageSelectedEnter(position, this);
			for (int i = 0; i < navImageViews.length; i++) {
				navImageViews[position].setBackgroundResource(R.drawable.indicator_headline_pager_focus);
				if (position != i) navImageViews[i].setBackgroundResource(R.drawable.indicator_headline_pager_normal);
			}
			NBSEventTraceEngine.onPageSelectedExit();
		}
	}
	
	private class PagerImageAdapter extends PagerAdapter {
		List<ImageDraftImpl> images;
		

		public List<ImageDraftImpl> getImages() {
			return images;
		}


		public void setImages(List<ImageDraftImpl> images) {
			this.images = images;
		}


		public PagerImageAdapter(){
			super();
		}
		
		@Override
		public int getCount() {
			return images == null?0:images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Each page's root view is also its key object.
			return view == obj;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View v;
			// In zoom mode the layout's img view is cast to ImageViewTouch, so that layout must
			// use that class for R.id.img.
			if (imageZoomEnable)
			    v = inflater.inflate(R.layout.pager_pic_zoom_item, null);
			else
				v = inflater.inflate(R.layout.pager_pic_item, null);
			final ImageView img = (ImageView) v.findViewById(R.id.img);
			// In zoom mode a confirmed single tap also reaches onPageClick, as does the page click
			// listener below.
			if (imageZoomEnable) {
				((ImageViewTouch)img).setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
				((ImageViewTouch)img).setSingleTapListener(
			            new ImageViewTouch.OnImageViewTouchSingleTapListener() {
				            @Override
				            public void onSingleTapConfirmed() {
				                listerner.onPageClick(position);
				            }
			            }
			    );
			}
			final ImageDraftImpl imageDraftImpl = images.get(position);
			// Local drafts are loaded by file path through loadLocalImage, and others through
			// loadImage; both are scaled to the pager size.
			if(imageDraftImpl.isLocal()) {
				imageFetcher.loadLocalImage(images.get(position).getPath(), width, height, img, null);
			} else {
				imageFetcher.loadImage(images.get(position).getPath(), width, height, img);
			}
			container.addView(v);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this, view);
					NBSEventTraceEngine.onClickEventEnter(view, this);
					listerner.onPageClick(position);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Bitmaps under the page are recycled before the page is removed from the pager.
			ImageWorker.recycleImageViewChilds((View) object);
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Treating every page as gone makes notifyDataSetChanged rebuild all pages.
			return POSITION_NONE;
		}
	}
	
	/**销毁掉频道头条ViewPager里面图片资源**/
	private void destoryAllImage(){
		Log.d(TAG,"ViewUtils.recycleImageViewChilds(pager)");
		ImageWorker.recycleImageViewChilds(pager);

		if(navImageViews!=null)
			for(int i=0;i<navImageViews.length;i++){
				ImageView iv=navImageViews[i];
				if(iv!=null){
					ImageWorker.recycleImageViewChilds(iv);
				}
			}				
		
	}
	
	/**
	 * Callbacks from the pager: onPageClick receives the clicked page's index.
	 */
	public static interface Listerner {
		public void onPageScrollStateChanged(int state,int position);
		
		public void onPageClick(int offset);
		
		public void onContactClick();
	}

}
