/*
 * Binds the Article inside a CardMetaAtom to a portal list row. The row shows the title with an
 * optional share or pinned badge, an optional thumbnail with an image-count panel, the summary,
 * the author line, a date and the comment count. The constructor resolves every child view once
 * from the row. setData then writes the flag, image block, summary, author, clip name and date
 * views on each call, so a reused holder is overwritten by the current article.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.forum.ForumListViewAdapter;
import com.dormevio.zhiyue.android.view.commen.GenericListController;

import java.util.HashMap;

public class PortalItemHolderView extends GenericListController.BaseHolderView implements ForumListViewAdapter.ForumViewHolder {

    public LinearLayout ndmfi_ll_images;
    public LinearLayout ndmfi_ll_image_count;
    public FrameLayout ndmfi_fl_image_1;
    public ImageView ndmfi_riv_1;
    public TextView ndmfi_tv_images_count;
    public FrameLayout ndmfi_fl_user_avatar;
    public TextView ndmfi_tv_user_name;
    public TextView ndmfi_tv_clip_name;
    public ImageView ndmfi_riv_user_avatar;
    public RelativeLayout rl_content;
    public TextView ndmfi_tv_comments_count;
    public TextView ndmfi_tv_title;
    public TextView ndmfi_tv_title_height;
    public TextView ndmfi_tv_title_flag;
    public TextView ndmfi_tv_content;
    public TextView ndmfi_tv_date;
    public RelativeLayout ndmfi_rl_text_content;
    /**
     * Only the two-argument constructor sets this; setData reads strings, colors and drawables
     * through it.
     */
    Context context;

    public PortalItemHolderView() {
    }

    public PortalItemHolderView(ViewGroup view, Context context) {
        this.context = context;
        this.ndmfi_ll_images = (LinearLayout) view.findViewById(R.id.ndmfi_ll_images);
        this.ndmfi_ll_image_count = (LinearLayout) view.findViewById(R.id.ndmfi_ll_image_count);
        this.ndmfi_fl_image_1 = (FrameLayout) view.findViewById(R.id.ndmfi_fl_image_1);
        this.ndmfi_riv_1 = (ImageView) view.findViewById(R.id.ndmfi_riv_1);
        this.ndmfi_tv_images_count = (TextView) view.findViewById(R.id.ndmfi_tv_images_count);
        this.ndmfi_fl_user_avatar = (FrameLayout) view.findViewById(R.id.ndmfi_fl_user_avatar);
        this.ndmfi_tv_user_name = (TextView) view.findViewById(R.id.ndmfi_tv_user_name);
        this.ndmfi_tv_clip_name = (TextView) view.findViewById(R.id.ndmfi_tv_clip_name);
        this.ndmfi_riv_user_avatar = (ImageView) view.findViewById(R.id.ndmfi_riv_user_avatar);
        this.ndmfi_tv_comments_count = (TextView) view.findViewById(R.id.ndmfi_tv_comments_count);
        this.ndmfi_tv_title = (TextView) view.findViewById(R.id.ndmfi_tv_title);
        this.ndmfi_tv_title_height = (TextView) view.findViewById(R.id.ndmfi_tv_title_height);
        this.ndmfi_tv_title_flag = (TextView) view.findViewById(R.id.ndmfi_tv_title_flag);
        this.ndmfi_tv_content = (TextView) view.findViewById(R.id.ndmfi_tv_content);
        this.ndmfi_tv_date = (TextView) view.findViewById(R.id.ndmfi_tv_date);
        this.ndmfi_rl_text_content = (RelativeLayout) view.findViewById(R.id.ndmfi_rl_text_content);

    }

    @Override
    public void setData(final CardMetaAtom data) {
        // A null card, or a card without an article, returns before any view is touched, so the
        // row keeps whatever it showed before.
        final Article after = data == null ? null : data.getArticle();
        if (data == null || after == null) {
            return;
        }
        // title

        if (after.getShareExtScore() == 1) {
            // The share badge takes priority over the pin badge, so an article with shareExtScore
            // 1 and pin 2 shows the share flag. Its text falls back to text_share_item_list when
            // the article supplies none.
            ndmfi_tv_title_flag.setVisibility(View.VISIBLE);
            if (StringUtils.isNotBlank(after.getShareExtScoreText())) {
                ndmfi_tv_title_flag.setText(after.getShareExtScoreText());
            } else {
                ndmfi_tv_title_flag.setText(context.getString(R.string.text_share_item_list));
            }
            ndmfi_tv_title_flag.setBackgroundResource(R.drawable.bg_feed_share);
            ndmfi_tv_title_flag.setTextColor(context.getResources().getColor(R.color.iOS7_f0__district));
            ndmfi_tv_title.setText(after.getTitle());
        } else if (after.getPin() > 0) {
            // Any pin value above zero counts as pinned and gets the flag_top text with the pin
            // background and color.
            ndmfi_tv_title_flag.setVisibility(View.VISIBLE);
            ndmfi_tv_title_flag.setText(context.getString(R.string.flag_top));
            ndmfi_tv_title_flag.setBackgroundResource(R.drawable.bg_feed_pin);
            ndmfi_tv_title_flag.setTextColor(context.getResources().getColor(R.color.iOS7_d__district));
            ndmfi_tv_title.setText(after.getTitle());
        } else {
            // With neither badge, the flag is removed from layout so the title takes its space.
            ndmfi_tv_title_flag.setVisibility(View.GONE);
            ndmfi_tv_title.setText(after.getTitle());
        }

        // images
        if (StringUtils.isNotBlank(after.getImageId())) {
            // The thumbnail is found by looking up the article's image id in the content's image
            // map. A missing map or a missing entry skips both the thumbnail and the count setup.
            HashMap<String, ImageInfo> images = after.getContent().getImages();
            ImageInfo imageInfo = images == null ? null : images.get(after.getImageId());
            if (imageInfo != null) {
                ndmfi_ll_images.setVisibility(View.VISIBLE);
                // set images
                if (imageInfo != null && StringUtils.isNotBlank(imageInfo.getImageId())) {
                    ndmfi_fl_image_1.setVisibility(View.VISIBLE);
                    ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(imageInfo, ndmfi_riv_1, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                } else {
                    // INVISIBLE keeps the frame's space, so the images column keeps its size even
                    // without a picture.
                    ndmfi_fl_image_1.setVisibility(View.INVISIBLE);
                }

                // set images count and count panel visibility
                int size = 0;
                if (after.getContent().getImages() == null) {
                    size = 0;
                } else {
                    size = after.getContent().getImages().size();
                }
                ndmfi_tv_images_count.setText(String.valueOf(size));
                // The count is the number of entries in the image map, and its panel appears only
                // above one. For example, 3 images show "3", while a single image hides the panel
                // but keeps its space.
                if (size > 1) {
                    ndmfi_ll_image_count.setVisibility(View.VISIBLE);
                } else {
                    ndmfi_ll_image_count.setVisibility(View.INVISIBLE);
                }
            }
            ndmfi_ll_images.setVisibility(View.VISIBLE);
            // measure(0, 0) passes UNSPECIFIED specs, which yields the images column's natural
            // height. That height becomes the text area's minimum, so the text block is at least
            // as tall as the thumbnail.
            ndmfi_tv_content.setMinLines(2);
            ndmfi_ll_images.measure(0, 0);
            ndmfi_rl_text_content.setMinimumHeight(ndmfi_ll_images.getMeasuredHeight());
        } else {
            // Without an image, the minimum lines and height go back to zero, so a reused row
            // drops the sizing left by an earlier image item.
            ndmfi_ll_images.setVisibility(View.GONE);
            ndmfi_tv_content.setMinLines(0);
            ndmfi_rl_text_content.setMinimumHeight(0);
        }

        // author and comments count
        final FrameLayout lay_user_avatar = ndmfi_fl_user_avatar;
        final TextView text_user_name = ndmfi_tv_user_name;
        final ImageView image_user_avatar = ndmfi_riv_user_avatar;
        final TextView text_clip_name = ndmfi_tv_clip_name;
        final TextView text_comments_count = ndmfi_tv_comments_count;
        final TextView text_date = ndmfi_tv_date;

        // A blank summary together with an image id hides the content line and lets the title use
        // 3 lines. Every other case shows the summary under a title capped at 2 lines.
        if (!StringUtils.isNotBlank(after.getSummary()) && !StringUtils.isBlank(after.getImageId())) {
            ndmfi_tv_title.setMaxLines(3);
            ndmfi_tv_content.setVisibility(View.GONE);
        } else {
            ndmfi_tv_content.setText(after.getSummary());
            ndmfi_tv_content.setVisibility(View.VISIBLE);
            ndmfi_tv_title.setMaxLines(2);
        }
        // Both branches make the avatar frame, name and avatar visible; only the source of the
        // name and image differs.
        if (after.getCreator() != null) {
            lay_user_avatar.setVisibility(View.VISIBLE);
            text_user_name.setVisibility(View.VISIBLE);
            image_user_avatar.setVisibility(View.VISIBLE);
            text_user_name.setText(after.getCreator().getName());
            ImageLoaderZhiyue.getInstance().displayImagePortrait25to25Dp(after.getCreator().getAvatar(), image_user_avatar,
                    ImageLoaderZhiyue.getUserAvatarImageOptions());
        } else {
            // no creator, show admin as author
            lay_user_avatar.setVisibility(View.VISIBLE);
            text_user_name.setVisibility(View.VISIBLE);
            image_user_avatar.setVisibility(View.VISIBLE);
            // With no creator, the row shows the admin_name string and an avatar loaded from a
            // drawable URI, and clears the avatar and name click listeners.
            text_user_name.setText(R.string.admin_name);
            ImageLoaderZhiyue.getInstance().displayImage(
                    "drawable://2130838065",
                    image_user_avatar,
                    ImageLoaderZhiyue.getUserAvatarImageOptions());
            image_user_avatar.setOnClickListener(null);
            text_user_name.setOnClickListener(null);
        }

        // The clip name is hidden and its listener cleared on every bind, whatever clip the card
        // has.
        text_clip_name.setVisibility(View.GONE);
        text_clip_name.setOnClickListener(null);

        // The date is hidden, keeping its space, only when the card's clip meta id equals "1028";
        // otherwise the update time is shown through DateUtils.friendDate.
        if (data.getClip() != null && data.getClip().getMeta() != null
                && StringUtils.equals(data.getClip().getMeta().getId(), "1028")) {
            text_date.setVisibility(View.INVISIBLE);
        } else {
            text_date.setVisibility(View.VISIBLE);
            text_date.setText(DateUtils.friendDate(after.getUpdateTime()));
        }
        // A zero comment count clears the text instead of showing "0"; any other count is shown as
        // its decimal string, so 12 becomes "12".
        if (after.getStat().getCommentCount() == 0) {
            text_comments_count.setText(null);
        } else {
            text_comments_count.setText(Integer.toString(after.getStat().getCommentCount()));
        }
    }

    private void clickToOtherCenter(final Article after) {
        ZhiyueApplication.getApplication().getZhiyueModel().getUserId();
        UserInfoActivityFactory.start(context, after.getCreator().getUserId(), after.getCreator().getAvatar(),
                after.getCreator().getName(), false);
    }
}
