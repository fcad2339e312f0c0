/*
 * Passes each upload straight to zhiyueModel.uploadImage and returns its ActionMessage unchanged.
 * Java allows the override to narrow the interface's Object return type and throws clause.
 */
package com.dormevio.zhiyue.android.utils.image;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import org.apache.http.HttpException;

public class DraftImageUploader implements ImageUploader {
    ZhiyueModel zhiyueModel;

    public DraftImageUploader(ZhiyueModel zhiyueModel) {
        this.zhiyueModel = zhiyueModel;
    }

    @Override
    public ActionMessage upload(String imgFile, int rotate) throws HttpException, DataParserException {
        return zhiyueModel.uploadImage(imgFile, rotate);
    }
}
