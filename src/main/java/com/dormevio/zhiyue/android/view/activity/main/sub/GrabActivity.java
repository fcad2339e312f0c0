/*
 * Opens a GrabActivity screen for one column. start looks the column up among the app's clips and
 * takes the MainMeta that MainActivityController derives from it. When no meta comes back, it
 * builds a clip-feed meta with the app's default show type. It then applies the optional title and
 * the remote flag and hands the meta to the new screen as JSON under MAIN_META.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainActivityController;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;

/**
 * 抢: a grab column shown as a column screen (MainFrameActivity) of its own; its lists always load
 * from the server.
 */
public class GrabActivity extends MainFrameActivity {

	public static void start(Context context, String clipId, String clipName, boolean isRemote) {
		ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
		ClipMetaList clips = application.getZhiyueModel().getAppClips();
		// The lookup is skipped, leaving clip null, when the model holds no clips or no clipId was
		// given.
		ClipMeta clip = clips == null || clipId == null ? null : clips.getClip(clipId);
		MainMeta meta = MainActivityController.getMainMeta(clip);
		// No meta could be derived, so a plain clip feed is built for the given id.
		if (meta == null) {
			meta = new MainMeta();
			meta.setClipId(clipId);
			meta.setDataType(IReLoadableMainActivity.DataType.CLIP_FEED);
			meta.setShowType(application.getDefaultShowType());
		}
		// A null name keeps whatever title the derived meta already has.
		if (clipName != null) {
			meta.setTitle(clipName);
		}
		meta.setRemote(isRemote);
		Intent intent = new Intent(context, GrabActivity.class);
		try {
			// The screen rebuilds its MainMeta from this JSON text, so the meta must be
			// serializable by JsonWriter.
			intent.putExtra(MainActivityFactory.MAIN_META, JsonWriter.writeValue(meta));
		} catch (JsonFormaterException e) {
		}
		// Starting an activity from a non-activity context, such as the application, requires
		// FLAG_ACTIVITY_NEW_TASK on Android.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
