/*
 * Shows a keyword search page made of saved search history from a local database, a grid of hot
 * keywords loaded in the background, and a text field. Picking a history entry or pressing Enter
 * saves the word with the current time and sets a RESULT_OK result carrying the word under
 * TAB_WORD. It then opens the goods list when a clip id was passed in, and finishes. onCreate also
 * starts network location updates that store each fix as the app-wide user location, and onDestroy
 * removes that listener. onResume reloads the history each time the page comes to the front.
 */
package com.dormevio.zhiyue.android.view.activity.region;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.amap.api.location.LocationProviderProxy;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.sqlite.manager.DBSearchSecondHistoryManager;
import com.dormevio.zhiyue.android.sqlite.model.DBSearchSecondHistory;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.SquareSearchResultActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.widget.AllGridView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class SecondSearchActivity extends FrameActivity implements View.OnClickListener {
    private RelativeLayout searchContainer;
    private TextView tvSearch;
    private EditText etSearch;
    private LinearLayout llHot;
    private AllGridView gvHot;
    private TextView tvClear;
    private TextView tvNoSearch;
    private ListView lvHistory;

    private ImageView btn_back;

    /**
     * Created in initViews during onCreate, which runs before onResume first fills it.
     */
    private LvAdapter lvAdapter;

    /**
     * Stores each searched word with a millisecond timestamp string; onResume reads all entries
     * and tv_clear wipes them.
     */
    private DBSearchSecondHistoryManager dbManager;

    private ZhiyueModel zhiyueModel;

    /**
     * Both are set by geLoc, but the listener is set only when the network provider was on.
     */
    private LocationManagerProxy locationManager;
    private AMapLocationListener locationListener;
    /**
     * Intent extra read by gotoSearchResultActivity; only start sets it.
     */
    public static final String CLIP_ID = "clip_id";
    /**
     * Extra key under which the chosen word is returned to the caller and passed on to the goods
     * list.
     */
    public static final String TAB_WORD = "tab_word";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_second);
        dbManager = new DBSearchSecondHistoryManager(this);
        zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
        // initViews runs before getHotKeywords, so gvHot and llHot are assigned before the
        // hot-word callback can touch them.
        geLoc();
        initViews();
        getHotKeywords();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// An empty history shows the "no search" text and hides nothing else; the list is then
    	// handed to the adapter, which keeps that same list object.
    	List<DBSearchSecondHistory> list = dbManager.getAll();
        tvNoSearch.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
        lvAdapter.setData(list);
    }

    @Override
    protected void onDestroy() {
        // Both must be non-null, because geLoc registers no listener when the provider was off.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    /**
     * query fetches hot keywords for the current app id; handle fills the grid only for a
     * non-empty list, so a null or empty answer leaves the section hidden as initViews left it.
     */
    private void getHotKeywords() {
        new GenericAsyncTask<List<String>>() {
            @Override
            protected void query(Result result) throws Exception {
                List<String> hot = zhiyueModel.getHotKeywords(ZhiyueApplication.getApplication().getAppId());
                result.result = hot;
            }
        }.setCallback(new GenericAsyncTask.Callback<List<String>>() {

            @Override
            public void onBegin() {

            }



            @Override
            public void handle(Exception e, List<String> result, int newCount) {
                // A non-empty hot list fills the hot-keyword grid and shows the hot section.
                if(result != null){
                    List<String> items = result;
                    if(items != null && items.size() != 0){
                        GVAdapter gvAdapter = new GVAdapter();
                        gvHot.setAdapter(gvAdapter);
                        gvAdapter.setData(items);
                        llHot.setVisibility(View.VISIBLE);
                    }
                }
            }
        }).execute();
    }

    private void initViews() {
        assignViews();
        // Hidden until hot keywords arrive.
        llHot.setVisibility(View.GONE); // 隐藏热搜词

        tvSearch.setOnClickListener(this);
        tvClear.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        // Guards against replacing an adapter that already exists.
        if (lvAdapter == null)
            lvAdapter = new LvAdapter();

        lvHistory.setAdapter(lvAdapter);
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // The entry is trimmed, and a blank entry is ignored; the trimmed word is what
                // gets saved and returned.
                String word = lvAdapter.getItem(position).trim();
                if (TextUtils.isEmpty(word)) {
                    NBSEventTraceEngine.onItemClickExit();
                    return;
                }
                dbManager.put(new DBSearchSecondHistory(word, System.currentTimeMillis() + ""));

                Intent intent = new Intent(SecondSearchActivity.this, SecondGoodsListActivity.class);
                intent.putExtra(TAB_WORD, word);
                // Callers that used startForResult receive the word through this result.
                setResult(RESULT_OK, intent);

                // Opens the goods list only when a clip id was supplied, so callers using
                // startForResult get the word through the result alone.
                gotoSearchResultActivity(word);

                SecondSearchActivity.this.finish();
                NBSEventTraceEngine.onItemClickExit();
            }
        });

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // This fires for Enter on both key down and key up, so one press can
                // save and search twice, though finish() usually ends it after the first.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Unlike a history pick, the typed word is not trimmed before it is saved and
                    // returned.
                    String word = etSearch.getText().toString();
                    if (TextUtils.isEmpty(word))
                        return false;

                    dbManager.put(new DBSearchSecondHistory(word, System.currentTimeMillis() + ""));

                    Intent intent = new Intent(SecondSearchActivity.this, SecondGoodsListActivity.class);
                    intent.putExtra(TAB_WORD, word);
                    setResult(RESULT_OK, intent);

                    gotoSearchResultActivity(word);
                    SecondSearchActivity.this.finish();
                }

                // Returning false lets the field still handle the key itself.
                return false;
            }
        });
    }

    /**
     * Saves the word, opens the square search results and closes this page with a slide animation.
     */
    private void startSearch(String word) {
        dbManager.put(new DBSearchSecondHistory(word, System.currentTimeMillis() + ""));
        SquareSearchResultActivity.start(this, word);
        this.finish();
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
    
    /**
     * Requests network updates every 10 seconds and 5000 metres, storing each fix as the app-wide
     * user location; the listener is removed when the page is destroyed.
     */
    private void geLoc() {
        /** 获取经纬度坐标 */
        LocationManagerProxy lm = locationManager = LocationManagerProxy
                .getInstance(this);
        // When the provider check throws, locationEnable stays false and no updates are requested.
        lm.setGpsEnable(true);
        boolean locationEnable = false;
        try {
            locationEnable = lm
                    .isProviderEnabled(LocationProviderProxy.AMapNetwork);
        } catch (Exception e) {
        	
        }
        if (locationEnable) {
        	long minTime = 10 * 1000;
        	lm.requestLocationUpdates(LocationProviderProxy.AMapNetwork,
                    minTime, 5000, locationListener = new AMapLocationListener() {

						@Override
						public void onLocationChanged(Location location) {
							VdsAgent.onLocationChanged(this, location);
						}
						
						@Override
						public void onStatusChanged(String provider, int status, Bundle extras) {
							
						}
						
						@Override
						public void onProviderEnabled(String provider) {
							
						}
						
						@Override
						public void onProviderDisabled(String provider) {
							
						}
						
						@Override
						public void onLocationChanged(AMapLocation aMapLoc) {
							VdsAgent.onLocationChanged(this, aMapLoc);
							if (aMapLoc != null) {
								 ZhiyueApplication.setUserLocation(aMapLoc);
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

    /**
     * Shows hot keywords; setData keeps the given list itself, and getView inflates a new view for
     * every row.
     */
    class GVAdapter extends BaseAdapter {

        private List<String> list = new ArrayList<>();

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
            TextView view = (TextView) View.inflate(SecondSearchActivity.this, R.layout.search_hot_item, null);
            String text = list.get(position);
            // Words longer than five characters are cut to their first five, so "abcdefg" shows as
            // "abcde...".
            if (text.length() > 5)
                text = text.substring(0, 5) + "...";
            view.setText(text);
            return view;
        }
    }

    /**
     * Shows history words, reusing row views; the initial capacity of 20 matters only until
     * setData swaps in the database list.
     */
    class LvAdapter extends BaseAdapter {

        private List<DBSearchSecondHistory> list = new ArrayList<>(20);

        public void setData(List<DBSearchSecondHistory> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Clears the list in place, which is the same list object last passed to setData.
         */
        public void clearData() {
            list.clear();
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
            if (convertView == null)
                convertView = View.inflate(SecondSearchActivity.this, R.layout.search_history_item, null);
            TextView tv = (TextView) convertView;
            tv.setText(list.get(position).getWord());
            return convertView;
        }
    }

    /**
     * The back button and the search text both just close the page; tv_clear empties the database
     * and the list and shows the "no search" text.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.tv_search:
                this.finish();
                break;
            case R.id.tv_clear:
                dbManager.clear();
                lvAdapter.clearData();
                tvNoSearch.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Passes the clip id, so picking a word also opens the goods list.
     */
    public static void start(Context context,String clipId) {
        Intent intent = new Intent(context, SecondSearchActivity.class);
        intent.putExtra(CLIP_ID, clipId);
        context.startActivity(intent);
    }
    
    /**
     * Passes no clip id, so the caller learns the chosen word only from the RESULT_OK intent.
     */
    public static void startForResult(Activity activity,int request){
    	Intent intent = new Intent(activity, SecondSearchActivity.class);
    	activity.startActivityForResult(intent, request);
    }

    /**
     * Turns off the closing animation; startSearch calls overridePendingTransition again after
     * finish to use its slide instead.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
    
    /**
     * With a blank or absent clip id nothing is opened; otherwise the goods list gets the clip id,
     * an empty string, the service_all text and the keyword.
     */
    private void gotoSearchResultActivity(String keyWord){
    	String clipId = getIntent().getStringExtra(CLIP_ID);
    	if(StringUtils.isNotBlank(clipId)){
    		SecondGoodsListActivity.start(getActivity(),clipId, "",getString(R.string.service_all),keyWord);
    	}
    }
}
