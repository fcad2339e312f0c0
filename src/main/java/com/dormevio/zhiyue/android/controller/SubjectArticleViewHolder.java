/*
 * Renders one post from a mixed feed: author header, a title that can carry a clickable '# subject
 * #' tag, body, pictures, action row, up to three inline comment previews, location and a flag
 * label. The four-argument setData overload instead renders an ad into the same views. setData is
 * the entry point for posts. It stores the item and sets the inherited article field, which
 * setComment, showNext, setLocation, setTitle and every click handler read later, so it must run
 * before any of them. Comment previews reuse TextViews and share a line budget: showNext measures
 * each text against commetWidth. The row click and the title click both use jumpArticleId and time
 * so that one post is not opened twice within three seconds.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.CommentQuoteBvo;
import com.dormevio.zhiyue.android.api.model.meta.FeedAdMeta;
import com.dormevio.zhiyue.android.api.model.meta.FeedInfoBvo;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicMainActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.SubjectArticleInfo;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.activity.community.ArticleShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.NoScrollLinkMovementMethod;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.CuttInputViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题帖子
 */
public class SubjectArticleViewHolder extends BasePostsViewHolder {

    /**
     * Shows the post's address. setLocation hides it when the address is blank, and the ad path
     * hides it too.
     */
    private TextView tvLocation;
    /**
     * Holds the inline comment previews and, when needed, the 'more' view. It is hidden at the
     * start of each post bind and shown only by spliceComment.
     */
    private LinearLayout llComment;
    private TextView tvCommentMore;
    /**
     * Action row for agree, comment and share. It is shown for posts and hidden for ads.
     */
    private View action;
    /**
     * Flag label: share, pinned or ad, chosen by whichever bind runs.
     */
    private TextView tLogo;
    /**
     * Feed item of the current bind. Click handlers read it later for statistics positions and
     * feed info.
     */
    private MixFeedItemBvo data;

    /**
     * Id of the last post opened from this row, and the millisecond time of that open. Together
     * they drop a second open of the same post within three seconds; the row click and the
     * article-only title click both use them.
     */
    private String jumpArticleId = "0";
    private long time = 0;
    /**
     * Feed source tag and item position, captured in setData and passed to TopicListActivity when
     * the subject tag is tapped.
     */
    private String from;
    private int pos;
    /**
     * Context of the item view. showNext has no context parameter, so it uses this one for colors
     * and to find the hosting activity.
     */
    private Context context;

    /**
     * Looks up the inherited post views and this row's extra views once, so each bind only updates
     * their content.
     */
    public SubjectArticleViewHolder(View itemView) {
        super(itemView);

        tv_PostsTitle = (TextView) itemView.findViewById(R.id.tv_lilt_topic_title);
        tv_PostsContent = (TextView) itemView.findViewById(R.id.tv_lilt_topic_content);
        tv_PostsMore = (TextView) itemView.findViewById(R.id.tv_lilt_topic_more);
        tvLocation = (TextView) itemView.findViewById(R.id.tv_lilt_location);
        fl_PostsPics = (FrameLayout) itemView.findViewById(R.id.fl_lilt_topic_pics);
        ll_picsparentLayout = (LinearLayout) itemView.findViewById(R.id.ll_lilt_picslayout_parent);
        llComment = (LinearLayout) itemView.findViewById(R.id.ll_lils_comment_container);
        tvCommentMore = (TextView) itemView.findViewById(R.id.tv_lilt_comment_more);
        action = itemView.findViewById(R.id.ll_lilff_action);
        tLogo = (TextView) itemView.findViewById(R.id.ndmfi_tv_title_flag);
        context = itemView.getContext();
    }


