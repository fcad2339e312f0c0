/*
 * Builds order form text, one "[form=id|title]" line per item; item 7 titled Size gives
 * "[form=7|Size]\n".
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;

import java.util.List;

public class DraftTextHelper {
    public static String genOrderText(List<OrderItemMeta> itemList) {
        String text = "";
        for (OrderItemMeta itemMeta : itemList) {
            text += "[form=" + itemMeta.getItemId() +
                    "|" + itemMeta.getTitle() + "]\n";
        }
        return text;
    }
}
