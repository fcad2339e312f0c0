package com.dormevio.zhiyue.android.model.meta.coupon;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

import java.io.Serializable;
import java.util.List;

/**
 * A coupon of a shop; total -1 means unlimited.
 */
public class CouponItemMeta implements Serializable {

	String id;
	String clipItemId;
	String title;
	List<ImageInfo> images;
	String from;
	String to;
	int left;
	int total;
	String num;
	int status;
	long remainSeconds;
	long endSeconds;
	/**
	 * In this class only the reFresh methods and assgin write the two client times.
	 */
	long clientStartTime;
	long clientEndTime;

	public String getId() {
		return id;
	}

	public String getClipItemId() {
		return clipItemId;
	}

	public String getTitle() {
		return title;
	}

	public List<ImageInfo> getImages() {
		return images;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public int getLeft() {
		return left;
	}

	public int getTotal() {
		return total;
	}

	public String getNum() {
		return num;
	}

	public int getStatus() {
		return status;
	}

	public long getRemainSeconds() {
		return remainSeconds;
	}

	public long getEndSeconds() {
		return endSeconds;
	}

	public long getClientStartTime() {
		return clientStartTime;
	}

	public long getClientEndTime() {
		return clientEndTime;
	}

	/**
	 * Turns the server's countdown into an absolute client time in milliseconds (now +
	 * remainSeconds); -1 when there is none.
	 */
	public void reFreshClientStartTime() {
		// Example: remainSeconds 90 at now 1,000,000 ms gives 1,090,000; 0 gives now, any negative
		// value gives -1. The product is long arithmetic, so it does not overflow int.
		clientStartTime = remainSeconds >= 0 ? System.currentTimeMillis() + remainSeconds * 1000 : -1;
	}

	/**
	 * Same as reFreshClientStartTime, for endSeconds into clientEndTime.
	 */
	public void reFreshClientEndTime() {
		clientEndTime = endSeconds >= 0 ? System.currentTimeMillis() + endSeconds * 1000 : -1;
	}

	/**
	 * Takes over every field of another coupon, so holders of this object see the update.
	 */
	public void assgin(CouponItemMeta o) {
		// References are copied, not contents, so afterwards images is the same list object as
		// o.images.
		id = o.id;
		clipItemId = o.clipItemId;
		title = o.title;
		images = o.images;
		from = o.from;
		to = o.to;
		left = o.left;
		total = o.total;
		num = o.num;
		status = o.status;
		remainSeconds = o.remainSeconds;
		endSeconds = o.endSeconds;
		clientStartTime = o.clientStartTime;
		clientEndTime = o.clientEndTime;
	}

	/**
	 * A headline card for this coupon: an article holding its id, title and first image.
	 */
	public CardMetaAtom toCardMetaAtom() {
		Article article = new Article();
		article.setId(id);
		article.setItemId(clipItemId);
		article.setTitle(title);
		// With no images the article keeps no image id instead of failing on get(0).
		if (images != null && !images.isEmpty()) {
			article.setImageId(images.get(0).getImageId());
		}
		// clipItemId goes both to the card and to the article's item id.
		return new CardMetaAtom(clipItemId, article, null, CardMetaAtom.ArticleType.HEADLINE);
	}
}
