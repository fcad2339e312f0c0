package com.dormevio.zhiyue.android.model.meta.personal;

/**
 * A list entry that opens a clip.
 */
public interface ClipJumpable {

	/**
	 * The id of the clip to open, as a string.
	 */
	String getJumpingClipId();
}
