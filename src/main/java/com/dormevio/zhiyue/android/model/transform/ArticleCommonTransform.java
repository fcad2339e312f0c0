/*
 * Parses article text marked up with in-band tags into Paragraph objects built from typed
 * ParagraphAtom pieces. split cuts the text on newlines and tracks quote blocks that open and
 * close on lines starting with the quote tag. Inside a block it reads six-line key=value comment
 * records through parserCommentMeta. Other lines go to parserParagraph, which scans for image,
 * quote and link tags and emits atoms of type 0, 1, 2 or 3 in order. Tags only pair up within a
 * single line.
 */
package com.dormevio.zhiyue.android.model.transform;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.article.ArticleCommentMeta;
import com.dormevio.zhiyue.android.model.meta.article.Paragraph;
import com.dormevio.zhiyue.android.model.meta.article.ParagraphAtom;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticleCommonTransform {

	/**
	 * Each marker wraps its payload as an opening and closing pair on one line, e.g. imageFlag +
	 * id + imageFlag.
	 */
	final static String imageFlag = "##zhiyueImageTag##";

	final static String paragraph = "\n";

	final static String quoteTag = "##zhiyueQuoteTag##";

	final static String linkTag = "##zhiyueLinkTag##";

	final static String quoteTextStartFlag = "text=";

	/**
	 * Number of lines in one comment record, one per key below; a complete record makes split jump
	 * past all of them.
	 */
	private static final int COMMENT_KEY_COUNT = 6;

	private static final String COMMENT_KEY_ID = "id=";

	private static final String COMMENT_KEY_WEIBOID = "weiboId=";

	private static final String COMMENT_KEY_WEIBONAME = "weiboName=";

	private static final String COMMENT_KEY_CREATEAT = "createAt=";

	private static final String COMMENT_KEY_TEXT = "text=";

	private static final String COMMENT_KEY_PROVIDER = "provider=";

	public static List<Paragraph> split(String text) {
		List<Paragraph> list = new ArrayList<Paragraph>();
		if (!StringUtils.isBlank(text)) {
			// String.split drops trailing empty lines but keeps inner ones, and those become
			// Paragraphs with no atoms.
			String[] paragrahs = text.split(paragraph);
			if (paragrahs != null) {
				boolean isQuote = false;
				for (int i = 0; i < paragrahs.length; i++) {
					String paragrah = paragrahs[i];

					// A quote-tag line toggles the block: opening skips the line, while closing
					// sets isQuote false and parses any text after the tag as a normal paragraph.
					if (paragrah.startsWith(quoteTag)) {
						if (!isQuote) {
							if (!isQuote) {
								isQuote = true;
							} else {
								isQuote = false;
							}
							continue;
						} else {
							if (!isQuote) {
								isQuote = true;
							} else {
								isQuote = false;
							}
						}
						if (paragrah.length() <= quoteTag.length()) {
							continue;
						}
						paragrah = paragrah.substring(quoteTag.length());
					}
					// Lines inside a block that do not begin a complete record produce no
					// paragraph; the loop moves on one line and tries again.
					if (isQuote ) {
						ArticleCommentMeta commentMeta = parserCommentMeta(
								paragrahs, i);
						if (commentMeta != null) {
							Paragraph p = new Paragraph();
							p.add(new ParagraphAtom(commentMeta.getText(),
									2, commentMeta));
							list.add(p);
							i = i + COMMENT_KEY_COUNT - 1;
						}
					} else {
						list.add(parserParagraph(paragrah));
					}
				}
			}
		}
		return list;
	}

	/**
	 * 解析评论
	 */
	private static ArticleCommentMeta parserCommentMeta(String[] paragrahs,
			int i) {
		// Keys may come in any order within the window, a repeated key keeps its last value, and
		// lines matching no key are ignored.
		ArticleCommentMeta commentMeta = new ArticleCommentMeta();
		for (int j = i; j < paragrahs.length && j < i + COMMENT_KEY_COUNT; j++) {
			String paragrah = paragrahs[j];
			if (paragrah.startsWith(COMMENT_KEY_ID)) {
				commentMeta.setId(paragrah.substring(COMMENT_KEY_ID.length()));
			} else if (paragrah.startsWith(COMMENT_KEY_WEIBOID)) {
				commentMeta
						.setWeiboId(paragrah.substring(COMMENT_KEY_WEIBOID
								.length()));
			} else if (paragrah.startsWith(COMMENT_KEY_WEIBONAME)) {
				commentMeta.setWeiboName(paragrah
						.substring(COMMENT_KEY_WEIBONAME.length()));
			} else if (paragrah.startsWith(COMMENT_KEY_CREATEAT)) {
				// A non-numeric createAt throws NumberFormatException out of split; a value of 0
				// is treated below as missing.
				commentMeta.setCreateAt(Long.parseLong(paragrah
						.substring(COMMENT_KEY_CREATEAT.length())));
			} else if (paragrah.startsWith(COMMENT_KEY_TEXT)) {
				commentMeta.setText(paragrah
						.substring(COMMENT_KEY_TEXT.length()));
			} else if (paragrah.startsWith(COMMENT_KEY_PROVIDER)) {
				commentMeta.setProvider(paragrah
						.substring(COMMENT_KEY_PROVIDER.length()));
			}
		}
		// Every one of the six fields is required; any missing one rejects the record.
		if (commentMeta.getId() == null || commentMeta.getWeiboId() == null
				|| commentMeta.getWeiboName() == null
				|| commentMeta.getCreateAt() == 0
				|| commentMeta.getText() == null
				|| commentMeta.getProvider() == null) {
			commentMeta = null;
		}
		return commentMeta;
	}

	private static Paragraph parserParagraph(String text) {
		Paragraph p = new Paragraph();
		int beginIndex = 0;
		int endIndex = 0;
		// Each pass finds the earliest of the three tags from beginIndex; a missing tag is set to
		// length + 1 so it can never be the minimum.
		while (beginIndex < text.length()) {
			int minIndex = text.length() + 1;
			int imgBeginIndex = text.indexOf(imageFlag, beginIndex);
			imgBeginIndex = imgBeginIndex == -1 ? minIndex : imgBeginIndex;
			int quoteIndex = text.indexOf(quoteTag, beginIndex);
			quoteIndex = quoteIndex == -1 ? minIndex : quoteIndex;
			int linkIndex = text.indexOf(linkTag, beginIndex);
			linkIndex = linkIndex == -1 ? minIndex : linkIndex;
			int min = Math.min(imgBeginIndex, quoteIndex);
			min = Math.min(min, linkIndex);
			// No tag remains, so the rest of the line becomes one text atom and beginIndex reaches
			// the end.
			if (min == minIndex) {
				String paragraph_text = text.substring(beginIndex);
				p.add(new ParagraphAtom(paragraph_text, 0));
				beginIndex += paragraph_text.length();
			} else {
				// 检查是否文本
				if (min != beginIndex) {
					// Text before the tag is emitted first, e.g.
					// "ab##zhiyueImageTag##X##zhiyueImageTag##cd" yields "ab" (0), then "X" (1),
					// then "cd" (0) on the next pass.
					String paragraph_text = text.substring(beginIndex, min);
					p.add(new ParagraphAtom(paragraph_text, 0));
					beginIndex = min;
				}
				if (min == imgBeginIndex) {
					beginIndex += imageFlag.length();
					// 图片
					String imgId = getImageId(text, beginIndex);
					if (imgId == null) {
						// An empty id skips its closing tag; with no closing tag the rest is text.
						if (text.startsWith(imageFlag, beginIndex)) {
							beginIndex += imageFlag.length();
							continue;
						}
						p.add(new ParagraphAtom(text.substring(beginIndex), 0));
						break;
					}
					p.add(new ParagraphAtom(imgId, 1));
					beginIndex += imgId.length() + imageFlag.length();
				} else if (min == quoteIndex) {
					beginIndex += quoteTag.length();
					// The quote atom runs from the first '@' after the tag up to the closing tag,
					// so anything between the tag and '@' is dropped. With no '@' or no closing
					// tag, the remainder after the opening tag is kept as text.
					int atIndex = text.indexOf("@", beginIndex);
					endIndex = atIndex == -1 ? -1 : text.indexOf(quoteTag, atIndex
							+ "@".length());
					if (endIndex == -1) {
						p.add(new ParagraphAtom(text.substring(beginIndex), 0));
						break;
					}
					beginIndex = atIndex;
					p.add(new ParagraphAtom(text.substring(beginIndex,
							endIndex), 2));
					beginIndex = endIndex + quoteTag.length();
				} else if (min == linkIndex) {
					beginIndex += linkTag.length();
					// Link content is the text between the two link tags and becomes a type 3
					// atom; an unclosed tag leaves the remainder as text.
					endIndex = text.indexOf(linkTag, beginIndex);
					if (endIndex == -1) {
						p.add(new ParagraphAtom(text.substring(beginIndex), 0));
						break;
					}
					String imgId = text.substring(beginIndex, endIndex);
					p.add(new ParagraphAtom(imgId, 3));
					beginIndex = endIndex + linkTag.length();
				}
			}
		}
		return p;
	}

	private static String getImageId(String text, int beginIndex) {
		// Returns the text up to the next image flag, or null when there is no closing flag or the
		// two flags are adjacent.
		int imgEndIndex = text.indexOf(imageFlag, beginIndex);
		if (imgEndIndex != -1) {
			String imgId = text.substring(beginIndex, imgEndIndex);
			if (imgId.length() > 0) {
				return imgId;
			}
		}
		return null;
	}

	public static void main(String[] args) {
		// Because split cuts on newlines first, the two link tags here sit on different lines, so
		// they never pair up and each side is kept as text.
		String str = linkTag
				+ "1|2013夏季真皮水钻凉鞋"
				+ paragraph
				+ "上市年份: 2013年夏季     风格: 欧美    帮面材质: 头层牛皮    皮质特征: 软面皮   鞋底材质: 橡胶底"
				+ paragraph
				+ "鞋头款式: 鱼嘴   跟高: 超高跟(大于8cm)   鞋跟形状: 细跟   鞋帮筒高: 靴帮   流行元素: 镂空 水钻 铆钉 防水台 网状 金属装饰 罗马风格    颜色分类: 黑色 驼色 米色 杏色   尺码: 33 34 35 36 37 38 39 40 41 42 43    后帮: 包跟    侧帮: 空    闭合方式: 拉链    图案: 纯色    制作工艺: 胶粘鞋    适合场合: 约会"
				+ paragraph
				+ "|http://link.example/c/http://shop.example/item.htm?id=10001"
				+ linkTag
				+ paragraph
				+ "##zhiyueImageTag##130416131105748102662422##zhiyueImageTag##"
				+ paragraph
				+ "##zhiyueImageTag##130416131032458656172422##zhiyueImageTag##"
				+ paragraph
				+ "##zhiyueImageTag##130416131048701373522423##zhiyueImageTag##"
				+ paragraph
				+ "##zhiyueImageTag##130416131051360832182422##zhiyueImageTag##"
				+ paragraph
				+ "##zhiyueImageTag##130416131055173058532422##zhiyueImageTag##"
				+ paragraph
				+ "##zhiyueImageTag##130416131104667324682422##zhiyueImageTag##"
				+ paragraph
				+ "##zhiyueImageTag##130416131105748102662422##zhiyueImageTag##"
				+ paragraph
				+ "##zhiyueImageTag##130416131106599316982422##zhiyueImageTag##";
		List<Paragraph> list = split(str);
		ArticleImageUrlBuilder imageUrlBuilder = new ArticleImageUrlBuilder(400, 400, "/mnt/sdcard/img/");
		HashMap<String, ImageInfo> imageInfos = new HashMap<String, ImageInfo>();
		ArrayList<String> imageUrls = new ArrayList<String>();
		Paragraph.Offset offset = new Paragraph.Offset(0);
		for (Paragraph paragraph : list) {
			System.out.println(paragraph.toHtmlString(imageUrlBuilder, imageInfos, imageUrls, offset, 1));
		}
	}
}
