/*
 * Checks emoticon handling under Robolectric: a picked emoticon is inserted into an EditText at
 * the cursor as its bracketed tag, and a backspace right after a tag removes the whole tag while
 * anywhere else it removes one character. An EmoticonTextView turns only the tags it knows into
 * EmoticonSpans.
 */
package com.dormevio.zhiyue.android.utils.emoticon;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;
import android.widget.EditText;

import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonEncode;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonSpan;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmoticonInputTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aPickedEmoticonIsTypedAsItsTagAndDeletedWhole() {
        EditText edit = new EditText(context);
        edit.setText("好[ab]");
        // The cursor sits after 好, so the tag is inserted between 好 and [ab].
        edit.setSelection(1);
        EmotionInputFragment.input(edit, EmoticonEncode.getEmoticon("[微笑]"));
        assertEquals("好[微笑][ab]", edit.getText().toString());

        // The cursor is left just after the inserted [微笑], so a single backspace removes all four
        // characters of that tag.
        EmotionInputFragment.backspace(edit);
        assertEquals("好[ab]", edit.getText().toString());
        edit.setSelection(edit.length());
        // [ab] is treated as plain text, so a backspace at the end removes only the closing
        // bracket.
        EmotionInputFragment.backspace(edit);
        assertEquals("好[ab", edit.getText().toString());
    }

    @Test
    public void aTextViewShowsKnownTagsAsPictures() {
        EmoticonTextView view = new EmoticonTextView(context);
        view.setText("[赞]说[不存在][微笑]");
        Spanned text = (Spanned) view.getText();
        // [不存在] has no picture, so only two of the three bracketed tags get a span.
        assertEquals(2, text.getSpans(0, text.length(), EmoticonSpan.class).length);
    }
}
