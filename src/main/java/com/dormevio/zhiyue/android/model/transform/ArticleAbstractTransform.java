/*
 * Produces a plain-text article abstract, either by joining parsed paragraphs into a size-capped
 * buffer or by letting the HTML parser extract text from div nodes.
 */
package com.dormevio.zhiyue.android.model.transform;

import com.dormevio.zhiyue.android.model.meta.article.Paragraph;
import com.dormevio.zhiyue.android.utils.FixedStringBuffer;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.List;

import org.w3c.dom.NodeList;

public class ArticleAbstractTransform {

	int size;

	HtmlParserImpl htmlParserImpl;

	public ArticleAbstractTransform(int size, HtmlParserImpl htmlParserImpl) {
		super();
		this.htmlParserImpl = htmlParserImpl;
		this.size = size;
	}

	public String transform(List<Paragraph> paragraphList) {
		FixedStringBuffer sb = new FixedStringBuffer(size, true);
		for (Paragraph paragraph : paragraphList) {
			String s = paragraph.toRawText();
			if (!StringUtils.isBlank(s)) {
				// Blank paragraphs are skipped and each kept one ends in a newline; once append
				// reports false the loop stops and the remaining paragraphs are dropped.
				if (!sb.append(s + "\n")) {
					break;
				}
			}
		}
		return sb.toString();
	}

	public String transform(NodeList divNodeList) {
		return htmlParserImpl.extractText(divNodeList);
	}
}
