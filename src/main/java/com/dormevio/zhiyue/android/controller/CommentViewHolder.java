/*
 * Binds a mixed-feed item that holds a comment into a reused list row. The base class fills the
 * creator info first; then one line of comment text is built from the quoted name, the text, one
 * marker per image and a voice marker, and the quote prefix is coloured with a span. A preview of
 * the referenced article follows. It shows the article image or, without one, a coloured tile with
 * the clip name, then either a deleted notice with a dimming overlay or a title that opens the
 * article and records a view statistic when tapped.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.NumberUtils;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.activity.community.message.CommentBvoType;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;

public class CommentViewHolder extends BaseCreatorInfoViewHolder {

    /**
     * Looked up once in the constructor and rebound on every setData call, so every bind must
     * overwrite or reset what an earlier item set.
     */
    TextView tv_comment_content, tv_comment_quote_title;
    ImageView iv_comment_quote_pic;
    LinearLayout ll_quote;
    FrameLayout fl_quote_pic;


    public CommentViewHolder(View view) {
        super(view);
        tv_comment_content = (TextView) view.findViewById(R.id.tv_lilc_comment_content);
        tv_comment_quote_title = (TextView) view.findViewById(R.id.tv_lilpq_title);

        iv_comment_quote_pic = (ImageView) view.findViewById(R.id.iv_lilpq_pic);

        ll_quote = (LinearLayout) view.findViewById(R.id.ll_lilpq);
        fl_quote_pic = (FrameLayout) view.findViewById(R.id.fl_lilpq_pic);

    }

    @Override
    public void setData(final Context context, final MixFeedItemBvo data, User user) {
        super.setData(context, data, user);
        CommentBvo comment = data.getComment();
        if (null != comment) {
            // The creation time is multiplied by 1000 to pass milliseconds, so 60 becomes 60000;
            // the long literal keeps the product in long arithmetic.
            tv_CreateTime.setText(DateUtils.friendDate(comment.getCreateTime() * 1000L));

            // 判断评论是语音，还是图片，还是文本
            String commentContent = setQuote(comment) + comment.getText() + setCommentPics(comment) + setCommentAudios(comment);
            // setQuote builds the same string on each call, so its length here matches the prefix
            // inside commentContent; for a quoted name "ab" the prefix "@ab " is 4 chars and the
            // span covers indexes 0 to 3.
            if (StringUtils.isNotBlank(setQuote(comment))) {
                SpannableStringBuilder spannable = new SpannableStringBuilder(commentContent);
                ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.iOS7_f__district));
                spannable.setSpan(span, 0, setQuote(comment).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                tv_comment_content.setText(spannable);
            } else {
                tv_comment_content.setText(commentContent);
            }
        }

        final MixFeedItemBvo.RefArticle refArticle = data.getRefArticle();
        if (null != refArticle) {
            // The frame is emptied first because the row is reused; without this, the image, clip
            // tiles and overlays from earlier binds would pile up in the same frame.
            fl_quote_pic.removeAllViews();
            if (StringUtils.isNotBlank(refArticle.getImageId())) {
                ImageLoaderZhiyue.getInstance()
                        .displayImagePortrait60to60(refArticle.getImageId(), iv_comment_quote_pic,
                                ImageLoaderZhiyue.getSquareLoadingImageOptions());
                fl_quote_pic.addView(iv_comment_quote_pic);
            } else {
                // setDefaultClipView returns null when the item has no clip, so the add is skipped
                // for items that carry none.
                View clipView = setDefaultClipView(context, data);
                if (clipView != null) {
                    fl_quote_pic.addView(clipView);
                }
            }
            // A deleted article gets a grey notice, an unclickable quote area and a 70% opaque
            // overlay added on top of whatever image or tile was just placed in the frame.
            if (refArticle.isDeleted()) {
                tv_comment_quote_title.setText("原贴已删除");
                tv_comment_quote_title.setTextColor(context.getResources().getColor(R.color.iOS7_c__district));
                ll_quote.setClickable(false);
                fl_quote_pic.addView(setForegroundView(context));
            } else {
                TopicListBean subject = data.getSubject();
                // A missing subject passes a null topic, which setQuoteTitle treats like a blank
                // one.
                setQuoteTitle(context, refArticle.getTitle(), subject == null ? null : subject.getTitle());
                ll_quote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toArticleDetail(context, refArticle.getItemId(), data.getPostion(), false);
                    }
                });
            }
        }
    }

    /**
     * Picks one of four layouts: topic and article gives "# topic # article" with the topic part
     * coloured, article only gives the plain title, topic only gives "# topic #" wholly coloured,
     * and neither leaves the title empty.
     */
    private void setQuoteTitle(Context context, String articleTitle, String topicTitle) {
        // Resets the colour as well as the text so a deleted-notice or topic-only colour from an
        // earlier bind does not carry over.
        clearTitle(context);
        if (StringUtils.isNotBlank(articleTitle) && StringUtils.isNotBlank(topicTitle)) {
            String title = String.format("# %1$s # %2$s", topicTitle, articleTitle);
            SpannableStringBuilder spannable = new SpannableStringBuilder(title);
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources()
                    .getColor(R.color.iOS7_f__district));
            // The span end adds 4 for the "# " and " #" around the topic: for topic "ab" and
            // article "cd" the text is "# ab # cd" and indexes 0 to 5 ("# ab #") are coloured.
            spannable.setSpan(span, 0, topicTitle.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_comment_quote_title.setText(spannable);
        } else if (StringUtils.isNotBlank(articleTitle)) {
            tv_comment_quote_title.setText(articleTitle);
        } else if (StringUtils.isNotBlank(topicTitle)) {
            tv_comment_quote_title.setText(String.format("# %1$s #", topicTitle));
            tv_comment_quote_title.setTextColor(context.getResources().getColor(R.color.iOS7_f__district));
        } else {
            tv_comment_quote_title.setText("");
        }

    }

    private void clearTitle(Context context) {
        tv_comment_quote_title.setTextColor(context.getResources().getColor(R.color.iOS7_a__district));
        tv_comment_quote_title.setText("");
    }

    /**
     * Builds a 50dp square in a fixed colour at 0.7 alpha, laid over the preview to dim it.
     */
    private View setForegroundView(Context context) {
        ImageView view = new ImageView(context);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 50),
                DensityUtil.dp2px(context, 50));
        view.setLayoutParams(tvParams);
        view.setBackgroundColor(context.getResources().getColor(R.color.iOS7_i__district));
        view.setAlpha(0.7f);
        return view;
    }

    /**
     * Returns null when the item has no clip; otherwise returns a 50dp square text tile showing
     * the clip name in white on one of three background colours.
     */
    private View setDefaultClipView(Context context, MixFeedItemBvo itemTypeMeta) {
        TextView tv_clip_name_pic = null;
        if (itemTypeMeta.getClip() != null) {
            // 显示话题名称
            String clipName = itemTypeMeta.getClip().getName();
            tv_clip_name_pic = new TextView(context);
            // 设置绘图区域大小
            int tvW = DensityUtil.dp2px(context, 50);
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(tvW, tvW);
            tv_clip_name_pic.setLayoutParams(tvParams);
            // Names of at most 4 characters get extra side padding; longer names keep the full
            // width and wrap to at most 2 lines.
            if (StringUtils.isNotBlank(clipName) && clipName.length() <= 4) {
                tv_clip_name_pic.setPadding(10, 0, 10 ,0);
            }
            tv_clip_name_pic.setMaxLines(2);
            tv_clip_name_pic.setIncludeFontPadding(false);
            tv_clip_name_pic.setGravity(Gravity.CENTER);
            // 按话题ID末位选择背景颜色
            String[] tv_bg_colors = context.getResources().getStringArray(R.array.textView_bg_color);
            // The last character of the clip id is parsed as a number and taken modulo 3, so an id
            // ending in '7' gives 7 % 3 = 1 and the second colour of the array.
            char clipIdFinalChar = itemTypeMeta.getClip().getClipId().charAt(itemTypeMeta.getClip().getClipId().length() - 1);
            int colorPos = NumberUtils.parseInt(String.valueOf(clipIdFinalChar));

            tv_clip_name_pic.setBackgroundColor(Color.parseColor(tv_bg_colors[colorPos % 3]));
            tv_clip_name_pic.setText(clipName);
            tv_clip_name_pic.setTextColor(0xFFFFFFFF);
            tv_clip_name_pic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
        return tv_clip_name_pic;
    }

    // 设置评论的引用
    protected String setQuote(CommentBvo comment) {
        String ret = "";
        if (null != comment.getQuote()) {
            ret = String.format("@%1$s ", comment.getQuote().getName());
        }
        return ret;
    }

    // 设置评论语音
    protected String setCommentAudios(CommentBvo comment) {
        String ret = "";
        if (CommentBvoType.VOICE == CommentBvoType.getByCode(comment.getType())) {
            long second = AudioRecorder.formatSecond(comment.getSeconds());
            ret = String.format("[语音] %1$s秒", String.valueOf(second));
        }
        return ret;
    }

    // 设置评论图片
    protected String setCommentPics(CommentBvo comment) {
        String ret = "";
        if (StringUtils.isNotBlank(comment.getImages())) {
            StringBuilder content = new StringBuilder();
            String[] images = StringUtils.split(comment.getImages(), ";");
            for (String image : images) {
                content.append("[图片]");
            }
            ret = content.toString();
        }
        return ret;
    }

    /**
     * The context is cast to Activity, so callers must pass an activity context. After the jump, a
     * view stamp is submitted with the user-activity entry, the given position and an unknown
     * category.
     */
    protected void toArticleDetail(Context context, String articleId, int pos, boolean isComment) {
        ArticleJumper articleJumper = new ArticleJumper((Activity) context);
        articleJumper.gotoArticleAction(articleId, true, 0, 0, isComment);
        StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildOtherArticleStamp(ViewArticleCommiter.OtherEntry.USER_ACTIVITYS, articleId, pos, ViewArticleCommiter.CatType.UNKNOW));
    }


}
