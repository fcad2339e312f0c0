/*
 * Caches one string per item in a file named "delivery_bean" followed directly by the itemId, with
 * no separator, so itemId "42" maps to "delivery_bean42". Blank values are not written, so the
 * earlier file for that item stays readable.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

public class DeliveryStorage extends StringStorage {

    public static final String DELIVERY_FILE_NAME = "delivery_bean";

    public DeliveryStorage(StorageConfig config) {
        super(config);
    }

    public void storageDelivery(String value ,String itemId) throws IOException {
        if (!StringUtils.isBlank(value)){
            storeStringToFile(value,getDeliveryFileName(itemId));
        }
    }

    public String readDelivery(String itemId) throws IOException {
        return readStoredFileToString(getDeliveryFileName(itemId));
    }

    private String getDeliveryFileName(String itemId) {
        return DELIVERY_FILE_NAME + itemId;
    }
}
