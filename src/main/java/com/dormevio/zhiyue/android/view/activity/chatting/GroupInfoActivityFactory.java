/*
 * Builds and reads the intents for GroupInfoActivity, keeping the extra keys private so the
 * activity reads them only through these getters. startForResult carries a serialized GroupMeta.
 * start carries only an id, plus avatar and name when they are not blank, and this makes the
 * activity build a placeholder and fetch the group.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;

public class GroupInfoActivityFactory {

    private final static String GROUPMETA = "groupmeta";
    private final static String GROUPID = "gruopId";
    private final static String GROUPJOINED = "groupjoined";
    private final static String AVATAR = "avatar";
    private final static String GROUPNAME = "groupname";

    /**
     * 启动群组信息页面。
     *
     * @param meta    群组信息
     */
    public static void startForResult(Activity context, GroupMeta meta, int requestCode) {
        Intent intent = new Intent(context, GroupInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(GROUPMETA, meta);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null when the intent has no extras or no serialized meta; the activity then takes
     * the id-only path.
     */
    public static GroupMeta getGroupMeta(Intent intent) {
        Bundle bundle = intent.getExtras();
        return bundle == null ? null : (GroupMeta) bundle.getSerializable(GROUPMETA);
    }

    /**
     * Empty avatar and name mean those extras are left out. A blank id yields no intent, and a
     * notice is shown instead.
     */
    public static void start(Context context, String id) {
        Intent intent = buildIntent(context, id, "", "");
        if (intent != null) {
            context.startActivity(intent);
        } else {
            Notice.notice(context, "未知用户");
        }
    }

    public static String getAvatar(Intent intent) {
        return intent.getStringExtra(AVATAR);
    }

    public static String getGroupName(Intent intent) {
        return intent.getStringExtra(GROUPNAME);
    }

    public static String getGroupId(Intent intent) {
        return intent.getStringExtra(GROUPID);
    }

    /**
     * Tells an absent extra apart from false, since getGroupJoined defaults to false.
     */
    public static boolean hasGroupJoined(Intent intent) {
        return intent.hasExtra(GROUPJOINED);
    }

    public static boolean getGroupJoined(Intent intent) {
        return intent.getBooleanExtra(GROUPJOINED, false);
    }

    /**
     * Returns null for a blank id. Avatar and name are added only when not blank, so their getters
     * return null otherwise.
     */
    private static Intent buildIntent(Context context, String userId, String avatar, String name) {
        Intent intent = null;
        if (!StringUtils.isBlank(userId)) {
            intent = new Intent(context, GroupInfoActivity.class);
            intent.putExtra(GROUPID, userId);
            if (StringUtils.isNotBlank(avatar)) {
                intent.putExtra(AVATAR, avatar);
            }
            if (StringUtils.isNotBlank(name)) {
                intent.putExtra(GROUPNAME, name);
            }
        }
        return intent;
    }

    /**
     * Always writes the joined flag, so hasGroupJoined is true for intents built here.
     */
    private static Intent buildIntent(Context context, String userId, String avatar, String name, boolean isFollow) {
        Intent intent = buildIntent(context, userId, avatar, name);
        intent.putExtra(GROUPJOINED, isFollow);
        return intent;
    }

}
