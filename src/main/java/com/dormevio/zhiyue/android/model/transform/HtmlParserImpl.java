/*
 * Turns article HTML into a DOM document and back. build() reads the markup in one pass.
 * TreeBuilder keeps a stack of open elements and appends text and new elements to the top one, or
 * to body when the stack is empty. It pops on matching end tags and on block tags that end a
 * paragraph, and sends title, meta and some link tags to head. documentToHtmlString() walks the
 * body again and writes HTML, with decodeEntities and escape as the two halves of the text round
 * trip. setContentId, extractText and extractVideoImage then work on the parsed document that
 * HtmlDocumentReader hands back.
 */
package com.dormevio.zhiyue.android.model.transform;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.article.VideoHint;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A lenient HTML parser for article bodies: it reads the markup the server sends (unclosed
 * paragraphs, void tags, unquoted attributes, entities, script and style text) into a DOM
 * document, and writes a document back as HTML. It also gives the plain text of an article (at
 * most size characters, for abstracts), numbers its paragraphs and finds its videos.
 */
public class HtmlParserImpl {

	/** id prefix of the article's top-level paragraphs, set by setContentId. */
	public static final String CONTENT_ID_PREFIX = "content_";

	/**
	 * Elements of these tags are never pushed on the open stack, so the content after them becomes
	 * their sibling. write gives them no end tag and skips their children.
	 */
	static final Set<String> VOID_TAGS = new HashSet<String>(Arrays.asList("area", "base", "br", "col", "embed",
			"hr", "img", "input", "link", "meta", "param", "source", "track", "wbr"));
	/**
	 * The content of these tags is read as text up to their end tag, not parsed as markup. Script
	 * and style text is also neither entity-decoded on reading nor escaped on writing.
	 */
	static final Set<String> RAW_TEXT_TAGS = new HashSet<String>(Arrays.asList("script", "style", "textarea"));
	/** Tags that end an open paragraph. */
	static final Set<String> BLOCK_TAGS = new HashSet<String>(Arrays.asList("p", "div", "ul", "ol", "table",
			"h1", "h2", "h3", "h4", "h5", "h6", "blockquote", "pre", "hr", "section", "video"));
	/** Tags whose text starts on a new line in the plain text. */
	static final Set<String> LINE_TAGS = new HashSet<String>(Arrays.asList("p", "div", "br", "li", "tr", "h1",
			"h2", "h3", "h4", "h5", "h6", "blockquote", "pre", "section"));

	/**
	 * Upper bound on the length of extractText's result. With 0, nothing is read and the text is
	 * empty.
	 */
	private final int size;

	public HtmlParserImpl(int size) {
		this.size = size;
	}

	/** Length of the abstracts made from an article's text. */
	public int getSize() {
		return size;
	}

	// ------------------------------------------------------------------------------------------
	// parsing

	/** Parses the HTML into a document whose body holds the content. */
	public HtmlDocumentReader build(String html) {
		Document doc;
		try {
			// Only the DOM tree model is used here, not an XML parser, so markup that is not
			// well-formed XML can still be read.
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			// Turns the checked configuration error into an unchecked one, so callers of build
			// need no throws clause.
			throw new IllegalStateException(e);
		}
		Element htmlEl = doc.createElement("html");
		doc.appendChild(htmlEl);
		Element head = doc.createElement("head");
		htmlEl.appendChild(head);
		Element body = doc.createElement("body");
		htmlEl.appendChild(body);
		// A null input is read as the empty string and yields the bare html/head/body skeleton.
		new TreeBuilder(doc, head, body).parse(html == null ? "" : html);
		return new HtmlDocumentReader(doc);
	}

	/** Builds the tree while reading the markup. */
	static class TreeBuilder {
		final Document doc;
		final Element head;
		final Element body;
		/**
		 * Elements not yet closed, innermost last. Anything still open when the input ends stays
		 * in the tree as it is.
		 */
		final List<Element> open = new ArrayList<Element>();

		TreeBuilder(Document doc, Element head, Element body) {
			this.doc = doc;
			this.head = head;
			this.body = body;
		}

		Node current() {
			// Text and new elements go to the innermost open element, or to body when none is
			// open.
			return open.isEmpty() ? body : open.get(open.size() - 1);
		}

