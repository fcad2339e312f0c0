/*
 * Shows the items of one category in a list screen. start serializes a SpCatItem to JSON and
 * passes it as an intent extra, and onCreate reads it back through getMeta. onCreate then wires a
 * list adapter, a loader that fills the adapter through a callback, and back and refresh buttons
 * in the header.
 */
package com.dormevio.zhiyue.android.view.activity.sp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.sp.SpCatItem;
import com.dormevio.zhiyue.android.model.meta.sp.SpItemList;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

public class SpItemsActivity extends ZhiyueActivity {
    /**
     * Intent extra key under which start stores the JSON category and getMeta reads it back; both
     * sides must use this same key.
     */
    private static final String META = "META";
    SpItemListLoader loader;
    SlidingMenu menu;

    /**
     * A serialization failure is swallowed, so the activity still starts with whatever metaStr
     * holds; in that case getMeta may yield null and onCreate then closes the screen.
     */
    public static void start(Context context, SpCatItem meta) {
        Intent intent = new Intent(context, SpItemsActivity.class);
        String metaStr = "";
        try {
            metaStr = JsonWriter.writeValue(meta);
        } catch (Exception e) {
        }
        intent.putExtra(META, metaStr);
        context.startActivity(intent);
    }

    /**
     * Any exception from reading or parsing the extra is caught and gives null, so the caller
     * needs only a single null check.
     */
    private static SpCatItem getMeta(Intent intent) {
        SpCatItem meta = null;
        try {
            String content = intent.getStringExtra(META);
            meta = JsonParser.getValueEx(content, SpCatItem.class);
        } catch (Exception e) {
        }
        return meta;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_item_list);
        SlidingMenu menu = new MenuSetter(getActivity()).initSlidingMenu(0);

        SpCatItem meta = getMeta(getIntent());
        // Without usable category data there is no id or name to show, so the user gets a generic
        // error and the activity closes before any view is wired.
        if (meta == null) {
            notice(R.string.error_unknown);
            finish();
            return;
        }

        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(meta.getName());

        // The adapter starts with an empty list and is filled later by the loader callback; the
        // category id and its isLbs flag are handed to it here.
        final SpItemListAdapter adapter = new SpItemListAdapter(
                getActivity(), meta.getId(), new ArrayList<>(),
                meta.isLbs(), getLayoutInflater(), menu, savedInstanceState,
                null, 0);

        ((LoadMoreListView) findViewById(R.id.sp_item_list))
                .setAdapter(adapter);

        // 加载更多item

        ZhiyueApplication application = (ZhiyueApplication) getApplication();
        // The loader is stored in a field because the refresh click handler below reaches it after
        // onCreate has returned.
        loader = new SpItemListLoader(application.getZhiyueModel(),
                (LoadMoreListView) findViewById(R.id.sp_item_list),
                findViewById(R.id.btn_header_refresh),
                findViewById(R.id.header_progress), meta,

                new SpItemListLoader.Callback() {
                    @Override
                    public void onNewData(SpItemList list, boolean isAppend) {
                        // The adapter's list is replaced by the items the loader delivers,
                        // whatever the value of isAppend.
                        adapter.setList(list.getItems());
                    }

                    @Override
                    public void onFail(String error) {
                        notice(getString(R.string.action_fail) + ":" + error);
                    }
                });

        // 返回
        findViewById(R.id.btn_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Each tracing enter call is paired with the exit call after the action,
                        // so the handler's work falls between them.
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        finish();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

        // 刷新
        findViewById(R.id.btn_header_refresh).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Asks the same loader created above to fetch the category's items again.
                        loader.reload(true);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
    }
}
