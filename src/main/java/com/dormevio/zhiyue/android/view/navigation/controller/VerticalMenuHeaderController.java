/*
 * Controls the search and publish buttons of a vertical menu header, and decides whether publish
 * shows from the current user in the application model. The constructor wires both buttons to
 * listeners that share one IMenuAction, then calls setHeader. setHeader applies the user info at
 * once, or starts a VendorQueryTask when the model has no user. The task's success callback
 * applies the user info only if a user has appeared by then. Until setUserInfo runs, both buttons
 * keep the visibility set by the layout.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.view.ayncio.VendorQueryTask;
import com.dormevio.zhiyue.android.view.navigation.utils.IUserInfo;
import com.dormevio.zhiyue.android.view.utils.listener.menu.PublishListener;
import com.dormevio.zhiyue.android.view.utils.listener.menu.SearchListener;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;

public class VerticalMenuHeaderController implements IUserInfo {

	private final ZhiyueApplication application;
	private final ImageButton search;
	private final ImageButton publish;
	private VendorQueryTask vendorQueryTask;

	public VerticalMenuHeaderController(ViewGroup headerView,
			ZhiyueApplication application, IMenuAction action) {
		this.application = application;
		vendorQueryTask = null;

		search = (ImageButton) headerView.findViewById(R.id.nav_vertical_btn_search);
		search.setOnClickListener(new SearchListener(action));

		publish = (ImageButton) headerView.findViewById(R.id.nav_vertical_btn_publish);
		publish.setOnClickListener(new PublishListener(action));

		setHeader();
	}

	private void setHeader() {
		ZhiyueModel model = application.getZhiyueModel();
		User user = model.getUser();
		if (user != null) {
			setUserInfo();
		} else {
			reloadVendor();
		}
	}

	private void reloadVendor() {
		// Cancels any earlier query so that only the newest one is tracked in vendorQueryTask.
		if (vendorQueryTask != null) {
			vendorQueryTask.cancel(true);
		}
		vendorQueryTask = new VendorQueryTask(application);
		vendorQueryTask.setCallback(new VendorQueryTask.Callback() {
			@Override
			public void success() {
				ZhiyueModel model = application.getZhiyueModel();
				User user = model.getUser();
				if (user != null) {
					setUserInfo();
				}
			}
		});
		VendorQueryTask task = vendorQueryTask;
		Void[] params = new Void[0];
		if (!(task instanceof AsyncTask)) {
			task.execute(params);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
		}
	}

	@Override
	public void setUserInfo() {
		// Search is made visible every time user info is applied, whatever the user.
		showSearch();

		ZhiyueModel model = application.getZhiyueModel();
		User user = model.getUser();
		// Only a non-null, non-anonymous user counts as valid, and publish is shown only to a
		// valid admin; an anonymous admin or a null user leaves publish GONE.
		boolean isUserValid = (user != null && !user.isAnonymous());
		boolean isUserAdmin = isUserValid && user.isAdmin();

		if (isUserValid) {
			setPublishVisible(isUserAdmin ? true : false);
	     }else {
			setPublishVisible(false);
		}
	}

	private void showSearch() {
		search.setVisibility(View.VISIBLE);
	}

	private void setPublishVisible(boolean visible) {
		// GONE rather than INVISIBLE, so the hidden button takes no layout space.
		publish.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
