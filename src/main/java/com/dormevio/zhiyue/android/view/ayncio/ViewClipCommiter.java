package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

/**
 * Sends one column-view record (which column was opened and from where) to the server through
 * the model.
 */
public class ViewClipCommiter extends AsyncTask<Void, Void, Boolean> {

	/** The menus a column can be opened from. */
	public enum ClipLoc {
		FIX_NAV, DISTRICT_MENU, GROUP_MENU, STREET_MENU, VIP_CENTER
	}

	public interface IViewClipStamp {
		String getSource();

		int getType();

		int getSub();

		int getHpos();

		int getTpos();

		String getLoc();
	}

	/** A column of the app, opened from one of the menus. */
	public static class ViewClipStamp implements IViewClipStamp {
		/**
		 * Must not be null: getLoc calls name() on it.
		 */
		final ClipLoc loc;
		final ClipMeta clip;

		public ViewClipStamp(ClipLoc loc, ClipMeta clip) {
			this.loc = loc;
			this.clip = clip;
		}

		public String getSource() {
			// A null clip sends a null source and zeros for the numbers.
			return clip == null ? null : clip.getId();
		}

		public int getType() {
			return clip == null ? 0 : clip.getType();
		}

		public int getSub() {
			return clip == null ? 0 : clip.getSub();
		}

		public int getHpos() {
			return clip == null ? 0 : clip.getHpos();
		}

		public int getTpos() {
			// The clip's show order is sent as tpos.
			return clip == null ? 0 : clip.getShowOrder();
		}

		public String getLoc() {
			// Lower-cased, e.g. DISTRICT_MENU becomes "district_menu".
			return loc.name().toLowerCase();
		}
	}

	/** A service category (or all of them) opened from the service list. */
	public static class ServiceViewClipStamp implements IViewClipStamp {
		/**
		 * Passed as the categoryId when the list of all categories is opened.
		 */
		public static final String SERVICE_VIEW_CLIP_ID_FOR_ALL = "service_all";

		final String categoryId;

		public ServiceViewClipStamp(String categoryId) {
			this.categoryId = categoryId;
		}

		public String getSource() {
			return categoryId;
		}

		public int getType() {
			return 0;
		}

		public int getSub() {
			return 0;
		}

		public int getHpos() {
			return 0;
		}

		public int getTpos() {
			return 0;
		}

		public String getLoc() {
			// Service stamps always send loc "service" and zero for type, sub and both positions.
			return "service";
		}
	}

	final IViewClipStamp stamp;
	final ZhiyueModel zhiyueModel;

	public ViewClipCommiter(IViewClipStamp stamp, ZhiyueModel zhiyueModel) {
		this.stamp = stamp;
		this.zhiyueModel = zhiyueModel;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// Any exception, a null stamp included, ends as false.
			return zhiyueModel.viewClip(stamp.getSource(), stamp.getType(), stamp.getSub(), stamp.getHpos(),
					stamp.getTpos(), stamp.getLoc());
		} catch (Exception e) {
			return false;
		}
	}
}
