/*
 * Registers a JS API named "articleDetail" that takes one parameter, an item id. When called with
 * a non-blank id, it records an article-view statistic and then opens that article from the given
 * activity.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;

import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;

public class ArticleDetailJsApi extends JsApi {

    static int PARA_COUNT = 1; // 参数个数

    Activity activity;

    public ArticleDetailJsApi(Activity innerBrowserActivity) {
        super("articleDetail", PARA_COUNT);
        activity = innerBrowserActivity;
    }

    public String getParamItemId() {
        return getApiParam(0);
    }

    @Override
    public void doJsApi() {
        String itemId = getParamItemId();
        // Blank or missing ids do nothing: no statistic is sent and no navigation happens.
        if (StringUtils.isNotBlank(itemId)) {
            //查看文章详情
            StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildSquareSearchStamp("0", itemId, 0, "SquareSearchResultActivity"));
            new ArticleJumper(activity, true).gotoArticleAction(itemId, false, 1);
        }
    }

}
