/*
 * Keeps at most one receiver registered for connectivity-change broadcasts, built from an
 * AppContext's model, scoped image fetcher, content transform and default show type. register,
 * unresister and setAppInuse all lock the static object, so the shared receiver and the appInuse
 * flag change under one lock. The private helpers fetch images to local storage: an article's
 * content images and its commenters' avatars, each turned into a URL and passed to the image
 * fetcher.
 */
package com.dormevio.zhiyue.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dormevio.zhiyue.android.AppContext;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardLink.ShowType;
import com.dormevio.zhiyue.android.model.meta.card.CardMeta;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.link.LinkNode;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Deprecated
public class NetworkReceiver extends BroadcastReceiver {

	static final String TAG = "NetworkReceiver";
	/**
	 * 30 minutes in milliseconds: 30*60*1000 = 1,800,000.
	 */
	static final int MIN_INTERVAL = 30 * 60 * 1000;// 30分钟
	private final Context context;
	private final ZhiyueModel zhiyueModel;
	private final ZhiyueScopedImageFetcher imageFetcher;
	private final ArticleContentTransform articleContentTransform;
	private final ShowType showType;
	/**
	 * Starts at construction time; loadedRecently measures the interval from this value.
	 */
	private long lastAccessTime = System.currentTimeMillis();// 最后一次访问时间
	/**
	 * The single shared instance; null means none is registered.
	 */
	private static NetworkReceiver receiver = null;// 获取本receiver的实例
	private static boolean appInuse = true;// app是否使用中
	private static Object object = new Object();

	public NetworkReceiver(Context context, ZhiyueModel zhiyueModel,
			ZhiyueScopedImageFetcher imageFetcher,
			ArticleContentTransform articleContentTransform, ShowType showType) {
		super();
		this.context = context;
		this.zhiyueModel = zhiyueModel;
		this.imageFetcher = imageFetcher;
		this.articleContentTransform = articleContentTransform;
		this.showType = showType;

	}

	/**
	 * A call while an instance exists only logs. Otherwise the filter gets priority 1000 before
	 * the receiver is registered with the application's context.
	 */
	public static void register(AppContext application) {
		synchronized (object) {
			if (receiver == null) {
				final ZhiyueModel zhiyueModel = application.getZhiyueModel();
				final ZhiyueScopedImageFetcher imageFetcher = application
						.createScopedImageFetcher();
				final ArticleContentTransform articleContentTransform = application
						.getArticleContentTransform();
				final ShowType mainActivityType = application
						.getDefaultShowType();
				Log.i(TAG, "register receiver "
						+ "android.net.conn.CONNECTIVITY_CHANGE");
				receiver = new NetworkReceiver(application.getContext(),
						zhiyueModel, imageFetcher, articleContentTransform,
						mainActivityType);
				final IntentFilter filter = new IntentFilter();
				filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
				filter.setPriority(1000);
				application.getContext().registerReceiver(receiver, filter);
			} else {
				Log.i(TAG, "receiver all ready registed");
			}
		}

	}

	/**
	 * The argument is not used: the receiver is unregistered from the context it was created with.
	 * The instance is cleared only when that context is non-null, which lets a later register
	 * create a new one.
	 */
	public static void unresister(Context context) {
		synchronized (object) {
			if (receiver != null) {
				Context con = receiver.getContext();
				if (con != null) {
					con.unregisterReceiver(receiver);
					receiver = null;
				}
			}
		}
	}

	/**
	 * Setting the flag to true while a receiver exists makes its image fetcher exit tasks early.
	 */
	public static void setAppInuse(boolean inuse) {
		synchronized (object) {
			appInuse = inuse;
			if (appInuse && receiver != null) {
				receiver.cancle();
			}
		}

	}

	public void cancle() {
		imageFetcher.setExitTasksEarly(true);
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	private void loadImages(CardLink cardLink) {
		LinkNode<CardMeta> node = cardLink.first();
		while (node != null) {
			CardMeta meta = node.getData();
			if (meta != null) {
				loadImages(meta);
			}
		}
	}

	/**
	 * Walks the atoms by index from 0 to size-1.
	 */
	private void loadImages(CardMeta meta) {
		for (int i = 0; i < meta.size(); i++) {
			final CardMetaAtom metaAtom = meta.get(i);
			loadImages(metaAtom);
		}
	}

	private void loadImages(CardMetaAtom metaAtom) {
	}

	/**
	 * Loads the cover image, then every content image, then the commenters' avatars.
	 */
	private void loadArticleImages(Article article) {
		loadArticleCoverImage(article.getImageId());
		loadArticleImages(article.getContent().getImages());
		List<ArticleComment> comments = article.getComment();
		loadCommentAvata(comments);
	}

	/**
	 * A null list is skipped, as are comments with a null or empty avatar id; the rest are mapped
	 * through ZhiyueUrl.genImageUrl0.
	 */
	private void loadCommentAvata(List<ArticleComment> comments) {
		if (comments != null) {
			for (ArticleComment comment : comments) {
				String avataId = comment.getUserImageId();
				if (avataId != null && avataId.length() > 0) {
					final String avataUrl = ZhiyueUrl.genImageUrl0(avataId);
					loadImage(avataUrl);
				}
			}
		}
	}

	/**
	 * Each map key is an image id, and ArticleContentTransform builds the URL from that id and its
	 * ImageInfo.
	 */
	private void loadArticleImages(final HashMap<String, ImageInfo> images) {
		if (images != null) {
			final Set<Map.Entry<String, ImageInfo>> entrys = images.entrySet();
			for (Map.Entry<String, ImageInfo> entry : entrys) {
				final String imageId = entry.getKey();
				final ImageInfo imageInfo = entry.getValue();
				final String url = articleContentTransform.getImageUrl(imageId,
						imageInfo);
				loadImage(url);
			}
		}
	}

	private void loadArticleCoverImage(String imageId) {
	}

	/**
	 * 获取图片至本地，非网络图
	 */
	private void loadImage(String url) {
		imageFetcher.loadImageToLocal(url);
	}

	/**
	 * 如果遍历缓存时30分钟内被刷过
	 */
	private boolean loadedRecently() {
		// True while fewer than 30 minutes have passed since lastAccessTime. For example, with
		// lastAccessTime at 0, now = 1,799,999 gives true and now = 1,800,000 gives false.
		final long now = System.currentTimeMillis();
		return now < lastAccessTime + MIN_INTERVAL;
	}
}
