/*
 * Shows a list of images as a full-screen dialog pager opened at a given index. createDialog
 * builds the dialog and its root, then initView fills the root with a PagerImages sized to the
 * screen. Page clicks dismiss the dialog, and the contact link forwards to ContactCallback.
 * Dismissal, whether from a page click or a click on the root layout, recycles the image views
 * under the root. The context must be an Activity, because both methods cast it to reach the
 * window manager and the application.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class PagerImagesDialog {
	
	/**
	 * A null ids list leaves the pager empty, since setData ignores null; pos below 0 is clamped
	 * to 0.
	 */
	public static void createDialog(final Context context, LayoutInflater inflater, final List<ImageDraftImpl> ids,  final int pos, final ContactCallback callback) {
		 final Dialog dialog = new Dialog(context, R.style.order_good_dialog);
		 dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
		 final View root = inflater.inflate(R.layout.layout_none, null);
		 initView(context, dialog, root, ids, pos, callback);
		 root.findViewById(R.id.lay_root).setOnClickListener(new View.OnClickListener() {
				
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					dialog.dismiss();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		 dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// The bitmaps are recycled once the dialog is gone, so its pages are not meant to
				// be shown again.
				ImageWorker.recycleImageViewChilds(root);
			}
		});
		Window dialogWindow = dialog.getWindow();  
        WindowManager m = ((Activity) context).getWindowManager();  
        Display d = m.getDefaultDisplay();  // 获取屏幕宽、高用  
        ((LinearLayout)root.findViewById(R.id.lay_root)).setMinimumHeight(d.getHeight()); 
        ((LinearLayout)root.findViewById(R.id.lay_root)).setMinimumWidth(d.getWidth()); 
        // The minimum sizes set just above make the root layout, whose click dismisses the dialog,
        // cover the whole display.
        dialog.setContentView(root);  
        // Touches outside the window do not close it; pages and the root layout close it through
        // their click handlers.
        dialog.setCanceledOnTouchOutside(false);
        
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  // 获取对话框当前的参数值  
        // The window width is forced to the display width after the content is set.
        p.width = d.getWidth();
        dialogWindow.setAttributes(p); 
        
		 if (!(dialog instanceof Dialog)) {
			 dialog.show();
		 } else {
			 VdsAgent.showDialog(dialog);
		 }
	}
	
	/**
	 * The screen's pixel size is used both for the pager and for the image fetch size.
	 */
	private static void initView(Context context, final Dialog dialog, View view, List<ImageDraftImpl> ids, final int pos, final ContactCallback callback) {
		ZhiyueApplication application = (ZhiyueApplication)((Activity)context).getApplication();
		int width = application.getDisplayMetrics().widthPixels;
		int height = application.getDisplayMetrics().heightPixels;
		LinearLayout imgRoot = (LinearLayout) view.findViewById(R.id.lay_root);
		// The contact text is null when there is no callback, which keeps the contact link hidden.
		PagerImages pagerImages = new PagerImages(context, width, height, ((ZhiyueApplication)((Activity)context).getApplication()).createScopedImageFetcher(),
				callback==null?null:callback.getText(),new PagerImages.Listerner() {
			
			@Override
			public void onPageScrollStateChanged(int state,int position) {
				
			}
			
			@Override
			public void onPageClick(int offset) {
				dialog.dismiss();
			}

			@Override
			public void onContactClick() {
				if (callback != null) {
					callback.onClick();
				}
			}
		});
		// Converts 25 dp to pixels, e.g. a density of 2.0 gives a 50 px dot row.
		int pixes = (int) (((ZhiyueApplication)((Activity)context).getApplication()).getDisplayMetrics().density * 25.0F);
		pagerImages.setNavHeight(pixes);
		pagerImages.setData(ids);
		// This must follow setData, because resetIndicator moves the pager back to item 0.
		pagerImages.setCurrentItem(pos);
		imgRoot.addView(pagerImages.getView());
	}

	/**
	 * getText supplies the contact link label, where blank text hides the link, and onClick runs
	 * when the link is clicked.
	 */
	public static interface ContactCallback {
		public void onClick();
		
		public String getText();
	}
	
	/**
	 * Converts each non-null ImageInfo to a draft and skips nulls, so [a, null, b] gives two
	 * drafts; a null list returns null.
	 */
	private static List<ImageDraftImpl> toImageDraft(List<ImageInfo> ids){
		if(ids == null) return null;
		List<ImageDraftImpl> imageDraftImplArrayList = new ArrayList<ImageDraftImpl>(ids.size());
		for(ImageInfo id : ids) {
			if(id != null) {
				ImageDraftImpl imageDraftImpl = new ImageDraftImpl(id);
				imageDraftImplArrayList.add(imageDraftImpl);
			}
		}
		return imageDraftImplArrayList;
	}

}
