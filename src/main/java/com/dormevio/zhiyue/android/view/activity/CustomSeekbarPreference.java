/*
 * Provides a brightness setting shown as a dialog with a seek bar. While the user drags, each
 * value of 5 or more is applied at once to the activity window through ScreenBrightness as a
 * preview. On the positive button the value is saved in the app's user settings and written to the
 * system settings in manual mode; otherwise the window goes back to the brightness read when the
 * dialog opened. setActivity must be called before the dialog is shown, because the preview and
 * restore both use that activity.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.preference.DialogPreference;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.ScreenBrightness;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CustomSeekbarPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {
	@SuppressWarnings("unused")
	private static final String TAG = "CustomSeekbarPreference";
	/**
	 * The seek bar runs from 0 to 255, the system brightness range; values below 5 are ignored by
	 * onProgressChanged.
	 */
	private static final int MAXIMUM_BACKLIGHT = 255;
	private static final int MINIMUM_BACKLIGHT = 5;
	private Activity activity;
	private SeekBar seekBar;
	private TextView textView;
	private int newBrightness;
	private int oldBrightness;

	public CustomSeekbarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.pref_seekbar);
	}

	public void setActivity(Activity a) {
		activity = a;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		seekBar = (SeekBar) view.findViewById(R.id.pref_seekbar);
		textView = (TextView) view.findViewById(R.id.pref_seekbar_text);
		String brightness = ((ZhiyueApplication) getContext()
				.getApplicationContext()).getUserSettings()
				.getScreenBrightness();
		oldBrightness = Integer.parseInt(brightness);
		// Reads the current system brightness, falling back to newBrightness when the setting is
		// missing.
		oldBrightness = Settings.System.getInt(getContext()
				.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
				newBrightness);
		// Starting newBrightness at the current value means confirming without dragging writes
		// back the same brightness.
		newBrightness = oldBrightness;
		seekBar.setMax(MAXIMUM_BACKLIGHT);
		seekBar.setProgress(oldBrightness);
		seekBar.setOnSeekBarChangeListener(this);
		setSeekbarText(seekBar.getProgress());
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			((ZhiyueApplication) getContext().getApplicationContext())
					.getUserSettings().setScreenBrightness(
							new StringBuilder().append(newBrightness)
									.toString());
			Uri uri = Settings.System.getUriFor("screen_brightness");
			ContentResolver contentResolver = getContext()
					.getContentResolver();
			// Brightness mode 0 is manual mode, so the stored brightness value takes effect rather
			// than automatic brightness. notifyChange then tells observers of the brightness URI
			// that it changed.
			Settings.System.putInt(contentResolver,
					"screen_brightness_mode", 0);
			Settings.System.putInt(contentResolver, "screen_brightness",
					newBrightness);
			contentResolver.notifyChange(uri, null);
			ZhiyueEventTrace.setScreenBrightness(getContext());
		} else {
			ScreenBrightness.setScreenBrightness(activity, oldBrightness);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Dragging to 3 leaves the text, the preview and newBrightness at the last value of 5 or
		// more.
		if (progress >= MINIMUM_BACKLIGHT) {
			setSeekbarText(seekBar.getProgress());
			ScreenBrightness.setScreenBrightness(activity, progress);
			newBrightness = progress;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	@Instrumented
	public void onStopTrackingTouch(SeekBar seekBar) {
		VdsAgent.onStopTrackingTouch(this, seekBar);
	}

	private void setSeekbarText(int progress) {
		// Shows the value against the maximum, e.g. "128/255".
		textView.setText(progress + "/" + seekBar.getMax());
	}

}
