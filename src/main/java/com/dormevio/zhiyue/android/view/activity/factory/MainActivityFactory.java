package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainActivityController;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.mommy.MommyActivity;
import com.dormevio.zhiyue.android.view.activity.square.AppSquareActivity;
import com.dormevio.zhiyue.android.view.navigation.GridMenuActivity;

/**
 * Starts the main screens. The MainMeta travels as JSON under MAIN_META (the key that
 * MainAttatchedEventController rewrites to clear jump data); a deep-link Uri from the splash goes
 * under SPLASH_INTENT_DATA, where FixNavActivity reads it.
 */
public class MainActivityFactory {

	public static final String MAIN_META = "MAIN_META";
	public static final String SPLASH_INTENT_DATA = "SPLASH_INTENT_DATA";

	/**
	 * Opens the app's home after the splash. A top-level PORTAL app opens its square and a
	 * top-level MOMMY app its own home; every other app opens the home of its navigation type
	 * (fixed tabs, grid menu, or the main column frame), carrying the push and draft to jump to.
	 */
	public static void supperStart(Activity activity, ZhiyueApplication application, String noticeJson,
			String noticeType, String draft, Uri data) {
		Class<?> home = null;
		// Sub-apps, and apps with no type, skip the square and mommy homes.
		if (!application.isSubApp() && application.getAppType() != null) {
			switch (application.getAppType()) {
			case PORTAL:
				home = AppSquareActivity.class;
				break;
			case MOMMY:
				home = MommyActivity.class;
				break;
			default:
				break;
			}
		}
		// The notice and draft ride on the home meta whichever home opens, so the home can jump to
		// them after opening.
		MainMeta meta = buildMainMeta(application);
		meta.setNoticeJson(noticeJson);
		meta.setNoticeType(noticeType);
		meta.setDraft(draft);
		if (home == null) {
			if (application.isFixNav()) {
				home = FixNavActivity.class;
			} else if (application.isNav()) {
				home = GridMenuActivity.class;
			} else {
				home = MainFrameActivity.class;
			}
		}
		Intent intent = new Intent(activity, home);
		putMeta(intent, meta);
		// The Uri is put only when present. FixNavActivity reads it under SPLASH_INTENT_DATA.
		if (data != null) {
			intent.putExtra(SPLASH_INTENT_DATA, data);
		}
		activity.startActivity(intent);
	}

	public static void startMainFrameNotOnlyPush(Context context, MainMeta meta) {
		startMainFrameNotOnlyPush(context, meta, meta.isRemote());
	}

	/**
	 * Opens a column screen for the given meta; the screen is not the home, so the meta is
	 * started as is.
	 */
	public static void startMainFrameNotOnlyPush(Context context, MainMeta meta, boolean isRemote) {
		Intent intent = buildMainFrameIntent(context, meta, isRemote);
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
		// Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startMainFrameNotOnlyPushForResult(Activity activity, MainMeta meta, boolean isRemote,
			int requestCode) {
		activity.startActivityForResult(buildMainFrameIntent(activity, meta, isRemote), requestCode);
	}

	private static Intent buildMainFrameIntent(Context context, MainMeta meta, boolean isRemote) {
		// This writes to the caller's meta, so the caller sees the new remote flag too.
		meta.setRemote(isRemote);
		Intent intent = new Intent(context, MainFrameActivity.class);
		putMeta(intent, meta);
		return intent;
	}

	private static void putMeta(Intent intent, MainMeta meta) {
		try {
			// If writing fails, the intent carries no MAIN_META, and readMeta falls back to the
			// home meta.
			intent.putExtra(MAIN_META, JsonWriter.writeValue(meta));
		} catch (JsonFormaterException e) {
		}
	}

	/**
	 * The saved state wins over the intent; with neither, the app's home meta is built from its
	 * first column.
	 */
	public static MainMeta readMeta(Activity activity, Bundle savedInstanceState, ZhiyueApplication application) {
		// Sources are tried in order: saved state, then the intent, then the home meta. A blank or
		// unparseable value moves on to the next one.
		MainMeta meta = null;
		if (savedInstanceState != null) {
			meta = parse(savedInstanceState.getString(MAIN_META));
		}
		if (meta == null && activity.getIntent() != null) {
			meta = parse(activity.getIntent().getStringExtra(MAIN_META));
		}
		if (meta == null) {
			meta = buildMainMeta(application);
		}
		return meta;
	}

	public static void onSaveInstanceState(MainMeta meta, Bundle outState) {
		// A null meta saves nothing, so the next readMeta uses the intent.
		if (meta != null) {
			try {
				outState.putString(MAIN_META, JsonWriter.writeValue(meta));
			} catch (JsonFormaterException e) {
			}
		}
	}

	private static MainMeta parse(String json) {
		if (StringUtils.isBlank(json)) {
			return null;
		}
		try {
			return JsonParser.getValueEx(json, MainMeta.class);
		} catch (Exception e) {
			// Any parse failure reads as absent rather than throwing.
			return null;
		}
	}

	/**
	 * The home meta: the app's first column marked as main.
	 */
	private static MainMeta buildMainMeta(ZhiyueApplication application) {
		MainMeta meta = null;
		ClipMetaList clips = application.getZhiyueModel() == null ? null : application.getZhiyueModel().getAppClips();
		// With no model, no clips, or no meta from the first clip, a plain CLIP_FEED meta titled
		// with the app name is used.
		if (clips != null && clips.size() > 0) {
			ClipMeta first = clips.get(0);
			meta = MainActivityController.getMainMeta(first);
		}
		if (meta == null) {
			meta = new MainMeta();
			meta.setDataType(IReLoadableMainActivity.DataType.CLIP_FEED);
			meta.setShowType(application.getDefaultShowType());
			meta.setTitle(application.getAppChName());
		}
		// Marked main in both cases.
		meta.setMain(true);
		return meta;
	}
}
