/*
 * Binds one mixed-feed item to a reusable row. The constructor looks up the child views once, and
 * setData can then be called for each item. It shows or hides the text block and backdrop based on
 * the title and description, sizes and loads the image, and sets or clears a click handler that
 * follows the item's link and reports a feed view.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.ShowBvo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;

public class AnyHolderView extends GenericListController.BaseHolderView {
    View root;


    TextView tv_fiu_title;
    TextView tv_fiu_content;
    ImageView riv_fiu_image;
    ImageView riv_fiu_back;
    LinearLayout ll_text_root;

    Context context;

    /**
     * This constructor leaves the views, root and context unset.
     */
    public AnyHolderView() {
    }

    public AnyHolderView(ViewGroup root, final Context context) {
        this.context = context;
        this.root = root;
        tv_fiu_title = (TextView) root.findViewById(R.id.tv_fiu_title);
        tv_fiu_content = (TextView) root.findViewById(R.id.tv_fiu_content);
        riv_fiu_image = (ImageView) root.findViewById(R.id.riv_fiu_image);
        riv_fiu_back = (ImageView) root.findViewById(R.id.riv_fiu_back);
        ll_text_root =  (LinearLayout) root.findViewById(R.id.ll_text_root);
    }

    public void setData(final MixFeedItemBvo mixFeedItemBvo) {

        // Returns without touching the views, so a reused holder keeps showing the previous item.
        if (mixFeedItemBvo == null || mixFeedItemBvo.getShow() == null)
            return;
        final ShowBvo show = mixFeedItemBvo.getShow();
        // The backdrop and text block are hidden only when both title and description are blank.
        if (StringUtils.isBlank(show.getTitle())
                && StringUtils.isBlank(show.getDesc())) {
            riv_fiu_back.setVisibility(View.GONE);
            ll_text_root.setVisibility(View.GONE);

        } else {
            riv_fiu_back.setVisibility(View.VISIBLE);
            ll_text_root.setVisibility(View.VISIBLE);

            tv_fiu_title.setText(show.getTitle());
            tv_fiu_content.setText(show.getDesc());
        }

        // When the image id is blank, the image and layout heights are left as they were. The
        // width is screen width minus 30 dp, plus 0.5, then truncated: 1080 px at density 3 gives
        // 1080 - 90 + 0.5 = 990.5, which becomes 990.
        if (!StringUtils.isBlank(show.getImageId())) {
            int imgWidth = (int) (ZhiyueApplication.getApplication()
                    .getDisplayMetrics().widthPixels - 30	/* margin */
                    * ZhiyueApplication.getApplication().getDisplayMetrics().density + 0.5d);
            // A width of 990 gives 990 * 0.3768 + 0.5 = 373.532, so the height is 373.
            int imgHeight = (int) (imgWidth * .3768d + 0.5d);

            // The image and backdrop get the same height so the backdrop lines up with the image.
            riv_fiu_image.getLayoutParams().height = imgHeight;
            riv_fiu_back.getLayoutParams().height = imgHeight;

            ImageLoaderZhiyue.getInstance().displayImageSize(riv_fiu_image, show.getImageId(), imgWidth, imgHeight, null,
                    ImageLoaderZhiyue.getSquareLoadingImageOptions());
        }

        // The click listener is set only when a link exists. When the new item has no link, any
        // earlier listener on a reused holder is cleared.
        if (mixFeedItemBvo.getLink() != null) {

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The context passed to the constructor must be an Activity, or this cast
                    // throws.
                    LinkJumper.jump((Activity) context, mixFeedItemBvo.getLink());
                    // A view is reported only when feed info exists; the last argument is always
                    // "2".
                    if (mixFeedItemBvo.getFeedInfo() != null) {
                        // 上报服务器
                        StatisticalUtil.feedView(
                                mixFeedItemBvo.getFeedInfo().getFeedId(),
                                mixFeedItemBvo.getFeedInfo().getPosition(),
                                mixFeedItemBvo.getLink() != null ? mixFeedItemBvo.getLink().getType() : "",
                                mixFeedItemBvo.getLink() != null ? mixFeedItemBvo.getLink().getId() : "", "2");

                    }


                }
            });

        } else {
            root.setOnClickListener(null);
        }

    }
}
