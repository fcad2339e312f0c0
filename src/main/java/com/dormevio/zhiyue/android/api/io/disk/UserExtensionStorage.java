/*
 * Caches coupon JSON per integer coupon type, and a single member-card JSON file. Blank JSON is
 * never written, so a read of something never stored throws FileNotFoundException.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

public class UserExtensionStorage extends StringStorage {

	final static String MY_COUPON = "my_coupon_";
	final static String MY_MEMBER_CARD = "my_member_card";

	public UserExtensionStorage(StorageConfig config) {
		super(config);
	}

	private String getCouponFileName(int couponType) {
		// Type 3 maps to "my_coupon_3"; negative types keep their minus sign, as in
		// "my_coupon_-1".
		return MY_COUPON + couponType;
	}

	public void storeMyCoupon(int couponType, String couponJson)
			throws IOException {
		if (StringUtils.isBlank(couponJson)) {
			return;
		}
		this.storeStringToFile(couponJson, getCouponFileName(couponType));
	}

	public String readMyCoupon(int couponType) throws IOException {
		return readStoredFileToString(getCouponFileName(couponType));
	}

	public void storeMyMemberCard(String memberCardJson) throws IOException {
		if (StringUtils.isBlank(memberCardJson)) {
			return;
		}
		this.storeStringToFile(memberCardJson, MY_MEMBER_CARD);
	}

	public String readMyMemberCard() throws IOException {
		return readStoredFileToString(MY_MEMBER_CARD);
	}

}