    @Override
    public void setData(Context context, MixFeedItemBvo data, User user) {
        // The base bind runs first. Item, position and source are captured before the early
        // returns below, so the click handlers always see the current item.
        super.setData(context, data, user);
        this.data = data;
        this.pos = data.getPostion();
        this.from = data.getFrom();

        //当前帖子
        final TopicListBean subject = data.getSubject();
        // A feed item with no subject, or a subject with no article, stops here; nothing below is
        // bound for it.
        if (subject == null) {
            return;
        }

        // article is the inherited field that setComment, showNext, setLocation and the click
        // listeners read, so it must be assigned before they run.
        article = subject.getArticleBvo();
        if (article == null) {
            return;
        }

        // The article time is multiplied by 1000 as a long before formatting, e.g. 1,600,000,000
        // becomes 1,600,000,000,000. The L suffix keeps the product from overflowing int
        // arithmetic.
        tv_CreateTime.setText(DateUtils.friendDate(article.getArticleTime() * 1000L));
        setTitle(context, article, subject);


        //setContent  setPics
        setContent(article);

        // The picture frame is shown only when there is at least one image id; a null or empty
        // list hides it.
        List<String> imageIds = article.getImageIds();
        if (imageIds != null && imageIds.size() > 0) {
            fl_PostsPics.setVisibility(View.VISIBLE);
            setPics(context, imageIds);
        } else fl_PostsPics.setVisibility(View.GONE);


        // The ad overload hides this row on the same holder, so it is shown again for every post.
        action.setVisibility(View.VISIBLE);
        agree(context);
        setComment(context);
        setShare(context);

        final UserInfo userInfo = article.getCreator();
        // Previews start hidden each bind. spliceComment shows them only when the item asks for
        // comments and the post has at least one.
        llComment.setVisibility(View.GONE);
        if (data.isShowComment()) {
            List<CommentBvo> comments = article.getComments();
            spliceComment(comments, context);
        }

        // The author header is drawn only when userInfo exists and no user is passed in. When a
        // user is given, both this block and the clearing branch below are skipped.
        if (userInfo != null && user == null) {
            ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(userInfo.getAvatar(), iv_Avatar);
            tv_NameAndGender.setText(userInfo.getName());
            iv_Avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoActivityFactory.start(context, userInfo.getUserId(), false);
                }
            });
            String gender = userInfo.getGender();
            int level = userInfo.getLevel();
            // Gender "1" gets the male icon, "2" the female icon, and any other value no icon.
            if (StringUtils.equals(gender, "1"))
                tv_NameAndGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_article_user_man, 0);
            else if (StringUtils.equals(gender, "2"))
                tv_NameAndGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_article_user_woman, 0);
            else tv_NameAndGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // A non-blank role title replaces the formatted numeric level.
            if (StringUtils.isNotBlank(userInfo.getRoleTitle())) {
                tv_Level.setText(userInfo.getRoleTitle());
            } else {
                tv_Level.setText(String.format(context.getString(R.string.level_text), String.valueOf(level)));
            }
            tv_Level.setVisibility(View.VISIBLE);

            //下面那排
            if (TextUtils.isEmpty(article.getClipName()) && TextUtils.isEmpty(article.getClipId())) {
                tv_PostsFrom.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                final String clipName = article.getClipName();
                String str = String.format("来自 %1$s", clipName);
                final String clipId = article.getClipId();
                if (StringUtils.isNotBlank(clipName)) {
                    SpannableString ss = new SpannableString(str);
                    // The color starts at index 2, the space after the two-character prefix, so
                    // the space and the clip name are tinted. E.g. clip "News" gives "来自 News",
                    // tinted from 2 to 7.
                    ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.iOS7_b__district)), 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_PostsFrom.setText(ss);
                    tv_PostsFrom.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                } else {
                    tv_PostsFrom.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                }

                if (StringUtils.isNotBlank(clipId)) {
                    tv_PostsFrom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The clip is looked up by id in the app's clip list at tap time, not
                            // at bind time, and opened through MenuAction. The cast requires the
                            // context to be an Activity.
                            ClipMetaList clipMetaList = zhiyueModel.getAppClips();
                            ClipMeta clipMeta = clipMetaList.getClip(clipId);
                            MenuAction action = new MenuAction((Activity) context, new Reloader(context));
                            action.gotoClip(clipMeta, true);
                        }
                    });
                } else {
                    tv_PostsFrom.setClickable(false);
                }
            }
        } else {
            // Reached when the author is missing or a user is given. Only the case with no user
            // and no author clears the gender icon and hides the level.
            if (user == null) {
                tv_NameAndGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tv_Level.setVisibility(View.GONE);
            }
        }


        setLocation();

        // A row click opens the post detail and logs a view stamp, debounced per post. The
        // feed-view log below sits outside the debounce, so it runs on every click.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long currTime = System.currentTimeMillis();
                // Passes when this post differs from the last one opened or at least 3000 ms have
                // passed. E.g. a second tap on the same post 1200 ms later is ignored; a tap 3000
                // ms later opens it again.
                if (!StringUtils.equals(jumpArticleId, article.getId()) || currTime - time >= 3 * 1000) {
                    jumpArticleId = article.getId();
                    time = currTime;

                    toArticleDetail(context, article, false);

                    //添加图表统计
                    final String fromSource = data.getFrom();
                    // The stamp depends on the feed source: trending list, user activity, post
                    // list, or by default a topic stamp with the subject's clip and subject ids.
                    if (StringUtils.equals(fromSource, "hotArticle")) {
                        StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildOtherArticleStamp(
                                ViewArticleCommiter.OtherEntry.TRENDINGLIST, article.getItemId(), data.getPostion(), ViewArticleCommiter.getCatByArticleBvo(article)));
                    } else if (StringUtils.equals(fromSource, "profile")) {
                        StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildOtherArticleStamp(
                                ViewArticleCommiter.OtherEntry.USER_ACTIVITYS, article.getItemId(), data.getPostion(), ViewArticleCommiter.getCatByArticleBvo(article)));
                    } else if (StringUtils.equals(fromSource, "from_article_posts")) {
                        StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildOtherArticleStamp(
                                ViewArticleCommiter.OtherEntry.ARTICLEPOSTLIST, article.getItemId(), data.getPostion(), ViewArticleCommiter.getCatByArticleBvo(article)));
                    } else
                        StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildTopicStamp(subject.getClipId(), article.getItemId(), data.getPostion(), subject.getSubjectId()));
                }

                // Logged only when the item carries feed info, with the subject article's id or an
                // empty string.
                if (data.getFeedInfo() != null) {
                    FeedInfoBvo feedInfoBvo = data.getFeedInfo();//交互统计
                    StatisticalUtil.feedView(feedInfoBvo.getFeedId(), feedInfoBvo.getPosition(), "", subject.getArticleBvo() != null ? subject.getArticleBvo().getId() : "", "2");
                }
            }
        });

        //setTLogo
        if (article.getShareExtScore() == 1) {
            //帖子转发显示
            tLogo.setVisibility(View.VISIBLE);
            tLogo.setText(context.getString(R.string.text_share_item_list));
            tLogo.setBackgroundResource(R.drawable.bg_feed_share);
            tLogo.setTextColor(context.getResources().getColor(R.color.iOS7_f0__district));
        } else {
            // A share flag (shareExtScore 1) takes precedence. Otherwise the pinned flag shows
            // only for a positive pin value when the subject is not sorted by "hot".
            if (article.getPin() > 0 && !TextUtils.equals("hot", subject.getSort())) {
                tLogo.setVisibility(View.VISIBLE);
                tLogo.setText(context.getString(R.string.flag_top));
                tLogo.setBackgroundResource(R.drawable.bg_feed_pin);
                tLogo.setTextColor(context.getResources().getColor(R.color.iOS7_d__district));
            } else {
                tLogo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the container with up to three previews. Each comment goes to showNext with the next
     * free TextView and the lines used so far, and the loop stops at the first comment that
     * returns 0. The 'more' view is appended afterwards when the post has more than three
     * comments.
     */
    private void spliceComment(List<CommentBvo> comments, final Context context) {
        if (comments == null || comments.size() == 0)
            return;

        llComment.setVisibility(View.VISIBLE);
        // Cleared first so views added by an earlier bind of this row are not duplicated. The
        // 'more' view is re-added at the end if needed.
        llComment.removeAllViews();

        List<TextView> list = null;
        // Reuses a list of TextViews kept as the container's tag, hiding its first three entries;
        // otherwise it builds three new ones in the sub-text color. The reuse branch needs at
        // least three entries in that list.
        Object obj = llComment.getTag();
        if (obj != null && (obj instanceof List)) {
            list = (List<TextView>) obj;
            list.get(0).setVisibility(View.GONE);
            list.get(1).setVisibility(View.GONE);
            list.get(2).setVisibility(View.GONE);
        } else {
            list = new ArrayList<>(3);
            TextView tv1 = new TextView(context);
            tv1.setTextColor(context.getResources().getColor(R.color.text_sub__district));
            list.add(tv1);

            TextView tv2 = new TextView(context);
            tv2.setTextColor(context.getResources().getColor(R.color.text_sub__district));
            list.add(tv2);

            TextView tv3 = new TextView(context);
            tv3.setTextColor(context.getResources().getColor(R.color.text_sub__district));
            list.add(tv3);
        }
        // len counts lines consumed and tvIndex the next TextView. showNext receives them as its
        // parameters beginLine and len respectively.
        int len = 0;
        int tvIndex = 0;
        for (CommentBvo comment : comments) {
            // A zero result means no TextView was left, or the comment was cut to fill the
            // remaining lines and is the last one shown.
            int reLine = showNext(comment, tvIndex, list, len);
            if (reLine == 0)
                break;
            else {
                len += reLine;
                tvIndex += 1;
            }
        }

        // The 'more' link depends on the post's total comment count, not on how many previews fit;
        // with exactly three comments it stays hidden.
        if (article.getStat().getComments() > 3) {
            tvCommentMore.setVisibility(View.VISIBLE);
            tvCommentMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail page like the row click but without the debounce, and
                    // always logs the topic stamp.
                    toArticleDetail(context, article, false);
                    //添加图表统计
                    final TopicListBean subject = data.getSubject();
                    StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildTopicStamp(subject.getClipId(), article.getItemId(), data.getPostion(), subject.getSubjectId()));
                    if (data.getFeedInfo() != null) {
                        FeedInfoBvo feedInfoBvo = data.getFeedInfo();//交互统计
                        StatisticalUtil.feedView(feedInfoBvo.getFeedId(), feedInfoBvo.getPosition(), "", subject.getArticleBvo() != null ? subject.getArticleBvo().getId() : "", "2");
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llComment.addView(tvCommentMore, params);
        } else {
            tvCommentMore.setVisibility(View.GONE);
        }

    }

    /**
     * Fills TextView list.get(len) with one comment, where len is the TextView index and beginLine
     * the lines already used. It estimates the line count from text width and adds the view to the
     * container. Returns beginLine plus the line count when the preview fits, or 0 when the index
     * is past the list or the preview had to be truncated.
     */
    private int showNext(final CommentBvo comment, int len, List<TextView> list, int beginLine) {
        int maxLen = list.size();
        // There are only as many previews as TextViews: three when spliceComment builds them.
        if (len >= maxLen)
            return 0;

        // j is the index of the last highlighted character; the color span ends at j + 1,
        // exclusive.
        int j = 0;
        StringBuilder sb = new StringBuilder();
        String name = comment.getName();
        CommentQuoteBvo quote = comment.getQuote();
        int type = comment.getType();
        String text = comment.getText();
        if (quote == null) {
            // Plain form "name：text". j equals the name length and so lands on the colon, e.g.
            // "Al：hi" highlights 0 to 3.
            sb.append(name).append("：").append(text);
            j = name.length();
        } else {
            sb.append(name).append("：")
                    .append("@").append(quote.getName())
                    .append("：").append(text);
            // Quoted form "name：@quote：text". j lands on the second colon, e.g. "Al：@Bo：hi" gives
            // j = 2 + 2 + 2 = 6 and highlights "Al：@Bo：".
            j = name.length() + quote.getName().length() + 2;

        }
        // Voice comments and comments with images get a marker suffix. j falls back to the name
        // length, so only "name：" is highlighted even in the quoted form.
        if (type == 1) {
            sb.append("[语音]");
            j = name.length();
        }

        if (StringUtils.isNotBlank(comment.getImages())) {
            sb.append("[图片]");
            j = name.length();
        }

        String content = sb.toString();
        if (TextUtils.isEmpty(content)) {
            return 0;
        } else {
            SpannableString ss = new SpannableString(content);
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.iOS7_g__district)),
                    0, j + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);


            // The slot is made visible again, because spliceComment hid each reused TextView.
            final TextView tvComment = list.get(len);
            tvComment.setVisibility(View.VISIBLE);

            // Tapping a preview starts a reply to that comment in the hosting activity's input
            // controller. A context other than the three activity types gets no action.
            tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleComment articleComment = ArticleBuilder.transform(comment);

                    String hint = articleComment.getUserName();
                    // Names longer than 10 characters are cut to their first 10, followed by "..".
                    if (hint.length() > 10)
                        hint = hint.substring(0, 10) + "..";

                    String text = "回复 " + hint + "：";

                    CuttInputViewController.ReplyMeta replyMeta = new CuttInputViewController.ReplyMeta(text, article.getId(), article.getItemId(), articleComment.getId());
                    if (context instanceof FixNavActivity) {
                        ((FixNavActivity) context).getInputViewController().setReplyMeta(replyMeta);
                        ((FixNavActivity) context).getInputViewController().beginReplyMeta(replyMeta);
                    } else if (context instanceof TopicMainActivity) {
                        ((TopicMainActivity) context).getInputViewController().setReplyMeta(replyMeta);
                        ((TopicMainActivity) context).getInputViewController().beginReplyMeta(replyMeta);
                    } else if (context instanceof TopicListActivity) {
                        ((TopicListActivity) context).getInputViewController().setReplyMeta(replyMeta);
                        ((TopicListActivity) context).getInputViewController().beginReplyMeta(replyMeta);
                    }
                }
            });

            // Records the raw touch Y on the hosting activity and returns false, so the event is
            // not consumed and the click listener still fires.
            tvComment.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int touchVerticalCoordinate = (int) event.getRawY();
                    if (context instanceof FixNavActivity) {
                        ((FixNavActivity) context).setTouchVerticalCoordinate(touchVerticalCoordinate);
                    } else if (context instanceof TopicMainActivity) {
                        ((TopicMainActivity) context).setTouchVerticalCoordinate(touchVerticalCoordinate);
                    } else if (context instanceof TopicListActivity) {
                        ((TopicListActivity) context).setTouchVerticalCoordinate(touchVerticalCoordinate);
                    }
                    return false;
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


            // The line estimate divides the width of the whole text by commetWidth and rounds up,
            // e.g. 500 px over 300 px gives ceil(1.67) = 2 lines.
            float textWidth = tvComment.getPaint().measureText(ss.toString());
            int lineCount = (int) Math.ceil(textWidth / commetWidth);
            // Over budget: the preview is capped at 3, 2 or 1 lines for beginLine 0, 1 or more. It
            // is ellipsized at the end and added, and 0 is returned below so spliceComment stops.
            if (beginLine + lineCount > 2) {
                if (beginLine == 0) {
                    tvComment.setLines(3);
                    tvComment.setLineSpacing(6 * density, 0.9f);
                } else if (beginLine == 1) {
                    tvComment.setLines(2);
                    tvComment.setLineSpacing(6 * density, 0.9f);
                } else {
                    tvComment.setLines(1);
                    tvComment.setLineSpacing(-1 * density, 1.1f);
                }

                tvComment.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                tvComment.setText(ss);
                llComment.addView(tvComment, params);
            } else {
                if (beginLine == 0) {
                    if (lineCount == 1) {
                        tvComment.setLines(1);
                        tvComment.setLineSpacing(-1 * density, 1.1f);
                    } else {
                        tvComment.setLines(2);
                        tvComment.setLineSpacing(-2 * density, 1.4f);
                    }

                } else if (beginLine == 1) {
                    tvComment.setLines(1);
                }
                tvComment.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                tvComment.setText(ss);

                // Hidden here; spliceComment decides again after the loop whether to show it.
                tvCommentMore.setVisibility(View.GONE);
                llComment.addView(tvComment, params);
                return beginLine + lineCount;
            }
        }

        return 0;

    }


    /**
     * Shows the comment count, or the label "评论" when it is zero. The comment button starts a
     * reply to the post itself (comment id "0") in the hosting activity; any other context opens
     * the detail page with its boolean argument set to true.
     */
    @Override
    protected void setComment(final Context context) {
        int comments = article.getStat().getComments();
        if (comments == 0) tv_Comment.setText("评论");
        else tv_Comment.setText(String.valueOf(comments));
        rl_Comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CuttInputViewController.ReplyMeta replyMeta = new CuttInputViewController.ReplyMeta("回复楼主：", article.getId(), article.getItemId(), "0");
                if (context instanceof FixNavActivity) {
                    ((FixNavActivity) context).getInputViewController().setReplyMeta(replyMeta);
                    ((FixNavActivity) context).getInputViewController().beginReplyMeta(replyMeta);
                } else if (context instanceof TopicMainActivity) {
                    ((TopicMainActivity) context).getInputViewController().setReplyMeta(replyMeta);
                    ((TopicMainActivity) context).getInputViewController().beginReplyMeta(replyMeta);
                } else if (context instanceof TopicListActivity) {
                    ((TopicListActivity) context).getInputViewController().setReplyMeta(replyMeta);
                    ((TopicListActivity) context).getInputViewController().beginReplyMeta(replyMeta);
                } else {
                    toArticleDetail(context, article, true);
                }
            }
        });
        // Records the touch position the same way as the previews, without consuming the event.
        rl_Comment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int touchVerticalCoordinate = (int) event.getRawY();
                if (context instanceof FixNavActivity) {
                    ((FixNavActivity) context).setTouchVerticalCoordinate(touchVerticalCoordinate);
                } else if (context instanceof TopicMainActivity) {
                    ((TopicMainActivity) context).setTouchVerticalCoordinate(touchVerticalCoordinate);
                } else if (context instanceof TopicListActivity) {
                    ((TopicListActivity) context).setTouchVerticalCoordinate(touchVerticalCoordinate);
                }
                return false;
            }
        });
    }


    /**
     * Renders data.getAd() into this row only when isFromMain is true and the ad exists; otherwise
     * it changes nothing. It does not run the post bind, so views it leaves alone keep their
     * earlier content.
     */
    public void setData(final Context context, MixFeedItemBvo data, User user, boolean isFromMain) {

        FeedAdMeta feedAdMeta = null;
        if (isFromMain) {
            feedAdMeta = data.getAd();
        }

        if (feedAdMeta != null) {
            String title = feedAdMeta.getTitle();
            if (!TextUtils.isEmpty(title)) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(title);
                // The whole ad title is bold; an empty title leaves the title view as it was.
                ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_PostsTitle.setText(ssb);
                ssb.clearSpans();
                tv_PostsTitle.setVisibility(View.VISIBLE);
            }
            tv_NameAndGender.setText(feedAdMeta.getBrand());
            tv_CreateTime.setText(DateUtils.friendDate(feedAdMeta.getCreateTime()));
            tv_PostsContent.setVisibility(View.GONE);
            tv_PostsMore.setVisibility(View.GONE);

            // A non-empty picture becomes a one-item image list for setPics; an empty one hides
            // the frame.
            String pic = feedAdMeta.getPic();
            if (!TextUtils.isEmpty(pic)) {
                List<String> imageIds = new ArrayList<>();
                imageIds.add(pic);
                if (imageIds != null && imageIds.size() > 0) {
                    fl_PostsPics.setVisibility(View.VISIBLE);
                    setPics(context, imageIds);
                } else fl_PostsPics.setVisibility(View.GONE);
            } else fl_PostsPics.setVisibility(View.GONE);

            // The flag label is switched to the ad style, replacing any share or pinned flag from
            // an earlier bind.
            tLogo.setVisibility(View.VISIBLE);
            tLogo.setTextColor(context.getResources().getColor(R.color.text_sub__district));
            tLogo.setText(context.getText(R.string.search_ads));
            tLogo.setBackgroundResource(R.drawable.bg_feed_ad);

            // The brand logo goes in the avatar slot. Its click listener is cleared so a listener
            // left by an earlier post bind cannot open a profile.
            ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(feedAdMeta.getLogo(), iv_Avatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
            iv_Avatar.setOnClickListener(null);
            // Parts that belong only to posts are hidden: location, action row and separator line.
            tvLocation.setVisibility(View.GONE);
            action.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the article address when it is non-blank and hides the view otherwise; it does nothing
     * without an article.
     */
    private void setLocation() {
        if (article == null)
            return;
        if (StringUtils.isNotBlank(article.getAddress())) {
            tvLocation.setText(article.getAddress());
            tvLocation.setVisibility(View.VISIBLE);
        } else
            tvLocation.setVisibility(View.GONE);
    }


    /**
     * Builds the title from up to two spans: a '# subject #' tag that opens the subject list, and
     * the article title that opens the detail page. Either part is used alone when the other is
     * blank, and the view is hidden when both are.
     */
    private void setTitle(final Context context, final ArticleBvo article, final TopicListBean subject) {
        clearTitle(context);

        final String articleTitle = article.getTitle();
        final SubjectArticleInfo info = article.getSubjectInfo();
        // The subject title prefers the article's own subject info over the feed subject. The ids
        // used on click come from the same source.
        String subjectTitle = info == null ? subject.getTitle() : info.getTitle();

        if (StringUtils.isNotBlank(articleTitle) && StringUtils.isNotBlank(subjectTitle)) {
            // The tag '# subject #' is subject length + 4 characters. E.g. subject "Cats" and
            // title "Hi" give "# Cats # Hi": tag span 0 to 8, article span 8 to 11, which includes
            // the separating space.
            String title = String.format("# %1$s # %2$s", subjectTitle, articleTitle);
            SpannableStringBuilder ssb = new SpannableStringBuilder(title);

            ssb.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(R.color.iOS7_f__district));
                }

                @Override
                public void onClick(View widget) {
                    String subjectId;
                    String clipId;
                    if (info != null) {
                        subjectId = info.getSubjectId();
                        clipId = info.getClipId();
                    } else {
                        subjectId = subject.getSubjectId();
                        clipId = subject.getClipId();
                    }
                    // from and pos are the values captured in setData.
                    TopicListActivity.start(context, subjectId, clipId, from, pos);
                }
            }, 0, subjectTitle.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The bold style and the detail link cover the same range after the tag.
            ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), subjectTitle.length() + 4, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan cs2 = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(R.color.iOS7_a__district));
                }

                @Override
                public void onClick(View widget) {
                    toArticleDetail(context, article, false);
                }
            };
            ssb.setSpan(cs2, subjectTitle.length() + 4, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_PostsTitle.setText(ssb);
            ssb.clearSpans();
            tv_PostsTitle.setVisibility(View.VISIBLE);
        } else if (StringUtils.isNotBlank(articleTitle)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(articleTitle);
            ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, articleTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The only title part that is debounced and logged; the two-part title's article span
            // opens the detail page directly.
            ClickableSpan cs = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(R.color.iOS7_a__district));
                }

                @Override
                public void onClick(View widget) {

                    long currTime = System.currentTimeMillis();
                    // The same three-second per-post debounce as the row click, sharing
                    // jumpArticleId and time, and always logging the topic stamp.
                    if (!StringUtils.equals(jumpArticleId, article.getId()) || currTime - time >= 3 * 1000) {
                        jumpArticleId = article.getId();
                        time = currTime;

                        toArticleDetail(context, article, false);//跳帖子详情

                        StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildTopicStamp(subject.getClipId(), article.getItemId(), data.getPostion(), subject.getSubjectId()));
                        if (data.getFeedInfo() != null) {
                            FeedInfoBvo feedInfoBvo = data.getFeedInfo();//交互统计
                            StatisticalUtil.feedView(feedInfoBvo.getFeedId(), feedInfoBvo.getPosition(), "", subject.getArticleBvo() != null ? subject.getArticleBvo().getId() : "", "2");
                        }
                    }
                }
            };
            ssb.setSpan(cs, 0, articleTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_PostsTitle.setText(ssb);
            ssb.clearSpans();
            tv_PostsTitle.setVisibility(View.VISIBLE);

        } else if (StringUtils.isNotBlank(subjectTitle)) {
            // Tag only: "# subject #" has length subject + 4, so the span covers the whole string.
            String title = String.format("# %1$s #", subjectTitle);
            SpannableStringBuilder ssb = new SpannableStringBuilder(title);

            ssb.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(R.color.iOS7_f__district));
                }

                @Override
                public void onClick(View widget) {
                    String subjectId;
                    String clipId;
                    if (info != null) {
                        subjectId = info.getSubjectId();
                        clipId = info.getClipId();
                    } else {
                        subjectId = subject.getSubjectId();
                        clipId = subject.getClipId();
                    }
                    TopicListActivity.start(context, subjectId, clipId, from, pos);
                }
            }, 0, subjectTitle.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_PostsTitle.setText(ssb);
            ssb.clearSpans();
            tv_PostsTitle.setVisibility(View.VISIBLE);

        } else {
            tv_PostsTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Resets color and text and installs the movement method before setTitle adds ClickableSpans.
     * A TextView delivers span clicks through its movement method.
     */
    private void clearTitle(final Context context) {
        tv_PostsTitle.setTextColor(context.getResources().getColor(R.color.iOS7_a__district));
        tv_PostsTitle.setText("");
        tv_PostsTitle.setMovementMethod(new NoScrollLinkMovementMethod());
    }


    /**
     * 分享
     */
    @Override
    protected void shareArtcle(final Context context, Article article) {
        // Builds the share info from the article's social-share block when it exists, otherwise
        // from the article's own title, text and url, then opens the share dialog. The context
        // must be an Activity for the layout inflater cast.
        ShareInfo shareInfo;
        List<ImageInfo> candiateImageInfos;
        String weiboContent;

        if (article != null && article.getSocialShare() != null) {
            candiateImageInfos = ShareInfo.buildSingleImageList(article.getSocialShare().getImage());
            shareInfo = new ArticleShareInfo("", article.getSocialShare().getTitle(),
                    article.getId(),
                    article.getItemId(),
                    article.getSocialShare().getDesc(),
                    0,
                    article.getSocialShare().getUrl(),
                    candiateImageInfos,
                    null,
                    ZhiyueApplication.getApplication().getBaseAppParams().appChName());

            weiboContent = article.getSocialShare().getWeiboDesc();

        } else {
            // Fallback title: the title plus "——" and the app name, or, when the title is blank,
            // the creator's name plus "的动态——" and the app name. With a blank title and no creator,
            // it stays as returned.
            candiateImageInfos = article.getContent().getImageInfos();
            String shareTitle = article.getTitle();
            if (StringUtils.isBlank(shareTitle)) {
                if (article.getCreator() != null) {
                    shareTitle = article.getCreator().getName() + "的动态——" + ZhiyueApplication.instance.getAppChName();
                }
            } else {
                shareTitle = shareTitle + "——" + ZhiyueApplication.instance.getAppChName();
            }

            shareInfo = new ArticleShareInfo("", shareTitle, article.getId(), article.getItemId(),
                    article.getShareText(), 0, article.getShareUrl(), candiateImageInfos, null, ZhiyueApplication.getApplication().getBaseAppParams().appChName());

            weiboContent = article.getWeiboShareText();
        }

        // Only the first candidate image is used, turned into a URL by the app's content
        // transform; with no images, setImageUrl is not called.
        if (candiateImageInfos != null && candiateImageInfos.isEmpty() == false) {
            ImageInfo imageInfo = candiateImageInfos.get(0);
            shareInfo.setImageUrl(ZhiyueApplication.getApplication().getArticleContentTransform().getImageUrl(imageInfo.getImageId(), imageInfo));
        }

        // The target list is created on first use and kept in the inherited field for later
        // shares.
        if (shareTargetList == null) shareTargetList = new ShareTargetList(context);
        List<ShareButton> shareButtons = shareTargetList.getArticleSahreList();
        CuttDialog.createShareToSNSDialog(ZhiyueApplication.getApplication(), context,
                ((Activity) context).getLayoutInflater(),
                "", 204, 20, 26, 20, 26, 0, shareButtons,
                5, 0, 0, 45, 3, 20, 3, shareInfo, 0, null, null, 1, false, "", weiboContent);
    }
}
