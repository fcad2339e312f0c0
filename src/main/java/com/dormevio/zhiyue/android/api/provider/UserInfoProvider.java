/*
 * Loads and stores user profiles and contact data. Each getter gives ContentProviderTemplateMethod
 * a network fetch, a parser and a read and write on UserInfoStorage, then runs it with the
 * caller's excuteType. The storage is rooted at "userinfos" in the app cache dir. It holds
 * profiles and contacts per userId, plus a current-user entry that is written and read without an
 * id. The store methods let callers put objects they already have into the same entries the
 * getters read.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.UserInfoStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

/**
 * ---------- 从缓存 缓存没有到原始数据 ----------storeUserInfo(String raw, String
 * userId) / readUserInfo(String userId, isDetail)
 * 
 * 网络 转换 UserInfo ----------userInfo(userId)
 * 
 * getUser(String userId)
 */
public class UserInfoProvider {
	private UserInfoStorage userInfoStorage;

	private SystemManagers systemManagers;
	public UserInfoProvider(final SystemManagers systemManagers) {
		this.systemManagers = systemManagers;

		userInfoStorage = new UserInfoStorage(new StorageConfig() {
			@Override
			public File getRootDir() {
				File rootDir = new File(systemManagers.getAppCacheDir(),
						"userinfos");
				if (!rootDir.exists())
					rootDir.mkdirs();
				return rootDir;
			}

			@Override
			public int getMaxItems() {
				// Limit handed to UserInfoStorage, which is also built with the user settings and
				// the context.
				return 20;
			}
		}, systemManagers.getUserSettings(), systemManagers.getContext());
	}
	/**
	 * Writes the current-user entry, the one getUserMe reads back through readUserInfo() with no
	 * id.
	 */
	public void storeUserInfo(String raw) {
		userInfoStorage.storeUserInfo(raw);
	}
	/**
	 * Serializes the object to JSON first; a result that StringUtils.isNotBlank rejects is
	 * dropped, so nothing is stored for it.
	 */
	public void storeUserInfo(VoUserMe user) throws JsonFormaterException{
		String raw = JsonWriter.writeValue(user);
		if(StringUtils.isNotBlank(raw))
			storeUserInfo(raw);
	}
	/**
	 * Stores and reads a given user's profile under userId; every read from here passes true as
	 * the second argument to readUserInfo.
	 */
	public VoUserMe getUser(final String userId,
			ContentProviderTemplateMethod.ExcuteType excuteType)
			throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		return new ContentProviderTemplateMethod<VoUserMe>(systemManagers) {
			@Override
			protected String getContentFromInternet() throws HttpException {
				return ZhiyueService.getInstance().userInfo(userId);
			}

			@Override
			protected VoUserMe parseContent(String content) throws DataParserException {
				return ZhiyueService.getInstance().getMetaParser()
						.toUserMe(content);
			}

			@Override
			protected void storeContent(String content) {
				userInfoStorage.storeUserInfo(content, userId);
			}

			@Override
			protected String readContentFromStore() {
				return userInfoStorage.readUserInfo(userId, true);
			}

			@Override
			protected String getFileType() {
				return "user";
			}

		}.execute(excuteType);
	}
	public VoUserMe getUserMe(
			ContentProviderTemplateMethod.ExcuteType excuteType)
			throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		return new ContentProviderTemplateMethod<VoUserMe>(systemManagers) {
			@Override
			protected String getContentFromInternet() throws HttpException {
				// A DataParserException from the request is swallowed and "" is returned instead,
				// so HttpException is the only failure this step passes on.
				String returnStr = "";
				try {
					returnStr = ZhiyueService.getInstance().userMeWithContent().getContent();
				} catch (DataParserException e) {
				}
				return returnStr;
			}

			@Override
			protected VoUserMe parseContent(String content) throws DataParserException {
				return ZhiyueService.getInstance().getMetaParser()
						.toUserMe(content);
			}

			@Override
			protected void storeContent(String content) {
				// Takes no id, so it overwrites the same current-user entry as
				// storeUserInfo(String).
				userInfoStorage.storeUserInfo(content);
			}

			@Override
			protected String readContentFromStore() {
				return userInfoStorage.readUserInfo();
			}

			@Override
			protected String getFileType() {
				// Same tag as getUser, so both profile paths report one file type.
				return "user";
			}

		}.execute(excuteType);
	}
	/**
	 * Keyed by the contact's own userId, which is the entry getContact reads for that id.
	 */
	public void storeContact(Contact contact) throws JsonFormaterException{
		String raw= JsonWriter.writeValue(contact);
		if(StringUtils.isNotBlank(raw))
			userInfoStorage.storeUserContact(raw, contact.getUserId());
	}
	public Contact getContact(
			final String userId,ContentProviderTemplateMethod.ExcuteType excuteType)
			throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		return new ContentProviderTemplateMethod<Contact>(systemManagers) {
			@Override
			protected String getContentFromInternet() throws HttpException {
				// Any exception from contactGetRaw, HttpException included, is caught here and ""
				// is returned instead.
				String result="";
				try{
					// The request takes no user id, yet storeContent saves its result under the
					// userId given to getContact.
					result =  ZhiyueService.getInstance().contactGetRaw();
				}catch(Exception e){
				}
				return result;
			}

			@Override
			protected Contact parseContent(String content) throws DataParserException {
				return ZhiyueService.getInstance().getMetaParser()
						.toContact(content);
			}

			@Override
			protected void storeContent(String content) {
				userInfoStorage.storeUserContact(content,userId);
			}

			@Override
			protected String readContentFromStore() {
				return userInfoStorage.readUserContact(userId);
			}

			@Override
			protected String getFileType() {
				return "contact";
			}

		}.execute(excuteType);
	}
	
	
}
