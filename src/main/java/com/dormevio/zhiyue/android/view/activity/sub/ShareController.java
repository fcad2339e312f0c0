package com.dormevio.zhiyue.android.view.activity.sub;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The "also share to" icons of a post: each stands for a bound account (vendor); a tap adds the
 * vendor to the post's targets or takes it out ("11,14," form, as Vendors.getTarget), shown as
 * the icon's selected state. A vendor that is not bound cannot be chosen until it is bound.
 */
public class ShareController {

	public interface Callback {
		void onUpdateTargets(String targets);

		int getRequestCode(String venderId);
	}

	private final Activity activity;
	private final ZhiyueModel zhiyueModel;
	/**
	 * Insertion order fixes the order of the targets string (sina, tengxun, qq, renren) whatever
	 * order the taps came in. A null icon is never put in, so its vendor drops out of targets at
	 * the next rebuild.
	 */
	private final Map<String, ImageView> icons = new LinkedHashMap<String, ImageView>();
	private String targets;
	private Callback callback;

	public ShareController(Activity activity, ImageView sina, ImageView tengxun, ImageView qq, ImageView renren,
			ZhiyueModel zhiyueModel, String targets) {
		this.activity = activity;
		this.zhiyueModel = zhiyueModel;
		// A null targets value becomes "".
		this.targets = targets == null ? "" : targets;
		put(Vender.SINA_WEIBO_TAG, sina);
		put(Vender.TENGXUN_WEIBO_TAG, tengxun);
		put(Vender.QQ_TAG, qq);
		put(Vender.RENREN_TAG, renren);
	}

	private void put(String venderId, ImageView icon) {
		if (icon != null) {
			icons.put(venderId, icon);
		}
	}

	/**
	 * With no callback, changes are kept in targets but nobody is told.
	 */
	public ShareController setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	public ShareController initShareController() {
		for (final Map.Entry<String, ImageView> entry : icons.entrySet()) {
			// Shown selected only when the vendor is both a target and bound; an unbound vendor
			// already in targets shows unselected but stays in the string.
			entry.getValue().setSelected(isTarget(entry.getKey()) && isBinded(entry.getKey()));
			entry.getValue().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(entry.getKey());
				}
			});
		}
		return this;
	}

	private boolean isBinded(String venderId) {
		Vendors vendors = zhiyueModel.getVendors();
		Vender vender = vendors == null ? null : vendors.getVendor(venderId);
		return vender != null && vender.isBinded();
	}

	private boolean isTarget(String venderId) {
		// Adding the leading comma makes only whole ids match: with targets "11,14,", ",11,14,"
		// contains ",14," but not ",1,". Each id in targets must end with a comma.
		return ("," + targets).contains("," + venderId + ",");
	}

	private void toggle(String venderId) {
		// Tapping an unbound vendor only shows the notice; targets stay unchanged.
		if (!isBinded(venderId)) {
			Notice.notice(activity, "请先绑定该账号");
			return;
		}
		setTarget(venderId, !isTarget(venderId));
	}

	private void setTarget(String venderId, boolean on) {
		StringBuilder builder = new StringBuilder();
		for (String id : icons.keySet()) {
			// Targets are rebuilt from the icon keys. An id without an icon, including a venderId
			// passed here, never ends up in the result.
			boolean chosen = id.equals(venderId) ? on : isTarget(id);
			if (chosen) {
				builder.append(id).append(",");
			}
		}
		targets = builder.toString();
		ImageView icon = icons.get(venderId);
		if (icon != null) {
			icon.setSelected(on);
		}
		if (callback != null) {
			callback.onUpdateTargets(targets);
		}
	}

	/**
	 * A vendor bound just now is chosen at once.
	 */
	public void bindVenderSuccess(String venderId) {
		// Blank ids are ignored, and the bound check of toggle is skipped here.
		if (StringUtils.isNotBlank(venderId)) {
			setTarget(venderId, true);
		}
	}
}
