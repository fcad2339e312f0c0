/*
 * Checked exception that holds only a detail message; AppClipManager.queryAppClips throws it.
 */
package com.dormevio.zhiyue.android.model.exception;

public class GetAppClipsFailedException extends Exception {

	public GetAppClipsFailedException(String detailMessage) {
		super(detailMessage);
	}


}
