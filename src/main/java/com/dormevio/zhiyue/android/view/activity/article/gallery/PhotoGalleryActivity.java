/*
 * Shows an article's images in a three column grid and opens the full gallery screen for a tapped
 * image. The article atom comes from saved state JSON when the activity is recreated, otherwise
 * from the launch intent. It is written back to JSON on save. Grid setup gathers the image list,
 * fetcher, inflater, cell size and tap callback into one AdapterContext for GalleryAdapter.
 */
package com.dormevio.zhiyue.android.view.activity.article.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.article.ArticleGallaryActivity;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class PhotoGalleryActivity extends Activity {

    protected static final String BOUNDLE_ATOM = "atom";
    private CardMetaAtom cardMetaAtom;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_gallery);
        this.intent = getIntent();
        makeAtom(savedInstanceState, intent);
        // Without an atom the activity stays open showing only the layout; the grid and the back
        // button are never set up.
        if (this.cardMetaAtom == null) {
            Notice.notice(this, R.string.error_article_data);
            return;
        }
        TextView titleView = (TextView) findViewById(R.id.header_title);
        titleView.setText(cardMetaAtom.getArticle().getTitle());
        
        initGrid();
        initBack();
    }

    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // If serializing fails the key is not stored, and a later restore falls back to the
            // parse error path in makeAtom.
            String atom = JsonWriter.writeValue(cardMetaAtom);
            outState.putString(BOUNDLE_ATOM, atom);
        } catch (JsonFormaterException e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    private void initGrid() {
        GridView grid = (GridView) findViewById(R.id.grid);
        // Matches the three columns assumed by GalleryItemSizeCalculater.
        grid.setNumColumns(3);
        grid.setAdapter(new GalleryAdapter(createAdapterContext()));
    }

    private void initBack() {
        View viewBack = findViewById(R.id.btn_back);
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }


    private GalleryAdapter.AdapterContext createAdapterContext() {
        GalleryAdapter.AdapterContext ac = new GalleryAdapter.AdapterContext();
        ac.imageFetcher = ((ZhiyueApplication)getApplication()).createScopedImageFetcher();
        ac.inflater = getLayoutInflater();
        ac.imageInfos = getImageInfosFromAtom();
        ac.gotoArticleGallary = createGoto();
        // The cell size is computed once here, so it is not recomputed later while the grid is in
        // use.
        ac.itemSize = GalleryItemSizeCalculater.calculate(this);
        return ac;
    }

    private GalleryAdapter.GotoArticleGallary createGoto() {
        return new GalleryAdapter.GotoArticleGallary() {
            @Override
            public void to(String imageInfoId) {
                startArticleGallary(imageInfoId);
            }
        };
    }

    private void startArticleGallary(String imageInfoId) {
        // Reuses the launch intent, so its original extras go along to the gallery screen. The
        // "atom" extra is replaced by the ZhiyueBundle handle for the current atom.
        intent.setClass(this, ArticleGallaryActivity.class);
        intent.putExtra("imageInfoId", imageInfoId);
        long id = ZhiyueBundle.getInstance().put(cardMetaAtom);
        intent.putExtra("atom", id);
        startActivity(intent);
    }

    private List<ImageInfo> getImageInfosFromAtom() {
        // Assumes the atom has an article with content, and the list it returns may be null, which
        // GalleryAdapter shows as an empty grid.
        return cardMetaAtom.getArticle().getContent().getImageInfos();
    }

    /**
     * Saved state wins over the intent; if parsing the saved JSON throws DataParserException, the
     * atom is read from the intent instead, so a bad saved value does not stop the screen.
     */
    private void makeAtom(Bundle savedInstanceState, Intent intent) {
        if (savedInstanceState != null) {
            String atom = savedInstanceState.getString(BOUNDLE_ATOM);
            try {
                cardMetaAtom = JsonParser.getValue(JsonObjectMapper.getObjectMapper(), atom, CardMetaAtom.class);
            } catch (DataParserException e) {
                e.printStackTrace();
                cardMetaAtom = ArticleActivityFactory.getInputAtom(intent);
            }
        } else
            cardMetaAtom = ArticleActivityFactory.getInputAtom(intent);
    }

}
