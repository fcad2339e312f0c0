/*
 * Hosts a review reply list with a text and emoji input bar. onCreate wires a touch listener, then
 * the list controller, then the input view. The emoticon fragment callbacks forward into the input
 * view, and a press on the container dismisses the keyboard.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.conf.SimpleIInputCommentImp;
import com.dormevio.zhiyue.android.controller.ServiceEvaluateListController;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMeta;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.StickerGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.dormevio.zhiyue.android.view.widget.InputViewSimpleImp;

import java.util.List;

/**
 * 回复评论列表
 */
public class ServiceEvaluateReplyListActivity extends BaseServiceActivity implements EmoticonGridFragment.OnEmojiconClickedListener, EmotionInputFragment.OnEmoticonBackspaceClickedListener, StickerGridFragment.OnStickerClickedListener, View.OnTouchListener {

    private ServiceEvaluateListController controller;
    private LoadMoreListView listView;
    private InputViewSimpleImp inputViewSimpleImp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_evaluate_list_reply);

        // Touches reach onTouch only after onCreate returns, by which time inputComment has set
        // inputViewSimpleImp.
        findViewById(R.id.ll_lel_container).setOnTouchListener(this);


        header();
        list();
        inputComment();
    }

    /**
     * 打开当前Activity
     * @param context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ServiceEvaluateReplyListActivity.class);
        context.startActivity(intent);
    }

    private void inputComment(){

        inputViewSimpleImp = (InputViewSimpleImp) findViewById(R.id.ivsi_lel);
        // sendText defers to SimpleIInputCommentImp and returns its result unchanged.
        inputViewSimpleImp.setiInputComment(new SimpleIInputCommentImp(this){
            @Override
            public boolean sendText(String text) {
                return super.sendText(text);
            }
        });
    }

    private void list(){
        listView = (LoadMoreListView) findViewById(R.id.lmlv_lel);
        // Rows use the same item layout as the evaluate list, but the binder adds nothing to
        // SimpleSetViewCallBack and both load callbacks are empty, so this class requests no page.
        controller = new ServiceEvaluateListController<ReviewMeta>(this, R.layout.item_service_evaluate, listView, null, new SimpleSetViewCallBack<ReviewMeta>() {
        }, new GenericLoadMoreListController.LoadCallBack() {

            @Override
            public void loadNew(boolean isLoadTask) {

            }

            @Override
            public void loadMore(List<Object> list) {

            }
        });
    }

    private void header(){

    }

    @Override
    public void onEmoticonBackspaceClicked(View view) {
        // Emoji input from the fragments goes straight to the input view, which owns the text
        // being edited.
        inputViewSimpleImp.onEmoticonBackspaceClicked(view);
    }

    @Override
    public boolean needSticker() {
        // Returns false for needSticker, and onStickerClicked ignores any sticker it receives.
        return false;
    }

    @Override
    public void onEmojiconClicked(Emoticon emoticon) {
        inputViewSimpleImp.onEmojiconClicked(emoticon);
    }

    @Override
    public void onStickerClicked(Sticker sticker) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a press on the container hides the soft keyboard and clears the input's focus.
        // Returning false leaves the event unconsumed, so other handling still sees it.
        if(v.getId() == R.id.ll_lel_container && event.getAction() == MotionEvent.ACTION_DOWN){
            ViewUtils.hideSoftInputMode(v, getActivity(), true);
            inputViewSimpleImp.loseFocus();
        }
        return false;
    }
}
