/*
 * Two-step binding contract for feed holders: one call binds item content with its user, the other
 * binds only the user.
 */
package com.dormevio.zhiyue.android.controller;

import android.content.Context;

import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.model.meta.user.User;

public interface BaseItemTypeViewholder {
    void setData(Context context, MixFeedItemBvo data, User user);

    void setData(Context context, User user);
}
