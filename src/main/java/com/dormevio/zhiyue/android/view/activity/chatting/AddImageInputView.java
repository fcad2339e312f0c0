/*
 * Lets the user add one image to a chat through a picture dialog, and turns the picture
 * controller's result into a single image draft. The constructor builds the dialog from the
 * activity and the shared controller. registerImageInputEvent must be called before the button
 * does anything. The host activity then forwards its onActivityResult here, and the same
 * controller reads the result.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.view.activity.PictureDialogBuilder;
import com.dormevio.zhiyue.android.view.activity.PictureDialogController;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class AddImageInputView {

	final ImageButton addImageButton;
	
	private PictureDialogController pictureDialogController;
	private PictureDialogBuilder pictureDialogBuilder;
	public interface ImageMessagePoster {
		public void post(String imagePath, int seconds);
	}
	
	public AddImageInputView(Activity acitvity,
			ImageButton addImageButton,
			PictureDialogController pictureDialogController) {
		super();
		this.addImageButton = addImageButton;
		this.pictureDialogController = pictureDialogController;
		pictureDialogBuilder = new PictureDialogBuilder(acitvity, pictureDialogController);
	}

	public void registerImageInputEvent() {
		addImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// A new empty list is passed on every click, so nothing from an earlier click is
				// handed to the dialog.
				pictureDialogBuilder.show(false, 1, new ArrayList<ImageDraftImpl>(0));
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**
	 * Only the first draft is used. Null comes back when the controller returns null or an empty
	 * list, so callers must check for null.
	 */
	public ImageDraftImpl onActivityResult(int requestCode, int resultCode, Intent data) {
		List<ImageDraftImpl> list = pictureDialogController.onActivityResult(requestCode, resultCode, data);
		if (list == null || list.size() <= 0)
			return null;
		return list.get(0);
	}

}
