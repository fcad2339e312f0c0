/*
 * Stand-in for the MagicWindow deep-link callback: runs the page of a link key with its params.
 */
package com.zxinsight.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface MLinkCallback {

    void execute(Map<String, String> params, Uri uri, Context context);
}
