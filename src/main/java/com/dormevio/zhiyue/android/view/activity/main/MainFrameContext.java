/*
 * Bundles the main frame's shared dependencies (context, application, image fetcher, inflater,
 * model, resources, menu controller and a loading view) so main-screen components can reach them
 * through one object, and opens articles. The constructor takes the system managers from the
 * application, so the application must be non-null. Loading callbacks go unchanged to the supplied
 * loading view. gotoArticle reads flags from the article and picks a show type, looking at the
 * article's clip template when the frame's own type is NORMAL. It then starts the article screen
 * for a result and shows an error notice when data is missing or the launch fails.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.navigation.MainMenuController;

/**
 * 首页程序管理类
 */
public class MainFrameContext {

    final ZhiyueApplication application;
    final ZhiyueScopedImageFetcher imageFetcher;
    final LayoutInflater inflater;
    final SystemManagers systemManagers;
    final ZhiyueModel zhiyueModel;
    final Resources resources;
    final IFrameLoadingView loadingView;
    /**
     * Request code passed to every article launch in gotoArticle, so the hosting activity can
     * match the results of those launches.
     */
    public final int ARTICLE_STATUS_CHANGE;
    final public Context context;
    final MainMenuController menuController;


    public MainFrameContext(Context context,
                            ZhiyueApplication application, ZhiyueScopedImageFetcher imageFetcher,
                            LayoutInflater inflater, ZhiyueModel zhiyueModel,
                            Resources resources, int articleStatusChange, MainMenuController menuController,
                            IFrameLoadingView loadingView) {
        this.context = context;
        this.application = application;
        this.imageFetcher = imageFetcher;
        this.inflater = inflater;
        this.zhiyueModel = zhiyueModel;
        this.resources = resources;
        this.loadingView = loadingView;

        // Fetched once here; getSystemManagers and getDisplayMetrics use this cached instance
        // rather than asking the application again.
        systemManagers = application.getSystemManager();
        this.ARTICLE_STATUS_CHANGE = articleStatusChange;
        this.menuController = menuController;
    }


    public void onBeginLoading() {
        loadingView.onBeginLoading();
    }

    public void onEndLoading() {
        loadingView.onEndLoading();
    }

    public MainMenuController getMenuController() {
        return menuController;
    }


    public DisplayMetrics getDisplayMetrics() {
        return systemManagers.getDisplayMetrics();
    }

    public SystemManagers getSystemManagers() {
        return systemManagers;
    }

    public Context getContext() {
        return context;
    }

    public ZhiyueApplication getApplication() {
        return application;
    }

    public ZhiyueScopedImageFetcher getImageFetcher() {
        return imageFetcher;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public ZhiyueModel getZhiyueModel() {
        return zhiyueModel;
    }

    public Resources getResources() {
        return resources;
    }


    /**
     * Requires context to be an Activity, since it is cast for the launch, and metaData to be
     * non-null, since its showType, dataType and title are read without a check.
     */
    public void gotoArticle(final CardMetaAtom link, final MainMeta metaData) {
        final ZhiyueApplication application = ZhiyueApplication.getApplication();

        if (link == null || link.getArticle() == null) {
            Notice.notice(context, R.string.error_article_data);
            return;
        }

        // The flags read their raw ints differently: href, comment and like are on only for
        // exactly 1, while share is on for any nonzero value, so a share value of 2 enables
        // sharing but an href value of 2 does not.
        boolean href = (link.getArticle().getHref() == 1);

        boolean share = (link.getArticle().getShare() != 0);

        boolean cmt = (link.getArticle().getCmtAble() == 1);

        boolean likeFlag = (link.getArticle().getLikeAble() == 1);

        ArticleActivityFactory.ShowType showType = ArticleActivityFactory.ShowType.getArticleShowType(metaData.showType);

        final int action = link.getArticle().getAction();

        // Only a NORMAL frame type is refined. The clip id comes from the article or, when that is
        // blank, from the link's clip meta. If that id names a clip in the app's clip list, the
        // clip's template is turned into a card show type and then into an article show type; the
        // application's default show type is passed along in the first step.
        if (showType == ArticleActivityFactory.ShowType.NORMAL) {
            String clipId = link.getArticle().getClipId();
            if (StringUtils.isBlank(clipId) && link.getClip() != null && link.getClip().getMeta() != null) {
                clipId = link.getClip().getMeta().getId();
            }
            if (StringUtils.isNotBlank(clipId)) {
                ClipMetaList appClips = application.getZhiyueModel().getAppClips();
                // A missing clip list or an unknown id leaves showType as NORMAL.
                ClipMeta clip = appClips == null ? null : appClips.getClip(clipId);
                // 版块类型
                if (clip != null) {
                    CardLink.ShowType type = CardLink.ShowType.getType(clip.getTemplate(), application.getDefaultShowType());
                    showType = ArticleActivityFactory.ShowType.getArticleShowType(type);
                }
            }
        }

        // The liked feed and any non-NORMAL type use the frame's title; only the NORMAL case uses
        // the application name from getAppChName. In all three branches a false return from
        // startForResult shows the same notice as missing article data.
        if (metaData.dataType == IReLoadableMainActivity.DataType.MYLIKE_FEED) {
            boolean ok = ArticleActivityFactory.startForResult((Activity) context, metaData.title, link, likeFlag, share, href, cmt, true, true, action, showType, ARTICLE_STATUS_CHANGE);
            if (!ok) {
                Notice.notice(context, R.string.error_article_data);
            }
        } else if (showType != ArticleActivityFactory.ShowType.NORMAL) {
            // 如果是特殊样式的文章info
            boolean ok = ArticleActivityFactory.startForResult((Activity) context, metaData.title, link, likeFlag, share, href, cmt, true, true, action, showType, ARTICLE_STATUS_CHANGE);
            if (!ok) {
                Notice.notice(context, R.string.error_article_data);
            }
        } else {
            boolean ok = ArticleActivityFactory.startForResult((Activity) context, application.getAppChName(), link, likeFlag, share, href, cmt, true, true, action, showType, ARTICLE_STATUS_CHANGE);
            if (!ok) {
                Notice.notice(context, R.string.error_article_data);
            }
        }
    }
}
