/*
 * Shows the winning floors of one grab event; its id arrives as an Intent extra written by start.
 * onCreate sets up the layout, reads the id and calls loadListData only when the id is not blank.
 * loadListData fetches the list from the model in the background and shows the header spinner
 * while the request runs. A non-empty result goes to setData, which binds it through the inner
 * adapter; errors and empty lists only raise a notice.
 */
package com.dormevio.zhiyue.android.view.activity.grab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerFloorMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.List;

public class GrabWinnerFloorListActivity extends FrameActivity {

	/**
	 * Intent extra key, written by start and read back in onCreate.
	 */
	public static final String TAG_GRAB_FLOOR_LIST_ID = "grabId";

	List<GrabWinnerFloorMeta> grabFloorListData;

	String grabId;

	ListView listView;
	ProgressBar headerProgress;

	public static void start(Context context, String id) {
		Intent intent = new Intent(context, GrabWinnerFloorListActivity.class);
		intent.putExtra(TAG_GRAB_FLOOR_LIST_ID, id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_grab_floors);
		super.initSlidingMenu(false);
		((TextView) findViewById(R.id.header_title)).setText("中奖楼层");

		grabId = getIntent().getStringExtra(TAG_GRAB_FLOOR_LIST_ID);

		listView = (ListView) findViewById(R.id.list_grab_floor);
		headerProgress = (ProgressBar) findViewById(R.id.header_progress);

		// With a blank id no request is made and the list stays empty.
		if (StringUtils.isNotBlank(grabId)) {
			loadListData();
		}
	}

	/** 异步获取中奖楼层的列表 */
	private void loadListData() {
		new GenericAsyncTask<List<GrabWinnerFloorMeta>>(){

			@Override
			protected void query(
					GenericAsyncTask<List<GrabWinnerFloorMeta>>.Result result) throws Exception {
				// Runs off the main thread; the value stored in result.result is handed to handle
				// as its result argument.
				result.result=ZhiyueApplication.getApplication().getZhiyueModel().getGrabWinnerFloorMetaList(grabId);
			}}
			.setCallback(new GenericAsyncTask.Callback<List<GrabWinnerFloorMeta>>() {
				
				@Override
				public void onBegin() {
					headerProgress.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void handle(Exception ex, List<GrabWinnerFloorMeta> result, int opt) {
					headerProgress.setVisibility(View.INVISIBLE);
					// The field is assigned before the checks, so it holds whatever came back,
					// even on failure.
					grabFloorListData=result;
					if (ex!=null) {
						notice(getString(R.string.load_fail) + ":" + ex.getMessage());
					} else if ((grabFloorListData == null) || (grabFloorListData.size() <= 0)) {
						notice(R.string.load_fail);
					} else {
						setData();
					}
				}
			}).execute();
		
	}

	/** 异步获取列表成功,设置listview适应器 */
	private void setData() {
		GrabWinnerFloorAdapter adapter = new GrabWinnerFloorAdapter(grabFloorListData);
		listView.setAdapter(adapter);
	}

	class GrabWinnerFloorAdapter extends BaseAdapter {

		List<GrabWinnerFloorMeta> list;

		public GrabWinnerFloorAdapter(List<GrabWinnerFloorMeta> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public long getItemId(int pos) {
			return pos;
		}

		public Object getItem(int pos) {
			return list.get(pos);
		}

		/**
		 * A new row is inflated on every call and the passed-in view is not reused. For a null
		 * entry, the passed-in view is returned unchanged.
		 */
		public View getView(int pos, View view, ViewGroup parent) {
			GrabWinnerFloorMeta meta = list.get(pos);
			if (meta != null) {
				view = getLayoutInflater().inflate(R.layout.activity_grab__floor_list_item, null);

				TextView floor = (TextView) view.findViewById(R.id.floor);
				TextView money = (TextView) view.findViewById(R.id.money);

				if (meta.getFloors() != null)
					floor.setText("获奖楼层:" + meta.getFloors());
				// 单位为分
				Double d = Double.parseDouble(meta.getBonus()) / 100;
				money.setText(d + "元");
			}

			return view;
		}

	}
}
