package com.dormevio.zhiyue.android.view.fragment.subject;

import android.support.v4.app.Fragment;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 服务号基类
 */

@Instrumented
@NBSInstrumented
public abstract class ServiceBaseFragment extends Fragment {
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The analytics agent is told about the visibility change before the framework handles it.
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Every time a subclass fragment becomes visible, the shared header in the activity is
        // shown again; the pager may say so before the fragment is attached.
        if (isVisibleToUser && getActivity() != null) {
            getActivity().findViewById(R.id.header).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hide, pause and resume are passed on to the analytics agent after the framework's own
        // handling.
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this,hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }
}
