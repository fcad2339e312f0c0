/*
 * Adapts a list of AppInfo to rows of app_square_item, each showing an icon, name, description and
 * a star that reflects the marked flag. A ViewHolder kept in each row's tag caches the child views
 * and the bound AppInfo. getView reuses a row only when it already carries a holder, and recycles
 * its image views first. Row and star click listeners come from outside and are shared by all
 * rows, which tell rows apart through the holder and the star's tag.
 */
package com.dormevio.zhiyue.android.view.activity.square;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.manager.PortalAppsManager;
import com.dormevio.zhiyue.android.model.meta.app.AppInfo;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

import java.util.List;

public class AppListAdapter extends BaseAdapter {

	/**
	 * Also used by AppEntryActivity for its single preview row, outside any adapter.
	 */
	public static class ViewHolder {

		AppInfo appInfo;
		ImageView appAvatar;
		TextView appName;
		TextView appDesc;
		ImageButton appStar;

		public ViewHolder(View parent) {
			appAvatar = (ImageView) parent.findViewById(R.id.app_avatar);
			appName = (TextView) parent.findViewById(R.id.app_name);
			appDesc = (TextView) parent.findViewById(R.id.app_desc);
			appStar = (ImageButton) parent.findViewById(R.id.app_star);
		}

		public AppInfo getAppInfo() {
			return appInfo;
		}
	}

	View.OnClickListener itemOnClickListener;
	View.OnClickListener starOnClickListener;

	final Context context;
	final LayoutInflater inflater;
	final ZhiyueScopedImageFetcher imageFetcher;
	/**
	 * May be null, in which case getCount reports zero rows; reset stores the given list reference
	 * as is.
	 */
	List<AppInfo> appInfoList;
	PortalAppsManager portalAppsManager;

	public AppListAdapter(Context context, LayoutInflater inflater, ZhiyueScopedImageFetcher imgFetcher,
			List<AppInfo> appInfoList, PortalAppsManager portalAppsManager) {
		this.context = context;
		this.inflater = inflater;
		this.imageFetcher = imgFetcher;

		this.appInfoList = appInfoList;
		this.portalAppsManager = portalAppsManager;
	}

	public void setItemOnClickListener(View.OnClickListener itemOnClickListener) {
		this.itemOnClickListener = itemOnClickListener;
	}

	public void setStarOnClickListener(View.OnClickListener starOnClickListener) {
		this.starOnClickListener = starOnClickListener;
	}

	public void reset(List<AppInfo> appInfoList) {
		this.appInfoList = appInfoList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return appInfoList == null ? 0 : appInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return appInfoList == null ? null : appInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so they change when the list is reset.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = createView(convertView);
		// Only reached with a non-null list, since getCount is zero otherwise.
		AppInfo info = appInfoList.get(position);
		setView(view, info);
		ImageWorker.hasRecycledImageViewChilds(view);
		return view;
	}

	private void setView(View view, AppInfo info) {
		ViewHolder holder = (ViewHolder) view.getTag();

		holder.appInfo = info;
		this.imageFetcher.loadImage(info.getIcon(), 0, 0, holder.appAvatar);
		holder.appName.setText(info.getName());
		holder.appDesc.setText(info.getDesc());
		if (info.isMarked()) {
			holder.appStar.setImageDrawable(StarDrawable.getActiveStarDrawble(context));
		} else {
			holder.appStar.setImageDrawable(StarDrawable.getStarDrawble(context));
		}

		// The star's tag carries the row's AppInfo for whichever star listener is set.
		holder.appStar.setTag(info);

		// A null listener here clears any click handler a reused row had.
		view.setOnClickListener(itemOnClickListener);
		holder.appStar.setOnClickListener(starOnClickListener);
	}

	private View createView(View convertView) {
		if (convertView == null) {
			return inflateView();
		}

		View view = convertView;
		// Recycling comes before the holder check, so the old bitmaps are released even when the
		// row is then replaced by a fresh one.
		ImageWorker.recycleImageViewChilds(view);
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			return inflateView();
		}

		return view;
	}

	private View inflateView() {
		// Inflated with no parent, so the layout root's layout parameters are not applied.
		View view = inflater.inflate(R.layout.app_square_item, null);
		ViewHolder holder = new ViewHolder(view);
		view.setTag(holder);
		return view;
	}

}
