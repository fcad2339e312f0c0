/*
 * Search entry screen: it shows the stored search history and a grid of hot keywords fetched in
 * the background, then hands the chosen keyword to SquareSearchResultActivity. onCreate starts an
 * AMap location request, and its listener writes each non-null fix into ZhiyueApplication, where
 * the result screen later reads it for its query. A keyword can come from the text box (search
 * button or Enter key), from a hot-keyword cell or from a history row. Each of these paths saves
 * the word with the current time in DBSearchHistoryManager before starting the result screen.
 * onResume reloads the whole history from the database, so words saved while another screen was on
 * top show up on return.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.sqlite.manager.DBSearchHistoryManager;
import com.dormevio.zhiyue.android.sqlite.model.DBSearchHistory;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.widget.AllGridView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class SquareSearchActivity extends FrameActivity implements View.OnClickListener
{

    private ZhiyueModel             zhiyueModel;                      // 接口数据调取
    private EditText                etSearch;                         // 输入框
    private TextView                tvSearch;                         // 搜索文字
    private ImageView               ivDelete;                         // 删除输入文字
    private ListView                lvHistory;                        // 历史记录
    private AllGridView             gvHot;                            // 热门搜索
    private LvAdapter               lvAdapter;
    private GVAdapter               gvAdapter;
    private DBSearchHistoryManager  dbManager;                        // 数据库
    private TextView                tvNoSearch;
    private TextView                tvClear;                          // 清除所有记录
    private ImageView               btn_back;
    private LinearLayout            llHot;                            // 热门栏
    /**
     * Kept together with locationListener so that onDestroy can unregister the updates that geLoc
     * requested.
     */
    private LocationManagerProxy    locationProxy;
    /**
     * Stays null when geLoc finds the provider disabled; onDestroy checks for this before removing
     * updates.
     */
    private AMapLocationListenerImpl locationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        dbManager = new DBSearchHistoryManager(this);
        zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
        // The location request starts before the views exist, because it touches no view.
        geLoc();
        // initViews creates gvAdapter and assigns llHot, and the hot-keyword callback uses both,
        // so it must run before getHotKeywords.
        initViews();
        getHotKeywords();
    }

    /**
     * 搜索历史列表
     */
    @Override
    protected void onResume() {
        super.onResume();
        List<DBSearchHistory> list = dbManager.getAll();
        // With no history the placeholder text shows, and the list is still given the empty
        // result.
        tvNoSearch.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE); // 查看是否有搜索历史记录
        // lvAdapter already exists here because initViews ran in onCreate before the first
        // onResume.
        lvAdapter.setData(list);
    }

    /**
     * 热门搜索
     */
    private void getHotKeywords() {
        new GenericAsyncTask<List<String>>() {

            @Override
            protected void query(GenericAsyncTask<List<String>>.Result result) throws Exception {
                // Fetches the hot keywords for the current app id; the list stored in
                // result.result is the value this task delivers to handle.
                List<String> hotKeywords = zhiyueModel.getHotKeywords(ZhiyueApplication.getApplication().getAppId());
                result.result = hotKeywords;
            }
        }.setCallback(new GenericAsyncTask.Callback<List<String>>() {

            @Override
            public void onBegin() {
            }

            @Override
            public void handle(Exception e, List<String> result, int newCount) {
                // On an error, a null result or an empty list, the hot bar stays hidden as
                // initViews left it; the exception e is not examined.
                if (result != null && result != null && result.size() != 0) { // 对获取的数据进行判定
                    llHot.setVisibility(View.VISIBLE);
                    gvAdapter.setData(result);
                }
            }
        }).execute();
    }

    private void initViews() {
        assignViews();
        // Hidden until the hot-keyword callback delivers a non-empty list.
        llHot.setVisibility(View.GONE);
        tvSearch.setOnClickListener(this);
        tvClear.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        // 热门搜索
        if (gvAdapter == null) {
            gvAdapter = new GVAdapter();
        }
        gvHot.setAdapter(gvAdapter);
        gvHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // getItem returns the full keyword rather than the shortened cell text, so the
                // search uses the whole word.
                String word = gvAdapter.getItem(position);
                startSearch(word);
                NBSEventTraceEngine.onItemClickExit();
            }
        });
        // 搜索记录
        if (lvAdapter == null) {
            lvAdapter = new LvAdapter();
        }
        lvHistory.setAdapter(lvAdapter);
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // Resolves to the word of the DBSearchHistory at that row.
                String word = lvAdapter.getItem(position);
                startSearch(word);
                NBSEventTraceEngine.onItemClickExit();
            }
        });
        // 输入框监听
        etSearch.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is matched, so one Enter press searches once rather than also
                // on key up. Returning false leaves the key to the EditText's own handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    tvSearch.performClick();
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon shows only while the text has a non-blank character; for example
                // "   " hides it.
                if (StringUtils.isNotBlank(s.toString().trim())) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Used by the grid and the history list. Unlike the search button path, it closes this screen
     * after starting the result screen. The slide animation is set after finish(), so it takes the
     * place of the no-animation transition that finish() sets.
     */
    private void startSearch(String word) {
        // 保存搜索记录
        dbManager.put(new DBSearchHistory(word, System.currentTimeMillis() + ""));
        SquareSearchResultActivity.start(this, word);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    /**
     * Requests updates from the "lbs" provider with a 10-second minimum interval, and only if that
     * provider reports enabled.
     */
    private void geLoc() {
        LocationManagerProxy lm = LocationManagerProxy.getInstance(this);
        locationProxy = lm;
        lm.setGpsEnable(true);

        // An exception from the provider check leaves isEnable false, so no listener is
        // registered.
        boolean isEnable = false;
        try {
            isEnable = lm.isProviderEnabled("lbs");
        } catch (Exception e) {
        }
        if (isEnable) {
            long minTime = 10000; // 10秒
            locationListener = new AMapLocationListenerImpl();
            // 5000 is passed as the minimum distance between updates.
            lm.requestLocationUpdates("lbs", minTime, 5000, locationListener);
        }
    }

    /**
     * Static nested class, so it holds no reference to the activity; only the AMapLocation
     * callback stores anything.
     */
    private static class AMapLocationListenerImpl implements AMapLocationListener
    {

        @Override
        public void onLocationChanged(Location location) {
            VdsAgent.onLocationChanged(this, location);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            VdsAgent.onLocationChanged(this, location);
            // A null fix leaves the location stored earlier in place.
            if (location != null)
                ZhiyueApplication.setUserLocation(location);
        }
    }

    private void assignViews() {
        tvSearch = (TextView) findViewById(R.id.tv_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        // 热门搜索
        llHot = (LinearLayout) findViewById(R.id.ll_hot);
        gvHot = (AllGridView) findViewById(R.id.gv_hot);
        // 搜索历史记录
        tvClear = (TextView) findViewById(R.id.tv_clear);
        tvNoSearch = (TextView) findViewById(R.id.tv_nosearch);
        lvHistory = (ListView) findViewById(R.id.lv_history);
        // 返回按钮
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
        case R.id.tv_search:// 点击搜索按钮时
            String word = etSearch.getText().toString().trim();
            // Input that is empty after trimming does nothing. The trace exit call is made before
            // returning so that it pairs with the enter call.
            if (TextUtils.isEmpty(word)) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            // 将搜索结果保存到数据库，并且跳转到搜索结果act
            dbManager.put(new DBSearchHistory(word, System.currentTimeMillis() + ""));
            SquareSearchResultActivity.start(this, word);
            break;
        case R.id.iv_delete:// 删除输入的文字
            // Setting empty text fires afterTextChanged, which hides this delete icon.
            etSearch.setText("");
            break;
        case R.id.tv_clear:// 删除所有搜索记录
            // Clears the database and then empties the adapter's list in place, so no reload is
            // needed to show the empty state.
            dbManager.clear();
            lvAdapter.clearData();
            tvNoSearch.setVisibility(View.VISIBLE);// 删除所有数据之后显示无搜索历史提示
            break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 热门搜索TextView
     */
    class GVAdapter extends BaseAdapter
    {
        /**
         * Starts empty so that getCount works before the hot-keyword callback arrives.
         */
        private List<String> list = new ArrayList<String>();

        public void setData(List<String> datas) {
            // Keeps the caller's list itself rather than a copy.
            list = datas;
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
            // Every item reports id 0; the click handlers use position instead.
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // 这个item和历史记录Item不同，是一个TextView，把相关信息写到item中，取消了ViewHolder
            TextView tv = (TextView) View.inflate(SquareSearchActivity.this, R.layout.search_hot_item, null);
            String s = list.get(position);
            // 使热门搜索字符不超过5个就不会出现其他乱七八糟的情况发生
            if (s.length() > 5) {
                s = s.substring(0, 5) + "...";
            }
            tv.setText(s);
            return tv;
        }

    }

    /**
     * 搜索历史TextView
     */
    class LvAdapter extends BaseAdapter
    {
        /**
         * Starts empty until onResume supplies the list from the database.
         */
        private List<DBSearchHistory> list = new ArrayList<DBSearchHistory>(20);

        public void setData(List<DBSearchHistory> datas) {
            list = datas;
            notifyDataSetChanged();
        }

        public void clearData() {
            // Clears in place whichever list setData last supplied, which is the list returned by
            // dbManager.getAll.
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
            // Reuses the recycled row when one is given; the root of the row layout is cast to
            // TextView.
            if (convertView == null) {
                convertView = View.inflate(SquareSearchActivity.this, R.layout.search_history_item, null);
            }
            TextView tv = (TextView) convertView;
            tv.setText(list.get(position).getWord());
            return convertView;
        }
    }

    /**
     * Starts this screen with the keyword placed under the "word" extra.
     */
    public static void start(Activity activity, String word) {
        Intent intent = new Intent(activity, SquareSearchActivity.class);
        intent.putExtra("word", word);
        activity.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Every close of this screen runs without a transition animation unless a caller sets
        // another one afterward, as startSearch does.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        if (locationProxy != null && locationListener != null) {
            locationProxy.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

}
