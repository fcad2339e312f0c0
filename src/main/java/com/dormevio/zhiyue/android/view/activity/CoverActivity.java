package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.manager.CoverManager;
import com.dormevio.zhiyue.android.model.meta.cover.CoverMetaList;

/**
 * A cover column: the current cover of the portal (its picture and title) and the covers before
 * it, as the model's CoverManager loads them.
 */
public class CoverActivity extends FrameActivity {

	private static final String TITLE = "title";

	public static void start(Activity activity, String title) {
		Intent intent = new Intent(activity, CoverActivity.class);
		intent.putExtra(TITLE, title);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cover);
		initSlidingMenu(true);
		((TextView) findViewById(R.id.header_title)).setText(getIntent().getStringExtra(TITLE));
		findViewById(R.id.btn_header_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final CoverManager coverManager = ((ZhiyueApplication) getApplication()).getZhiyueModel().getCoverManager();
		new AsyncTask<Void, Void, CoverMetaList>() {

			@Override
			protected CoverMetaList doInBackground(Void... params) {
				try {
					// the current cover first, then the history after it
					coverManager.getCover();
					return coverManager.getCoverHistory();
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(CoverMetaList covers) {
				if (covers == null) {
					notice(R.string.load_data_failed);
				} else {
					((ListView) findViewById(R.id.cover_list)).setAdapter(new CoverAdapter(covers));
				}
			}
		}.execute();
	}

	class CoverAdapter extends BaseAdapter {

		final CoverMetaList covers;

		CoverAdapter(CoverMetaList covers) {
			this.covers = covers;
		}

		@Override
		public int getCount() {
			return covers.size();
		}

		@Override
		public Object getItem(int position) {
			return covers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.cover_item, parent, false);
			((TextView) convertView.findViewById(R.id.cover_title)).setText(covers.get(position).getName());
			ImageLoaderZhiyue.getInstance().displayImageFullTo200(covers.get(position).getImage(),
					(ImageView) convertView.findViewById(R.id.cover_image));
			return convertView;
		}
	}
}
