/*
 * Loads the user's coupon list and member-card list through ContentProviderTemplateMethod, caching
 * raw JSON in a "user" folder under the app cache. Coupons are fetched and cached per status
 * value, member cards in a single slot with no key. Both getters force REMOTE_ONLY for any page
 * other than the first, and update writes an already-parsed coupon list back under its status key.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.UserExtensionStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

public class UserExtensionProvider {

	private static final String TAG = "UserExtensionProvider";
	private final SystemManagers systemManagers;
	private final UserExtensionStorage userExtensionStorage;

	public UserExtensionProvider(final SystemManagers systemManagers) {
		this.systemManagers = systemManagers;
		// Each root lookup recreates the "user" folder if it has been removed.
		userExtensionStorage = new UserExtensionStorage(new StorageConfig() {

			@Override
			public File getRootDir() {
				File ret = new File(systemManagers.getAppCacheDir(), "user");
				if (!ret.exists()) {
					ret.mkdirs();
				}
				return ret;
			}

			@Override
			public int getMaxItems() {
				return 10;
			}
		});
	}

	public CouponItemMetas getMyCouponList(final ExcuteType type, int s,
			final String offset) throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		Log.d(TAG, "getMyCouponList " + type);
		// The status is copied into a final local so the anonymous hooks can capture it.
		final int status = s;
		ExcuteType executeType = type;
		// later pages are always fetched remotely
		if (offset != null && !offset.equals("0")) {
			executeType = ExcuteType.REMOTE_ONLY;
		}
		return new ContentProviderTemplateMethod<CouponItemMetas>(systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				Log.d(TAG, "getContentFromInternet");
				// status selects which coupon group the service returns, and the same value keys
				// the cache in storeContent and readContentFromStore.
				return ZhiyueService.getInstance().getCouponMy(status, offset);
			}

			@Override
			protected CouponItemMetas parseContent(String content)
					throws DataParserException {
				Log.d(TAG, "parseContent");
				return ZhiyueService.getInstance().getMetaParser()
						.toCouponItemMetas(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				Log.d(TAG, "storeContent");
				userExtensionStorage.storeMyCoupon(status, content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				Log.d(TAG, "readContentFromStore");
				return userExtensionStorage.readMyCoupon(status);
			}

			@Override
			protected String getFileType() {
				return "my-coupon";
			}
		}.execute(executeType);
	}

	public void update(int status, CouponItemMetas coupons) {
		try {
			// Writes under the same status key that the getMyCouponList hooks use.
			String json = JsonWriter.writeValue(coupons);
			userExtensionStorage.storeMyCoupon(status, json);
		} catch (Exception e) {
			clear(status);
		}
	}

	public void clear(int status) {

	}

	public OrderItemMetas getMyMemberCardList(final ExcuteType type,
			final String offset) throws DataParserException, HttpException,
			NetworkUnusableException, IOException {

		Log.d(TAG, "getMyCouponList " + type);
		ExcuteType executeType = type;
		// Same paging rule as for coupons: only a null or "0" offset can use the single cached
		// member-card entry.
		if (offset != null && !offset.equals("0")) {
			executeType = ExcuteType.REMOTE_ONLY;
		}
		return new ContentProviderTemplateMethod<OrderItemMetas>(systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				Log.d(TAG, "getContentFromInternet");
				// The second argument to myMember is passed as null.
				return ZhiyueService.getInstance().myMember(offset, null);
			}

			@Override
			protected OrderItemMetas parseContent(String content)
					throws DataParserException {
				Log.d(TAG, "parseContent");
				// Member cards are parsed as OrderItemMetas.
				return ZhiyueService.getInstance().getMetaParser()
						.toOrderItemsMetas(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				Log.d(TAG, "storeContent");
				userExtensionStorage.storeMyMemberCard(content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				Log.d(TAG, "readContentFromStore");
				return userExtensionStorage.readMyMemberCard();
			}

			@Override
			protected String getFileType() {
				return "my-member-card";
			}
		}.execute(executeType);
	}

}
