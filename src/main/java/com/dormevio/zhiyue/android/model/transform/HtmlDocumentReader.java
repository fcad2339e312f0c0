package com.dormevio.zhiyue.android.model.transform;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An article's HTML parsed into a DOM document (html/body). getNodeList gives the top-level nodes
 * of the body, the article's paragraphs.
 */
public class HtmlDocumentReader {

	private Document document;

	/**
	 * Package-private: readers are made here, by HtmlParserImpl.build.
	 */
	HtmlDocumentReader(Document document) {
		this.document = document;
	}

	public Document getDocument() {
		return document;
	}

	/** The body element, null once closed. */
	public Element getBody() {
		if (document == null)
			return null;
		NodeList bodies = document.getElementsByTagName("body");
		// Null when the document holds no body element.
		return bodies.getLength() > 0 ? (Element) bodies.item(0) : null;
	}

	public NodeList getNodeList() {
		Element body = getBody();
		return body != null ? body.getChildNodes() : null;
	}

	/** Lets go of the document. */
	public void close() {
		// After this, getDocument, getBody and getNodeList all give null.
		document = null;
	}
}
