/*
 * Runs the article HTML parser on a fixture full of awkward markup: an unclosed p, a bare br,
 * entities, an unquoted attribute, a comment, a video with a poster and a source, and a script
 * whose text contains a tag. One test follows the whole path: build a reader, inspect the
 * top-level nodes, stamp ids, derive the abstract, write the HTML back and reparse it, then
 * extract video hints. The other tests check the abstract cut and the page wrapper, including the
 * image-position lookup.
 */
package com.dormevio.zhiyue.android.model.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.article.ArticleContent;
import com.dormevio.zhiyue.android.model.meta.article.VideoHint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Article HTML through the parser, as ArticleBuilder and the article transforms use it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HtmlParserImplTest {

    /**
     * The '<p>' inside the script must stay script text and not open a new paragraph. The written
     * HTML is checked for this below.
     */
    static final String ARTICLE = "<p>第一段 &amp; more<br>next line"
            + "<p class=intro>Second <b>bold</b> &#x4e2d;"
            + "<div><img src='http://img/x/ID1/a.jpg'><!-- note --></div>"
            + "<video poster=\"http://img.example/v/IMG9/p.jpg\"><source src=\"http://v.example/1.mp4\"></video>"
            + "<script>var a = '<p>';</script>";

    @Test
    public void parsesParagraphsIntoAbstractIdsAndHtml() {
        // The constructor's number limits the abstract's length, as the test with 5 shows.
        HtmlParserImpl parser = new HtmlParserImpl(320);
        HtmlDocumentReader reader = parser.build(ARTICLE);
        NodeList root = reader.getNodeList();
        // the unclosed <p> ends where the next block starts
        assertEquals("p", root.item(0).getNodeName());
        assertEquals("p", root.item(1).getNodeName());
        assertEquals("div", root.item(2).getNodeName());
        assertEquals("intro", ((Element) root.item(1)).getAttribute("class"));

        // Ids are stamped by position among the top-level nodes: the first paragraph gets
        // content_0 and the second content_1.
        parser.setContentId(root);
        assertEquals("content_1", ((Element) root.item(1)).getAttribute("id"));

        String abstractText = new ArticleAbstractTransform(parser.getSize(), parser).transform(root);
        // In the expected abstract, entities and character references are decoded, br and
        // paragraph breaks become newlines, and the bold tag is flattened. The div and the video
        // contribute no text.
        assertEquals("第一段 & more\nnext line\nSecond bold 中", abstractText);

        String html = parser.documentToHtmlString(reader.getDocument());
        // The open p is written back closed, and the bare br stays a void tag without a slash.
        assertTrue(html, html.startsWith("<p id=\"content_0\">第一段 &amp; more<br>next line</p>"));
        assertTrue(html, html.contains("<img src=\"http://img/x/ID1/a.jpg\"><!-- note --></div>"));
        assertTrue(html, html.contains(">var a = '<p>';</script>"));

        // parsing the written HTML again gives the same HTML
        assertEquals(html, parser.documentToHtmlString(parser.build(html).getDocument()));

        // The expected image id IMG9 is the path segment of the poster URL just before its file
        // name. The source element supplies the video's src.
        List<VideoHint> videos = parser.extractVideoImage(reader, new HashMap<String, ImageInfo>(), 320);
        assertEquals(1, videos.size());
        assertEquals("http://v.example/1.mp4", videos.get(0).getSrc());
        assertEquals("IMG9", videos.get(0).getImageId());
        reader.close();
    }

    @Test
    public void abstractIsCutToTheParsersSize() {
        HtmlParserImpl parser = new HtmlParserImpl(5);
        // The limit of 5 falls inside the first paragraph's eight letters, so the result is
        // "abcde" with no paragraph separator and nothing from "ij".
        String text = parser.extractText(parser.build("<p>abcdefgh</p><p>ij</p>").getNodeList());
        assertEquals("abcde", text);
    }

    @Test
    public void articlePageWrapsTheHtmlWithStylesheetAndTheme() {
        ArticleContentTransform transform = new ArticleContentTransform(320, 480, null, "blue_st01x");
        transform.setCssFileName("/data/css/a.css");
        // The HTML body of a TRANSFORMED_HTML content is expected to appear verbatim inside the
        // body tag.
        ArticleContent content = new ArticleContent(10, ArticleContent.Type.TRANSFORMED_HTML, "", "",
                new HashMap<String, ImageInfo>(), "<p>hi</p>", new ArrayList<ImageInfo>());
        String page = transform.transformHtml(content);
        assertTrue(page, page.contains("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///data/css/a.css\">"));
        assertTrue(page, page.endsWith("<body class=\"blue_st01x\"><p>hi</p></body></html>"));

        List<ImageInfo> images = new ArrayList<ImageInfo>();
        for (String id : new String[] { "A", "B" }) {
            ImageInfo info = new ImageInfo();
            info.setImageId(id);
            images.add(info);
        }
        // The link is the view-image base URL plus "B". getImageHint should recover that id, and
        // findPos should return its index 1 in the list [A, B].
        String link = ZhiyueUrl.viewImageUrlBase() + "B";
        assertEquals(1, HtmlBuilder.findPos(HtmlBuilder.getImageHint(link), images));
    }
}
