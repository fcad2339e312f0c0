/*
 * Keeps a draft's post text in step with an edit field. The constructor focuses the field and
 * fills it from the draft, and bindListener then attaches a watcher that writes each edit back.
 * Call bindListener after construction, so the initial fill happens before the watcher exists.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.text.Editable;
import android.text.TextWatcher;

import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;

public class CommunityTextController {
    private final PostDraft postDraft;
    private final AutoHideSoftInputEditView editText;

    public CommunityTextController(final AutoHideSoftInputEditView editText, final PostDraft postDraft) {
        this.editText = editText;
        this.postDraft = postDraft;

        editText.requestFocus();
        editText.setText(postDraft.getPostText());
    }

    public void bindListener() {
        editText.addTextChangedListener(new CommunityTextWatcher(postDraft));
    }

    private class CommunityTextWatcher implements TextWatcher {
        private final PostDraft postDraft;

        public CommunityTextWatcher(PostDraft postDraft) {
            this.postDraft = postDraft;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // After every change, the whole current text replaces the draft's text.
            postDraft.setPostText(s.toString());
        }
    }
}