		/**
		 * Scans once, collecting plain characters in text. It flushes them as one text node before
		 * each comment, declaration or tag, so the text lands in the element that was current
		 * before that tag.
		 */
		void parse(String s) {
			int i = 0;
			int n = s.length();
			StringBuilder text = new StringBuilder();
			while (i < n) {
				char c = s.charAt(i);
				// A '<' counts as markup only before '!', '?', '/' or a letter. Otherwise, as in
				// 'a < b' or a '<' at the very end, it stays text.
				if (c == '<' && i + 1 < n) {
					char d = s.charAt(i + 1);
					// This is checked before the general '!' case, so comments are kept as comment
					// nodes. An unclosed comment runs to the end of the input, and min keeps i
					// within n.
					if (s.startsWith("<!--", i)) {
						flush(text);
						int end = s.indexOf("-->", i + 4);
						end = end < 0 ? n : end;
						current().appendChild(doc.createComment(s.substring(i + 4, end)));
						i = Math.min(n, end + 3);
						continue;
					}
					// Doctypes and processing instructions are dropped up to the next '>', or to
					// the end when there is none.
					if (d == '!' || d == '?') {
						flush(text);
						int end = s.indexOf('>', i);
						i = end < 0 ? n : end + 1;
						continue;
					}
					if (d == '/' || Character.isLetter(d)) {
						flush(text);
						// Both tag methods return the index just past the tag, and for raw-text
						// tags past their content too; scanning resumes there.
						i = d == '/' ? endTag(s, i + 2) : startTag(s, i + 1);
						continue;
					}
				}
				text.append(c);
				i++;
			}
			flush(text);
		}

		/**
		 * Entities are decoded here, once per text run, so a text node holds the characters a
		 * reader sees.
		 */
		void flush(StringBuilder text) {
			if (text.length() > 0) {
				current().appendChild(doc.createTextNode(decodeEntities(text.toString())));
				text.setLength(0);
			}
		}

		/**
		 * Closes the innermost open element with that name together with every element opened
		 * inside it. For example, with div, p and b open, '</div>' pops all three. An end tag that
		 * matches no open element is ignored.
		 */
		int endTag(String s, int i) {
			int end = s.indexOf('>', i);
			if (end < 0)
				end = s.length();
			// The name is whatever lies before '>', trimmed and lowercased, so '</P >' closes p
			// but '</p x>' matches nothing.
			String name = s.substring(i, end).trim().toLowerCase(Locale.US);
			for (int k = open.size() - 1; k >= 0; k--) {
				if (open.get(k).getTagName().equals(name)) {
					while (open.size() > k)
						open.remove(open.size() - 1);
					break;
				}
			}
			// An end tag without '>' consumes the rest of the input.
			return Math.min(s.length(), end + 1);
		}

