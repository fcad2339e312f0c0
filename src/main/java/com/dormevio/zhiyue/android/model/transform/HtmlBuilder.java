package com.dormevio.zhiyue.android.model.transform;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.util.List;

/**
 * Writes the page an article is shown in: head with the article stylesheet, the body (with the
 * theme as its class) and one div per paragraph. Also the small scripts and links the article
 * view uses: an image in the page links to viewImageUrlBase() + its image id.
 */
public class HtmlBuilder {

	static final String HEAD = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
			+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">";

	private final StringBuilder sb;

	/** @param size expected length of the article's text */
	public HtmlBuilder(int size) {
		// The 512 extra characters leave room for the head, the stylesheet link and the closing
		// tags; a negative size counts as 0.
		sb = new StringBuilder(Math.max(size, 0) + 512);
	}

	/** Opens the page: the stylesheet (when there is one) and the body of the theme. */
	public void beginCssFile(String cssFile, String theme) {
		sb.append(HEAD);
		if (cssFile != null)
			sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(cssFile).append("\">");
		sb.append("</head><body");
		// An empty theme adds no class attribute, so the body tag stays bare.
		if (theme != null && theme.length() > 0)
			sb.append(" class=\"").append(theme).append('"');
		sb.append('>');
	}

	public void beginParagraph() {
		sb.append("<div class=\"paragraph\">");
	}

	public void addHtmlText(String html) {
		if (html != null)
			sb.append(html);
	}

	public void endParagrph() {
		sb.append("</div>");
	}

	public void end() {
		sb.append("</body></html>");
	}

	/** A whole page around an article that is already HTML. */
	public void appendHtmlCssAndScript(String html, String cssFile, String theme) {
		beginCssFile(cssFile, theme);
		addHtmlText(html);
		end();
	}

	@Override
	public String toString() {
		return sb.toString();
	}

	/** What follows the view-image address in a link of the page: the image id. */
	public static String getImageHint(String url) {
		String base = ZhiyueUrl.viewImageUrlBase();
		// A url that does not start with the base is kept whole; the query is cut either way.
		// Example: base + "abc?w=100" gives "abc".
		String hint = url != null && url.startsWith(base) ? url.substring(base.length()) : url;
		if (hint != null) {
			int q = hint.indexOf('?');
			if (q >= 0)
				hint = hint.substring(0, q);
		}
		return hint;
	}

	/** Position of the image with that id among the article's images, 0 when it is not there. */
	public static int findPos(String imageId, List<ImageInfo> imageInfos) {
		if (imageId != null && imageInfos != null) {
			for (int i = 0; i < imageInfos.size(); i++) {
				if (imageId.equals(imageInfos.get(i).getImageId()))
					return i;
			}
		}
		// 0 is also the first image's position, so an id that is not found and the first image
		// give the same result.
		return 0;
	}

	/** A javascript: url that points the image with that id at a new source. */
	public static String buildchangeImageSrcScript(String tag, String url) {
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again.
		return "javascript:(function(){var e=document.getElementById('" + tag + "');if(e){e.src='"
				+ url.replace("\\", "\\\\").replace("'", "\\'") + "';}})()";
	}
}
