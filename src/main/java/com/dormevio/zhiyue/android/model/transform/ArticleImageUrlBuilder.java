package com.dormevio.zhiyue.android.model.transform;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageCache;

import java.io.File;

public class ArticleImageUrlBuilder {
	final int width;
	final int height;
	final String imageLocalDir;

	public ArticleImageUrlBuilder(int width,
			int height, String imageLocalDir) {
		super();
		this.width = width;
		this.height = height;
		this.imageLocalDir = imageLocalDir;
	}

	/**
	 * 图片路径开头
	 * 
	 * @return
	 */
	public String imageUrlBase() {
		return imageLocalDir != null ? "file://" + imageLocalDir : ZhiyueUrl
				.domain();
	}
	
	/**
	 * 获取本地文件名
	 * @param remoteUrl
	 * @return
	 */
	public String getLocalImageFileName(final String remoteUrl){
		String fileName = null;
		if (imageLocalDir != null) {
			String filename = ImageCache.hashKeyForDisk(remoteUrl);
			fileName = imageLocalDir + File.separator + filename + ".jpg";
		}
		return fileName;
	}

	/**
	 * 获取本地Url（文件）。
	 * 
	 * 注意：不是异步的
	 * 
	 * @param remoteUrl
	 * @return
	 */
	public String getLocalImageUrl(final String remoteUrl) {
		String url = null;
		if (imageLocalDir != null) {
			String filename = ImageCache.hashKeyForDisk(remoteUrl);
			url = "file://" + imageLocalDir + File.separator + filename
					+ ".jpg";
		}
		return url;
	}

	public String getImageLocalDir() {
		return imageLocalDir;
	}

	public int getImageWidth(int imageWidth) {
		return Math.min(this.width, imageWidth);
	}

	/**
	 * 获取图片远程Url（HTTP）
	 * 
	 * @param imageId
	 * @param originalImageInfo
	 * 
	 * @return
	 */
	public String getImageUrl(String imageId, final ImageInfo originalImageInfo) {
		String url;
		if (StringUtils.isBlank(imageId)) {
			url = null;
		} else {
			if (originalImageInfo == null) {
				url = ZhiyueUrl.genImageUrl0(imageId);
			} else {
				// Width is capped and height is scaled by the same ratio, e.g. a cap of 400 on
				// 1000x800 gives 400x320, while a 300-wide image stays 300 and is never enlarged.
				int zoomWidth = getImageWidth(originalImageInfo.getWidth());
				float scale = ((float) zoomWidth)
						/ originalImageInfo.getWidth();
				int zoomHeight = (int) (originalImageInfo.getHeight() * scale);
				url = ZhiyueUrl.genImageUrl0(imageId, zoomWidth, zoomHeight);
			}
		}
		return url;
	}
}
