/*
 * Turns a push message into a screen change once the user is known not to be anonymous, and
 * otherwise supplies the request code to use. Both methods map the PushVO type through NoticeType
 * in the same way, into one of three groups: chatting, contribution, and the user-center notices.
 * The three request codes given to the constructor are only returned, and only userCenterCode is
 * also passed on to VipCenterActivity.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.view.activity.factory.CommunityActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivity;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

public class AttachedVenderCheckCallback implements VenderLoader.AnonymousCheckCallback2 {

	Activity activity;
	final int chattingCode;
	final int userCenterCode;
	final int contribCode;
	
	public AttachedVenderCheckCallback(Activity activity, int chattingCode, int userCenterCode, int contribCode) {
		super();
		this.activity = activity;
		this.chattingCode = chattingCode;
		this.userCenterCode = userCenterCode;
		this.contribCode = contribCode;
	}

	@Override
	public void onNotAnonymous(Object obj) {
		if (obj == null)
			return;
		if (obj instanceof PushVO) {
			PushVO pushMsg = (PushVO) obj;
			// The push type is used as an index into NoticeType.values(), so a type outside 0 to
			// values().length-1 throws ArrayIndexOutOfBoundsException.
			NoticeType noticeType = NoticeType.values()[pushMsg.getType()];
			// NoticeType values not listed here fall through, and nothing happens for them.
			switch (noticeType) {
			case CHATTING:
				gotoChatting(pushMsg);
				break;
			case CONTRIB:
				gotoContrib(pushMsg);
				break;
			case SYSTEM_COMMENT_REPLY:
			case COUPON:
			case SIGN_IN_NOTICE:
			case SYSTEM_MESSAGE:
				gotoUserCenter(pushMsg);
				break;
			}
		}
	}
	
	private void gotoContrib(PushVO pushMsg) {
		ZhiyueApplication appliction = (ZhiyueApplication) activity.getApplication();
		ZhiyueModel zhiyueModel = appliction.getZhiyueModel();
		String title = ""; 
		// Without app clips the title keeps its initial value.
		if (zhiyueModel.getAppClips() != null) {
			title = zhiyueModel.getAppClips().getContribTitle(); 
		}
		
		CommunityActivityFactory.start(activity, title, true, true, false, zhiyueModel.getUserId(), ContribProvider.ContribType.ALL, true);
	}

	private void gotoUserCenter(PushVO pushMsg) {
		VipCenterActivity.start(activity, pushMsg, userCenterCode);
	}

	private void gotoChatting(PushVO pushMsg) {
	}

	@Override
	public int getAnonymousRequestCode(Object obj) {
		if (obj == null)
			return -1;
		if (obj instanceof PushVO) {
			PushVO pushMsg = (PushVO) obj;
			NoticeType noticeType = NoticeType.values()[pushMsg.getType()];
			switch (noticeType) {
			case CHATTING:
				return chattingCode;
			case CONTRIB:
				return contribCode;
			case SYSTEM_COMMENT_REPLY:
			case COUPON:
			case SIGN_IN_NOTICE:
			case SYSTEM_MESSAGE:
				return userCenterCode;
			}
		}
		return -1;
	}

}
