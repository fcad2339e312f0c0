/*
 * Gets delivery tracking for one order item and keeps a per-item JSON copy in a DeliveryStorage
 * under the cache's "delivery" folder, with a limit of 30 items. getOrderDelivery passes the
 * caller's ExcuteType to a ContentProviderTemplateMethod whose hooks fetch by itemId through
 * ZhiyueService, parse the result to OrderDeliveryMeta, and write or read the copy keyed by that
 * same itemId. updateDeliveryMete lets a caller overwrite that stored copy with an object it has
 * changed.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.DeliveryStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.order.OrderDeliveryMeta;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

public class DeliveryProvider {
    private SystemManagers systemManagers;

    private DeliveryStorage deliveryStorage;

    public DeliveryProvider(SystemManagers systemManagers) {
        this.systemManagers = systemManagers;


        // The config is built once, and getRootDir creates the folder again if it has been removed
        // since.
        StorageConfig config = new StorageConfig() {
            @Override
            public File getRootDir() {
                File rootDir = new File(systemManagers.getAppCacheDir(), "delivery");
                if (!rootDir.exists()) rootDir.mkdirs();
                return  rootDir;
            }

            @Override
            public int getMaxItems() {
                return 30;
            }
        };

        this.deliveryStorage =new DeliveryStorage(config);

    }

    public OrderDeliveryMeta getOrderDelivery(ExcuteType ioType, final String itemId) throws HttpException, DataParserException, NetworkUnusableException, IOException {
        ContentProviderTemplateMethod<OrderDeliveryMeta> template =new ContentProviderTemplateMethod<OrderDeliveryMeta>(systemManagers) {
            @Override
            protected String getContentFromInternet() throws HttpException {
                return ZhiyueService.getInstance().getOrderDeliveryJson(itemId);
            }

            @Override
            protected OrderDeliveryMeta parseContent(String resultContent) throws DataParserException {
                return ZhiyueService.getInstance().getMetaParser().toOrderDeliveryMeta(resultContent);
            }

            @Override
            protected void storeContent(String content) throws IOException {
                // Store and read both key on itemId, so each item has its own entry.
                deliveryStorage.storageDelivery(content,itemId);
            }

            @Override
            protected String readContentFromStore() throws IOException {
                return deliveryStorage.readDelivery(itemId);
            }

            @Override
            protected String getFileType() {
                return "delivery";
            }
        };
        return template.execute(ioType);

    }

    /**
     * Serializes deliveryMeta and overwrites the entry for itemId. Any exception, from
     * serialization or from the write, is printed and not rethrown, so callers get no signal that
     * the copy was not saved.
     */
    public void updateDeliveryMete(OrderDeliveryMeta deliveryMeta,String itemId){
        try
        {
            String content= JsonWriter.writeValue(deliveryMeta);
            deliveryStorage.storageDelivery(content,itemId);

        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
