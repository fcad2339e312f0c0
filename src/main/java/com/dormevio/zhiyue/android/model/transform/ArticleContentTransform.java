/*
 * Turns an ArticleContent into an HTML page, either by rendering its parsed paragraphs one by one
 * or by wrapping its ready-made HTML. Image URL and local file name helpers delegate to one
 * ArticleImageUrlBuilder fixed at construction. The CSS file and theme are passed to HtmlBuilder
 * on both paths, so setCssFileName must run before transform or transformHtml to take effect.
 */
package com.dormevio.zhiyue.android.model.transform;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.article.ArticleContent;
import com.dormevio.zhiyue.android.model.meta.article.Paragraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文章转换
 */
public class ArticleContentTransform {

	final ArticleImageUrlBuilder articleImageUrlBuilder;
	private String theme;

	public ArticleContentTransform(int imgMaxWidth, int imgMaxHeight,
			String imageLocalDir, String theme) {
		super();
		articleImageUrlBuilder = new ArticleImageUrlBuilder(imgMaxWidth,
				imgMaxHeight, imageLocalDir);
		this.theme = theme;
	}

	private String cssFile = null;
	public void setCssFileName(String cssFile){
		if(cssFile != null && cssFile.length() > 0)
			this.cssFile = "file://" + cssFile;
	}
	
	/**
	 * 获取图片远程URL
	 * 
	 * @param imageId
	 * @param imageInfo
	 * 
	 * @return
	 */
	public String getImageUrl(String imageId, ImageInfo imageInfo) {
		return articleImageUrlBuilder.getImageUrl(imageId, imageInfo);
	}

	/**
	 * 图片路径开头
	 * 
	 * @return
	 */
	public String imageUrlBase() {
		return articleImageUrlBuilder.imageUrlBase();
	}

	public static String getImageId(String remoteImageUrl) {
		int index = remoteImageUrl.lastIndexOf('/');
		int beginIndex = 0;
		for (int i = index - 1; i > 0; i--) {
			if (remoteImageUrl.charAt(i) == '/') {
				beginIndex = i;
				break;
			}
		}
		if (beginIndex > 0 && index > beginIndex) {
			return remoteImageUrl.substring(beginIndex + 1, index);
		}
		return null;
	}

	public String getLocalImageFileName(final ImageInfo imageInfo) {
		// The sized remote URL is built first because the local name is derived from the URL, not
		// from the image id.
		String url = getImageUrl(imageInfo.getImageId(), imageInfo);
		return getLocalImageFileName(url);
	}

	public String getLocalImageFileName(final String remoteUrl) {
		return articleImageUrlBuilder.getLocalImageFileName(remoteUrl);
	}

	/**
	 * 
	 * @param articleContent
	 *            非null
	 * @param webViewInnerWidthviewPixel
	 *            单位：像素（px）
	 * @return
	 */
	public String transform(final ArticleContent articleContent,
			ArrayList<String> arrayList, int webViewInnerWidthviewPixel) {

		HtmlBuilder htmlBuilder = new HtmlBuilder(articleContent.getLength());
		// 添加css
		htmlBuilder.beginCssFile(cssFile, theme);
		HashMap<String, ImageInfo> imageInfos = articleContent.getImages();
		// The same offset and image map are passed for every paragraph, so any state held in them
		// carries from one paragraph to the next.
		Paragraph.Offset offset = new Paragraph.Offset(0);
		for (Paragraph p : articleContent.getParagraphList()) {
			htmlBuilder.beginParagraph();
			String str = p.toHtmlString(articleImageUrlBuilder,
					imageInfos, arrayList, offset, webViewInnerWidthviewPixel);
			htmlBuilder.addHtmlText(str);
			htmlBuilder.endParagrph();
		}
		htmlBuilder.end();
		return htmlBuilder.toString();
	}

	public String transformHtml(ArticleContent articleContent) {
		HtmlBuilder htmlBuilder = new HtmlBuilder(articleContent.getLength());
		String html = articleContent.getHtmlContent();
		htmlBuilder.appendHtmlCssAndScript(html, cssFile, theme);
		return htmlBuilder.toString();
	}

	public List<String> genRemoteImageUrls(final List<ImageInfo> imageInfos) {
		// A null list yields an empty list; otherwise there is one URL per info in the same order,
		// with null where the image id is blank.
		List<String> remoteUrls;
		if (imageInfos == null) {
			remoteUrls = new ArrayList<String>(0);
		} else {
			remoteUrls = new ArrayList<String>(imageInfos.size());
			for (ImageInfo imageInfo : imageInfos) {
				String url = articleImageUrlBuilder.getImageUrl(
						imageInfo.getImageId(), imageInfo);
				remoteUrls.add(url);
			}
		}

		return remoteUrls;
	}

	/**
	 * test
	 */
	public static void main(String[] args) throws DataParserException {
		String data = "##zhiyueImageTag##121128060603421923882422##zhiyueImageTag##\n总部改名\n所谓知恩莫忘报，虽然如今的Pixar动画制作公司已是风光无限，推出了《Toy Story》等多部动画大片，但他们却并未忘记在公司危难之时，是苹果教父Steve Jobs(乔布斯)在关键时刻投入巨资救活整个公司，并帮助他们成为全球知名的动画工作室。为表答谢，Pixar不但将新近上映的动画电影《Brave》献给这位昔日的CEO，还将当年乔布斯也有参与规划的总部主楼命名为“The Steve Jobs Building”，以凸显他对公司的贡献，让每天进出这个大门的员工饮水思源，记住Pixar之所以能走到今天，Steve Jobs功不可没。\n##zhiyueImageTag##121128060603457404852422##zhiyueImageTag##\nPixar大家族\n##zhiyueImageTag##121128060603488949022422##zhiyueImageTag##\n瓦力\n（王小林）";
		// Demo run with no local image directory and no theme; the image map is left empty.
		ArticleContentTransform articleContentTransform = new ArticleContentTransform(320, 400, null, null);
		ArticleContent articleContent = new ArticleContent();
		List<Paragraph> list = ArticleCommonTransform.split(data);
		articleContent.setParagraphList(list);
		articleContent.setImages(new HashMap<String, ImageInfo>());
		articleContent.setLength(10000);
		System.out.println(articleContentTransform.transform(articleContent, null, 400));
	}
}
