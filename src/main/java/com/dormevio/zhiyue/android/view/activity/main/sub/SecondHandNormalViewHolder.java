/*
 * Binds one second-hand listing card (a CardMetaAtom) into an already inflated row layout. The
 * constructor looks up every child view once and puts a touch handler on the image strip's parent,
 * so a tap there acts as a click on the row. setData() is then called for each atom the row shows.
 * It chooses one of three layouts by image count (several thumbnails, one image, or none) and
 * fills the price label, share badge, creator line, date and comment count. Rows are reused for
 * different atoms, so setData() first hides every pin and share badge and resets the avatar before
 * filling anything.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleContent;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;

import java.util.List;

/**
 * Implements the adapter's ForumViewHolder interface so the adapter can bind it through the view's
 * tag without knowing the concrete class.
 */
public class SecondHandNormalViewHolder extends GenericListController.BaseHolderView
        implements SecondHandViewAdapter.ForumViewHolder {
    Context context;

    View view;
    TextView text_title;
    TextView text_title_center;
    TextView text_pin_center;
    TextView text_pin;
    TextView text_share;
    TextView text_share_center;
    TextView tv_price;
    RoundImageView iv1;
    LinearLayout hsv_container;
    View hsv_parent;

    FrameLayout lay_user_avatar;
    ImageView image_user_avatar;
    TextView text_user_name;
    TextView text_date;
    TextView text_comments_count;

    /**
     * Cleared at the start of every setData() and set true only when the atom has no images and
     * the title moved to the centered view.
     */
    boolean showTitleInCenter;

    public SecondHandNormalViewHolder(View view, Context context) {
        this.view = view;
        this.context = context;
        text_title = (TextView) view.findViewById(R.id.text_title);
        text_title_center = (TextView) view.findViewById(R.id.text_title_center);
        text_pin_center = (TextView) view.findViewById(R.id.text_pin_center);
        text_pin = (TextView) view.findViewById(R.id.text_pin);
        text_share = (TextView) view.findViewById(R.id.text_share);
        text_share_center = (TextView) view.findViewById(R.id.text_share_center);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        iv1 = (RoundImageView) view.findViewById(R.id.iv1);

        hsv_container = (LinearLayout) view.findViewById(R.id.hsv_container);
        // The scrolling parent around the thumbnail container; it receives the touch handling and
        // is hidden or shown as a whole by setData().
        hsv_parent = (View) hsv_container.getParent();

        lay_user_avatar = (FrameLayout) view.findViewById(R.id.lay_user_avatar);
        image_user_avatar = (ImageView) view.findViewById(R.id.image_user_avatar);
        text_user_name = (TextView) view.findViewById(R.id.text_user_name);
        text_date = (TextView) view.findViewById(R.id.text_date);
        text_comments_count = (TextView) view.findViewById(R.id.text_comments_count);

        // a tap on the image strip (without horizontal scrolling) counts as a click on the whole item
        hsv_parent.setOnTouchListener(new View.OnTouchListener() {
            // Horizontal movement threshold in pixels between down and up. Example: down at x=100
            // and up at x=115 gives |15| < 20, so it is a click; up at x=130 gives 30, so it is
            // treated as a scroll.
            static final int DELTA_ON_CLICK = 20;
            long historicTime;
            float historicX = Float.NaN;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and up are consumed (true); every other action returns false so it falls
                // through to the view's own touch handling.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        historicX = event.getX();
                        historicTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        // If no down was recorded, historicX is still NaN, so the difference is
                        // NaN, the comparison is false and no click fires.
                        if (Math.abs(event.getX() - historicX) < DELTA_ON_CLICK) view.performClick();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    @Override
    public void setData(CardMetaAtom cardMetaAtom) {
        // Puts the default avatar back first so a reused row does not show the previous atom's
        // avatar while the new one loads.
        resetView();
        showTitleInCenter = false;
        // All four badges start hidden; at most one branch below shows one of them again.
        text_pin.setVisibility(View.GONE);
        text_pin_center.setVisibility(View.GONE);
        text_share.setVisibility(View.GONE);
        text_share_center.setVisibility(View.GONE);
        text_title.setText(cardMetaAtom.getArticleTitle());
        Article item = cardMetaAtom.getArticle();
        ArticleContent content = item.getContent();
        // Without content, the whole price and image block is skipped and only the title, creator,
        // date and count lines are set.
        if (content != null) {
            // Trade type 1 always shows the buy-request label whatever the price. Otherwise a sale
            // price of 0 shows the free label, a positive price shows "￥" plus the formatted
            // amount, and a negative price shows the negotiable label.
            if (cardMetaAtom.getTradeType() == 1) {
                tv_price.setText("求购");
            } else {
                double salePrice = item.getSalePrice();
                if (salePrice == 0) {
                    tv_price.setText("免费");
                } else if (salePrice > 0) {
                    tv_price.setText("￥" + StringUtils.formatPriceAutoCut(salePrice));
                } else {
                    tv_price.setText("面议");
                }
            }
            List<ImageInfo> imageInfos = content.getImageInfos();
            // A null image list is treated the same as an empty one.
            int imageInfoCnt = imageInfos == null ? 0 : imageInfos.size();
            if (imageInfoCnt > 1) {
                iv1.setVisibility(View.GONE);
                hsv_parent.setVisibility(View.VISIBLE);
                text_title_center.setVisibility(View.GONE);
                // The container still holds thumbnails from the atom previously bound to this row;
                // without clearing it they would pile up.
                hsv_container.removeAllViews();
                for (ImageInfo info : imageInfos) {
                    // One thumbnail view is inflated per image, so three images give three
                    // children in the strip.
                    View inflate = View.inflate(context, R.layout.secondhand_hsv_item_img, null);
                    ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(info, (ImageView) inflate.findViewById(R.id.iv));
                    hsv_container.addView(inflate);
                }
                // A share score of 1 shows the badge with the atom's custom text when it is not
                // blank, otherwise the default string resource.
                if (cardMetaAtom.getArticle().getShareExtScore() == 1) {
                    text_share.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotBlank(cardMetaAtom.getArticle().getShareExtScoreText())) {
                        text_share.setText(cardMetaAtom.getArticle().getShareExtScoreText());
                    } else {
                        text_share.setText(R.string.text_share_item_list);
                    }
                } else {
                    text_share.setVisibility(View.GONE);
                }
            } else if (imageInfoCnt == 1) {
                // Exactly one image uses the single rounded image view instead of the strip.
                iv1.setVisibility(View.VISIBLE);
                hsv_parent.setVisibility(View.GONE);
                text_title_center.setVisibility(View.GONE);
                ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(imageInfos.get(0), iv1);
                if (cardMetaAtom.getArticle().getShareExtScore() == 1) {
                    text_share.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotBlank(cardMetaAtom.getArticle().getShareExtScoreText())) {
                        text_share.setText(cardMetaAtom.getArticle().getShareExtScoreText());
                    } else {
                        text_share.setText(R.string.text_share_item_list);
                    }
                } else {
                    text_share.setVisibility(View.GONE);
                }
            } else {
                // With no images, the title moves to the centered view and the top title is
                // blanked, and the centered variant of the share badge is used instead.
                iv1.setVisibility(View.GONE);
                hsv_parent.setVisibility(View.GONE);
                text_title_center.setVisibility(View.VISIBLE);
                text_title_center.setText(cardMetaAtom.getArticleTitle());
                text_title.setText("");
                showTitleInCenter = true;
                if (cardMetaAtom.getArticle().getShareExtScore() == 1) {
                    text_share_center.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotBlank(cardMetaAtom.getArticle().getShareExtScoreText())) {
                        text_share_center.setText(cardMetaAtom.getArticle().getShareExtScoreText());
                    } else {
                        text_share_center.setText(R.string.text_share_item_list);
                    }
                } else {
                    text_share_center.setVisibility(View.GONE);
                }
            }
        }

        // item is dereferenced unconditionally here and above, so every bound atom must carry an
        // article.
        UserInfo creator = item.getCreator();
        if (creator != null) {
            lay_user_avatar.setVisibility(View.VISIBLE);
            text_user_name.setVisibility(View.VISIBLE);
            image_user_avatar.setVisibility(View.VISIBLE);
            PortalRegion region = creator.getRegion();
            if (region != null) {
                text_user_name.setText(creator.getName() + "\t来自\t" + region.getName());
            } else {
                text_user_name.setText(creator.getName());
            }
            ImageLoaderZhiyue.getInstance().displayImagePortrait25to25(creator.getAvatar(), image_user_avatar);
        } else {
            // Without a creator, the row shows the admin name and a fixed drawable, and the name
            // and avatar are made non-clickable.
            text_user_name.setVisibility(View.VISIBLE);
            image_user_avatar.setVisibility(View.VISIBLE);
            lay_user_avatar.setVisibility(View.VISIBLE);
            text_user_name.setText(R.string.admin_name);
            image_user_avatar.setClickable(false);
            text_user_name.setClickable(false);
            ImageLoaderZhiyue.getInstance().displayImage("drawable://2130838065", image_user_avatar);
        }
        text_date.setText(DateUtils.friendDate(item.getUpdateTime()));
        // Both branches give the decimal count as text; a count of 0 shows "0".
        if (item.getStat().getCommentCount() == 0) {
            text_comments_count.setText("0");
        } else {
            text_comments_count.setText(Integer.toString(item.getStat().getCommentCount()));
        }
    }

    /**
     * Only the avatar needs resetting up front; every other view is set in setData() itself.
     */
    private void resetView() {

        image_user_avatar.setImageResource(R.drawable.default_avatar);
    }
}