		/**
		 * Reads the name starting at i, then the attributes up to '>', then places the element. It
		 * returns the index where parsing goes on.
		 */
		int startTag(String s, int i) {
			int n = s.length();
			int j = i;
			while (j < n && !Character.isWhitespace(s.charAt(j)) && s.charAt(j) != '>' && s.charAt(j) != '/')
				j++;
			String name = s.substring(i, j).toLowerCase(Locale.US);
			Element el;
			try {
				// A name the DOM rejects as an element name becomes a span, so the content inside
				// it is still kept.
				el = doc.createElement(name);
			} catch (RuntimeException e) {
				el = doc.createElement("span");
			}
			boolean selfClosed = false;
			// attributes
			while (j < n) {
				char c = s.charAt(j);
				if (c == '>') {
					j++;
					break;
				}
				if (c == '/') {
					// Any '/' between attributes marks the tag as self-closed, not only one just
					// before '>'.
					selfClosed = true;
					j++;
					continue;
				}
				if (Character.isWhitespace(c)) {
					j++;
					continue;
				}
				int a = j;
				while (j < n && !Character.isWhitespace(s.charAt(j)) && "=>/".indexOf(s.charAt(j)) < 0)
					j++;
				String attr = s.substring(a, j).toLowerCase(Locale.US);
				// An empty name happens only at a stray '=', which is skipped.
				if (a == j) {
					j++;
					continue;
				}
				while (j < n && Character.isWhitespace(s.charAt(j)))
					j++;
				// An attribute without '=' gets the empty string, as in '<input disabled>'.
				String value = "";
				if (j < n && s.charAt(j) == '=') {
					j++;
					while (j < n && Character.isWhitespace(s.charAt(j)))
						j++;
					if (j < n && (s.charAt(j) == '"' || s.charAt(j) == '\'')) {
						char q = s.charAt(j);
						int end = s.indexOf(q, j + 1);
						// An unclosed quote runs the value to the end of the input.
						end = end < 0 ? n : end;
						value = s.substring(j + 1, end);
						j = Math.min(n, end + 1);
					} else {
						int v = j;
						// An unquoted value ends at whitespace or '>' but keeps '/', so
						// 'href=/a/b' is read whole.
						while (j < n && !Character.isWhitespace(s.charAt(j)) && s.charAt(j) != '>')
							j++;
						value = s.substring(v, j);
					}
				}
				try {
					// A repeated attribute name overwrites the earlier value, so the last one
					// wins.
					el.setAttribute(attr, decodeEntities(value));
				} catch (RuntimeException ignored) {
					// a name the DOM does not take as an attribute name
				}
			}
			// The element and attributes read for these are thrown away, and nothing is pushed.
			if (name.equals("html") || name.equals("body") || name.equals("head")) {
				// the document already has them: their content goes into ours
				return j;
			}
			// && binds tighter than ||, so title and meta always go to head, and link goes there
			// only while no element is open. Inside an open element, a link is appended to that
			// element as a void tag.
			if (name.equals("title") || name.equals("meta") || name.equals("link") && open.isEmpty()) {
				head.appendChild(el);
				// Title text is read raw up to its end tag and then entity-decoded.
				if (name.equals("title"))
					return rawText(s, j, name, el);
				return j;
			}
			// Walks the open stack from the innermost element. A p, or an li when the new tag is
			// li, is closed together with everything inside it, and the walk stops at any other
			// block element. For example, with div, p and b open, '<div>' closes p and b and nests
			// the new div in the outer div. With p and div open, '<p>' stops at div and nests
			// inside it.
			if (BLOCK_TAGS.contains(name) || name.equals("li")) {
				// an open <p> (or <li> before another <li>) ends here
				for (int k = open.size() - 1; k >= 0; k--) {
					String t = open.get(k).getTagName();
					if (t.equals("p") || name.equals("li") && t.equals("li")) {
						while (open.size() > k)
							open.remove(open.size() - 1);
						break;
					}
					if (BLOCK_TAGS.contains(t) && !t.equals("p"))
						break;
				}
			}
			// Appended before any push, so the new element is a child of the element that was
			// current.
			current().appendChild(el);
			// Raw-text elements are never pushed; their content and end tag are consumed right
			// here.
			if (RAW_TEXT_TAGS.contains(name))
				return rawText(s, j, name, el);
			// Only elements that can hold content stay open for the markup that follows.
			if (!selfClosed && !VOID_TAGS.contains(name))
				open.add(el);
			return j;
		}

		int rawText(String s, int from, String name, Element el) {
			// The end tag is found case-insensitively. Without one, the content runs to the end of
			// the input.
			int end = s.toLowerCase(Locale.US).indexOf("</" + name, from);
			if (end < 0)
				end = s.length();
			String t = s.substring(from, end);
			if (t.length() > 0)
				el.appendChild(doc.createTextNode(name.equals("script") || name.equals("style") ? t : decodeEntities(t)));
			int close = s.indexOf('>', end);
			// Resumes after the end tag's '>', or at the end of the input when there is no '>'.
			return close < 0 ? s.length() : close + 1;
		}
	}

