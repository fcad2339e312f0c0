package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

/**
 * Answer to a new post: the action result plus the post's share data. Callers read result and
 * data.itemId straight from the fields.
 */
public class TougaoActionMessage extends ActionMessage {

	public TougaoActionMessage() {
		super();
	}

	/**
	 * Public so callers can read it directly. The getter and setter reach the same field, so a
	 * write through either shows in both.
	 */
	public int result;
	/**
	 * Stays null when the answer has no data, so check it before reading data.itemId.
	 */
	public Data data;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * What the server hands back about the new post so that it can be shared.
	 */
	public static class Data implements Serializable {

		/**
		 * Only itemId is public; the other Data fields go through accessors.
		 */
		public String itemId;
		private String articleId;
		private String title;
		private String imageId;
		private String shareText;
		private String cuttURL;

		public Data() {
			super();
		}

		public String getItemId() {
			return itemId;
		}

		public void setItemId(String itemId) {
			this.itemId = itemId;
		}

		public String getArticleId() {
			return articleId;
		}

		public void setArticleId(String articleId) {
			this.articleId = articleId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getImageId() {
			return imageId;
		}

		public void setImageId(String imageId) {
			this.imageId = imageId;
		}

		public String getShareText() {
			return shareText;
		}

		public void setShareText(String shareText) {
			this.shareText = shareText;
		}

		public String getCuttURL() {
			return cuttURL;
		}

		public void setCuttURL(String cuttURL) {
			this.cuttURL = cuttURL;
		}
	}
}
