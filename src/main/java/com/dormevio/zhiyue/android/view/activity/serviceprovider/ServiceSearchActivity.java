/*
 * Runs the service search screen: a list of past search words from a local history store, a grid
 * of hot keywords fetched in the background, and a text box. onCreate starts location updates,
 * binds the views and then requests the hot keywords. onResume reloads the history every time the
 * screen comes back. Tapping a history row or submitting text saves the word with the current time
 * in milliseconds, opens ServiceAroundActivity with it, and closes this screen. Every close goes
 * through the overridden finish, which removes the transition animation.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.sqlite.manager.DBSearchServiceHistoryManager;
import com.dormevio.zhiyue.android.sqlite.model.DBSearchSecondHistory;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.widget.AllGridView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class ServiceSearchActivity extends FrameActivity implements
		View.OnClickListener {
	public static final String TAB_WORD = "tab_word";

	private EditText etSearch;
	private TextView tvSearch;
	private TextView tvClear;
	private ListView lvHistory;
	private TextView tvNoSearch;
	private RelativeLayout searchContainer;
	private LinearLayout llHot;
	private AllGridView gvHot;
	/**
	 * Created once in initViews and refilled from the history store on each onResume.
	 */
	private LvAdapter lvAdapter;

	private DBSearchServiceHistoryManager dbManager;
	private ImageView btn_back;

	private ZhiyueModel zhiyueModel;

	/**
	 * Both are kept so onDestroy can stop the updates that geLoc requested.
	 */
	private LocationManagerProxy locationProxy;
	private AMapLocationListener locationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_second);
		dbManager = new DBSearchServiceHistoryManager(this);
		zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
		geLoc();
		// initViews must run before getHotKeywords and onResume, because both use views and the
		// adapter that it assigns.
		initViews();
		getHotKeywords();
	}

	@Override
	protected void onResume() {
		super.onResume();
		List<DBSearchSecondHistory> list = dbManager.getAll();
		// The "no search" hint shows only when the store has no rows, so the list and the hint
		// never show at the same time.
		tvNoSearch.setVisibility((list.size()==0)?View.VISIBLE:View.GONE);
		lvAdapter.setData(list);
	}

	@Override
	protected void onDestroy() {
		// The listener stays null when the "lbs" provider is off or the check throws, and then
		// there is nothing to remove.
		if (locationProxy != null && locationListener != null) {
			locationProxy.removeUpdates(locationListener);
		}
		super.onDestroy();
	}

	/**
	 * 获取热门关键字
	 */
	private void getHotKeywords() {
		// query stores the fetched keywords for the current app id in result.result, and handle
		// builds the grid from the list it receives.
		new GenericAsyncTask<List<String>>() {
			@Override
			protected void query(GenericAsyncTask<List<String>>.Result result)
					throws Exception {
				List<String> hotKeywords = zhiyueModel
						.getHotKeywords(ZhiyueApplication.getApplication()
								.getAppId());
				result.result = hotKeywords;
			}
		}.setCallback(new GenericAsyncTask.Callback<List<String>>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, List<String> result, int newCount) {
				// A non-empty result fills the hot-keyword grid and makes its container visible,
				// and a null or empty result leaves it hidden.
				if (result != null && result != null && result.size() != 0) {
					// A new adapter is made on each successful fetch, and it is bound before its
					// data is set.
					GVAdapter gvAdapter = new GVAdapter();
					gvHot.setAdapter(gvAdapter);
					gvAdapter.setData(result);
					llHot.setVisibility(View.VISIBLE);
				}
			}
		}).execute();
	}

	private void initViews() {
		assignViews();
		// The hot section stays hidden until handle gets a non-empty keyword list.
		llHot.setVisibility(View.GONE);
		tvSearch.setOnClickListener(this);
		tvClear.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		if (lvAdapter == null) {
			lvAdapter = new LvAdapter();
		}
		lvHistory.setAdapter(lvAdapter);
		lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				// Trimming means a row holding only spaces counts as empty and is ignored.
				String word = lvAdapter.getItem(position).trim();
				if (TextUtils.isEmpty(word)) {
					// The exit call comes before the early return, so every trace enter has a
					// matching exit.
					NBSEventTraceEngine.onItemClickExit();
					return;
				}
				dbManager.put(new DBSearchSecondHistory(word, "" + System.currentTimeMillis()));
				gotoSearchResultActivity(word);
				finish();
				NBSEventTraceEngine.onItemClickExit();
			}
		});

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Submits on the IME send action or on any Enter key event, and only while flag is
				// still true.
				if ((actionId == EditorInfo.IME_ACTION_SEND || (event != null && event
						.getKeyCode() == KeyEvent.KEYCODE_ENTER))&&flag) {
					String word = etSearch.getText().toString();
					if (TextUtils.isEmpty(word)) {
						// Returning false for empty text leaves the key to the default handling,
						// and nothing is saved.
						return false;
					}
					// flag keeps the search from being submitted more than once
					dbManager.put(new DBSearchSecondHistory(word, "" + System.currentTimeMillis()));
					gotoSearchResultActivity(word);
					finish();
					flag =false ;
					return true;
				}
				return false;
			}
		});
	}
	/**
	 * Starts true and is set false after the first submit, so later editor actions fall through to
	 * return false.
	 */
	boolean flag = true;

	private void geLoc() {
		LocationManagerProxy lm = LocationManagerProxy.getInstance(this);
		locationProxy = lm;
		lm.setGpsEnable(true);

		// An exception from the provider check leaves this false, so no updates are requested.
		boolean locationEnable = false;
		try {
			locationEnable = lm
					.isProviderEnabled("lbs");
		} catch (Exception ex) {

		}
		if (locationEnable) {
			int minScan = 10000;
			// Passes 10000 and 5000 as the time and distance thresholds for "lbs" updates, and
			// assigns the listener inline so onDestroy can remove it.
			lm.requestLocationUpdates("lbs",
					minScan, 5000, locationListener = new AMapLocationListener() {
						@Override
						public void onLocationChanged(Location location) {
							VdsAgent.onLocationChanged(this, location);
						}

						@Override
						public void onStatusChanged(String provider, int status,
								Bundle extras) {
						}

						@Override
						public void onProviderEnabled(String provider) {
						}

						@Override
						public void onProviderDisabled(String provider) {
						}

						@Override
						public void onLocationChanged(AMapLocation location) {
							VdsAgent.onLocationChanged(this, location);
							if (location != null) {
								// Only non-null fixes reach the application-wide user location, so
								// the last good fix is kept.
								ZhiyueApplication.setUserLocation(location);
							}
						}
					});
		}
	}

	private void assignViews() {
		searchContainer = (RelativeLayout) findViewById(R.id.search_container);
		tvSearch = (TextView) findViewById(R.id.tv_search);
		etSearch = (EditText) findViewById(R.id.et_search);
		llHot = (LinearLayout) findViewById(R.id.ll_hot);
		gvHot = (AllGridView) findViewById(R.id.gv_hot);
		tvClear = (TextView) findViewById(R.id.tv_clear);
		tvNoSearch = (TextView) findViewById(R.id.tv_nosearch);
		lvHistory = (ListView) findViewById(R.id.lv_history);
		btn_back = (ImageView) findViewById(R.id.btn_back);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_search:
			// The search button closes the screen like back does; only the keyboard action submits
			// text.
			finish();
			break;
		case R.id.tv_clear:
			// Clears the stored history and the list shown on screen, then shows the empty hint
			// without reloading.
			dbManager.clear();
			lvAdapter.clearData();
			tvNoSearch.setVisibility(View.VISIBLE);
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, ServiceSearchActivity.class);
		context.startActivity(intent);
	}

	public static void startForResult(Activity context, int request_code) {
		Intent intent = new Intent(context, ServiceSearchActivity.class);
		context.startActivityForResult(intent, request_code);

	}

	/**
	 * The zero arguments to overridePendingTransition turn off the exit animation for every finish
	 * in this class.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	// 关键字查询
	private void gotoSearchResultActivity(String keyWord) {
		ServiceAroundActivity.start(getActivity(), null, keyWord,
				2);
	}

	class LvAdapter extends BaseAdapter {
		/**
		 * The 20 is only an initial capacity, and setData replaces the whole list.
		 */
		private List<DBSearchSecondHistory> list = new ArrayList<DBSearchSecondHistory>(20);

		public void setData(List<DBSearchSecondHistory> list) {
			// Keeps the caller's list itself, so clearData empties the list returned by the store.
			this.list = list;
			notifyDataSetChanged();
		}

		public void clearData() {
			this.list.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public String getItem(int position) {
			return list.get(position).getWord();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and the cast requires search_history_item to have a
			// TextView at its root.
			if (convertView == null) {
				convertView = View.inflate(ServiceSearchActivity.this,
						R.layout.search_history_item, null);
			}
			TextView tv = (TextView) convertView;
			tv.setText(list.get(position).getWord());
			return convertView;
		}
	}

	class GVAdapter extends BaseAdapter {
		private List<String> list = new ArrayList<String>();

		public void setData(List<String> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public String getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call, and convertView is never reused.
			TextView tv = (TextView) View.inflate(ServiceSearchActivity.this,
					R.layout.search_hot_item, null);
			String key = list.get(position);
			// Keywords longer than five characters are cut short, so "abcdefg" shows as
			// "abcde...".
			if (key.length() > 5) {
				key = key.substring(0, 5) + "...";
			}
			tv.setText(key);
			return tv;
		}
	}
}