	/**
	 * Replaces each entity that entity() knows and leaves any other '&' sequence as written. Input
	 * with no '&' is returned at once.
	 */
	static String decodeEntities(String s) {
		if (s.indexOf('&') < 0)
			return s;
		StringBuilder sb = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int semi = c == '&' ? s.indexOf(';', i) : -1;
			// The ';' must lie 2 to 10 characters after the '&', so the name has 1 to 9
			// characters. '&amp;' gives 4 and is looked up, while a '&' with no ';' within reach
			// is kept as it is.
			if (semi > i + 1 && semi - i <= 10) {
				String name = s.substring(i + 1, semi);
				String r = entity(name);
				if (r != null) {
					sb.append(r);
					i = semi + 1;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	static String entity(String name) {
		// Numeric references: '#233' is read as decimal and '#xE9' as hex, and both give U+00E9.
		if (name.startsWith("#")) {
			try {
				int cp = name.length() > 1 && (name.charAt(1) == 'x' || name.charAt(1) == 'X')
						? Integer.parseInt(name.substring(2), 16) : Integer.parseInt(name.substring(1));
				return new String(Character.toChars(cp));
			} catch (RuntimeException e) {
				return null;
			}
		}
		// Names are matched case-sensitively and only this short list is known; any other name
		// returns null.
		if (name.equals("amp"))
			return "&";
		if (name.equals("lt"))
			return "<";
		if (name.equals("gt"))
			return ">";
		if (name.equals("quot"))
			return "\"";
		if (name.equals("apos"))
			return "'";
		// nbsp becomes U+00A0, which escape writes back as '&nbsp;'.
		if (name.equals("nbsp"))
			return "\u00a0";
		if (name.equals("copy"))
			return "\u00a9";
		if (name.equals("hellip"))
			return "\u2026";
		if (name.equals("mdash"))
			return "\u2014";
		if (name.equals("ldquo"))
			return "\u201c";
		if (name.equals("rdquo"))
			return "\u201d";
		return null;
	}

	// ------------------------------------------------------------------------------------------
	// writing

	/** The content of the document's body as HTML. */
	public String documentToHtmlString(Document document) {
		StringBuilder sb = new StringBuilder();
		if (document != null) {
			NodeList bodies = document.getElementsByTagName("body");
			// Writes the children of the first body, not the body tag itself. A document without a
			// body falls back to its root element, and a null document gives the empty string.
			Node root = bodies.getLength() > 0 ? bodies.item(0) : document.getDocumentElement();
			if (root != null) {
				NodeList children = root.getChildNodes();
				for (int i = 0; i < children.getLength(); i++)
					write(children.item(i), sb);
			}
		}
		return sb.toString();
	}

	static void write(Node node, StringBuilder sb) {
		switch (node.getNodeType()) {
		case Node.TEXT_NODE:
			Node parent = node.getParentNode();
			// Text inside script or style is written unescaped, matching how rawText read it. All
			// other text, including textarea's, is escaped.
			if (parent != null && RAW_TEXT_TAGS.contains(parent.getNodeName()) && !parent.getNodeName().equals("textarea"))
				sb.append(node.getNodeValue());
			else
				escape(node.getNodeValue(), sb, false);
			break;
		case Node.COMMENT_NODE:
			// Comment text is written as stored, without escaping.
			sb.append("<!--").append(node.getNodeValue()).append("-->");
			break;
		case Node.ELEMENT_NODE:
			String tag = node.getNodeName();
			sb.append('<').append(tag);
			NamedNodeMap attrs = node.getAttributes();
			// Every attribute value is written in double quotes, so escape turns '"' into '&quot;'
			// there.
			for (int i = 0; i < attrs.getLength(); i++) {
				Node a = attrs.item(i);
				sb.append(' ').append(a.getNodeName()).append("=\"");
				escape(a.getNodeValue(), sb, true);
				sb.append('"');
			}
			sb.append('>');
			// Void tags get no end tag, and their children are not written.
			if (VOID_TAGS.contains(tag))
				break;
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++)
				write(children.item(i), sb);
			sb.append("</").append(tag).append('>');
			break;
		// Other node types are left out of the output.
		default:
			break;
		}
	}

	/**
	 * Escapes &, < and > always, and '"' only in attribute values; single quotes pass unchanged.
	 * For example, the text a<b & "c" becomes a&lt;b &amp; "c".
	 */
	static void escape(String s, StringBuilder sb, boolean attribute) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append(attribute ? "&quot;" : "\"");
				break;
			case '\u00a0':
				sb.append("&nbsp;");
				break;
			default:
				sb.append(c);
			}
		}
	}

	// ------------------------------------------------------------------------------------------
	// reading the content

	/**
	 * Gives each top-level element (the article's paragraphs) the id content_0, content_1 ... in
	 * order, replacing an id it had.
	 */
	public void setContentId(NodeList nodeList) {
		// k counts only elements, so text and comment nodes between paragraphs take no number.
		// With text, p, comment and div, the p gets content_0 and the div content_1.
		int k = 0;
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				((Element) node).setAttribute("id", CONTENT_ID_PREFIX + k++);
			}
		}
	}

	/**
	 * The readable text of the nodes: one line per paragraph or line break, spaces collapsed,
	 * script and style left out, cut to size characters.
	 */
	public String extractText(NodeList nodeList) {
		StringBuilder sb = new StringBuilder();
		if (nodeList != null) {
			// Stops taking top-level nodes once size characters are gathered, though one node can
			// add more than that; the cut at the end restores the limit.
			for (int i = 0; i < nodeList.getLength() && sb.length() < size; i++)
				text(nodeList.item(i), sb);
		}
		// Runs of spaces, tabs, other blanks and nbsp become one space, then any newline with
		// spaces or blank lines around it becomes one newline. For example, '<p>Hello
		// <b>world</b></p><p>Bye</p>' gathers 'Hello  world\n\nBye\n' and ends as 'Hello
		// world\nBye'.
		String s = sb.toString().replaceAll("[ \\t\\x0B\\f\\r\\u00a0]+", " ").replaceAll(" ?\\n[ \\n]*", "\n")
				.trim();
		return s.length() > size ? s.substring(0, size) : s;
	}

	static void text(Node node, StringBuilder sb) {
		if (node.getNodeType() == Node.TEXT_NODE) {
			// Newlines inside text become spaces, so line breaks come only from tags.
			sb.append(node.getNodeValue().replace('\n', ' '));
		} else if (node.getNodeType() == Node.ELEMENT_NODE) {
			String tag = node.getNodeName();
			// Script and style are skipped together with everything they hold.
			if (tag.equals("script") || tag.equals("style"))
				return;
			boolean line = LINE_TAGS.contains(tag);
			// A line tag starts a new line unless nothing has been written yet, and ends one after
			// its content. br ends none, so 'a<br>b' gives a single break.
			if (line && sb.length() > 0)
				sb.append('\n');
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++)
				text(children.item(i), sb);
			if (line && !tag.equals("br"))
				sb.append('\n');
		}
	}

	/**
	 * The videos of the article: each video element (its src, or that of its first source) with
	 * the image shown for it, taken from its poster URL or its data-image-id. A poster of the
	 * article's images is replaced by the image's id.
	 */
	public List<VideoHint> extractVideoImage(HtmlDocumentReader reader, HashMap<String, ImageInfo> imageInfos,
			int maxWidthPixels) {
		List<VideoHint> list = new ArrayList<VideoHint>();
		// A null reader, or one already closed, gives an empty list.
		Document doc = reader != null ? reader.getDocument() : null;
		if (doc == null)
			return list;
		// Finds video elements at any depth and in document order, not only top-level ones.
		NodeList videos = doc.getElementsByTagName("video");
		for (int i = 0; i < videos.getLength(); i++) {
			Element video = (Element) videos.item(i);
			// getAttribute gives the empty string for a missing attribute, and then src falls back
			// to the src of the first source element inside the video.
			String src = video.getAttribute("src");
			if (StringUtils.isBlank(src)) {
				NodeList sources = video.getElementsByTagName("source");
				if (sources.getLength() > 0)
					src = ((Element) sources.item(0)).getAttribute("src");
			}
			String imageId = video.getAttribute("data-image-id");
			if (StringUtils.isBlank(imageId)) {
				String poster = video.getAttribute("poster");
				if (StringUtils.isNotBlank(poster)) {
					String id = ArticleContentTransform.getImageId(poster);
					// The id from the poster is used when imageInfos knows it, or when there is no
					// map to check against. Otherwise the poster URL itself is kept. With neither
					// attribute set, imageId stays empty.
					imageId = id != null && (imageInfos == null || imageInfos.isEmpty() || imageInfos.containsKey(id))
							? id : poster;
				}
			}
			// Adds one hint per video, even when src or imageId is empty.
			list.add(new VideoHint(src, imageId, null));
		}
		return list;
	}
}
