/*
 * Activity that hosts the chat list and hands its lifecycle to ChattingTaskListActivityController.
 * onCreate builds a Meta from saved state or from the launching intent through
 * ChattingActivityFactory.readMeta. It finishes at once when the controller refuses to start. Meta
 * is handed to the controller on the first onResume only, and is cleared after that.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

public class ChattingListRongCloudActivity extends ZhiyueActivity {
    ChattingTaskListActivityController controller;
    Meta meta;

    /**
     * The public no-argument constructor and the setters let JsonParser rebuild this object from
     * the JSON saved in the bundle.
     */
    public static class Meta {
        String targetId;
        String title;
        boolean isGroup;

        public Meta() {
        }

        public Meta(String targetId,
                    String title,boolean isGroup) {
            this.targetId = targetId;
            this.title = title;
            this.isGroup = isGroup;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getTitle() {
            return title;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isGroup() {
            return isGroup;
        }

        public void setIsGroup(boolean isGroup) {
            this.isGroup = isGroup;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.chatting_list_rong_cloud);

        meta = ChattingActivityFactory.readMeta(getActivity(), savedInstanceState);
        controller = new ChattingTaskListActivityController(getActivity());
        // A false result from the controller ends the activity. The return skips any later setup.
        if (!controller.onCreate(savedInstanceState, meta)) {
            finish();
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume(meta,false);
        // Clearing the field means only the first resume after creation passes the target; later
        // resumes pass null.
        meta = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        controller.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request results go to the controller, which decides what each request code means.
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
    }
}
