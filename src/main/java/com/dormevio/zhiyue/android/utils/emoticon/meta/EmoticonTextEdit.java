/*
 * Edit field that, on platform level 12 and up, re-applies emoticon spans to its whole text on
 * each change. In a fixed set of activities it also turns a back press while the input method is
 * active into a callback. The emoticon size comes from a layout attribute and falls back to the
 * text size.
 */
package com.dormevio.zhiyue.android.utils.emoticon.meta;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicMainActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipMessageCenterActivity;

public class EmoticonTextEdit extends EditText {

    private static final String TAG = "EmoticonTextEdit";
    /**
     * Pixel size passed to EmoticonAux for every span.
     */
    private int mEmojiconSize;

    /**
     * Called when back is pressed while the input method is active in one of the activities
     * accepted by getActivity.
     */
    public interface ArticleKeyDownBack {
        void onBack();
    }

    ArticleKeyDownBack callback;

    public void setCallBack(ArticleKeyDownBack back) {
        this.callback = back;
    }

    /**
     * This constructor skips init, so the size is always the current text size.
     */
    public EmoticonTextEdit(Context context) {
        super(context);
        this.mEmojiconSize = (int) super.getTextSize();
    }

    public EmoticonTextEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EmoticonTextEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
        // Reads index 0 of the Emojicon styleable; when the attribute is absent, the text size is
        // used.
        this.mEmojiconSize = (int) a.getDimension(0, super.getTextSize());
        a.recycle();
        // Setting the text again sends it through onTextChanged, so tokens already in the layout's
        // text get spans.
        setText(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Below level 12 only the default handling runs and no spans are added.
        if (SystemManagers.sdkVersion() < 12) {
            super.onTextChanged(text, start, lengthBefore, lengthAfter);
        } else {
            long beginTime = System.currentTimeMillis();
            Log.d(TAG, "" + beginTime);
            Editable spannable = getText();
            // Scans the full text, not just the changed range, so the cost grows with text length;
            // the timings logged around this call measure it.
            EmoticonAux.addEmoticons(getContext(), spannable, mEmojiconSize);
            long endTime = System.currentTimeMillis();
            Log.d(TAG, "input cost = " + (endTime - beginTime));
        }
    }

    private Context getActivity() {
        Context context = getContext();

        // Returns the context only when it is one of these six activity types or a subclass;
        // otherwise it returns null, which turns off the back-key handling.
        return (context instanceof ArticleForumNewActivity || context instanceof ArticleForumActivity || context instanceof VipMessageCenterActivity
                || context instanceof FixNavActivity || context instanceof TopicMainActivity || context instanceof TopicListActivity ? context : null);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        Context ctx = getActivity();
        if (ctx != null) {
            // Only a back key-down with a dispatcher state and an active input method is consumed;
            // all other events, including the matching key-up, return false.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                KeyEvent.DispatcherState dispatcherState = getKeyDispatcherState();
                if (dispatcherState != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            if (callback != null) {
                                callback.onBack();
                            }
                            // Consumes the event even when no callback is set.
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

}
