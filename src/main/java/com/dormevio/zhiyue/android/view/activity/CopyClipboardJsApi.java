/*
 * Handles the "copyClipboard" call from the JavaScript bridge with one parameter: doJsApi reads
 * that text and, when it is not blank, copies it to the clipboard and shows a success notice.
 * Blank text does nothing and shows no notice.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.system.ClipboardManager;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;

public class CopyClipboardJsApi extends JsApi {
    static int PARA_COUNT = 1;

    Activity activity;

    public CopyClipboardJsApi(Activity activity) {
        super("copyClipboard", PARA_COUNT);
        this.activity = activity;
    }

    public String getParamContent() {
        return getApiParam(0);
    }

    @Override
    public void doJsApi() {
        String copy = getParamContent();
        if (StringUtils.isNotBlank(copy)) {
            ClipboardManager clipboardManager = new ClipboardManager(activity);
            clipboardManager.copy(copy);
            Notice.notice(activity, R.string.copy_success);
        }
    }

}
