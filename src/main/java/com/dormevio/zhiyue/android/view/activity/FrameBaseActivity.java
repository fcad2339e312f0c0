/*
 * Builds a screen from a fixed frame layout into which a subclass injects its own header, content
 * and empty-state layouts. The subclass does this by overriding headerId, contentId and nullId.
 * onCreate inflates each layout whose id is not -1. The content and empty views share the body
 * FrameLayout, with the empty view hidden at first, and showContent and showEmpty switch which one
 * is visible.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;

public class FrameBaseActivity extends FrameActivity {
    private LinearLayout header;
    private FrameLayout body;
    protected View content;
    protected View contentEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_frame_base);
        super.initSlidingMenu();

        header = (LinearLayout) findViewById(R.id.header_frame_container);
        body = (FrameLayout) findViewById(R.id.body_frame_container);

        int head = headerId();
        // The header layout is inflated straight into the header container. A value of -1 means
        // the screen has no header.
        if(head != -1)
            View.inflate(this, head, header);
        int bodyContent = contentId();
        int bodyNull = nullId();
        if(bodyContent != -1) {
            content = View.inflate(this, bodyContent, null);
            body.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        if(bodyNull != -1) {
            // Both views are added to fill the body. The empty view starts hidden, so the content
            // shows until showEmpty is called.
            contentEmpty = View.inflate(this, bodyNull, null);
            contentEmpty.setVisibility(View.GONE);
            body.addView(contentEmpty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Override to return a layout id; -1 means no view. The value is read only once, in onCreate,
     * so changing it later has no effect.
     */
    protected int contentId() {
        return -1;
    }

    protected int nullId() {
        return -1;
    }

    protected int headerId() {
        return -1;
    }

    /**
     * Either view is null when its id was -1, and that view is then simply skipped.
     */
    public void showContent() {
        if(content != null) {
            content.setVisibility(View.VISIBLE);
        }
        if(contentEmpty != null) {
            contentEmpty.setVisibility(View.GONE);
        }
    }

    public void showEmpty() {
        if(contentEmpty != null) {
            contentEmpty.setVisibility(View.VISIBLE);
        }
        if(content != null) {
            content.setVisibility(View.GONE);
        }
    }
}
