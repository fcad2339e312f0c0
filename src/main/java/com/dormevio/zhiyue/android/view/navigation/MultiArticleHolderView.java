/*
 * Fills a feed row that groups several articles under one title, inflating one child view per
 * article into a container. setData clears the container, then gives each article its title,
 * comment count, an optional thumbnail with an image count, and a click handler. It hides the
 * divider on the last child. A click opens the article and, when the feed item carries feed info,
 * records a feed view statistic.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.MultiArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.commen.GenericListController;

public class MultiArticleHolderView extends GenericListController.BaseHolderView {


    public TextView tv_clt_title;
    public LinearLayout ll_fima_user_container;

    // 多文章聚合
    Context context;

    /**
     * Leaves the view fields and context null; setData reads fields that only the two-argument
     * constructor assigns.
     */
    public MultiArticleHolderView() {
    }

    /**
     * convertView must contain tv_clt_title and ll_fima_user_container; context is later cast to
     * Activity when a child is clicked.
     */
    public MultiArticleHolderView(ViewGroup convertView, Context context) {
        this.context = context;
        tv_clt_title = (TextView) convertView.findViewById(R.id.tv_clt_title);
        ll_fima_user_container = (LinearLayout) convertView.findViewById(R.id.ll_fima_user_container);
    }

    public void setData(final MixFeedItemBvo mixFeedItemBvo) {
        // A null item or one without a multi-article payload leaves the row exactly as it was.
        if (mixFeedItemBvo == null)
            return;
        if (mixFeedItemBvo.getMultiArticle() == null)
            return;
        final MultiArticleBvo multiArticleBvo = mixFeedItemBvo.getMultiArticle();


        tv_clt_title.setText(multiArticleBvo.getTitle());
        int articleSize = multiArticleBvo.getArticles().size();
        int i = 0;
        // Children from a previous bind are removed first, so a recycled row never stacks old
        // articles.
        ll_fima_user_container.removeAllViews();
        for (final VoArticleDetail voArticleDetail : multiArticleBvo.getArticles()) {
            View articleView = View.inflate(context, R.layout.feed_item_multi_article_item, null);

            TextView tv_fimai_title = (TextView) articleView.findViewById(R.id.tv_fimai_title);
            tv_fimai_title.setText(voArticleDetail.getTitle());

            TextView tv_fimai_content = (TextView) articleView.findViewById(R.id.tv_fimai_content);
            tv_fimai_content.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_recommend_article_comment, 0, 0, 0);
            tv_fimai_content.setCompoundDrawablePadding(20);
            // Without stats, the comment text keeps whatever the inflated layout holds.
            if (voArticleDetail.getStat() != null)
                tv_fimai_content.setText(String.valueOf(voArticleDetail.getStat().getComments()));

            FrameLayout fl_fimai_image = (FrameLayout) articleView.findViewById(R.id.fl_fimai_image);
            ImageView riv_fimui_avatar = (ImageView) articleView.findViewById(R.id.riv_fimai_image);
            // The thumbnail shows when there is a non-blank single image id or a non-empty image
            // id list; the single imageId wins when both are present.
            if ((voArticleDetail.getImageIds() != null && voArticleDetail.getImageIds().size() > 0) || StringUtils.isNotBlank(voArticleDetail.getImageId())) {
                fl_fimai_image.setVisibility(View.VISIBLE);
                if (StringUtils.isNotBlank(voArticleDetail.getImageId()))
                    ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(voArticleDetail.getImageId(), riv_fimui_avatar, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                else ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(voArticleDetail.getImageIds().get(0), riv_fimui_avatar, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                // The count label appears only for more than one image; for example, three
                // imageIds show "3", while an article with only imageId counts 0 and hides the
                // label.
                int imageCount = voArticleDetail.getImageIds() == null ? 0 : voArticleDetail.getImageIds().size();
                TextView tv_fimai_images_count = (TextView) articleView.findViewById(R.id.tv_fimai_images_count);
                tv_fimai_images_count.setText(String.valueOf(imageCount));
                if (imageCount > 1) {
                    articleView.findViewById(R.id.ll_fimai_image_count).setVisibility(View.VISIBLE);
                } else {
                    articleView.findViewById(R.id.ll_fimai_image_count).setVisibility(View.GONE);
                }
            } else {
                fl_fimai_image.setVisibility(View.GONE);
            }
            // Articles without an id get no click handler.
            if (StringUtils.isNotBlank(voArticleDetail.getId())) {
                articleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ArticleJumper articleJumper = new ArticleJumper((Activity) context);

                        articleJumper.gotoArticleAction(voArticleDetail.getId());
                        if (mixFeedItemBvo.getFeedInfo() != null) {
                            // Recorded after the jump, and only when feed info exists, using the
                            // feed's id and position together with the article id.
                            StatisticalUtil.feedView(mixFeedItemBvo.getFeedInfo().getFeedId(), mixFeedItemBvo.getFeedInfo()
                                    .getPosition(), "", voArticleDetail.getId(), "2");
                        }
                    }
                });
            }
            // i counts the children added so far, so the divider is hidden only on the last
            // article.
            if (articleSize - 1 == i) {
                View v_fimai_line = articleView.findViewById(R.id.v_fimai_line);
                v_fimai_line.setVisibility(View.GONE);
            }
            ll_fima_user_container.addView(articleView);
            i++;
        }
    }
}
