/*
 * Copies a user's profile and activity counts into the GrowingIO SDK's custom slots CS1 to CS10. A
 * logged-in, non-anonymous user fills all ten slots. Otherwise only the userId slot is blanked.
 */
package com.dormevio.zhiyue.android.utils.growingio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.growingio.android.sdk.collection.GrowingIO;

public class GrowingIoWrapper {

	public static void setGrowingIOCS(User user) {
		GrowingIO growingIO = GrowingIO.getInstance();
		if (user != null && !user.isAnonymous()) {
			// user一旦登陆则设置userId为user.id
			growingIO.setCS1("userId", user.getId());
			growingIO.setCS2("regionName", user.getRegionName());
			// Concatenating with an empty string turns the role into text.
			growingIO.setCS3("role", user.getRole() + "");
			// 将appid也作为user的属性加入上报数据中
			growingIO.setCS4("appId", ZhiyueApplication.getApplication().getAppId());
			// When ext info is missing, this slot and the year and channel slots get an empty
			// string rather than being skipped.
			growingIO.setCS5("createTime", (user.getExtInfo() != null) ? user.getExtInfo().getCreateTime() : "");
			growingIO.setCS6("year", (user.getExtInfo() != null) ? user.getExtInfo().getYear() : "");
			// Reports the sum of the two counts, for example 3 follows and 5 followers give "8".
			growingIO.setCS7("follows",
					(user.getStat() != null) ? (user.getStat().getFollows() + user.getStat().getFollowers()) + "" : "");
			growingIO.setCS8("posts", (user.getStat() != null) ? user.getStat().getPosts() + "" : "");
			growingIO.setCS9("comments",
					(user.getStat() != null) ? (user.getStat().getComments() + user.getStat().getAgrees()) + "" : "");
			growingIO.setCS10("channel", (user.getExtInfo() != null) ? user.getExtInfo().getChannel() : "");

		} else {
			// 游客状态下将userId设置为空
			growingIO.setCS1("userId", "");
		}
	}
}
