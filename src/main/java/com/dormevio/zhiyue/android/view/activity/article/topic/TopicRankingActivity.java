/*
 * Hosts the topic ranking list in a single container. start() launches it with an explicit intent
 * that carries no extras. onCreate inflates the shared attention layout and places a
 * RankingTopicFragment in its container.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.fragment.RankingTopicFragment;

public class TopicRankingActivity extends FrameActivity {

    public static final String RANK_ATTENTION_NUMBER = "RANK_ATTENTION_NUMBER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        // Only a fresh create adds the fragment; a recreated activity keeps the one restored from
        // saved state.
        if (savedInstanceState == null) {
            // commitAllowingStateLoss does not throw if the state was already saved, but in that
            // case the added fragment can be dropped instead of restored.
            getSupportFragmentManager().beginTransaction().add(R.id.aa_container, RankingTopicFragment.getInstance()).commitAllowingStateLoss();
        }
    }

    public static void start(Context context) {
        final Intent intent = new Intent(context, TopicRankingActivity.class);
        context.startActivity(intent);
    }
}
