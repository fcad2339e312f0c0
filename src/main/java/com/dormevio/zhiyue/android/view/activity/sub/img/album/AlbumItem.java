/*
 * Holds one album's display name, cover image source and images; each field is null until its
 * setter is called. It keeps Object identity equality, which AlbumDataController.sort relies on
 * when filtering its list.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.album;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;

import java.util.ArrayList;

/**
 * 相册列表中的一项，包含相册名称以及该相册中的照片列表
 */
public class AlbumItem {
	private String name;
	private String coverImgSrc;
	private ArrayList<ImageDraftImpl> imgList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCoverImgSrc() {
		return coverImgSrc;
	}

	public void setCoverImgSrc(String coverImgSrc) {
		this.coverImgSrc = coverImgSrc;
	}

	public ArrayList<ImageDraftImpl> getImgList() {
		return imgList;
	}

	public void setImgList(ArrayList<ImageDraftImpl> imgList) {
		this.imgList = imgList;
	}

}
