/*
 * Hosts the recommended-topic list for one clip id. start() stores the id under TAG_CLIPID, and
 * onCreate reads it back. onCreate then hands the id to the RecommendTopicFragment it places in
 * the shared attention layout's container.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.fragment.RecommendTopicFragment;

public class TopicRecommendActivity extends FrameActivity {

    public static final String TAG_CLIPID = "clip_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);

        // getStringExtra returns null when the activity is launched without going through start(),
        // and that null is passed on to the fragment unchanged.
        String clipId = getIntent().getStringExtra(TAG_CLIPID);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.aa_container, RecommendTopicFragment.getInstance(clipId)).commitAllowingStateLoss();
        }
    }

    public static void start(Context context, String clipId) {
        final Intent intent = new Intent(context, TopicRecommendActivity.class);
        intent.putExtra(TAG_CLIPID, clipId);
        context.startActivity(intent);
    }
}
