/*
 * Holds the signed-in user for the app and sends account calls to the ZhiyueApi singleton.
 * queryUser and the bind methods fetch a VoUserMe, wrap it in a User, store it in the shared user
 * field and save its id to UserSettings; queryUser also passes the returned navigation to
 * AppClipManager. When a bind returns a new token, handleTokenChanged fetches the shop app key and
 * salt and then uploads the push client id. When the stored user is not anonymous and has an IM
 * token, the IM wrapper is connected. Most other methods pass straight through to the API.
 */
package com.dormevio.zhiyue.android.model.manager;

import android.net.Uri;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.api.model.meta.UserSignLog;
import com.dormevio.zhiyue.android.api.model.meta.VoScore;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.model.meta.VoUserSign;
import com.dormevio.zhiyue.android.api.model.meta.WalletMeta;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.TokenMeta;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.model.meta.user.WxAccessToken;
import com.dormevio.zhiyue.android.model.meta.user.WxUserInfo;
import com.dormevio.zhiyue.android.utils.PhoneUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.im.RongCloudWrapper;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class UserManager {

	/**
	 * userLocker guards the user field in queryUser and getUser, while vendorLocker is the lock
	 * taken by setUser and getVendors.
	 */
	ReentrantReadWriteLock userLocker = new ReentrantReadWriteLock();
	ReentrantReadWriteLock vendorLocker = new ReentrantReadWriteLock();

	User user;
	AppClipManager appClipManager;
	UserSettings userSettings;
	/**
	 * Caches the result of contactUpdate; once it is non-null, contactGet returns it without any
	 * API call.
	 */
	Contact contact;
	String weiXinToken;

	public UserManager(UserSettings userSettings, AppClipManager appClipManager) {
		this.userSettings = userSettings;
		this.appClipManager = appClipManager;
		this.contact = null;
	}

	/**
	 * Fetches any user by id without touching the stored user. A non-null result also refreshes
	 * the IM user cache with the name and a 50dp by 50dp avatar URL before it is wrapped in a
	 * User.
	 */
	public User getUser(String userId, ContentProviderTemplateMethod.ExcuteType excuteType)
			throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		VoUserMe r = ZhiyueApi.getInstance().getUser(userId, excuteType);
		if (r != null) {
			RongCloudWrapper.refreshUserInfoCache(userId, r.getName(), Uri.parse(ZhiyueUrl.genImageUrl0(r.getAvatar(), ImageLoaderZhiyue.SizeModel.width50dp, ImageLoaderZhiyue.SizeModel.height50dp)));
		}
		return r != null ? new User(r) : null;
	}

	/**
	 * Loads the current user and replaces the stored one under the write lock, so getUser readers
	 * wait until the id, navigation clips and IM connection are handled. When the API returns
	 * null, the previous user is kept and returned. navi and fixNav are only passed into the
	 * ClipMetaList built from the navigation data.
	 */
	public User queryUser(ContentProviderTemplateMethod.ExcuteType type, boolean navi, boolean fixNav) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		VoUserMe r = ZhiyueApi.getInstance().userMe(type);
		userLocker.writeLock().lock();
		try {
			if (r != null) {
				this.user = new User(r);
				userSettings.setUserId(this.user.getId());
				// Clips are replaced only when the response carries navigation; otherwise the
				// current clips stay.
				if (r.getNavi() != null)
					appClipManager.setAppClips(new ClipMetaList(r.getNavi(), navi, fixNav));

				// Anonymous users and users without an IM token skip the IM connection.
				if (!this.user.isAnonymous() && StringUtils.isNotBlank(this.user.getImToken())) {
					RongCloudWrapper.connect(this.user.getImToken(), this.user, new RongCloudWrapper.ConnectCallback() {
						@Override
						public void onSuccess() {
						}

						@Override
						public void onFailed() {
						}
					});
				}

			}
			return this.user;
		} finally {
			userLocker.writeLock().unlock();
		}
	}

	/**
	 * A null argument is ignored, so the stored user and the saved id keep their old values.
	 */
	public void setUser(User user) {
		try {
			vendorLocker.writeLock().lock();
			if (user != null) {
				this.user = user;
				userSettings.setUserId(this.user.getId());
			}
		} finally {
			vendorLocker.writeLock().unlock();
		}
	}

	public User getUser() {
		try {
			userLocker.readLock().lock();
			return user;
		} finally {
			userLocker.readLock().unlock();
		}
	}

	/**
	 * Returns null until a user has been stored.
	 */
	public String getUserId() {
		User user = getUser();
		return user != null ? user.getId() : null;
	}

	public Vendors getVendors() {
		try {
			vendorLocker.readLock().lock();
			return user != null ? user.getVendors() : null;
		} finally {
			vendorLocker.readLock().unlock();
		}

	}

	/**
	 * Binds a third-party account; the token argument goes to the API twice, after openId and
	 * again as the last argument. When the result says a phone binding is still needed, nothing
	 * local changes and the BindUser is returned as is. Otherwise the returned user is stored, a
	 * non-blank token is installed and handleTokenChanged runs, then IM is connected for the
	 * stored user.
	 */
	public BindUser userBind(String provider, String user, String openId,
			String token, String expireTime) throws HttpException,
			DataParserException {
		BindUser r = ZhiyueApi.getInstance().userBind(provider, user, openId,
				token, expireTime, token);
		if (r != null && !r.isNeedBindPhone()) {
			VoUserMe me = r.getMe();
			if (me != null) {
				User user2 = new User(me);
				setUser(user2);
			}
			// The new token is set on the API first, and handleTokenChanged runs only when a
			// non-blank token came back.
			if (StringUtils.isNotBlank(r.getToken())) {
				ZhiyueApi.getInstance().setNewToken(r.getToken());
				handleTokenChanged();
			}

			if (!this.user.isAnonymous() && StringUtils.isNotBlank(this.user.getImToken())) {
				RongCloudWrapper.connect(this.user.getImToken(), this.user, new RongCloudWrapper.ConnectCallback() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onFailed() {
					}
				});
			}
		}
		return r;
	}

	/**
	 * Same flow as userBind for a Wx login, except that the token switch and the IM connection run
	 * only when the response includes user data.
	 */
	public BindUser wxuserBind(String provider, String openId, String name,
			String avatar, String unionid, String token)
			throws HttpException, DataParserException {
		BindUser bindUser = ZhiyueApi.getInstance().userBindWx(provider,
				openId, name, avatar, unionid, token);
		if (bindUser != null && !bindUser.isNeedBindPhone()) {
			VoUserMe me = bindUser.getMe();
			if (me != null) {
				User user2 = new User(me);
				setUser(user2);

				if (StringUtils.isNotBlank(bindUser.getToken())) {
					ZhiyueApi.getInstance().setNewToken(bindUser.getToken());
					handleTokenChanged();
				}

				if (!user.isAnonymous() && StringUtils.isNotBlank(user.getImToken())) {
					RongCloudWrapper.connect(user.getImToken(), user, new RongCloudWrapper.ConnectCallback() {
						@Override
						public void onSuccess() {
						}

						@Override
						public void onFailed() {
						}
					});
				}
			}
		}
		return bindUser;
	}

	/**
	 * Plain pass-through; no stored state is read or changed.
	 */
	public WxAccessToken getWxAccessToken(String appid, String secret,
			String code, String grant_type) throws HttpException,
			DataParserException {
		return ZhiyueApi.getInstance().getWxAccessToken(appid, secret, code,
				grant_type);
	}

	public WxUserInfo getWxUserInfo(String access_token, String openid)
			throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().getWxUserInfo(access_token, openid);
	}

	/**
	 * Prefers the contact cached by contactUpdate. Otherwise it asks the API: by user id with
	 * LOCAL_FIRST when a user is stored, and with no arguments when none is. Results of these
	 * lookups are not cached.
	 */
	public Contact contactGet() throws HttpException, DataParserException,
			IOException, NetworkUnusableException {

		return contact != null ? contact
				: user == null ? ZhiyueApi.getInstance().contactGet()
						: ZhiyueApi.getInstance().contactGet(user.getId(), ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST);
	}

	/**
	 * The API result replaces the cached contact even when it is null, which sends the next
	 * contactGet back to the API.
	 */
	public Contact contactUpdate(String name, String address, String phone)
			throws HttpException, DataParserException, IOException,
			NetworkUnusableException, JsonFormaterException {
		contact = ZhiyueApi.getInstance().contactUpdate(name, address, phone);
		return contact;
	}

	/**
	 * Sends the shop flag to the server and copies it to the stored user only after that call
	 * returns. Any exception, including one from a missing stored user, is caught with no result
	 * given to the caller.
	 */
	public void updateUserShop(int enable_shop) {
		try {
			ZhiyueApi.getInstance().updateUserShop(enable_shop);
			getUser().setShop(enable_shop);
		} catch (Exception e) {
		}
	}

	/**
	 * Same pattern for the score: the local copy changes only after the server call succeeds.
	 */
	public void updateUserScore(VoScore vo) {
		try {
			ZhiyueApi.getInstance().updateUserScore(vo);
			getUser().setScore(vo);
		} catch (Exception e) {
		}
	}

	public String getWeiXinToken() {
		return this.weiXinToken;
	}

	public void setWeiXinToken(String token) {
		this.weiXinToken = token;

	}

	/**
	 * The sign-in methods below forward straight to the API and keep no local state.
	 */
	public VoUserSign userSign() throws DataParserException, HttpException {
		return ZhiyueApi.getInstance().userSign();
	}

	public ActionMessage userSignRemind(String action)
			throws DataParserException, HttpException {

		return ZhiyueApi.getInstance().userSignRemind(action);
	}

	public List<UserSignLog> getUserSignLogs(String days)
			throws DataParserException, HttpException {
		return ZhiyueApi.getInstance().getUserSignLogs(days);
	}
	
	public VoScore getUserSorce() throws DataParserException,
	HttpException {
		return ZhiyueApi.getInstance().getUserSorce();
	}
	
	public Map<String, String> getUserSignLog(String month) throws DataParserException, HttpException {
		return ZhiyueApi.getInstance().getUserSignLog(month);
	}

	public VoUserSign userSupplementSign(boolean auto, String days,String day)
			throws DataParserException, HttpException {
		
		return ZhiyueApi.getInstance().userSupplementSign(
				auto, days, day);
	}
	
	public VoUserSign userSignInfo() throws DataParserException, HttpException {
		return ZhiyueApi.getInstance().userSignInfo();
	}
	/**
	 * Refreshes the shop credentials and then re-uploads the push client id. If the first step
	 * throws, the push id is not sent. Returns true whenever both steps complete.
	 */
	public boolean handleTokenChanged() throws HttpException, DataParserException {
		getTokenInShop();
		postPushCid();
		return true;
	}

	/**
	 * The new app key and salt are installed only when the code is 0, data is present and both
	 * values are non-blank. The raw response is returned either way, so callers can check a
	 * failing code.
	 */
	public TokenMeta getTokenInShop() throws HttpException, DataParserException {
		TokenMeta tokenInShop = ZhiyueApi.getInstance().getTokenInShop();
		if(tokenInShop != null && tokenInShop.getCode() == 0 && tokenInShop.getData() != null 
				&& StringUtils.isNotBlank(tokenInShop.getData().getApp_key()) 
				&& StringUtils.isNotBlank(tokenInShop.getData().getSalt())){
			
			ZhiyueApi.getInstance().setNewAppKey(tokenInShop.getData().getApp_key());
		    ZhiyueApi.getInstance().setNewSalt(tokenInShop.getData().getSalt());
		}
		return tokenInShop;
		
	}
	
	/**
	 * Chooses a push type, reads that type's last client id from the base user settings and
	 * commits it with a type code: empty, "1", "2" and "3" in the order of the switch cases.
	 */
	public void postPushCid() throws HttpException, DataParserException {
		ZhiyueApplication app = ZhiyueApplication.getApplication();
		AppParams baseParams = app.getAppParams();
		String xiaomiAppId = "";
		String xiaomiAppKey = "";
		String huaweiAppId = "";
		// The configured push type is the default; the device checks below may override it.
		AppParams.PushType pushType = app.getBaseAppParams().getPushType();
		String cid = "";
		String type = "";
		if (baseParams != null) {
			xiaomiAppId = baseParams.getMiPushAppId();
			xiaomiAppKey = baseParams.getMiPushAppKey();
			huaweiAppId = baseParams.getHWPushAppId();
		}
		// An override applies only when the phone matches and the needed ids in AppParams are
		// non-blank. With null AppParams the ids stay empty and no override happens. Example: a
		// matching phone with an app id but a blank app key keeps the configured type.
		if(PhoneUtils.isXiaoMi() && StringUtils.isNotBlank(xiaomiAppId) && StringUtils.isNotBlank(xiaomiAppKey)){
			pushType = AppParams.PushType.XIAOMI;
		}else if(PhoneUtils.isHuaWei() && StringUtils.isNotBlank(huaweiAppId)){
			pushType = AppParams.PushType.HUAWEI;
		}
		switch (pushType) {
		case GETUI:
			cid = app.getBaseUserSettings().getLastCid();
			break;
		case BAIDU:
			cid = app.getBaseUserSettings().getLastBaiduCid();
			type = "1";
			break;
		case XIAOMI:
			cid = app.getBaseUserSettings().getLastXiaoMiCid();
			type = "2";
			break;
		case HUAWEI:
			cid = app.getBaseUserSettings().getLastHuaWeiCid();
			type = "3";
			break;
		// Any other push type leaves cid empty, so nothing is committed.
		default:
			break;
		}
		
			if (StringUtils.isNotBlank(cid)) {
				ZhiyueApi.getInstance().commitToken(cid, type);
			}
	}

	/**
	 * Wallet data is fetched on every call; nothing is cached here.
	 */
	public WalletMeta myWallet() throws HttpException, DataParserException {

		return ZhiyueApi.getInstance().myWallet();
	}
	
}
