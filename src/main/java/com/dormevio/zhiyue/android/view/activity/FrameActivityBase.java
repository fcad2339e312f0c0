/*
 * Base activity layer that lazily builds two reusable views: an error view with a retry button and
 * an empty-state text view. It also asks the application to free memory when the system reports
 * low memory. Clicking the retry button calls loadAgain, which does nothing here until a subclass
 * overrides it.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Log;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class FrameActivityBase extends ZhiyueSlideActivity {
    static final String TAG = "FrameActivityBase";
    private View errorView;
    private TextView emptyView;

    protected Context getThisContext() {
        return this;
    }

    @Override
    public void onLowMemory() {
        Log.d(TAG, "onLowMemory 0");
        super.onLowMemory();
        // Runs after the base low-memory handling.
        ZhiyueApplication.gc();
    }

    /**
     * Inflated once on the first call and cached, so later calls return the same instance. As an
     * Android view it can only have one parent at a time.
     */
    public View getErrorView() {
        if (errorView == null) {
            errorView = View.inflate(this, R.layout.data_load_error, null);
            errorView.findViewById(R.id.bt_dle_action).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            loadAgain();
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
        }
        return errorView;
    }

    /**
     * Created once with no text or styling, leaving callers to configure it.
     */
    public TextView getEmptyView() {
        if (emptyView == null)
            emptyView = new TextView(this);
        return emptyView;
    }

    protected void loadAgain() {
    }

}
