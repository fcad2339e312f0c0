/*
 * Lists the columns the model marks as "more", followed by one fixed settings row. Tapping a
 * column row opens that column through MenuAction, and the last row opens settings. The header's
 * back button finishes the screen, and its refresh button is hidden.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多: the columns that do not fit the tab bar, then the settings. A tap opens the column.
 */
public class MoreActivity extends ZhiyueActivity {

	/**
	 * Runs parallel to the shown names: entry i here is row i, and the settings row comes after
	 * the last entry.
	 */
	private final List<MoreItemMeta> items = new ArrayList<MoreItemMeta>();
	private MenuAction menuAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		((TextView) findViewById(R.id.header_title)).setText(R.string.nav_fix_more);
		findViewById(R.id.btn_header_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_header_refresh).setVisibility(View.GONE);
		menuAction = new MenuAction(this, new Reloader(this));
		ClipMetaList clips = ((ZhiyueApplication) getApplication()).getZhiyueModel().getAppClips();
		List<String> names = new ArrayList<String>();
		if (clips != null && clips.getMoreClip() != null) {
			for (ClipMeta clip : clips.getMoreClip()) {
				items.add(new MoreItemMeta(clip));
				names.add(clip.getName());
			}
		}
		// The settings row is always last, even when there are no extra columns.
		names.add("设置");
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With three extra columns, rows 0 to 2 open columns and row 3 opens settings;
				// with none, row 0 is settings.
				if (position < items.size()) {
					menuAction.gotoClip(items.get(position).getMeta(), true);
				} else {
					menuAction.gotoSetting();
				}
			}
		});
	}

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, MoreActivity.class));
	}
}
