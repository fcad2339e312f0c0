/*
 * Turns mixed feed items (ads, articles, user groups, article groups, subject groups, universal
 * cards, subject articles and user dynamics) into bound list rows. A caller first gets a layout
 * from the static getLayoutId, from the item's type and, for ads, its template. It then builds the
 * matching holder with getViewHolder. setData reads that holder back through item.getTag() and
 * casts it, so the holder must already be stored as the view's tag and the layout flags must match
 * the MixHold flags. Otherwise the casts in the binders fail. Impressions are logged through
 * StatisticalUtil.feedView with action "1" and clicks with "2". The binders share the activity,
 * the application's ZhiyueModel and the optional item callback.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ArticleStatBvo;
import com.dormevio.zhiyue.android.api.model.meta.ClipInfo;
import com.dormevio.zhiyue.android.api.model.meta.FeedAdMeta;
import com.dormevio.zhiyue.android.api.model.meta.FeedInfoBvo;
import com.dormevio.zhiyue.android.api.model.meta.LinkBvo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.MultiArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.MultiSubjectBvo;
import com.dormevio.zhiyue.android.api.model.meta.MultiUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.ShowBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.controller.BaseItemTypeViewholder;
import com.dormevio.zhiyue.android.controller.PostsViewHolder;
import com.dormevio.zhiyue.android.controller.SubjectArticleViewHolder;
import com.dormevio.zhiyue.android.controller.UserDynamicViewHolder;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.UserDynamic;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.InternalBrowser;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.navigation.AnyHolderView;
import com.dormevio.zhiyue.android.view.navigation.MultiArticleHolderView;
import com.dormevio.zhiyue.android.view.navigation.MultiSubjectHolderView;
import com.dormevio.zhiyue.android.view.navigation.MultiUserHolderView;
import com.dormevio.zhiyue.android.view.navigation.PortalItemHolderView;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;

import java.util.List;

public class MixFeedItemViewFactory {

    /**
     * Template-1 ad image height is the ratio times the screen width less 30dp. For example, a
     * 1080px-wide screen at density 3 gives 90px of margin, and 0.2609 × 990 = 258.29, cast down
     * to 258. These statics are computed once when the class loads.
     */
    public static float AD1_IMAGE_RATIO = (float) 0.2609;
    public static int AD1_IMAGE_HEIGHT = (int) (AD1_IMAGE_RATIO * (ImageLoaderZhiyue.SizeModel.widthScreen - DensityUtil.dp2px(ZhiyueApplication.getApplication(), 30)));

    public static  float AD3_IMAGE_RATIO = (float) 0.192;
    /**
     * Template 3 and 4 ad image height is 0.192 times the full screen width. A 1080px screen gives
     * 207.36, truncated to 207.
     */
    public static  int AD3_IMAGE_HEIGHT = (int) (AD3_IMAGE_RATIO * ImageLoaderZhiyue.SizeModel.widthScreen);

    public static  float AD5_IMAGE_RATIO = (float) 0.4267;
    /**
     * Template-5 ad image height is 0.4267 times the screen width. A 1080px screen gives 460.836,
     * truncated to 460 by the int cast.
     */
    public static  int AD5_IMAGE_HEIGHT = (int) (AD5_IMAGE_RATIO * ImageLoaderZhiyue.SizeModel.widthScreen);

    /**
     * Options that setData reads to pick a binder and its behaviour. If a null MixHold is passed
     * instead, articles use INVALID_REQUEST with no date, and subject articles use the plain
     * subject binder.
     */
    public static class MixHold {

        /**
         * When not empty, it replaces the subject article's title before binding. This writes into
         * the model object itself.
         */
        private String title;
        /**
         * INVALID_REQUEST makes an article click call gotoArticleAction without a status. Any
         * other value is passed on to the jump.
         */
        int requestArticleStatus = MenuAction.INVALID_REQUEST;
        /**
         * Routes articles and subject articles to the BaseItemTypeViewholder binder. That needs
         * the posts layout, which getLayoutId gives when isFriendDynamic is true.
         */
        boolean fromFriendDynamic;
        boolean showArticleDate = false;
        /**
         * Makes a template-2 ad bind as a subject article. It must be paired with isTopic=true in
         * getLayoutId, so the row holds a SubjectArticleViewHolder.
         */
        boolean isFromTopicMain;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isFromTopicMain() {
            return isFromTopicMain;
        }

        public void setFromTopicMain(boolean fromTopicMain) {
            isFromTopicMain = fromTopicMain;
        }

        public int getRequestArticleStatus() {
            return requestArticleStatus;
        }

        public void setRequestArticleStatus(int requestArticleStatus) {
            this.requestArticleStatus = requestArticleStatus;
        }


        public boolean isFromFriendDynamic() {
            return fromFriendDynamic;
        }

        public void setFromFriendDynamic(boolean fromFriendDynamic) {
            this.fromFriendDynamic = fromFriendDynamic;
        }

        public boolean isShowArticleDate() {
            return showArticleDate;
        }

        public void setShowArticleDate(boolean showArticleDate) {
            this.showArticleDate = showArticleDate;
        }
    }

    private Activity activity;
    private ZhiyueModel zhiyueModel;
    /**
     * Optional listener; it is null when the one-argument constructor is used. It is notified for
     * every user dynamic bound and for article clicks that have no feed info.
     */
    private MixFeedItemBvo.ITypeSwitchHandle itemClickCallBack;

    public MixFeedItemViewFactory(Activity activity) {
        this.activity = activity;
        zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
    }

    public MixFeedItemViewFactory(Activity activity, MixFeedItemBvo.ITypeSwitchHandle callBack) {
        this.activity = activity;
        zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
        this.itemClickCallBack = callBack;
    }

    /**
     *
     * @param item 当前view
     * @param mixFeedItemBvo 数据
     * @param mixHold 修饰类别的
     */
    public void setData(final View item, MixFeedItemBvo mixFeedItemBvo, final GenericListController.ViewStamp viewStamp, final MixHold mixHold) {
        // A null item leaves the row untouched. Otherwise typeSwitch is given this handler. Each
        // handler method checks its payload for null, binds the row and logs an impression with
        // action "1" when feed info exists.
        if (mixFeedItemBvo != null) {
            MixFeedItemBvo.ITypeSwitchHandle setDataSwitchHandle = new SimpleMixFeedTypeSwitchHandle() {

                @Override
                public void adHandle(FeedAdMeta ad, FeedInfoBvo feedInfo) {
                    if (ad != null) {
                        // Template-2 ads on the topic main page reuse the subject-article row and
                        // wire the ad's click there. All other ads go through setAdData. The
                        // impression id here comes from getAdId().
                        if (ad.getTemplate() ==2 && mixHold != null && mixHold.isFromTopicMain() == true ) {
                            setSubjectArticleData(item, viewStamp, mixFeedItemBvo, true);
                        } else {
                            setAdData(item, viewStamp, ad, feedInfo);
                        }
                        if (feedInfo != null) {
                            StatisticalUtil.feedView(feedInfo.getFeedId(), feedInfo.getPosition(), "", ad.getAdId() + "", "1");
                        }
                    }
                }

                @Override
                public void articleHandle(VoArticleDetail article, ClipMeta clip, FeedInfoBvo feedInfo) {
                    if (article != null) {
                        // Friend dynamics use the generic posts binder. Other cases use the portal
                        // binder with the status and date flag from mixHold.
                        if (mixHold != null) {
                            if (mixHold.isFromFriendDynamic()){
                                setArticleData(item, viewStamp, mixFeedItemBvo);
                            }else {
                                setArticleData(item, viewStamp, article, clip, feedInfo, mixHold.getRequestArticleStatus(), mixHold.isShowArticleDate());
                            }

                        } else {
                            setArticleData(item, viewStamp, article, clip, feedInfo, MenuAction.INVALID_REQUEST, false);
                        }
                        if (feedInfo != null) {
                            StatisticalUtil.feedView(feedInfo.getFeedId(), feedInfo.getPosition(), "", article.getId(), "1");
                        }
                    }
                }

                @Override
                public void multiUserHandle(MultiUserBvo multiUser, FeedInfoBvo feedInfo) {
                    if (multiUser != null) {
                        setMultiUserData(item, viewStamp, mixFeedItemBvo);
                        if (feedInfo != null) {
                            StatisticalUtil.feedView(feedInfo.getFeedId(), feedInfo.getPosition(), "", multiUser.getMultiUserIds(), "1");
                        }
                    }
                }

                @Override
                public void multiArticleHandle(MultiArticleBvo multiArticle, FeedInfoBvo feedInfo) {
                    if (multiArticle != null) {
                        setMultiArticleData(item, viewStamp, mixFeedItemBvo);
                        if (feedInfo != null) {
                            StatisticalUtil.feedView(feedInfo.getFeedId(), feedInfo.getPosition(), "", multiArticle.getMultiArticleIds(), "1");
                        }
                    }
                }

                @Override
                public void multiSubjectHandle(MultiSubjectBvo multiSubject, FeedInfoBvo feedInfo) {
                    if (multiSubject != null) {
                        setMultiSubjectData(item, viewStamp, mixFeedItemBvo);
                        if (feedInfo != null) {
                            StatisticalUtil.feedView(feedInfo.getFeedId(), feedInfo.getPosition(), "", multiSubject.getMultiSubjectIds(), "1");
                        }
                    }
                }

                @Override
                public void anyHandle(ShowBvo show, LinkBvo link, FeedInfoBvo feedInfo) {
                    if (show != null) {
                        setAnyData(item, viewStamp, mixFeedItemBvo);
                        if (feedInfo != null) {
                            // Universal cards log the link's type and id, or empty strings when
                            // there is no link.
                            StatisticalUtil.feedView(feedInfo.getFeedId(), feedInfo.getPosition(), link != null ? link.getType() : "", link != null ? link.getId() : "", "1");
                        }
                    }
                }

                @Override
                public void subjectArticleHandle(TopicListBean subjectArticle, FeedInfoBvo feedInfo) {
                    if (subjectArticle != null) {
                        if (mixHold != null) {
                            // The title override is applied before binding, so the holder renders
                            // the replaced title.
                            if (!(TextUtils.isEmpty(mixHold.getTitle()))){
                                subjectArticle.setTitle(mixHold.getTitle());
                            }
                            if (mixHold.isFromFriendDynamic()){
                                setArticleData(item, viewStamp, mixFeedItemBvo);
                            }else {
                                setSubjectArticleData(item, viewStamp, mixFeedItemBvo);
                            }
                        }else {
                            setSubjectArticleData(item, viewStamp, mixFeedItemBvo);
                        }
                        if (feedInfo != null) {
                            // Logs the nested article's id, or an empty string when the bean has
                            // no article.
                            StatisticalUtil.feedView(feedInfo.getFeedId(), feedInfo.getPosition(), "", subjectArticle.getArticleBvo() != null ? subjectArticle.getArticleBvo().getId() : "", "1");
                        }
                    }
                }

                @Override
                public void userDynamic(UserDynamic userDynamic) {
                    // No impression is logged for user dynamics. Instead the outer callback is
                    // told about each one after it is bound.
                    if (userDynamic != null) {
                        setUserDynamic(item, viewStamp, userDynamic);
                        if (itemClickCallBack != null){
                            itemClickCallBack.userDynamic(userDynamic);
                        }
                    }
                }

            };
            mixFeedItemBvo.typeSwitch(setDataSwitchHandle);
        }
    }


    /**
     * Builds the holder matching a layout id from getLayoutId. Portal rows get their views looked
     * up here, while the navigation and controller holders find their own views from the passed
     * root. Any other id, including feed_item_invalid, falls through to an AdItemHolderView. That
     * holder only has fields filled for the three ad layouts, so for other ids all its fields stay
     * null.
     */
    public GenericListController.BaseHolderView getViewHolder(View convertView, int layoutId) {
        GenericListController.BaseHolderView holderView = null;

        if (layoutId == R.layout.nav_district_menu_feed_item) {

            PortalItemHolderView viewHolder = new PortalItemHolderView();
            holderView = viewHolder;
            viewHolder.ndmfi_ll_images = (LinearLayout) convertView.findViewById(R.id.ndmfi_ll_images);
            viewHolder.ndmfi_ll_image_count = (LinearLayout) convertView.findViewById(R.id.ndmfi_ll_image_count);
            viewHolder.ndmfi_fl_image_1 = (FrameLayout) convertView.findViewById(R.id.ndmfi_fl_image_1);
            viewHolder.ndmfi_riv_1 = (ImageView) convertView.findViewById(R.id.ndmfi_riv_1);
            viewHolder.ndmfi_tv_images_count = (TextView) convertView.findViewById(R.id.ndmfi_tv_images_count);
            viewHolder.ndmfi_fl_user_avatar = (FrameLayout) convertView.findViewById(R.id.ndmfi_fl_user_avatar);

            viewHolder.ndmfi_tv_user_name = (TextView) convertView.findViewById(R.id.ndmfi_tv_user_name);
            viewHolder.ndmfi_tv_clip_name = (TextView) convertView.findViewById(R.id.ndmfi_tv_clip_name);
            viewHolder.ndmfi_riv_user_avatar = (ImageView) convertView.findViewById(R.id.ndmfi_riv_user_avatar);
            viewHolder.ndmfi_tv_comments_count = (TextView) convertView.findViewById(R.id.ndmfi_tv_comments_count);
            viewHolder.ndmfi_tv_title = (TextView) convertView.findViewById(R.id.ndmfi_tv_title);
            // A reference text view that setArticleData measures to get the height limit for title
            // and summary when there is no thumbnail.
            viewHolder.ndmfi_tv_title_height = (TextView) convertView.findViewById(R.id.ndmfi_tv_title_height);
            viewHolder.ndmfi_tv_title_flag = (TextView) convertView.findViewById(R.id.ndmfi_tv_title_flag);

            viewHolder.ndmfi_tv_content = (TextView) convertView.findViewById(R.id.ndmfi_tv_content);
            viewHolder.ndmfi_rl_text_content = (RelativeLayout) convertView.findViewById(R.id.ndmfi_rl_text_content);
            viewHolder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            viewHolder.ndmfi_tv_date = (TextView) convertView.findViewById(R.id.ndmfi_tv_date);
        } else if (layoutId == R.layout.feed_item_multi_user) {
            // These holders cast the row to ViewGroup, so these layouts must have a ViewGroup
            // root.
            holderView = new MultiUserHolderView((ViewGroup) convertView, activity);
        } else if (layoutId == R.layout.feed_item_multi_article) {
            holderView = new MultiArticleHolderView((ViewGroup) convertView, activity);
        } else if (layoutId == R.layout.feed_item_multi_subject) {
            holderView = new MultiSubjectHolderView((ViewGroup) convertView, activity);
        } else if (layoutId == R.layout.feed_item_universal) {
            holderView = new AnyHolderView((ViewGroup) convertView, activity);
        } else if (layoutId == R.layout.layout_item_list_subject) {
            holderView = new SubjectArticleViewHolder(convertView);
        } else if (layoutId == R.layout.layout_item_list_posts) {
            holderView = new PostsViewHolder(convertView);
        } else if (layoutId == R.layout.item_square_new_dynamic) {
            holderView = new UserDynamicViewHolder(convertView);
        } else {
            // Only the fields present in each ad layout are looked up. feed_ad_item_3_4 fills just
            // the image, so code binding templates 3–5 must touch nothing else.
            AdItemHolderView viewHolder = new AdItemHolderView();
            holderView = viewHolder;
            if (layoutId == R.layout.feed_ad_item_1) {
                viewHolder.text_title = (TextView) convertView.findViewById(R.id.text_title);
                viewHolder.text_user_name = (TextView) convertView.findViewById(R.id.text_user_name);
                viewHolder.text_clip_name = (TextView) convertView.findViewById(R.id.text_clip_name);
                viewHolder.image_user_avatar = (ImageView) convertView.findViewById(R.id.image_user_avatar);
                viewHolder.text_comments_count = (TextView) convertView.findViewById(R.id.text_comments_count);

                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
            } else if (layoutId == R.layout.feed_ad_item_2) {
                viewHolder.text_user_name = (TextView) convertView.findViewById(R.id.text_user_name);
                viewHolder.text_clip_name = (TextView) convertView.findViewById(R.id.text_clip_name);
                viewHolder.image_user_avatar = (ImageView) convertView.findViewById(R.id.image_user_avatar);
                viewHolder.text_comments_count = (TextView) convertView.findViewById(R.id.text_comments_count);
                viewHolder.text_title = (TextView) convertView.findViewById(R.id.text_title);

                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
            } else if (layoutId == R.layout.feed_ad_item_3_4) {

                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
            }

        }
        return holderView;
    }


    public  static int getLayoutId(MixFeedItemBvo mixFeedItemBvo) {
        // Same as the three-argument version with both flags false: template-2 ads get
        // feed_ad_item_2 and articles get the portal layout.
        return getLayoutId(mixFeedItemBvo, false);
    }


    public  static int getLayoutId(MixFeedItemBvo mixFeedItemBvo, boolean isTopic) {
        return getLayoutId(mixFeedItemBvo, isTopic,false);
    }

    /**
     * Checks the type strings in a fixed order. A type only matches when its payload is non-null;
     * userDynamic needs no payload. If nothing matches, or the item is null or has an invalid
     * type, feed_item_invalid is returned, so the -1 start value is never returned. Examples: an
     * ad with template 2 and isTopic true gives layout_item_list_subject, template 4 gives
     * feed_ad_item_3_4, and template 7 gives feed_item_invalid. Type "article" with a null article
     * also ends in feed_item_invalid.
     */
    public  static int getLayoutId(MixFeedItemBvo mixFeedItemBvo, boolean isTopic, boolean isFriendDynamic) {
        int layoutId = -1;

        if (mixFeedItemBvo != null && mixFeedItemBvo.isTypeValid()) {

            if (StringUtils.equals(mixFeedItemBvo.getType(), MixFeedItemBvo.Type.ad.getValue()) && mixFeedItemBvo.getAd() != null) {

                int adTemplate = mixFeedItemBvo.getAd().getTemplate();
                if (adTemplate == 1) {
                    layoutId = R.layout.feed_ad_item_1;
                } else if (adTemplate == 2) {
                    layoutId = isTopic?R.layout.layout_item_list_subject:R.layout.feed_ad_item_2;
                } else if (adTemplate == 3|| adTemplate == 4|| adTemplate == 5) {
                    layoutId = R.layout.feed_ad_item_3_4;
                } else {
                    layoutId = R.layout.feed_item_invalid;
                }
            } else if (StringUtils.equals(mixFeedItemBvo.getType(), MixFeedItemBvo.Type.article.getValue()) && mixFeedItemBvo.getArticle() != null) {
                // isFriendDynamic must agree with MixHold.fromFriendDynamic in setData, because
                // the two article binders cast to different holders.
                layoutId = isFriendDynamic?R.layout.layout_item_list_posts:R.layout.nav_district_menu_feed_item;
            } else if (StringUtils.equals(mixFeedItemBvo.getType(), MixFeedItemBvo.Type.multiUser.getValue()) && mixFeedItemBvo.getMultiUser() != null) {
                layoutId = R.layout.feed_item_multi_user;
            } else if (StringUtils.equals(mixFeedItemBvo.getType(), MixFeedItemBvo.Type.multiArticle.getValue()) && mixFeedItemBvo.getMultiArticle() != null) {
                layoutId = R.layout.feed_item_multi_article;
            } else if (StringUtils.equals(mixFeedItemBvo.getType(), MixFeedItemBvo.Type.multiSubject.getValue()) && mixFeedItemBvo.getMultiSubject() != null) {
                layoutId = R.layout.feed_item_multi_subject;
            } else if (StringUtils.equals(mixFeedItemBvo.getType(), MixFeedItemBvo.Type.any.getValue()) && mixFeedItemBvo.getShow() != null) {
                layoutId = R.layout.feed_item_universal;
            } else if (StringUtils.equals(mixFeedItemBvo.getType(), MixFeedItemBvo.Type.userDynamic.getValue())) {
                layoutId = R.layout.item_square_new_dynamic;
            } else if (StringUtils.equals(mixFeedItemBvo.getType(), MixFeedItemBvo.Type.subjectArticle.getValue())&& mixFeedItemBvo.getSubject() != null) {
                layoutId = R.layout.layout_item_list_subject;
            } else {
                layoutId = R.layout.feed_item_invalid;
            }
        } else {
            layoutId = R.layout.feed_item_invalid;
        }
        return layoutId;
    }


    /**
     * Binds a portal-layout article row. The steps are: a title flag, a thumbnail with an image
     * count, summary and line limits, author, album source, optional date, comment count and click
     * target. Every view state is set on both branches so a recycled row does not keep another
     * article's state. The date view is the exception: it is only ever made visible.
     */
    private void setArticleData(final View item, final GenericListController.ViewStamp viewStamp, final VoArticleDetail articleBvo, final ClipMeta clip, final FeedInfoBvo feedInfo, final int requestArticleStatus, boolean showDate) {
        PortalItemHolderView viewHolder = (PortalItemHolderView) item.getTag();

        if (articleBvo != null) {

            // A share score of exactly 1 takes priority over pinning. Only articles that are not
            // shared but have pin > 0 get the pin flag.
            if (articleBvo.getShareExtScore() == 1) {
                viewHolder.ndmfi_tv_title_flag.setVisibility(View.VISIBLE);
                if (StringUtils.isNotBlank(articleBvo.getShareExtScoreText())) {
                    viewHolder.ndmfi_tv_title_flag.setText(articleBvo.getShareExtScoreText());
                } else {
                    viewHolder.ndmfi_tv_title_flag.setText(activity.getString(R.string.text_share_item_list));
                }
                viewHolder.ndmfi_tv_title_flag.setBackgroundResource(R.drawable.bg_feed_share);
                viewHolder.ndmfi_tv_title_flag.setTextColor(activity.getResources().getColor(R.color.iOS7_f0__district));
                viewHolder.ndmfi_tv_title.setText(articleBvo.getTitle());
            } else if (articleBvo.getPin() > 0) {
                viewHolder.ndmfi_tv_title_flag.setVisibility(View.VISIBLE);
                viewHolder.ndmfi_tv_title_flag.setText(activity.getString(R.string.flag_top));
                viewHolder.ndmfi_tv_title_flag.setBackgroundResource(R.drawable.bg_feed_pin);
                viewHolder.ndmfi_tv_title_flag.setTextColor(activity.getResources().getColor(R.color.iOS7_d__district));
                viewHolder.ndmfi_tv_title.setText(articleBvo.getTitle());
            } else {
                viewHolder.ndmfi_tv_title_flag.setVisibility(View.GONE);
                viewHolder.ndmfi_tv_title.setText(articleBvo.getTitle());
            }


            // 缩略图
            if (StringUtils.isNotBlank(articleBvo.getImageId())) {

                viewHolder.ndmfi_ll_images.setVisibility(View.VISIBLE);

                viewHolder.ndmfi_fl_image_1.setVisibility(View.VISIBLE);
                // 第一张
                ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(articleBvo.getImageId(), viewHolder.ndmfi_riv_1,
                        ImageLoaderZhiyue.getSquareLoadingImageOptions());

                // 图片个数

                int imageCount = articleBvo.getImageIds() == null ? 0 : articleBvo.getImageIds().size();
                // A null image list counts as 0. The count text is always set, but the badge only
                // shows for more than one image. With 3 images it shows "3"; with 1 image it stays
                // INVISIBLE and keeps its space.
                viewHolder.ndmfi_tv_images_count.setText(String.valueOf(imageCount));
                if (imageCount > 1) {
                    viewHolder.ndmfi_ll_image_count.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ndmfi_ll_image_count.setVisibility(View.INVISIBLE);
                }

                viewHolder.ndmfi_ll_images.setVisibility(View.VISIBLE);

                // With a thumbnail, the title has no minimum height while the summary keeps two
                // lines, so the text block fills the thumbnail's height.
                viewHolder.ndmfi_tv_title.setMinLines(0);
                viewHolder.ndmfi_tv_content.setMinLines(2);

                // 设置text内容高度(最小)为缩略图高度
                viewHolder.ndmfi_ll_images.measure(0, 0);
                viewHolder.ndmfi_rl_text_content.setMinimumHeight(viewHolder.ndmfi_ll_images.getMeasuredHeight());

            } else {
                // 无图时恢复状态
                viewHolder.ndmfi_ll_images.setVisibility(View.GONE);
                // A recycled row may still hold an earlier thumbnail height, so the minimum is
                // reset to 0.
                viewHolder.ndmfi_rl_text_content.setMinimumHeight(0);
            }





            // 无摘要且有缩略图时，隐藏摘要，标题最多3行
            if (!StringUtils.isNotBlank(articleBvo.getSummary())
                    && !StringUtils.isBlank(articleBvo.getImageId())) {
                viewHolder.ndmfi_tv_title.setMaxLines(3);
                viewHolder.ndmfi_tv_content.setVisibility(View.GONE);
            } else {
                // 摘要
                viewHolder.ndmfi_tv_content.setText(articleBvo.getSummary());
                viewHolder.ndmfi_tv_content.setVisibility(View.VISIBLE);
                viewHolder.ndmfi_tv_title.setMaxLines(2);

            }

            // 无缩略图而且标题和摘要都不超过两行的情况判断
            if (StringUtils.isBlank(articleBvo.getImageId())) {
                viewHolder.ndmfi_tv_title.setMinLines(0);
                viewHolder.ndmfi_tv_content.setMinLines(0);
                // The available width is screen pixels minus 30dp, rounded by adding 0.5. For
                // 1080px at density 3: 1080 − 90 + 0.5 = 990.5, which becomes 990. Measuring at
                // most that wide gives the real wrapped heights.
                int itemWidth = (int) (ZhiyueApplication.getApplication().getDisplayMetrics().widthPixels - 30
                        * ZhiyueApplication.getApplication().getDisplayMetrics().density + 0.5);
                int spec = View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.AT_MOST);
                int hspec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                viewHolder.ndmfi_rl_text_content.measure(spec, hspec);
                int titleHeight = viewHolder.ndmfi_tv_title.getMeasuredHeight();
                int contentHeight = viewHolder.ndmfi_tv_content.getMeasuredHeight();
                int maxHeight = viewHolder.ndmfi_tv_title_height.getMeasuredHeight();
                // If either text is taller than the hidden reference view, both get at least two
                // lines so title and summary line up. Otherwise both keep the minimum of 0 set
                // above.
                if (titleHeight > maxHeight || contentHeight > maxHeight) {
                    viewHolder.ndmfi_tv_title.setMinLines(2);
                    viewHolder.ndmfi_tv_content.setMinLines(2);
                }
            }


            FrameLayout fl_user_avatar = viewHolder.ndmfi_fl_user_avatar;
            TextView tv_user_name = viewHolder.ndmfi_tv_user_name;
            ImageView riv_user_avatar = viewHolder.ndmfi_riv_user_avatar;
            TextView tv_clip_name = viewHolder.ndmfi_tv_clip_name;
            TextView tv_comments_count = viewHolder.ndmfi_tv_comments_count;



            // 用户头像，管理员支持
            if (articleBvo.getCreator() != null) {
                fl_user_avatar.setVisibility(View.VISIBLE);
                tv_user_name.setVisibility(View.VISIBLE);
                riv_user_avatar.setVisibility(View.VISIBLE);
                tv_user_name.setText(articleBvo.getCreator().getName());

                ImageLoaderZhiyue.getInstance().displayImagePortrait25to25Dp(articleBvo.getCreator().getAvatar(),
                        riv_user_avatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
            } else {
                tv_user_name.setVisibility(View.VISIBLE);
                riv_user_avatar.setVisibility(View.VISIBLE);
                fl_user_avatar.setVisibility(View.VISIBLE);
                tv_user_name.setText(R.string.admin_name);

                ImageLoaderZhiyue.getInstance().displayImage("drawable://" + R.drawable.admin_avatar, riv_user_avatar,
                        ImageLoaderZhiyue.getUserAvatarImageOptions());
            }

            // 专辑来源
            if (clip != null && StringUtils.isNotBlank(clip.getName())) {
                tv_clip_name.setVisibility(View.VISIBLE);
                tv_clip_name.setText(String.format(activity.getString(R.string.portal_item_clip_source), clip.getName()));
                // The click looks up the app's own clip by the article's clip id, not the clip
                // passed in. The listed column types do nothing. Other types record "sq_article"
                // and then navigate. Product and new-product sub types overwrite that with
                // "sq_street", and group with "sq_group", before gotoClip.
                tv_clip_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (StringUtils.isNotBlank(articleBvo.getClipId())) {
                            ClipMeta ourClip = zhiyueModel.getAppClips().getClip(articleBvo.getClipId());
                            if (ourClip != null) {
                                if (ourClip.getColumnType() != null) {
                                    switch (ourClip.getColumnType()) {
                                        case chatting:
                                        case contrib:
                                        case feed:
                                        case user:
                                        case post:
                                        case order:
                                        case sp:
                                        case shareApp:
                                        case group:
                                            break;
                                        default:
                                            ZhiyueApplication.getApplication().getDataStatistic().setCurrentSq("sq_article", ourClip.getItemId());

                                            switch (ClipMeta.toSubType(ourClip.getSub())) {
                                                case PRODUCT:
                                                case NEW_PRODUCT:
                                                    ZhiyueApplication.getApplication().getDataStatistic().setCurrentSq("sq_street", ourClip.getItemId());
                                                    break;
                                                case GROUP:
                                                    ZhiyueApplication.getApplication().getDataStatistic().setCurrentSq("sq_group", ourClip.getItemId());
                                                    break;
                                                default:
                                                    break;
                                            }


                                            new MenuAction(activity, new Reloader(activity)).gotoClip(ourClip, true);
                                            break;
                                    }

                                }

                            }
                        }
                    }
                });
            } else {
                // INVISIBLE keeps the row's layout stable. Clearing the listener stops a recycled
                // row from opening an earlier article's album.
                tv_clip_name.setVisibility(View.INVISIBLE);
                tv_clip_name.setOnClickListener(null);
            }

            if (showDate){
                viewHolder.ndmfi_tv_date.setVisibility(View.VISIBLE);
                // The update time is multiplied by 1000L to get milliseconds, done in long
                // arithmetic, before friendDate formats it.
                viewHolder.ndmfi_tv_date.setText(DateUtils.friendDate(articleBvo.getUpdateTime() * 1000L));
            }
            // A missing stat or zero comments leaves the count empty rather than showing "0".
            if ((articleBvo.getStat() != null) && articleBvo.getStat().getComments() != 0) {
                tv_comments_count.setText(Integer.toString(articleBvo.getStat().getComments()));
            } else {
                tv_comments_count.setText(null);
            }
            // Opening an article logs a click with action "2" when feed info exists. Without feed
            // info the outer callback's articleHandle is called instead, with a null feedInfo.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (requestArticleStatus != MenuAction.INVALID_REQUEST) {
                        new ArticleJumper(activity).gotoArticleAction(articleBvo, requestArticleStatus);
                    } else {
                        new ArticleJumper(activity).gotoArticleAction(articleBvo);
                    }
                    if (feedInfo != null) {
                        StatisticalUtil.feedView(feedInfo.getFeedId(), feedInfo.getPosition(), "", articleBvo.getId(), "2");
                    } else {
                        if (itemClickCallBack != null){
                            itemClickCallBack.articleHandle(articleBvo,clip,feedInfo);
                        }
                    }
                }
            });
        }
    }

    /**
     * Friend-dynamic binder for the posts layout. It stores the row position from viewStamp on the
     * item and then fills the generic holder. A row with no tag is left unbound.
     */
    private void setArticleData(final View item, final GenericListController.ViewStamp viewStamp, MixFeedItemBvo mixFeedItemBvo) {
        BaseItemTypeViewholder viewHolder = (BaseItemTypeViewholder) item.getTag();

        if (viewHolder != null) {
            mixFeedItemBvo.setPostion(viewStamp.getPosition());
            viewHolder.setData(activity, null);
            viewHolder.setData(activity, mixFeedItemBvo, null);
        }
    }


    /**
     * Binds an ad row by template and then wires its click. The click statistics use getId(),
     * while the impression in setData used getAdId().
     */
    private void setAdData(View item, final GenericListController.ViewStamp viewStamp, final FeedAdMeta data, final FeedInfoBvo feedInfo) {

        final int adId = data.getId();

        AdItemHolderView viewHolder = (AdItemHolderView) item.getTag();

        if (data != null) {

            int template = data.getTemplate();
            final VoArticleDetail article = data.getArticle();
            ClipInfo clip = data.getClip();

            ArticleStatBvo articleStat = null;
            if (article != null) {
                articleStat = article.getStat();
            }

            // Template 1 has a brand logo, name, title, album source and a wide image. The comment
            // count is only written when the ad's article has a stat.
            if (template == 1) {
                ImageLoaderZhiyue.getInstance().displayImagePortrait25to25(data.getLogo(), viewHolder.image_user_avatar,
                        ImageLoaderZhiyue.getUserAvatarImageOptions());
                viewHolder.text_user_name.setText(data.getBrand());
                viewHolder.text_title.setText(data.getTitle());
                if (clip != null) {
                    viewHolder.text_clip_name.setText(String.format(activity.getString(R.string.portal_item_clip_source), clip.getName()));
                } else {
                    viewHolder.text_clip_name.setText("");
                }
                if (articleStat != null) {
                    viewHolder.text_comments_count.setText("" + articleStat.getComments());
                }

                // The view height is fixed before loading, so the image is requested at full
                // screen width and the matching template height.
                viewHolder.iv.getLayoutParams().height = AD1_IMAGE_HEIGHT;
                ImageLoaderZhiyue.getInstance().displayImageSize(viewHolder.iv, data.getPic(), ImageLoaderZhiyue.SizeModel.widthScreen, AD1_IMAGE_HEIGHT);

            } else if (template == 2) {
                ImageLoaderZhiyue.getInstance().displayImagePortrait25to25(data.getLogo(), viewHolder.image_user_avatar,
                        ImageLoaderZhiyue.getUserAvatarImageOptions());
                viewHolder.text_user_name.setText(data.getBrand());
                viewHolder.text_title.setText(data.getTitle());
                if (clip != null) {
                    viewHolder.text_clip_name.setText(String.format(activity.getString(R.string.portal_item_clip_source), clip.getName()));
                } else {
                    viewHolder.text_clip_name.setText("");
                }
                if (articleStat != null) {
                    viewHolder.text_comments_count.setText("" + articleStat.getComments());
                }
                // Template 2 shows the ad picture as a square 90 × 90 thumbnail and does not
                // change the image height.
                ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(data.getPic(), viewHolder.iv,
                        ImageLoaderZhiyue.getSquareLoadingImageOptions());

            } else if (template == 3 || template == 4) {

                viewHolder.iv.getLayoutParams().height = AD3_IMAGE_HEIGHT;
                ImageLoaderZhiyue.getInstance().displayImageSize(viewHolder.iv, data.getPic(), ImageLoaderZhiyue.SizeModel.widthScreen, AD3_IMAGE_HEIGHT);

            } else if (template == 5) {
                viewHolder.iv.getLayoutParams().height = AD5_IMAGE_HEIGHT;
                ImageLoaderZhiyue.getInstance().displayImageSize(viewHolder.iv, data.getPic(), ImageLoaderZhiyue.SizeModel.widthScreen, AD5_IMAGE_HEIGHT);
            }

            adClick(item, data, feedInfo, adId, template, article);
        }
    }

    /**
     * Click behaviour depends on template and link type. For templates 1, 2, 3 and 5, type 0 opens
     * the link in InternalBrowser under the "url" extra and type 1 opens the ad's article by item
     * id. Other types set no listener here. Template 4 always opens the article, whatever the
     * type. Article clicks do nothing when the ad has no article, and are not logged in that case.
     */
    private void adClick(View item, final FeedAdMeta data, final FeedInfoBvo feedInfo, final int adId, int template, final VoArticleDetail article) {
        int type = data.getType();
        final String link = data.getLink();

        if (template == 1 || template == 2 || template == 3 || template == 5) {

            if (type == 0) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent it = new Intent(activity, InternalBrowser.class);
                        it.putExtra("url", link);
                        activity.startActivity(it);
                        if (feedInfo != null) {
                            StatisticalUtil.feedView(feedInfo.getFeedId(), feedInfo.getPosition(), "", adId + "", "2");
                        }
                    }
                });
            } else if (type == 1) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (article == null) {
                            return;
                        }
                        new ArticleJumper(activity).gotoArticleAction(article.getItemId());
                        if (feedInfo != null) {
                            StatisticalUtil.feedView(feedInfo.getFeedId(), feedInfo.getPosition(), "", adId + "", "2");
                        }
                    }
                });
            }
        } else if (template == 4) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (article == null) {
                        return;
                    }

                    new ArticleJumper(activity).gotoArticleAction(article.getItemId());
                    if (feedInfo != null) {
                        StatisticalUtil.feedView(feedInfo.getFeedId(), feedInfo.getPosition(), "", adId + "", "2");
                    }
                }
            });
        }
    }

    /**
     * Holder shared by all ad layouts and by unknown layout ids. getViewHolder fills only the
     * fields that exist in the chosen layout, and text_content is never looked up there.
     */
    public class AdItemHolderView extends GenericListController.BaseHolderView {
        public TextView text_title;
        public TextView text_content;
        public TextView text_user_name;
        public TextView text_clip_name;
        public ImageView image_user_avatar;
        public TextView text_comments_count;
        public ImageView iv;
    }


    /**
     * This binder and the three after it cast the row's tag to the holder made by getViewHolder
     * for their layout and let it bind the whole item.
     */
    private void setMultiUserData(final View item, final GenericListController.ViewStamp viewStamp, MixFeedItemBvo mixFeedItemBvo) {
        MultiUserHolderView multiUserHolderView = (MultiUserHolderView) item.getTag();
        multiUserHolderView.setData(mixFeedItemBvo);
    }

    private void setMultiArticleData(final View item, final GenericListController.ViewStamp viewStamp, MixFeedItemBvo mixFeedItemBvo) {
        MultiArticleHolderView multiArticleHolderView = (MultiArticleHolderView) item.getTag();
        multiArticleHolderView.setData(mixFeedItemBvo);
    }

    private void setMultiSubjectData(final View item, final GenericListController.ViewStamp viewStamp, MixFeedItemBvo mixFeedItemBvo) {
        final MultiSubjectHolderView multiSubjectHolderView = (MultiSubjectHolderView) item.getTag();
        multiSubjectHolderView.setData(mixFeedItemBvo);
    }

    private void setAnyData(final View item, final GenericListController.ViewStamp viewStamp, MixFeedItemBvo mixFeedItemBvo) {
        AnyHolderView anyHolderView = (AnyHolderView) item.getTag();
        anyHolderView.setData(mixFeedItemBvo);
    }

    /**
     * Subject-article binder. Both setData calls on the holder receive a null user.
     */
    private void setSubjectArticleData(final View item, final GenericListController.ViewStamp viewStamp, MixFeedItemBvo mixFeedItemBvo) {
        SubjectArticleViewHolder subjectViewHolder = (SubjectArticleViewHolder) item.getTag();
        User user = null;
        subjectViewHolder.setData(activity, mixFeedItemBvo, user);
        subjectViewHolder.setData(activity,user);
    }


    /**
     * Ad variant of the subject binder. It passes true to the holder and then wires the ad's own
     * click through adClick, using getAdId() and the item's feed info.
     */
    private void setSubjectArticleData(final View item, final GenericListController.ViewStamp viewStamp, MixFeedItemBvo mixFeedItemBvo,boolean isAd) {
        SubjectArticleViewHolder subjectViewHolder = (SubjectArticleViewHolder) item.getTag();
        User user = null;
        subjectViewHolder.setData(activity, mixFeedItemBvo, user, true);
        subjectViewHolder.setData(activity,user);
        FeedAdMeta data = mixFeedItemBvo.getAd();
        if (data != null) {
            adClick(item, data, mixFeedItemBvo.getFeedInfo(), data.getAdId(), data.getTemplate(), data.getArticle());
        }
    }

    private void setUserDynamic(final View item, final GenericListController.ViewStamp viewStamp, UserDynamic userDynamic){
        UserDynamicViewHolder userDynamicViewHolder = (UserDynamicViewHolder) item.getTag();
        // A row with no holder tag is skipped rather than cast-failed.
        if (userDynamicViewHolder != null){
            userDynamicViewHolder.setData(activity,userDynamic);
        }
    }

    /**
     * Reports an ad action by calling zhiyueModel.adView on a GenericAsyncTask. The callback's
     * methods are empty, so nothing is done with the outcome or any exception.
     */
    private void sendAdView(final String adId, final String action) {
        GenericAsyncTask.Callback<String> callback = new GenericAsyncTask.Callback<String>() {
            public void onBegin() {
            }

            public void handle(Exception e, String data, int status) {
            }
        };

        new GenericAsyncTask<List<String>>() {
            protected void query(GenericAsyncTask<List<String>>.Result result) throws Exception {
                zhiyueModel.adView(adId, action);
            }
        }.setCallback(callback).execute();
    }
}
