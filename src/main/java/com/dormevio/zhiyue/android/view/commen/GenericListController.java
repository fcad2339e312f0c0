/*
 * Backs a ListView with an adapter over a typed list, with an optional top view shown as row 0 and
 * the data rows shifted down by one. Callers supply a row layout and a SetViewCallBack that binds
 * each item; subclasses may choose a layout per item and create a holder for each inflated row.
 * setData replaces the list and appendData extends it, and both refresh the list. A SetCount
 * callback, when set, overrides the row count.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表控制器，可带一个头部视图
 */
public class GenericListController<T> implements GenericListHolderView {
	/**
	 * Tag key for the raw list position of a row; setTag(int, Object) needs a resource id as its
	 * key, so a drawable id is used.
	 */
	public final static int POSITION_TAG = R.drawable.ic_launcher;
	public interface SetViewCallBack<T> {
		void setData(View view,T item,ViewStamp viewStamp);
	}

	public interface SetViewCallBackWithIdx {
		void setData(View view,int idx);
	}

	/**
	 * The footer is added before setAdapter, as older ListView versions require.
	 */
	public GenericListController(Activity activity, int layoutItemId,
			View topView, View footerView, ListView listView,
			SetViewCallBack setViewCallBack) {
		this(activity, layoutItemId, topView, setViewCallBack);
		this.listView = listView;
		if (listView != null) {
			/**
			 * 添加Footerview
			 */
			if (footerView != null) {
				listView.addFooterView(footerView);
			}
			/**
			 * 设置适配器实例
			 */
			listView.setAdapter(adapter);
		}
	}

	/**
	 * This constructor attaches the adapter to no list; the caller or a subclass does that.
	 */
	public GenericListController(Activity activity, int layoutItemId,
			View topView, SetViewCallBack setViewCallBack) {
		this.activity = activity;
		this.layoutItemId = layoutItemId;
		this.setViewCallBack = setViewCallBack;
		this.topView = topView;
		this.adapter = new GenericAdapter();
	}

	public void clear() {
		adapter.clear();
	}

	class GenericAdapter extends BaseAdapter {
		List<T> datas = new ArrayList<T>();
		LinearLayout.LayoutParams cacheLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		long position;

		public List<T> getDatas() {
			return datas;
		}

		public void clear() {
			datas.clear();
			notifyDataSetChanged();
		}

		void setData(List<T> datas) {
			if (datas != null) {
				this.datas.clear();
				this.datas.addAll(datas);
				notifyDataSetChanged();
			}
		}

		void appendData(List<T> datas) {
			if (datas != null) {
				this.datas.addAll(datas);
				notifyDataSetChanged();
			}
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (observer != null)
				super.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			// Without SetCount the count is the data size plus one when there is a top view; e.g.
			// 10 items and a top view give 11 rows.
			return setCount != null ? setCount.setCount()
					: datas.size() + (topView != null ? 1 : 0);
		}

		@Override
		public Object getItem(int i) {
			// Indexes outside the data return null, so rows past the data, as with a larger
			// SetCount, are bound with a null item.
			if (i >= 0 && i < datas.size()) {
				return datas.get(i);
			}
			return null;
		}

		@Override
		public long getItemId(int i) {
			// Records the last requested position, which getPosition exposes.
			return (position = i);
		}

		@Override
		public View getView(int i, View view, ViewGroup parent) {
			int idx = i;
			if (topView != null) {
				// The top view is wrapped in a new LinearLayout on every call; the old wrapper
				// first drops it, because a view that already has a parent cannot be added to
				// another.
				if (i == 0) {
					if (cache != null) {
						cache.removeAllViews();
					}
					cache = null;
					cache = new LinearLayout(activity);
					cache.addView(topView, cacheLP);
					return cache;
				} else {
					idx = i - 1;
				}
			}
			T data = (T) getItem(idx);
			int layoutItemId = getLayoutItemId(data);
			// A recycled view is reused only when it carries this layout id under the same key, so
			// a row from another layout, or the top wrapper, is inflated anew.
			if (view == null || view==topView || view.getTag(layoutItemId) == null) {
				view = activity.getLayoutInflater().inflate(layoutItemId, null);
				// The plain tag holds the holder from genericHolderView, which is null by default;
				// the keyed tag records which layout was inflated.
				view.setTag(genericHolderView(view,layoutItemId));
				view.setTag(layoutItemId,layoutItemId);
			}
			// ViewStamp gets the data index, while POSITION_TAG below stores the list position
			// that counts the top row.
			setViewCallBack.setData(view, data,new ViewStamp(idx, layoutItemId));
			if (setViewCallBackWithIdx != null) {
				setViewCallBackWithIdx.setData(view,idx);
			}
			view.setTag(POSITION_TAG, i);

			return view;
		}
	}

	ListView listView;
	int layoutItemId;
	GenericAdapter adapter;
	final Activity activity;
	final SetViewCallBack setViewCallBack;
	SetViewCallBackWithIdx setViewCallBackWithIdx;
	LinearLayout cache = null;
	SetCount setCount;
	View topView;

	public static class BaseHolderView {
	}

	@Override
	public BaseHolderView genericHolderView(View view) {
		return null;
	}

	@Override
	public BaseHolderView genericHolderView(View view, int layoutItemId) {
		return genericHolderView(view);
	}

	/**
	 * Override to choose a layout per item; the default is the single configured layout.
	 */
	protected int getLayoutItemId(T data) {
		return layoutItemId;
	}
	public GenericAdapter getAdapter(){
		return adapter;
	}
	public void setData(List<T> datas){
		adapter.setData(datas);
	}
	public void appendData(List<T> datas){
		adapter.appendData(datas);
	}
	public int getDataCount(){
		return adapter.getDatas() == null?0:adapter.getDatas().size();
	}
	public List<T> getData(){
		return adapter.getDatas();
	}
	public long getPosition(){
		return adapter.position;
	}
	public static interface SetCount{
		public int setCount();
	}
	public void setCountCallback(SetCount setCount){
		this.setCount = setCount;
	}
	public void notifyDataSetChanged(){
		if(adapter!=null)adapter.notifyDataSetChanged();
	}
	public View getTopView(){return topView;}
	public void setTopView(View v){
		topView = v;
		notifyDataSetChanged();
	}
	public View getHeadWrapper(){
		return cache;
	}
	public void setCallBackWithIdx(SetViewCallBackWithIdx cb){
		this.setViewCallBackWithIdx = cb;
	}
	public void setLayoutItemId(int layoutItemId){
		this.layoutItemId = layoutItemId;
	}
	BaseHolderView holderView;
	public void setHolderView(BaseHolderView view){
		this.holderView = view;
	}
	public static class ViewStamp{
		private int position,layoutItemId;
		public ViewStamp(int p,int l){
			this.position = p;
			this.layoutItemId = l;
		}
		public int getPosition() {
			return position;
		}
		public void setPosition(int position) {
			this.position = position;
		}
		public int getLayoutItemId() {
			return layoutItemId;
		}
		public void setLayoutItemId(int layoutItemId) {
			this.layoutItemId = layoutItemId;
		}
		
	}
}
