/*
 * Holds the state of one image crop step: the draft being cropped, the output file name, its index
 * and an int array of per-position cancel values.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;

class ImageCropContext{
	ImageDraftImpl curImage;
	String cropedFileName;
	int index;
	int[] canceledList;
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public ImageDraftImpl getCurImage() {
		return curImage;
	}

	public void setCurImage(ImageDraftImpl curImage) {
		this.curImage = curImage;
	}

	public String getCropedFileName() {
		return cropedFileName;
	}

	public void setCropedFileName(String cropedFileName) {
		this.cropedFileName = cropedFileName;
	}

	public int[] getCanceledList() {
		return canceledList;
	}

	public void setCanceledList(int[] canceledList) {
		this.canceledList = canceledList;
	}
	
	/**
	 * Writes only when the array exists and index is below its length; any larger index is dropped
	 * with no exception.
	 */
	public void setCanceledList(int index,int value) {
		if(canceledList!=null&&canceledList.length>index)
			canceledList[index] = value;
	}
}
