/*
 * Builds and shows a full-screen search dialog over an activity. The constructor inflates the
 * search layout once into root, and createSearchDialog wires that view to a result adapter, a
 * region async task and a data model chosen for the running app, then sizes the window to the
 * display and shows it. Pressing Enter in the keyword field or tapping the search text calls
 * search, which sends the typed keyword, app id, device id and lbs to the async task. When the
 * task answers, search replaces the adapter's list and refreshes it.
 */
package com.dormevio.zhiyue.android.view.activity.region;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dormevio.zhiyue.android.AppContext;
import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegions;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.RegionAsyncTask;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;

public class PortalRegionSearchDialog {
    
	
	/**
	 * Created in createSearchDialog, so search can only run after a dialog has been built.
	 */
	RegionAsyncTask asyncTask;

	/**
	 * Starts empty and is filled only from search results; it is also handed the dialog and the
	 * current region id.
	 */
	PortalRegionListAdapter adapter;
	
	LoadMoreListView listView;
	
	EditText edit_key_word;
	
	/** 本地生活句柄 */
	String lbs;
	
	/** 阅读圈集合项数目 */
	int resultItemCount = 0;

	/**
	 * For a sub app of region type this is the parent context's model when a parent context
	 * exists, otherwise the application's own model.
	 */
	ZhiyueModel zhiyueModel;
	
	/**
	 * Inflated once with no parent in the constructor; every view lookup and the dialog content
	 * come from this one view.
	 */
	View root;;
	LayoutInflater inflater;
	
	ZhiyueApplication application;
	
	Activity activity;
	
	public PortalRegionSearchDialog(LayoutInflater inflater,ZhiyueApplication application, Activity activity) {
		super();
		this.inflater = inflater;
		this.root = inflater.inflate(R.layout.dialog_search, null);
		this.application = application;
		this.activity = activity;
	}
	
	/**
	 * mainMeta and currRegionId are not used here except to build the adapter.
	 */
	public void createSearchDialog(final MainMeta mainMeta,String currRegionId){
		final Dialog dialog = new Dialog(activity, R.style.region_search_dialog);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		zhiyueModel = application.getZhiyueModel();
		// Only the region-type sub-app case swaps the model; every other app keeps the model read
		// from the application just above.
		if (application.getBaseAppParams().appType().equals(AppParams.AppType.REGION) && application.isSubApp()) {
			AppContext parentContext = application.getAppContext().getParentContext();
			zhiyueModel = parentContext == null ? application.getZhiyueModel() : parentContext.getZhiyueModel();
		}
		asyncTask = new RegionAsyncTask(zhiyueModel, application);
		adapter = new PortalRegionListAdapter(new ArrayList<>(), inflater, application, activity, mainMeta, false,currRegionId,dialog);
		listView = (LoadMoreListView) root.findViewById(R.id.region_item_list);
		final EditText edit_key_word = (EditText) root.findViewById(R.id.edit_key_word);
		listView.setAdapter(adapter);
		// The list is marked as having no more data, so results arrive only as one batch per
		// search.
		listView.setNoMoreData();
		
		root.findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				dialog.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		root.findViewById(R.id.text_search).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				search(edit_key_word, lbs, adapter,true);
				NBSEventTraceEngine.onClickEventExit();
			}

			
		});
		edit_key_word.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v,int keyCode, KeyEvent event) {
				// Enter triggers a search only on key down, so one press searches once; key code 5
				// triggers a search whatever the action is.
				if ((KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) || keyCode == 5 ) {
					search(edit_key_word, lbs, adapter,true);
					return true;
				}
				return false;
			}

		});
		// The dialog window and the search layout are both sized to the full display width and
		// height so the dialog covers the screen.
		Window dialogWindow = dialog.getWindow();
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		((RelativeLayout)root.findViewById(R.id.lay_search)).setMinimumHeight((int) (d.getHeight()));
		((RelativeLayout)root.findViewById(R.id.lay_search)).setMinimumWidth((int) (d.getWidth()));
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(true);
		android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight()); // 高度设置为屏幕高度
		p.width = (int) (d.getWidth()); // 宽度设置为屏幕宽度
		dialogWindow.setAttributes(p);
		if (!(dialog instanceof Dialog)) {
			dialog.show();
		} else {
			VdsAgent.showDialog(dialog);
		}
	}
	/**
	 * Both callers pass the lbs field and true for fromSearch; the onBegin callback does nothing.
	 */
	private void search(final EditText edit_key_word, String lbs,
			final PortalRegionListAdapter adapter,final boolean fromSearch) {
		asyncTask.searchPortalRegions(edit_key_word.getText().toString(),
				application.getAppId(), application.getDeviceId_2(), lbs,
				new RegionAsyncTask.PortalRegionSearchCallback() {
					
					@Override
					public void onBegin() {
						
					}
					
					@Override
					public void handle(Exception e, PortalRegions result, int newCount, boolean hasMore) {
						// The result's items replace the adapter's list, passing fromSearch along
						// with them.
						adapter.setList(result.getItems(),fromSearch);
						adapter.notifyDataSetChanged();
					}
				});
	};
	
	/**
	 * Shows the failure layout and gives it a click handler that only reports the click to the
	 * analytics hooks.
	 */
	private void showFailLoad() {
        root.findViewById(R.id.lay_region_failed).setVisibility(View.VISIBLE);
        root.findViewById(R.id.lay_region_failed).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }
}
