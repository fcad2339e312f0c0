/*
 * Bundles what menu item building needs: the Android context and inflater, the action callback,
 * the three resource-id sets, item and image sizes, the counts manager, the model and a
 * default-image flag. It is a mutable bag with no validation, and each object getter returns null
 * until its setter has run.
 */
package com.dormevio.zhiyue.android.view.navigation.model.pojo;

import android.content.Context;
import android.view.LayoutInflater;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.view.navigation.controller.IMenuAction;

public class MenuAdapterContext {

	private Context context;
	private IMenuAction menuAction;
	private LayoutInflater inflater;
	private ItemResIds resIds;
	private ItemImgResIds imgResIds;
	private ItemBgResIds bgResIds;
	private ItemSize itemSize;
	/**
	 * This is kept apart from itemSize because PictureSetter.set takes an ImageSize for the size
	 * it applies to full images.
	 */
	private ImageSize imgSize;
	/**
	 * A value passed to BackgroundSetter.set as forceDefaultImg = true makes it skip every
	 * background change, while PictureSetter.set ignores the flag it receives.
	 */
	private boolean forceDefaultIm = false;
	private AppCountsManager appCountsManager;
	private int cueSize;
	private ZhiyueModel zhiyueModel;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public IMenuAction getMenuAction() {
		return menuAction;
	}

	public void setMenuAction(IMenuAction menuAction) {
		this.menuAction = menuAction;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public ItemResIds getResIds() {
		return resIds;
	}

	public void setResIds(ItemResIds resIds) {
		this.resIds = resIds;
	}

	public ItemImgResIds getImgResIds() {
		return imgResIds;
	}

	public void setImgResIds(ItemImgResIds imgResIds) {
		this.imgResIds = imgResIds;
	}

	public ItemBgResIds getBgResIds() {
		return bgResIds;
	}

	public void setBgResIds(ItemBgResIds bgResIds) {
		this.bgResIds = bgResIds;
	}

	public ItemSize getItemSize() {
		return itemSize;
	}

	public void setItemSize(ItemSize itemSize) {
		this.itemSize = itemSize;
	}

	public ImageSize getImgSize() {
		return imgSize;
	}

	public void setImgSize(ImageSize imgSize) {
		this.imgSize = imgSize;
	}

	public boolean isForceDefaultIm() {
		return forceDefaultIm;
	}

	public void setForceDefaultIm(boolean forceDefaultIm) {
		this.forceDefaultIm = forceDefaultIm;
	}

	public AppCountsManager getAppCountsManager() {
		return appCountsManager;
	}

	public void setAppCountsManager(AppCountsManager appCountsManager) {
		this.appCountsManager = appCountsManager;
	}

    public int getCueSize() {
        return cueSize;
    }

    public void setCueSize(int cueSize) {
        this.cueSize = cueSize;
    }

	public ZhiyueModel getZhiyueModel() {
		return zhiyueModel;
	}

	public void setZhiyueModel(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}
}
