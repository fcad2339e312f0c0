/*
 * Supplies contribution lists, contribution messages and the blocked-user list. Each one builds a
 * ContentProviderTemplateMethod whose hooks fetch JSON through ZhiyueService, parse it with its
 * meta parser, and write or read a copy in a ContribStorage under the app cache's "contribs"
 * folder. Callers pick an ExcuteType, but pages past the first (offset other than null or "0") and
 * changed-notice lists are forced to REMOTE_ONLY. Before a contribution list is stored, nonzero
 * comment or star counts are zeroed in the written JSON while the caller's object keeps its real
 * counts. Type codes sent to the server come from enum ordinals.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.ContribStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.BlockedUserList;
import com.dormevio.zhiyue.android.api.model.meta.ContribBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribMessageListBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.MyFeedback;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

public class ContribProvider {

	/**
	 * getStringType sends ordinals as type codes (ALL 0, NOTICE 1, ESSENCE 2, CHNAGED 3), so
	 * inserting or reordering constants changes what the server receives.
	 */
	public enum ContribType {
		ALL, // 全部公开稿件-0
		NOTICE, //头条通知-1
		ESSENCE, // 精华通知-2
		CHNAGED, // 变化通知-3
		MYPOST, // 我的投稿
		MYLIKE, // 我喜欢的
		ACTIVE, // 最新活动
		MYPARTAKE, // 我参与的
		ALL_MESSAGE, // 全部消息,包括互动消息
		BLACK_LIST,
		CONTRIB_BY_USER
		// 个人中心投稿列表
	}

	private final SystemManagers systemManagers;
	private final ContribStorage contribStorage;

	public ContribProvider(SystemManagers systemManagers) {
		this.systemManagers = systemManagers;
		// getRootDir creates the folder whenever it is missing at the time the storage asks for
		// it; getMaxItems hands ContribStorage a limit of 10.
		this.contribStorage = new ContribStorage(new StorageConfig() {
			@Override
			public File getRootDir() {
				File rootDir = new File(systemManagers.getAppCacheDir(),
						"contribs");
				if (!rootDir.exists()) {
					rootDir.mkdirs();
				}
				return rootDir;
			}

			@Override
			public int getMaxItems() {
				return 10;
			}
		});
	}

	/**
	 * Writes a list the caller already holds with the same count-zeroing as the fetch path;
	 * getReplaceContent returns null when there is nothing to zero, and the object is then
	 * serialized as is.
	 */
	public void storeContribList(String userId, ContribWithUserBvo bvo, ContribType type,String sort) throws JsonFormaterException, IOException {
		String content = getReplaceContent(bvo);
		if (content == null) {
			content = JsonWriter.writeValue(bvo);
		}
		contribStorage.storeContribList(content,userId,type,sort);
	}
	
	/**
	 * 标记稿件已读
	 * @param contribId
	 */
	public ActionMessage markContribRead(String contribId) throws HttpException, DataParserException {
		// Goes straight to the service with no stored copy involved.
		return ZhiyueService.getInstance().markContribRead(contribId);
	}
	
	public BlockedUserList getBlockedUserList(final ExcuteType ioType,
			final String offset, final String size)
			throws NetworkUnusableException, IOException, HttpException,
			DataParserException {
		// Only the first page (offset null or "0") honours the caller's ioType; for example,
		// offset "20" always runs REMOTE_ONLY.
		ExcuteType realIoType = (offset == null || offset.equals("0")) ? ioType
				: ExcuteType.REMOTE_ONLY;
		return new ContentProviderTemplateMethod<BlockedUserList>(
				systemManagers) {
			@Override
			protected String getContentFromInternet() throws HttpException {
				return ZhiyueService.getInstance().contribBlockList(offset,
						size);
			}

			@Override
			protected BlockedUserList parseContent(String content)
					throws DataParserException {
				return ZhiyueService.getInstance().getMetaParser()
						.toBlockedUserList(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				contribStorage.storeBlockedUser(content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				return contribStorage.readBlockedUser();
			}

			@Override
			protected String getFileType() {
				return "blocked-user";
			}
		}.execute(realIoType);
	}
	
	public ContribMessageListBvo getContribMessage(final ExcuteType ioType,
			final String offset, final String size,final String start,final String type)
			throws NetworkUnusableException, IOException, HttpException,
			DataParserException {
		// Same first-page rule as getBlockedUserList; start and type reach only the network call,
		// and the storage calls receive none of these parameters.
		ExcuteType realIoType = (offset == null || offset.equals("0")) ? ioType
				: ExcuteType.REMOTE_ONLY;
		return new ContentProviderTemplateMethod<ContribMessageListBvo>(
				systemManagers) {
			@Override
			protected String getContentFromInternet() throws HttpException {
				return ZhiyueService.getInstance().getContribMessage(offset,
						size,start,type);
			}

			@Override
			protected ContribMessageListBvo parseContent(String content)
					throws DataParserException {
				return ZhiyueService.getInstance().getMetaParser()
						.toContriActivity(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				contribStorage.storeContribMessage(content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				return contribStorage.readContribMessage();
			}

			@Override
			protected String getFileType() {
				return "contrib-activity";
			}
		}.execute(realIoType);
	}

	/**
	 * Maps a list type to the code the server gets: ACTIVE and MYPARTAKE reuse ALL's code "0", and
	 * every other type sends its ordinal, so MYLIKE becomes "5".
	 */
	private String getStringType(ContribType type) {
		String stype;
		if (type == ContribType.ACTIVE || type == ContribType.MYPARTAKE ) {
			stype = ContribType.ALL.ordinal() + "";
		} else {
			stype = type.ordinal() + "";
		}
		return stype;
	}

	public ContribWithUserBvo getContribList(String userId, final ExcuteType ioType, final String offset,
			final String size, final ContribType type, final String sort,
			final String since) throws DataParserException, HttpException,
			NetworkUnusableException, IOException {

		// Changed notices always run REMOTE_ONLY; the first-page check below can only turn the
		// mode into REMOTE_ONLY, never back to ioType.
		ExcuteType realIoType = (type == ContribType.CHNAGED) ? ExcuteType.REMOTE_ONLY
				: ioType;
		final String stype = getStringType(type);

		realIoType = (offset == null || offset.equals("0")) ? realIoType
				: ExcuteType.REMOTE_ONLY;
		
		return new ContentProviderTemplateMethod<ContribWithUserBvo>(systemManagers) {
			@Override
			protected String getContentFromInternet()
					throws HttpException {
				final String json;
				// ACTIVE and MYPARTAKE send the same code "0" to the same call as ALL.
				// CONTRIB_BY_USER ignores stype and sort and uses userId instead. BLACK_LIST and
				// ALL_MESSAGE fall to the default and yield null content.
				switch (type) {
				case ALL:
				case NOTICE:
				case ESSENCE:
				case ACTIVE:
				case MYPARTAKE:
					json = ZhiyueService.getInstance().getContribListContent(offset, size, stype, sort, since);
					break;
				case CHNAGED:
					json = ZhiyueService.getInstance().getContribChangedContent(offset, size, stype, sort);
					break;
				case MYPOST:
					json = ZhiyueService.getInstance().getMyContribContent(offset, size, stype, sort);
					break;
				case MYLIKE:
					json = ZhiyueService.getInstance().getMyContribLikedContent(offset, size, stype, sort);
					break;
				case CONTRIB_BY_USER:
					json = ZhiyueService.getInstance().contribByUser(userId, offset, size);
					break;
				default:
					json = null;
					break;
				}
				return json;
			}
			
			@Override
			protected ContribWithUserBvo parseContent(String content)
					throws DataParserException {
				ContribWithUserBvo bvo = ZhiyueService.getInstance().getMetaParser()
						.toContribList(content);
				if (type == ContribType.MYLIKE) { // 我喜欢的
					// Forces like=1 on every item of a MYLIKE response, whatever value was parsed.
					setAllLiked(bvo);
				}
				return bvo;
			}

			@Override
			protected void storeContent(String content) throws IOException {
				// The stored entry is keyed by userId, type and since; sort and offset are not
				// part of the key.
				contribStorage.storeContribList(content, userId, type, since);
			}

			@Override
			protected void storeContent(String rawContent, ContribWithUserBvo resultMeta) throws IOException {
				String content = getReplaceContent(resultMeta);
				if (content != null) {
					storeContent(content);
				} else {
					storeContent(rawContent);
				}
			}
			
			@Override
			protected String readContentFromStore() throws IOException {
				// Reads with the same userId, type and since key that storeContent writes.
				return contribStorage.readContribList(userId, type,since);
			}

			@Override
			protected String getFileType() {
				// Includes the offset, e.g. "contrib-0" for the first page.
				return "contrib-" + offset;
			}
		}.execute(realIoType);
	}
	
	/**
	 * Returns the list as JSON with counts replaced by MyFeedback(0, 0, 0). It returns null when
	 * bvo or its counts are null, when comment and star are both already 0, or when serialization
	 * fails. Example: comment 3 and star 0 give JSON with zero counts. The finally block then
	 * restores the original counts, so the caller's object ends unchanged even on failure.
	 */
	private static String getReplaceContent(ContribWithUserBvo bvo) {
		if (bvo != null) {
			MyFeedback counts = bvo.getCounts();
			if (counts != null
					&& (counts.getComment() != 0 || counts.getStar() != 0)) {
				bvo.setCounts(new MyFeedback(0, 0, 0));
				try {
					return JsonWriter.writeValue(bvo);
				} catch (JsonFormaterException e) {
					e.printStackTrace();
				} finally {
					bvo.setCounts(counts);
				}
			}
		}
		return null;
	}

	/**
	 * 设置喜欢（点过赞）的稿件状态
	 */
	private static void setAllLiked(ContribWithUserBvo bvo) {
		// A null list or null contribs leaves nothing to mark.
		if (bvo != null) {
			List<ContribBvo> contribs = bvo.getContribs();
			if (contribs != null) {
				for (ContribBvo contrib : contribs) {
					contrib.setLike(1); // 1表示已点赞
				}
			}
		}
	}
}
