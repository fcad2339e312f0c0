package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.transform.ArticleImageUrlBuilder;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One paragraph of an article body, as a row of atoms (text, images, quotes, links).
 */
public class Paragraph implements Serializable {

	/**
	 * Counts the images written so far across the paragraphs of one article.
	 */
	public static class Offset {

		/**
		 * Shared by the paragraphs of one article, so it must be created once per article and
		 * passed to every call.
		 */
		int value;

		public Offset(int value) {
			this.value = value;
		}

		public int get() {
			return value;
		}

		/**
		 * Called once per image that produced a url, so the count equals the urls added to
		 * imageUrls when both are given.
		 */
		void increase() {
			value++;
		}
	}

	List<ParagraphAtom> atoms = new ArrayList<ParagraphAtom>();

	public Paragraph add(ParagraphAtom atom) {
		atoms.add(atom);
		return this;
	}

	/**
	 * Adds the image as an image atom.
	 */
	public Paragraph add(ImageInfo imageInfo) {
		return add(new ParagraphAtom(imageInfo.getImageId(), ParagraphAtom.TYPE_IMAGE));
	}

	public List<ParagraphAtom> getAtoms() {
		return atoms;
	}

	/**
	 * The readable text: text and quotes as they are, links by their title, images left out.
	 */
	public String toRawText() {
		StringBuilder sb = new StringBuilder();
		for (ParagraphAtom atom : atoms) {
			if (atom.getText() == null) {
				continue;
			}
			switch (atom.getType()) {
			case ParagraphAtom.TYPE_TEXT:
			case ParagraphAtom.TYPE_QUOTE:
				sb.append(atom.getText());
				break;
			case ParagraphAtom.TYPE_LINK:
				sb.append(linkTitle(atom.getText()));
				break;
			default:
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * The paragraph as HTML. Each image links to ZhiyueUrl.viewImageUrlBase() + its id, shows the
	 * cached file when there is one, and is fitted into width pixels; its remote url is added to
	 * imageUrls (when given) and offset counts it.
	 */
	public String toHtmlString(ArticleImageUrlBuilder urlBuilder, Map<String, ImageInfo> imageInfos,
			List<String> imageUrls, Offset offset, int width) {
		StringBuilder sb = new StringBuilder();
		for (ParagraphAtom atom : atoms) {
			String text = atom.getText();
			if (text == null) {
				continue;
			}
			switch (atom.getType()) {
			case ParagraphAtom.TYPE_TEXT:
				sb.append(StringUtils.htmlTextEscap(text));
				break;
			case ParagraphAtom.TYPE_IMAGE:
				appendImage(sb, text, urlBuilder, imageInfos, imageUrls, offset, width);
				break;
			case ParagraphAtom.TYPE_QUOTE:
				sb.append("<blockquote>").append(StringUtils.htmlTextEscap(text)).append("</blockquote>");
				break;
			case ParagraphAtom.TYPE_LINK:
				String[] parts = text.split("\\|");
				String url = parts[parts.length - 1].trim();
				sb.append("<a href=\"").append(safeHref(url)).append("\">")
						.append(StringUtils.htmlTextEscap(linkTitle(text))).append("</a>");
				break;
			default:
				break;
			}
		}
		return sb.toString();
	}

	private static void appendImage(StringBuilder sb, String imageId, ArticleImageUrlBuilder urlBuilder,
			Map<String, ImageInfo> imageInfos, List<String> imageUrls, Offset offset, int width) {
		ImageInfo info = imageInfos != null ? imageInfos.get(imageId) : null;
		String url = urlBuilder.getImageUrl(imageId, info);
		// With no url the image is dropped: nothing is written, listed or counted.
		if (url == null) {
			return;
		}
		String src = url;
		String localFile = urlBuilder.getLocalImageFileName(url);
		// Only the shown src switches to the cached copy; imageUrls still receives the remote url.
		if (localFile != null && new File(localFile).exists()) {
			src = urlBuilder.getLocalImageUrl(url);
		}
		sb.append("<a href=\"").append(ZhiyueUrl.viewImageUrlBase()).append(imageId).append("\">");
		sb.append("<img src=\"").append(src).append("\"");
		// The image is only shrunk to fit, never enlarged, and keeps its aspect. 1200x800 at width
		// 600 gives 600x400; 300x200 at width 600 stays 300x200. The long product keeps height * w
		// from overflowing int.
		if (info != null && info.getWidth() > 0 && width > 0) {
			int w = Math.min(width, info.getWidth());
			int h = (int) ((long) info.getHeight() * w / info.getWidth());
			sb.append(" width=\"").append(w).append("\" height=\"").append(h).append("\"");
		}
		sb.append("/></a>");
		if (imageUrls != null) {
			imageUrls.add(url);
		}
		if (offset != null) {
			offset.increase();
		}
	}

	/**
	 * The link address as an attribute value; script and data addresses become "#".
	 */
	private static String safeHref(String url) {
		// Whitespace and control characters are removed and the text is lowercased for the check
		// only, so "Java Script:" also matches. The returned value keeps the original characters,
		// escaped.
		String s = url.replaceAll("[\\s\\x00-\\x1f]", "").toLowerCase(Locale.US);
		if (s.startsWith("javascript:") || s.startsWith("vbscript:") || s.startsWith("data:")) {
			return "#";
		}
		return url.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&#39;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * The title of a link atom "n|title|url", or the whole text when it has no such parts.
	 */
	private static String linkTitle(String text) {
		String[] parts = text.split("\\|");
		// split drops trailing empty parts: "1|a|b" gives "a", "a|b" gives "a", "a|b|" gives "a",
		// and "a" gives "a".
		return parts.length > 2 ? parts[1] : (parts.length == 2 ? parts[0] : text);
	}
}
