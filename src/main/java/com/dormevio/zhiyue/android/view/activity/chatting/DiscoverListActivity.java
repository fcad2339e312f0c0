/*
 * Shows discovery categories taken from the current user's chatting task data, with people
 * categories in one list and group categories in a second section. The group section is hidden
 * when there are no group categories. Tapping any row opens that category through
 * DiscoverActivityFactory. Both adapters inflate a new find_item view on each getView call and
 * wire the click there.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageManagers;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTasksWithDiscover;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverType;
import com.dormevio.zhiyue.android.utils.ThemeUtils;
import com.dormevio.zhiyue.android.view.activity.ZhiyueSlideActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class DiscoverListActivity extends ZhiyueSlideActivity {

    /**
     * Launches with startActivityForResult, so the caller's onActivityResult receives the given
     * requestCode when this screen finishes.
     */
    public static void start(final Activity activity, int requestCode) {
	final Intent intent = new Intent(activity, DiscoverListActivity.class);
	activity.startActivityForResult(intent, requestCode);
    }

    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.find);

	initSlidingMenu();

	// The back control only finishes the activity.
	findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

	    @Override
	    @Instrumented
	    public void onClick(View v) {
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		finish();
		NBSEventTraceEngine.onClickEventExit();
	    }
	});

	final ZhiyueApplication application = (ZhiyueApplication) getApplication();
	final ZhiyueModel zhiyueModel = application.getZhiyueModel();

	final String myUserId = zhiyueModel.getUserId();
	// The message managers are looked up by the current user's id, so the categories shown belong
	// to that user.
	final ChattingMessageManagers chattingMessageManager = zhiyueModel.getChattingMessageManagers().getManagers(myUserId);

	final ChattingTasksWithDiscover chattingTasks = chattingMessageManager.getChattingTasks();

	ListView dt = (ListView) findViewById(R.id.dt);

	// Passes null when there are no chatting tasks; the adapter then reports zero rows.
	dt.setAdapter(new DiscoverAdapter(chattingTasks != null ? chattingTasks.getPepoleDiscoverTypes() : null));

	// Without chatting tasks the group section is not touched and keeps the visibility set in the
	// layout.
	if (chattingTasks != null) {
	    List<DiscoverType> discoverTypes = chattingTasks.getGroupDiscoverTypes();

	    ViewGroup vgGroup = (ViewGroup) findViewById(R.id.layoutGroup);
	    // The group section is shown only when there is at least one group category.
	    if (discoverTypes.size() >= 1) {
		vgGroup.setVisibility(View.VISIBLE);

		ListView groupDt = (ListView) findViewById(R.id.groupDt);
		groupDt.setAdapter(new DiscoverGroupAdapter(discoverTypes));
	    } else
		vgGroup.setVisibility(View.GONE);
	}
    }

    /**
     * Adapter for the people categories, one find_item row per DiscoverType.
     */
    private class DiscoverAdapter extends BaseAdapter {

	final java.util.List<DiscoverType> discoverTypes;

	public DiscoverAdapter(java.util.List<DiscoverType> discoverTypes) {
	    this.discoverTypes = discoverTypes;
	}

	@Override
	public int getCount() {
	    // A null list counts as zero rows, so getItem and getView are never reached with it.
	    return null == discoverTypes ? 0 : discoverTypes.size();
	}

	@Override
	public Object getItem(int position) {
	    return discoverTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

	    final DiscoverType discoverType = discoverTypes.get(position);

	    final int type = discoverType.getId();

	    final View root = getLayoutInflater().inflate(R.layout.find_item, null);

	    root.setOnClickListener(new View.OnClickListener() {

		@Override
		@Instrumented
		public void onClick(View v) {
		    VdsAgent.onClick(this, v);
		    NBSEventTraceEngine.onClickEventEnter(v, this);
		    DiscoverActivityFactory.start(getActivity(), discoverType);
		    NBSEventTraceEngine.onClickEventExit();
		}
	    });

	    final ImageView img = (ImageView) root.findViewById(R.id.img);

	    // Category id 2 gets the find_near icon and every other id gets the interest icon, both
	    // resolved through ThemeUtils.themingResInFrame.
	    if (type == 2) {
		img.setImageResource(ThemeUtils.themingResInFrame(getActivity(), R.drawable.find_near));
	    } else {
		img.setImageResource(ThemeUtils.themingResInFrame(getActivity(), R.drawable.find_interest_recommend));
	    }

	    final TextView desc = (TextView) root.findViewById(R.id.desc);
	    desc.setText(discoverType.getName());

	    return root;
	}

    }

    /**
     * Adapter for the group categories; unlike the people adapter, it always uses the interest
     * icon.
     */
    private class DiscoverGroupAdapter extends BaseAdapter {

	java.util.List<DiscoverType> discoverTypes;

	public DiscoverGroupAdapter(java.util.List<DiscoverType> discoverTypes) {
	    this.discoverTypes = discoverTypes;
	}

	@Override
	public int getCount() {
	    return null == discoverTypes ? 0 : discoverTypes.size();
	}

	@Override
	public Object getItem(int position) {
	    return discoverTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

	    final DiscoverType discoverType = discoverTypes.get(position);

	    discoverType.getId();

	    final View root = getLayoutInflater().inflate(R.layout.find_item, null);

	    root.setOnClickListener(new View.OnClickListener() {

		@Override
		@Instrumented
		public void onClick(View v) {
		    VdsAgent.onClick(this, v);
		    NBSEventTraceEngine.onClickEventEnter(v, this);
		    // Group categories open through the same factory as people categories, passing the
		    // DiscoverType of the row.
		    DiscoverActivityFactory.start(getActivity(), discoverType);
		    NBSEventTraceEngine.onClickEventExit();
		}
	    });

	    final ImageView img = (ImageView) root.findViewById(R.id.img);

	    img.setImageResource(ThemeUtils.themingResInFrame(getActivity(), R.drawable.find_interest_recommend));

	    final TextView desc = (TextView) root.findViewById(R.id.desc);
	    desc.setText(discoverType.getName());

	    return root;
	}

    }
}
