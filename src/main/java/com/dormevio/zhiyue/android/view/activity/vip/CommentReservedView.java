/*
 * Keeps the state of an inline comment reply box: it wraps the EditText found in a given parent
 * view and remembers the comment and article ids being replied to. show makes the box visible,
 * records both ids from a CommentMessage, focuses the field and toggles the soft keyboard. clear
 * empties the text, drops the ids, hides the keyboard and hides the box. Callers read the text and
 * ids between these two calls.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.personal.CommentMessage;

/**
 *
 * 此类用于保存一些数据
 *
 */
public class CommentReservedView {

    private EditText commentEdit;
    private  String commentId;
    private  String articleId;
    private View parent;

    InputMethodManager imm;

    public CommentReservedView(InputMethodManager imm,View view){
        this.imm = imm;
        // The passed view must contain a child with id text; it is also kept as the container that
        // show and clear toggle.
        commentEdit = (EditText)view.findViewById(R.id.text);
        this.parent = view;
    }


    public String getText() {
        return commentEdit.getText().toString();
    }

    public String getCommentId() {
        return commentId;
    }

    private void setText(String text) {
        commentEdit.setText(text);
    }

    public void clear(){
        setText("");
        // The cursor moves to 0, the only valid position once the text is empty.
        commentEdit.setSelection(0);
        commentId = null;
        articleId = null;
        // The keyboard is hidden using the field's window token before the container is set to
        // GONE.
        imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
        parent.setVisibility(View.GONE);
    }

    public void show(CommentMessage commentMessage, boolean hide){
        parent.setVisibility(View.VISIBLE);
        // Both ids are turned into strings by concatenating them with an empty string.
        commentId = commentMessage.getCommentId() + "";
        articleId = commentMessage.getArticleId() + "";
        String contentText = "";
        // With hide true, only the hint is set to empty and any typed text is kept; otherwise the
        // text is replaced with empty and the cursor is put at its end, which is 0.
        if (hide) {
            commentEdit.setHint(contentText);
        } else {
            setText(contentText);
            commentEdit.setSelection(contentText.length());
        }
        commentEdit.requestFocus();
        // The keyboard is toggled after focus is requested, so input goes to this field.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public String getArticleId() {
        return articleId;
    }

}
