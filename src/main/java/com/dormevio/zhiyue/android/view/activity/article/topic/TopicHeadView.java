/*
 * Binds a topic header layout to a TopicListHeadMainBean and handles following the topic. The
 * constructor looks up the header views inside root. setData attaches the follow button listener
 * and then runs initPublic, which fills the counts, description, stacked participant avatars, an
 * optional promoted block and the title. Follow and unfollow requests for subjectId run as
 * background tasks. On success they call select, which changes the button's look and its selected
 * flag, and the click listener reads that flag to choose the next request.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.FeedInfoBvo;
import com.dormevio.zhiyue.android.api.model.meta.LinkBvo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.ShowBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.activity.article.likeview.ArticleAgreeUsersActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListHeadMainBean;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListHeadUserBean;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;
import com.dormevio.zhiyue.android.view.commen.SimpleMixFeedTypeSwitchHandle;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;

import java.util.List;
import java.util.Random;

import org.apache.http.HttpException;

/**
 * Holds references to the header views plus the activity used for themes, images and starting
 * other screens.
 */
public class TopicHeadView implements ITopicHeadView<TopicListHeadMainBean> {
    private View root;
    private TextView title;
    private TextView join;
    private TextView dynamic;
    private TextView tvAttention;
    private RoundImageView portrait;
    private FrameLayout frameLayout;
    private TextView tvClipName;
    private TextView desc;
    private RoundImageView rivDesc;
    private TextView tvDesc;
    private Activity activity;
    /**
     * Topic id sent with follow and unfollow requests and passed to the participant list screen.
     */
    private String subjectId;
    private ZhiyueModel model;
    /**
     * Display density cut to an int; avatar and arrow sizes and offsets are multiplied by it to
     * give pixels, e.g. 30 becomes 90 at density 3.
     */
    private int density;
    /**
     * Fills the header from bean: counts, topic image, description, follow state, avatars,
     * promoted block and title. A null bean leaves every view as it was.
     */
    @Override
    public void initPublic(TopicListHeadMainBean bean) {

        if (bean == null) return;
        root.findViewById(R.id.ll_htb_container).setVisibility(View.VISIBLE);
        join.setText(bean.getActionCount() + "人参与");
        dynamic.setText(bean.getDynamicCount() + "动态");
        ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(bean.getImageId(), portrait);
        String content = bean.getContent();
        // An empty description hides its view, so no blank line is left in the header.
        if (TextUtils.isEmpty(content)){
            desc.setVisibility(View.GONE);
        }else {
            desc.setText(bean.getContent());
            desc.setVisibility(View.VISIBLE);
        }
        // Any nonzero followed value counts as followed.
        select(bean.getFollowed() != 0);
        initPortrait(bean);
        MixFeedItemBvo superBvo = bean.getSuperBvo();
        // The promoted block is made visible in anyHandle, and hidden in invalidTypeHandle or when
        // the bean has no superBvo.
        if (superBvo != null) {
            superBvo.typeSwitch(new SimpleMixFeedTypeSwitchHandle() {
                @Override
                public void anyHandle(ShowBvo showBvo, LinkBvo linkBvo, FeedInfoBvo feedInfoBvo) {
                    super.anyHandle(showBvo, linkBvo, feedInfoBvo);
                    root.findViewById(R.id.ll_htb_fix_container).setVisibility(View.VISIBLE);
                    // The click listener that opens the item through LinkJumper is set only when
                    // there is a link part; without one the block is still shown.
                    if (linkBvo!=null)
                    root.findViewById(R.id.ll_htb_fix_container).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LinkJumper.jump(activity, superBvo);
                        }
                    });
                    if (showBvo != null) {
                        String imageId = showBvo.getImageId();
                        // An empty image id or "0" counts as no image, so one of three placeholder
                        // drawables is picked at random and the clip name is shown in tvClipName,
                        // cut to its first four characters, e.g. a six-character name keeps four.
                        if (TextUtils.isEmpty(imageId)||TextUtils.equals("0",imageId)){
                            // nextInt(3) returns 0, 1 or 2, so exactly one of the three branches
                            // below runs.
                            int i = new Random().nextInt(3);
                            if (i==0)
                                rivDesc.setImageResource(R.drawable.cffce5f);
                            else if (i==1)
                                rivDesc.setImageResource(R.drawable.c68b7ff);
                            else if (i==2)
                                rivDesc.setImageResource(R.drawable.cff955d);
                            if (showBvo != null) {
                                String clipName = showBvo.getClipName();
                                if (!TextUtils.isEmpty(clipName)){
                                    if (clipName.length()>4){
                                        clipName = clipName.substring(0,4);
                                    }
                                    tvClipName.setText(clipName);
                                }

                            }
                        }else {
                            // A real image id is loaded straight into the promoted block's round
                            // image, and tvClipName is left unchanged.
                            ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(showBvo.getImageId(), rivDesc);
                        }
                        tvDesc.setText(showBvo.getTitle());
                    }
                }
                @Override
                public void invalidTypeHandle() {
                    root.findViewById(R.id.ll_htb_fix_container).setVisibility(View.GONE);
                }
            });
        } else {
            root.findViewById(R.id.ll_htb_fix_container).setVisibility(View.GONE);
        }

        // 更新话题顶部条的标题
        if (title != null) {
            // The title is wrapped in a # on each side, e.g. "abc" is shown as "#abc#".
            String t = bean.getTitle();
            title.setText("#" + t + "#");
        }
    }

    /**
     * Follows the topic in the background. The tapped view stays unclickable until the task's
     * callback, which makes it clickable again and, only when no exception was stored and the
     * result code is 0, switches the button to its followed look.
     */
    @Override
    public void attention(final View view, TopicListHeadMainBean topicListHeadMainBean) {
        view.setClickable(false);
        GenericAsyncTask<VoActionResult> task = new GenericAsyncTask<VoActionResult>() {

            @Override
            protected void query(Result result) {
                try {
                    // Runs in the task's background step; an HttpException is stored in result.e
                    // for the callback, while a DataParserException is printed and leaves
                    // result.result unset.
                    result.result = ZhiyueApplication.getApplication().getZhiyueModel().subjectFollow(subjectId);
                } catch (HttpException e) {
                    e.printStackTrace();
                    result.e = e;
                } catch (DataParserException e) {
                    e.printStackTrace();
                }
            }
        };

        task.setCallback(new GenericAsyncTask.Callback<VoActionResult>() {
            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception e, VoActionResult result, int newCount) {
                // Clickability comes back whatever the outcome, so the user can tap again after a
                // failed request.
                view.setClickable(true);
                if (e == null && result != null && result.getResult() == 0) {
                    select(true);
                }
            }
        });

        task.execute();
    }

    /**
     * Works like attention, but calls subjectUnFollow and on success returns the button to its
     * unfollowed look.
     */
    @Override
    public void cancleAttention(final View view, TopicListHeadMainBean topicListHeadMainBean) {
        view.setClickable(false);
        GenericAsyncTask<VoActionResult> task = new GenericAsyncTask<VoActionResult>() {

            @Override
            protected void query(Result result) {
                try {
                    result.result = ZhiyueApplication.getApplication().getZhiyueModel().subjectUnFollow(subjectId);
                } catch (HttpException e) {
                    e.printStackTrace();
                    result.e = e;
                } catch (DataParserException e) {
                    e.printStackTrace();
                }
            }
        };

        task.setCallback(new GenericAsyncTask.Callback<VoActionResult>() {

            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception e, VoActionResult result, int newCount) {
                view.setClickable(true);
                if (e == null && result != null && result.getResult() == 0) {
                    select(false);
                }
            }
        });

        task.execute();
    }

    @Override
    public void attentionList(View view, TopicListHeadMainBean topicListHeadMainBean) {
    }



    @Override
    public void clickPortrait(View view, TopicListHeadMainBean topicListHeadMainBean) {
    }

    /**
     * Looks up every header view once inside root and takes the model from the application;
     * setData must be called afterwards to bind the data and the follow button.
     */
    public TopicHeadView(Activity activity, View root, String subjectId) {
        this.root = root;
        this.subjectId = subjectId;
        this.activity = activity;
        title = (TextView) root.findViewById(R.id.tv_htb_title);
        join = (TextView) root.findViewById(R.id.tv_htb_join);
        dynamic = (TextView) root.findViewById(R.id.tv_htb_dynamic);
        tvAttention = (TextView) root.findViewById(R.id.tv_htb_attention);
        portrait = (RoundImageView) root.findViewById(R.id.riv_htb);
        frameLayout = (FrameLayout)  root.findViewById(R.id.fl_htb_container);
        tvClipName = (TextView) root.findViewById(R.id.tv_htb_portrait);
        desc = (TextView) root.findViewById(R.id.tv_htb_desc);
        rivDesc = (RoundImageView) root.findViewById(R.id.riv_htb_desc_portrait);
        tvDesc = (TextView) root.findViewById(R.id.tv_htb_fix_desc);
        model = ZhiyueApplication.getApplication().getZhiyueModel();
        density = (int) activity.getResources().getDisplayMetrics().density;
    }

    /**
     * A tap with no model, no user or an anonymous user opens the login screen and sends no
     * request. Otherwise the button's selected flag, set by select, chooses between unfollow and
     * follow. The listener is set before initPublic runs.
     */
    public void setData(final TopicListHeadMainBean bean){
        tvAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model == null || model.getUser() == null || model.getUser().isAnonymous()) {
                    VipLoginActivity.start(activity);
                    return;
                }

                if (v.isSelected()) {
                    cancleAttention(v, bean);
                } else {
                    attention(v, bean);
                }
            }
        });
        initPublic(bean);
    }
    // 话题用户头像

    private void initPortrait(TopicListHeadMainBean bean) {
        // Avatars are 30 units square, and each sits 20 units further from the left than the one
        // before, so neighbours overlap by 10. With six or more users, five avatars are drawn and
        // an arrow takes the sixth slot; exactly five users get no arrow.
        List<TopicListHeadUserBean> users = bean.getActionUsers();
        if (users != null && users.size() > 0) {
            int listSize = users.size();
            for (int i = 0; i < listSize; i++) {
                // 最多显示5个头像，第6个位置显示箭头
                if (i == 5) {
                    ImageView iv = new ImageView(activity);
                    FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams(
                            density * 15, density * 15);
                    arrowParams.gravity = Gravity.CENTER_VERTICAL;
                    // Here i is 5, so the margin is (35 + 80) = 115 units, just past the fifth
                    // avatar's right edge at 80 + 30 = 110.
                    arrowParams.leftMargin = (35 + 20 * (i - 1)) * density;
                    TypedValue typedValue = new TypedValue();
                    // The arrow image comes from a theme attribute, so it follows the activity's
                    // theme.
                    activity.getTheme().resolveAttribute(R.attr.cuttTopicArrow, typedValue,true);
                    iv.setImageResource(typedValue.resourceId);
                    frameLayout.addView(iv, arrowParams);
                    break;
                }
                RoundImageView riv = new RoundImageView(activity);
                riv.setStrokeColor(Color.WHITE);
                riv.setStrokeWidth(1);
                if (i == 0) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            density * 30, density * 30);
                    riv.setLayoutParams(params);
                } else {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            density * 30, density * 30);
                    params.leftMargin = (20 * i ) * density;
                    riv.setLayoutParams(params);
                }
                ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(users.get(i).getAvatar(), riv);
                frameLayout.addView(riv);
            }

            // Tapping the avatar stack opens the participant list for this topic; the listener is
            // set only when there is at least one user.
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleAgreeUsersActivity.start(activity, subjectId, 1);
                }
            });
        }
    }

    public View getRoot() {
        return root;
    }

    /**
     * Sets the follow button's text, selected flag, icon, background and text color for one state,
     * each resolved from theme attributes. The selected flag is what the listener in setData reads
     * to choose between follow and unfollow.
     */
    private void select(boolean select) {
        if (!select) {
            tvAttention.setText("关注");
            tvAttention.setSelected(false);
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.cuttAttentionIconUnCheck, typedValue,true);
            tvAttention.setCompoundDrawablesWithIntrinsicBounds(typedValue.resourceId, 0, 0, 0);
            TypedValue typedValueBg = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.cuttAttentionBgUnCheck, typedValueBg,true);
            tvAttention.setBackgroundResource(typedValueBg.resourceId);
            TypedValue typedValueColor = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.cuttAttentionColorUnCheck, typedValueColor,true);
            tvAttention.setTextColor(activity.getResources().getColor(typedValueColor.resourceId));
        } else {
            tvAttention.setText("已关注");
            tvAttention.setSelected(true);
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.cuttAttentionIconCheck, typedValue,true);
            tvAttention.setCompoundDrawablesWithIntrinsicBounds(typedValue.resourceId, 0, 0, 0);
            TypedValue typedValueBg = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.cuttAttentionBgCheck, typedValueBg,true);
            tvAttention.setBackgroundResource(typedValueBg.resourceId);
            TypedValue typedValueColor = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.cuttAttentionColorCheck, typedValueColor,true);
            tvAttention.setTextColor(activity.getResources().getColor(typedValueColor.resourceId));
        }
    }

    /**
     * Returns the displayed title including its # marks, or null when the layout has no title
     * view.
     */
    public CharSequence getTitleText() {
        return title != null ? title.getText() : null;
    }
}
