/*
 * Shows a category screen whose title arrives in the launching intent as a JSON form of Meta.
 * start() wraps the title in a Meta, writes it to JSON and stores it under the META extra.
 * onCreate reads it back through getMeta and passes it to a SpCatsController, which builds and
 * drives the screen. The activity then forwards its lifecycle callbacks to that controller, and
 * finishes itself if the controller's onCreate reports failure.
 */
package com.dormevio.zhiyue.android.view.activity.sp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

public class SpCatsActivity extends ZhiyueActivity {

	/**
	 * Carries the screen title from start() to the controller, going through JSON in the intent on
	 * the way.
	 */
	public static class Meta {

		String title;

		public Meta() {

		}

		public Meta(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

	private static final String META = "META";

	public static void start(Context context, String title) {
		Intent intent = new Intent(context, SpCatsActivity.class);

		// If serialization throws, the exception is dropped and the extra keeps this initial
		// value, leaving getMeta to cope with it.
		String _metaStr = "";
		try {
			Meta meta = new Meta(title);
			_metaStr = JsonWriter.writeValue(meta);

		} catch (Exception e) {
		}
		intent.putExtra(META, _metaStr);
		context.startActivity(intent);
	}

	/**
	 * Only a thrown exception leads to the fallback Meta with an empty title; whatever the parser
	 * returns without throwing is passed on unchanged.
	 */
	private static Meta getMeta(Intent intent) {
		Meta ret = null;
		try {
			String _metaStr = intent.getStringExtra(META);
			ret = (Meta) JsonParser.getValueEx(_metaStr, Meta.class);
		} catch (Exception e) {
			ret = new Meta("");
		}
		return ret;
	}

	Meta meta;

	SpCatsController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_cats);

		controller = new SpCatsController(getActivity());

		// The controller's onCreate shown here returns true once setup runs to the end.
		if (!controller.onCreate(savedInstanceState, getMeta(getIntent()))) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		controller.onResume(null, false);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		controller.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		controller.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		controller.onDestroy();
	}

}
