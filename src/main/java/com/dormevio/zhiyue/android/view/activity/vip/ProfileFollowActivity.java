/*
 * Shows a user's followings or fans in one screen, given a user id and a type string from the
 * intent. The title depends on the type and on whether that user is the current one. The list
 * itself is a MyFollowFragment built from the same two values.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.MyFollowFragment;

public class ProfileFollowActivity extends FrameActivity {

    private static final String KEY_USER_ID = "userId";

    /**
     * Type "0" means followings; any other value is shown as fans.
     */
    private static final String KEY_FOLLOW_TYPE = "type";

    private String userId;
    private String type;

    public static void start(Activity activity, String userId, String type) {
        Intent intent = new Intent(activity, ProfileFollowActivity.class);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_FOLLOW_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_follow);
        // Both extras are read before initView, since the title and the fragment both need them.
        type = getIntent().getStringExtra(KEY_FOLLOW_TYPE);
        userId = getIntent().getStringExtra(KEY_USER_ID);
        initView();
    }

    private void initView() {
        initTitle();
        // The fragment is added only when the activity is not finishing and none is in the container yet.
        // commitAllowingStateLoss lets the commit go through even if state has already been saved.
        if (!isFinishing() && getSupportFragmentManager().findFragmentById(R.id.fl_pf_content) == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The fragment receives the same userId and type that chose the title, so list and
            // title agree.
            ft.add(R.id.fl_pf_content, MyFollowFragment.newInstance(userId, type));
            ft.commitAllowingStateLoss();
        }

    }

    private void initTitle() {
        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        // Type "0" gives a followings title, anything else a fans title.
        if (StringUtils.equals(type, "0")) {
            // isMe picks the first-person wording for the current user and the TA wording for
            // anyone else.
            if (ZhiyueApplication.getApplication().getZhiyueModel().isMe(userId)) {
                headerTitle.setText("我的关注");
            } else {
                headerTitle.setText("TA的关注");
            }
        } else {
            if (ZhiyueApplication.getApplication().getZhiyueModel().isMe(userId)) {
                headerTitle.setText("我的粉丝");
            } else {
                headerTitle.setText("TA的粉丝");
            }
        }
    }

}
