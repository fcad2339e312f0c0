/*
 * Sends one comment report on a background thread and gives the attached Callbak 0 for success or
 * -1 for any failure.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.content.Context;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

import org.apache.http.HttpException;

public class InformCommentTask extends AsyncTask<Void, Void, Integer> {
    Context context;

    int type;

    String commentId;

    ZhiyueModel zhiyueModel;

    Callbak callbak;

    private String message;


    public InformCommentTask setCallbak(Callbak callbak) {
        this.callbak = callbak;
        return this;
    }

    public interface Callbak {
        void handle(Integer result);
    }


    /**
     * Reports with an empty message.
     */
    public InformCommentTask(Context context, String cmtId, int type, ZhiyueModel zhiyueModel) {
        this.zhiyueModel = zhiyueModel;
        this.context = context;
        this.type = type;
        this.commentId = cmtId;
        this.message = "";
    }

    public InformCommentTask(Context context, String cmtId, int type, String message, ZhiyueModel zhiyueModel) {
        this.zhiyueModel = zhiyueModel;
        this.context = context;
        this.type = type;
        this.commentId = cmtId;
        this.message = message;
    }

    @Override
    protected Integer doInBackground(Void... arg0) {
        try {
            ActionMessage msg = zhiyueModel.infoComment(commentId, type, message);
            if (msg != null) {
                if (msg.getCode() == 0)
                    return 0;
            }
        } catch (HttpException e) {
        } catch (DataParserException e) {
        }
        return -1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // The callback is optional; without one the result is dropped.
        if (callbak != null)
            callbak.handle(result);
    }
}
