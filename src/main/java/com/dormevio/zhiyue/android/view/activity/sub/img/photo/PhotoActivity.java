/*
 * Screen where the user picks images from one album. The album list and the current selection
 * arrive as ZhiyueBundle ids in the launching intent, and the maximum count and minimum size come
 * as plain extras. The selection list object is handed to PhotoDataController and its adapter,
 * which add and remove entries in place, so this activity's field always reflects the latest
 * picks. Leaving through back or finish returns that list with RESULT_OK, and the header's jump
 * returns it with JUMP, each time stored in ZhiyueBundle under SELECTED_IMAGES. startForResult is
 * the matching launcher.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.sub.img.com.ImgListComponent;
import com.dormevio.zhiyue.android.view.widget.PagerImagesDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片选择页面
 */
public class PhotoActivity extends ZhiyueActivity {

    /**
     * Public because the result intent carries the selection's bundle id under this same key for
     * the caller to read.
     */
    public static final String SELECTED_IMAGES = "selectedImage";
    private static final String NEEDMAX = "needMax";
    private static final String NEEDMINWIDTH = "needMinWidth";
    private static final String NEEDMINHEIGHT = "needMinHeight";
    private static final String ALBUM_IMAGES = "albumImages";
    private static final String ALBUM_NAME = "albumName";

    /**
     * Used by onCreate when the intent has no needMax extra.
     */
    private static final int DEFAULT_MAX_SIZE = 9;

    /**
     * Result code for the header jump, kept apart from RESULT_OK so the caller can tell a jump
     * from a normal return.
     */
    public static final int JUMP = 100;

    private PhotoDataController dataController;
    private PhotoHeaderController headerController;

    /**
     * Footer strip of selected thumbnails, rebuilt from selectedImages by buildFooter.
     */
    ImgListComponent imgListComponent;

    private List<ImageDraftImpl> albumImages;
    /**
     * The same list object is shared with the adapter, which mutates it; the result intents store
     * this object.
     */
    private List<ImageDraftImpl> selectedImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo);

        Intent intent = getIntent();
        // Reads back the list that startForResult stored. The id falls back to 0 when the extra is
        // missing.
        long blobId = intent.getLongExtra(SELECTED_IMAGES, 0l);
        selectedImages = (List<ImageDraftImpl>) ZhiyueBundle.getInstance().peek(blobId);

        blobId = intent.getLongExtra(ALBUM_IMAGES, 0l);
        albumImages = (List<ImageDraftImpl>) ZhiyueBundle.getInstance().peek(blobId);

        ZhiyueScopedImageFetcher imageFetcher = ((ZhiyueApplication) getApplication()).createScopedImageFetcher();
        int imgMaxSize = intent.getIntExtra(NEEDMAX, DEFAULT_MAX_SIZE);
        int imgMinHeight = intent.getIntExtra(NEEDMINHEIGHT, 0);
        int imgMinWidth = intent.getIntExtra(NEEDMINWIDTH, 0);
        // Rebuilds the footer after every add or remove made from the grid.
        dataController = new PhotoDataController(this, imageFetcher, albumImages, selectedImages, imgMaxSize, new PhotoAdapter.ShowPreviewCallback() {
            @Override
            public void onShow(boolean add) {
                buildFooter();
            }
        }, imgMinHeight, imgMinWidth);
        PhotoHeaderController.Jumper jumper = createToArticlePage();
        headerController = new PhotoHeaderController(this, intent.getStringExtra(ALBUM_NAME), jumper);

        // The "selected of total" counter shows only when images were already picked on entry. The
        // adapter keeps it updated afterwards.
        if (selectedImages != null && selectedImages.size() > 0) {
            findViewById(R.id.count_seleted).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.count_seleted)).setText(String.format(getString(R.string.text_char_count_hint), "" + selectedImages.size(), albumImages.size()));
        } else {
            findViewById(R.id.count_seleted).setVisibility(View.GONE);
        }

        int max = getMax(getIntent());

        // Must be created before buildFooter runs below and before any tap fires the preview
        // callback, since both use this field.
        imgListComponent = new ImgListComponent(this, ((ZhiyueApplication) getApplication()).createScopedImageFetcher(), max);
        buildFooter();

        findViewById(R.id.btn_preview_select_imgs).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Opens the preview of all selected images starting at the first one.
                PagerImagesDialog.createDialog(getActivity(), getLayoutInflater(), selectedImages, 0, null);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Overridden so every finish, including back, returns the selection. toAlbum calls
     * super.finish to avoid calling itself again.
     */
    @Override
    public void finish() {
        toAlbum();
    }

    private void toAlbum() {
        Intent intent = new Intent();
        long blobId = ZhiyueBundle.getInstance().put(selectedImages);
        intent.putExtra(SELECTED_IMAGES, blobId);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the grid's and footer's bitmaps once the activity is torn down.
        dataController.recycle();
    }

    /**
     * Same as toAlbum but reports JUMP, which asks the caller to go on to the article page.
     */
    private void toArticlePage() {
        Intent intent = new Intent();
        long blobId = ZhiyueBundle.getInstance().put(selectedImages);
        intent.putExtra(SELECTED_IMAGES, blobId);
        setResult(JUMP, intent);
        super.finish();
    }

    private PhotoHeaderController.Jumper createToArticlePage() {
        return new PhotoHeaderController.Jumper() {
            @Override
            public void to() {
                toArticlePage();
            }
        };
    }

    private void buildFooter() {
        if (selectedImages == null || selectedImages.size() == 0) {
            imgListComponent.hide();
        } else {
            imgListComponent.show();
            imgListComponent.deleteAll();
            for (ImageDraftImpl p : selectedImages) {
                imgListComponent.addView(p);
            }
        }
    }

    /**
     * Returns 1 when the extra is absent, unlike the 9 that onCreate uses.
     */
    public static int getMax(Intent intent) {
        return intent.getIntExtra(NEEDMAX, 1);
    }

    /**
     * Stores both lists in ZhiyueBundle, so only their long ids travel in the intent. The caller
     * reads the result under SELECTED_IMAGES.
     */
    public static void startForResult(Activity activity, int max, int imgMinHeight, int imgMinWidth, List<ImageDraftImpl> images, int requestCode, ArrayList<ImageDraftImpl> innerImages, String albumName) {
        Intent intent = new Intent(activity, PhotoActivity.class);
        long blobId = ZhiyueBundle.getInstance().put(images);
        intent.putExtra(SELECTED_IMAGES, blobId);
        intent.putExtra(NEEDMAX, max);
        intent.putExtra(NEEDMINHEIGHT, imgMinHeight);
        intent.putExtra(NEEDMINWIDTH, imgMinWidth);
        blobId = ZhiyueBundle.getInstance().put(innerImages);
        intent.putExtra(ALBUM_IMAGES, blobId);
        intent.putExtra(ALBUM_NAME, albumName);
        activity.startActivityForResult(intent, requestCode);
    }

}
