/*
 * Builds and reads the intent that opens GroupPeopleInfoActivity, keeping the extra keys in one
 * place so that start and the activity's getGroupId and getGroupName calls agree. start shows a
 * notice instead of launching when the group id is blank.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;

public class GroupPeopleInfoActivityFactory {
	private static final String AVATAR = "avatar";
	private static final String GROUPNAME = "groupname";
	/**
	 * Both putExtra and getStringExtra use this value, so changing it changes both ends together.
	 */
	private static final String GROUPID = "gruopId";
	private static final String GROUPJOINED = "groupjoined";
	private static final String GROUPMETA = "groupmeta";

	public static void start(Context context, GroupMeta group) {
		start(context, group.getId(), group.getName());
	}

	public static void start(Context context, String groupId, String groupName) {
		Intent intent = buildIntent(context, groupId, groupName);
		if (intent != null) {
			context.startActivity(intent);
		} else {
			Notice.notice(context, "未知用户");
		}
	}

	public static String getGroupName(Intent intent) {
		return intent.getStringExtra(GROUPNAME);
	}
	
	public static String getGroupId(Intent intent) {
		return intent.getStringExtra(GROUPID);
	}

	
	/**
	 * Returns null when StringUtils.isBlank reports the id blank; the group name is stored as
	 * given, even when it is null.
	 */
	private static Intent buildIntent(Context context, String gruopId,
			String groupName) {
		Intent intent = null;
		if (StringUtils.isBlank(gruopId)) {
			return null;
		}
		intent = new Intent(context, GroupPeopleInfoActivity.class);
		intent.putExtra(GROUPID, gruopId);
		intent.putExtra(GROUPNAME, groupName);
		return intent;
	}

}
