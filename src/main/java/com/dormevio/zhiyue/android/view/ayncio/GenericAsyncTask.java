/*
 * Base class for one-shot background requests whose value, error and count reach a Callback
 * together in one Result. onPreExecute calls onBegin. doInBackground checks the network, runs the
 * subclass's query to fill the Result, and stores any Exception in Result.e instead of throwing
 * it. onPostExecute then passes the three fields to handle. Subclasses' query methods can use the
 * image helpers, which upload local images and collect their urls.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostResult;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ImageStruct;
import com.dormevio.zhiyue.android.service.draft.SyncImageUploader;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.image.DraftImageUploader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class GenericAsyncTask<T> extends AsyncTask<Void,T,GenericAsyncTask<T>.Result> {

    /**
     * An inner, non-static class so that result has the task's T; query fills result and count,
     * and doInBackground fills e.
     */
    public class Result{
        public Exception e;
        public T result;
        public int count;
    }

    public interface Callback<T>{
        void onBegin();
        void handle(Exception e,T result,int count);
    }

    Callback callback;

    /**
     * Returns this so it can be chained before execute(); it must be set before execute for
     * onBegin to be called.
     */
    public GenericAsyncTask<T> setCallback(Callback callback){
        this.callback=callback;
        return this;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if(callback!=null)
            callback.handle(result.e, result.result, result.count);
    }

    @Override
    protected Result doInBackground(Void... params) {
        Result result=new Result();
        try{
            // Going offline is reported as a RuntimeException in result.e, just like a query
            // failure, and query is not called.
            if(!ZhiyueApplication.getApplication().getSystemManager().netWorkable())
                throw new RuntimeException("无法连接到网络，请检查网络配置");
            query(result);
        }catch (Exception e){
            result.e=e;
        }
        return result;
    }

    protected abstract void query(Result result) throws Exception;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(callback!=null)
            callback.onBegin();
    }



    /**
     * Returns null for a null or empty list. Otherwise it returns one struct per image, with
     * sort_order 0, 1, 2 in list order; local images are uploaded and remote ones keep their path.
     * An IOException from any upload stops the whole list.
     */
    protected List<ImageStruct> uploadImagesForJson(List<ImageDraftImpl> medias) throws IOException {
        List<ImageStruct> imageStructs=null;
        if(medias!=null&&medias.size()>0) {
            imageStructs=new ArrayList<>();
            int sort_order=0;
            for(ImageDraftImpl img:medias){
                String imgUrl;
                if(img.isLocal())
                    imgUrl=uploadImage(img,ZhiyueApplication.getApplication().getZhiyueModel().getSystemManagers());
                else
                    imgUrl=img.getPath();
                imageStructs.add(new ImageStruct(imgUrl,sort_order++));
            }
        }
        return imageStructs;
    }
    /**
     * Joins the urls with ';' and then removes the trailing separator, so ["a", "b"] becomes
     * "a;b"; a null or empty list gives "".
     */
    protected String uploadImages(List<ImageDraftImpl> medias) throws IOException {
        String picUrls = "";
        if(medias!=null&&medias.size()>0) {
            for(ImageDraftImpl img:medias){
                String imgUrl;
                if(img.isLocal())
                    imgUrl=uploadImage(img,ZhiyueApplication.getApplication().getZhiyueModel().getSystemManagers());
                else
                    imgUrl=img.getPath();
                picUrls+=imgUrl+";";
            }
            if (picUrls.length() > 0) {
                picUrls = picUrls.substring(0, picUrls.length() - 1);
            }
        }
        return picUrls;
    }

    /**
     * Uploads through SyncImageUploader using the app image directory. A result code of 0 means
     * the message is the url; any other code throws an IOException carrying that message. A null
     * draft or path returns "".
     */
    protected String uploadImage(ImageDraftImpl imageDraft,
                               SystemManagers systemManagers) throws IOException {
        final String empty = "";
        String url = empty;
        if (imageDraft != null) {
            if (imageDraft.getPath() != null) {
                SyncImageUploader syncImageUploader = new SyncImageUploader(
                        systemManagers.getAppImageDir().getAbsolutePath(),
                        new DraftImageUploader(ZhiyueApplication.getApplication().getZhiyueModel()));
                ImagePostResult result = syncImageUploader.execute(imageDraft).postResult;
                if (result != null
                        && result.getActionMessage().getCode() == 0) {
                    url = result.getActionMessage().getMessage();
                } else {
                    throw new IOException(result.getActionMessage().getMessage());
                }
            }
        }
        return url;
    }
}
