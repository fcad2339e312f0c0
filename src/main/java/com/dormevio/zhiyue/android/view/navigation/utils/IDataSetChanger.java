/*
 * Receives the new clip list whenever the data set changes.
 */
package com.dormevio.zhiyue.android.view.navigation.utils;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;

public interface IDataSetChanger {
    void onDataSetChanged(ClipMetaList clipMetaList);
}
