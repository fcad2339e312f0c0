/*
 * Backs a clip-selection Spinner with two index-aligned lists: clip names for display and the
 * matching ClipMeta objects, with a blank placeholder at index 0. The callback's filter returns
 * true to exclude a clip, both at construction and in appendData. The getters read the Spinner's
 * selected position and index clipMetaList with it, so the adapter must list names in the same
 * order as getClipArray.
 */
package com.dormevio.zhiyue.android.utils;

import android.widget.Spinner;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.view.activity.admin.ClipSpinAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClipSpinner {
    Spinner postClip;
    List<String> data;
    List<ClipMeta> clipMetaList;
    ClipCallback callback;

    public ClipSpinner(Spinner postClip, ClipMetaList appClips, ClipCallback callback){
        // The callback must be set before buildDatas runs, because buildDatas calls filter.
        this.callback = callback;
        this.postClip = postClip;
        this.data = buildDatas(appClips);
    }

    public String[] getClipArray() {
        return data.toArray(new String[data.size()]);
    }

    public void setAdapter(ClipSpinAdapter adapter){
        postClip.setAdapter(adapter);
    }


    public String getClipId(){
        // Selecting position 0 returns the placeholder clip, whose id is the empty string set in
        // buildDatas.
        final ClipMeta clip = clipMetaList.get(postClip.getSelectedItemPosition());
        return clip.getId();
    }

    public boolean getClipIsNoneAll(){
        final ClipMeta clip = clipMetaList.get(postClip.getSelectedItemPosition());
        return clip.isNoneAll();
    }

    public String getClipName(){
        final ClipMeta clip = clipMetaList.get(postClip.getSelectedItemPosition());
        return clip.getName();
    }

    private List<String> buildDatas(ClipMetaList appClips){
        List<String> appClipsString = new ArrayList<String>(0);
        clipMetaList = new ArrayList<ClipMeta>(0);

        // 首项为空白占位
        appClipsString.add("");
        ClipMeta tmp = new ClipMeta();
        // The placeholder's id is set explicitly so that findClipPos can call equals on it without
        // a null id.
        tmp.setId("");
        clipMetaList.add(tmp);
        if(appClips != null) {
            for (ClipMeta clipMeta : appClips) {
                if (!callback.filter(clipMeta)) {
                    appClipsString.add(clipMeta.getName());
                    clipMetaList.add(clipMeta);
                }
            }
        }

        return appClipsString;
    }

    /**
     * Adds to both lists in step, so indices stay aligned. It only updates the lists and does not
     * touch the Spinner's adapter; it returns early if construction state is missing.
     */
    public void appendData(Collection<ClipMeta> appClips){
        if(data == null || clipMetaList == null || postClip == null){
            return;
        }
        for(ClipMeta clipMeta:appClips){
            if(!callback.filter(clipMeta)){
                data.add(clipMeta.getName());
                clipMetaList.add(clipMeta);
            }
        }
    }

    /**
     * Returns the matching index, or 0 (the placeholder) for a blank or unknown id. For example,
     * with [placeholder, X, Y], "Y" gives 2.
     */
    private int findClipPos(String clipId){
        int index = 0;
        if(!StringUtils.isBlank(clipId)){
            for(ClipMeta clipMeta : clipMetaList){
                // Every ClipMeta in the list needs a non-null id here, including appended ones,
                // because equals is called on it.
                if(clipMeta.getId().equals(clipId)){
                    return index;
                }
                index ++;
            }
            return 0;
        }
        return index;
    }

    /**
     * Lets callers lock the Spinner, for example after setting the clip position.
     */
    public void setClickable(boolean clickable){
        postClip.setClickable(clickable);
    }

    /**
     * A blank id leaves the current selection unchanged rather than resetting it to the
     * placeholder.
     */
    public void setClipPos(String clipId){
        if(!StringUtils.isBlank(clipId)){
            int pos = findClipPos(clipId);
            if(pos >= 0){
                postClip.setSelection(pos);
            }
        }
    }

    public interface ClipCallback{
        public boolean filter(ClipMeta clipMeta);
    }
}
