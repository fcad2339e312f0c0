/*
 * Wraps the cue ImageView found inside a given view, so callers can switch it between visible and
 * removed from layout.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.view.View;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;

public class CueSmallView {

    private final ImageView round;

    public CueSmallView(View view) {
        round = (ImageView) view.findViewById(R.id.cue);
    }

    public void show(int cnt) {
        round.setVisibility(View.VISIBLE);
    }

    public void hide() {
        round.setVisibility(View.GONE);
    }
}
