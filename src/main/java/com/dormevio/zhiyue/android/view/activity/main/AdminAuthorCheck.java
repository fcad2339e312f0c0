/*
 * Decides whether the model's current user holds admin rights.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;

public class AdminAuthorCheck {
    /**
     * 检查管理员权限
     */
    public static boolean isValid(ZhiyueModel zhiyueModel) {
        final User user = zhiyueModel.getUser();
        // Null or anonymous users fail before isAdmin is asked.
        return user != null && !user.isAnonymous() && user.isAdmin();
    }
}
