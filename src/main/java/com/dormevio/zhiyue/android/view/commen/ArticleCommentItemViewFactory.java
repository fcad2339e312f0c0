/*
 * Binds article comments into a reusable forum-post row for a list. create inflates a row when
 * none is supplied, then calls rebuild. rebuild caches the row's children in a ViewHolder stored
 * as the row's tag and then fills the header, like state, text or audio body, quoted reply, name,
 * level, source badge, avatar and pin flag. Text comments with images get an ImageShowAdapter,
 * which builds square thumbnails through inflateGridImageView and opens a full viewer on tap.
 * Audio comments register playback through the players map inherited from the base class.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextView;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.utils.ForumHeaderView;
import com.dormevio.zhiyue.android.view.widget.AudioView;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class ArticleCommentItemViewFactory extends CommentItemViewFactoryBase {

  /**
   * Used only by create, to inflate a new row when the caller passes none.
   */
  final LayoutInflater inflater;

  /**
   * Passed unchanged to each header binding, alongside the comment's own creator id.
   */
  String articleCreatorId;

  /**
   * Holds the holder of the row most recently bound by rebuild; each rebuild overwrites it, so it
   * tracks only the last row, not any particular one.
   */
  ViewHolder viewHolder;

  Activity activity;

  final ZhiyueScopedImageFetcher imageFetcher;

  /**
   * The context must be an Activity, otherwise the cast below throws ClassCastException at
   * construction.
   */
  public ArticleCommentItemViewFactory(Context context, ZhiyueModel zhiyueModel,
                                       ZhiyueScopedImageFetcher imageFetcher, AudioPlayMap players, LayoutInflater inflater, String articleCreatorId) {
    super(context, zhiyueModel, players);
    this.imageFetcher = imageFetcher;
    this.inflater = inflater;
    activity = (Activity) context;
    this.articleCreatorId = articleCreatorId;
  }

  @Override
  @SuppressWarnings("deprecation")
  public View rebuild(View cv, final ArticleComment comment, int limitTextLines) {
    ImageWorker.recycleImageViewChilds(cv);
    ViewHolder viewHolder = null;
    // On the first bind of a fresh row, every child is looked up once and the holder is stored in
    // the tag, so later rebinds skip findViewById. Any non-null tag is assumed to be this
    // ViewHolder, and a row tagged with another type would fail the cast below.
    if (cv.getTag() == null) {
      viewHolder = new ViewHolder();
      viewHolder.root = cv;
      viewHolder.imageView = (ImageView) cv.findViewById(R.id.creatorAvatar);
      viewHolder.userNameView = (TextView) cv.findViewById(R.id.creatorName);
      viewHolder.userLevelView = (TextView) cv.findViewById(R.id.owner_user_level);
      viewHolder.ownerFlag = (TextView) cv.findViewById(R.id.creatorFlag);
      viewHolder.posterInfo = (LinearLayout) cv.findViewById(R.id.createor_loc);
      viewHolder.posterLoc = (TextView) cv.findViewById(R.id.creatorLoc);
      viewHolder.commentTimeView = (TextView) cv.findViewById(R.id.publish_date);
      viewHolder.posterPhone = (Button) cv.findViewById(R.id.lay_call_creator);
      viewHolder.commentText = (EmoticonTextView) cv.findViewById(R.id.post_text);
      viewHolder.commentVoice = (LinearLayout) cv.findViewById(R.id.post_voice);
      viewHolder.pauseButton = (ImageView) cv.findViewById(R.id.btn_pause);
      viewHolder.playButton = (ImageView) cv.findViewById(R.id.btn_play);
      viewHolder.continueButton = (ImageView) cv.findViewById(R.id.btn_continue);
      viewHolder.audioSecond = (TextView) cv.findViewById(R.id.comment_length);
      viewHolder.progressBar = (ProgressBar) cv.findViewById(R.id.progressBar);
      viewHolder.commentImgGrid = (GridViewForEmbed) cv.findViewById(R.id.post_images_grid);
      viewHolder.layCommentQuote = (LinearLayout) cv.findViewById(R.id.lay_comment_quote);
      viewHolder.quoteName = (TextView) cv.findViewById(R.id.text_quote_name);
      viewHolder.quoteFloor = (TextView) cv.findViewById(R.id.text_quote_floor);
      viewHolder.quoteMessage = (EmoticonTextView) cv.findViewById(R.id.text_quote_message);
      viewHolder.imageReplyLay = (RelativeLayout) cv.findViewById(R.id.image_reply);
      viewHolder.fpLike = (TextView) cv.findViewById(R.id.tv_fp_like);
      viewHolder.fpLikeCount = (TextView) cv.findViewById(R.id.tv_comment_like_count);
      viewHolder.fpReply = (TextView) cv.findViewById(R.id.tv_fp_reply);
      viewHolder.lineArticleItem = cv.findViewById(R.id.line_article_item);
      viewHolder.headerView = new ForumHeaderView(cv, null);
      viewHolder.initDefaultAnimation(activity);
      viewHolder.sns_source = (ImageView) cv.findViewById(R.id.user_icon);
      viewHolder.commentContentView = cv.findViewById(R.id.comment_field);
      viewHolder.pinView = cv.findViewById(R.id.flag_top);
      cv.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) cv.getTag();
    }
    this.viewHolder = viewHolder;

    // With user info, the header receives region, address, level, admin flag, role title and
    // gender, and tapping the user area opens that user's profile. Without it, those arguments are
    // null, 0 or false, and no click listener is set here.
    final UserInfo userInfo = comment.getUser();
    if (null != userInfo) {
      viewHolder.headerView.setDataReplayer(activity, comment.getCreater(), articleCreatorId,
          comment.getUserName(), comment.getUserImageId(),
          DateUtils.friendDate(comment.getCreateTime()), String.format(activity.getString(R.string.forum_replayer_no), comment.getFloor()),
          userInfo.getRegion(), userInfo.getAddr(), userInfo.getLevel(),
          userInfo.isAdmin(), userInfo.getRoleTitle(), userInfo.getGender(), 0);
      cv.findViewById(R.id.lay_user_info).setOnClickListener(new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
          VdsAgent.onClick(this, v);
          NBSEventTraceEngine.onClickEventEnter(v, this);
          UserInfoActivityFactory.start(activity, comment.getCreater(), comment.getUserImageId(), comment.getUserName(), false);
          NBSEventTraceEngine.onClickEventExit();
        }
      });
    } else {
      viewHolder.headerView.setDataReplayer(activity, comment.getCreater(), articleCreatorId,
          comment.getUserName(), comment.getUserImageId(),
          DateUtils.friendDate(comment.getCreateTime()), String.format(activity.getString(R.string.forum_replayer_no), comment.getFloor()),
          null, null, 0, false,
          null, null, 0);
    }
    if (comment != null) {
      // Any non-zero liked value selects the like button, and 0 clears it.
      if (comment.getLiked() == 0) {
        viewHolder.fpLike.setSelected(false);
      } else {
        viewHolder.fpLike.setSelected(true);
      }

      // Counts above 999 are capped in the label, so 1500 shows "999+". Counts of 0 or below leave
      // the label empty.
      if (comment.getLikes() > 0) {
        viewHolder.fpLikeCount.setText(comment.getLikes() > 999 ? "999+" : String.valueOf(comment.getLikes()));
      } else {
        viewHolder.fpLikeCount.setText("");
      }
    } else {
      viewHolder.fpLike.setVisibility(View.GONE);
    }

    // Type 0 is text, type 1 is audio, and any other type hides the whole row. A reused row hidden
    // this way is made visible again here before rebinding.
    cv.setVisibility(View.VISIBLE);
    switch (comment.getType()) {
      case 0: // text
        viewHolder.commentText.setText(comment.getText());
        viewHolder.commentText.setVisibility(View.VISIBLE);
        viewHolder.commentVoice.setVisibility(View.GONE);
        // Images appear only when the application's article-image setting is on. Each image entry
        // becomes a URL sized to the screen width in pixels, and that list feeds the viewer opened
        // from the grid.
        boolean isNeedImage = ((ZhiyueApplication) activity.getApplication()).isArticleNeedImage();
        if (isNeedImage) {
          String[] images = comment.getImages();
          if (null != images && images.length > 0) {
            List<String> imageUrls = new ArrayList<String>(images.length);
            ZhiyueApplication ctx = (ZhiyueApplication) activity.getApplication();
            for (String image : images) {
              imageUrls.add(ZhiyueUrl.genImageUrl0(image, ctx.getSystemManager().getDisplayMetrics().widthPixels, 0));
            }

            viewHolder.commentImgGrid.setAdapter(new ImageShowAdapter(images, imageUrls));
            viewHolder.commentImgGrid.setVisibility(View.VISIBLE);
          } else {
            viewHolder.commentImgGrid.setVisibility(View.GONE);
          }
        } else {
          viewHolder.commentImgGrid.setVisibility(View.GONE);
        }
        break;
      case 1: // audio
        viewHolder.commentImgGrid.setVisibility(View.GONE);
        int version = SystemManagers.sdkVersion();
        // Playback controls need SDK level 12 or higher. Older systems show a fixed notice in the
        // text view instead of the voice layout.
        if (version >= 12) {
          viewHolder.registePlayEvent(activity, players, null, comment.getId(), false);
          viewHolder.commentText.setVisibility(View.GONE);
          viewHolder.commentVoice.setVisibility(View.VISIBLE);
          viewHolder.setAudioLength(AudioRecorder.formatSecond(comment.getSecond()));
        } else {
          viewHolder.commentText.setVisibility(View.VISIBLE);
          viewHolder.commentVoice.setVisibility(View.GONE);
          viewHolder.commentText.setText(R.string.voice_view_system_version_too_low);
        }
        break;
      default:
        cv.setVisibility(View.GONE);
        break;
    }
    // The quote block shows the quoted author, message and floor. The floor uses the same format
    // pattern as this comment's own floor in the header.
    if (null != comment.getQuote()) {
      viewHolder.layCommentQuote.setVisibility(View.VISIBLE);
      viewHolder.quoteName.setText(comment.getQuote().getName());

      viewHolder.quoteMessage.setText(comment.getQuote().getMessage());

      viewHolder.quoteFloor.setText(String.format(activity.getString(R.string.forum_replayer_no), comment.getQuote().getFloor()));
    } else {
      viewHolder.layCommentQuote.setVisibility(View.GONE);
    }

    String userName = comment.getUserName();
    // Names longer than 8 characters keep their first 7 plus an ellipsis, so "abcdefghij" (10
    // characters) becomes "abcdefg...". An 8-character name is shown whole.
    if (userName.length() > 8) {
      String minNameStr = userName.substring(0, 7);
      viewHolder.userNameView.setText(minNameStr + "...");
    } else {
      viewHolder.userNameView.setText(userName);
    }
    // A non-blank role title replaces the level label; otherwise the level number is formatted
    // into the level_text string.
    viewHolder.userLevelView.setText(comment.getUser() != null && StringUtils.isNotBlank(comment.getUser().getRoleTitle())
        ? comment.getUser().getRoleTitle()
        : String.format(context.getString(R.string.level_text), String.valueOf(comment.getUserLevel())));
    // Concatenating with an empty string turns a null source into the text "null", which matches
    // neither tag, so the badge is hidden for it.
    String source = comment.getSource() + "";
    if (viewHolder.sns_source != null) {
      if (source.equalsIgnoreCase(Vender.SINA_WEIBO_TAG)) {
        viewHolder.sns_source.setImageResource(R.drawable.sns_small_sinaweibo);
        viewHolder.sns_source.setVisibility(View.VISIBLE);
      } else if (source.equalsIgnoreCase(Vender.TENGXUN_WEIBO_TAG)) {
        viewHolder.sns_source.setImageResource(R.drawable.sns_small_qqweibo);
        viewHolder.sns_source.setVisibility(View.VISIBLE);
      } else {
        viewHolder.sns_source.setVisibility(View.GONE);
      }
    }
    viewHolder.commentTimeView.setText(DateUtils.friendDate(comment.getCreateTime()));
    String userImageId = comment.getUserImageId();
    if (StringUtils.isNotBlank(userImageId)) {
      imageFetcher.loadCroppedAvatar(userImageId, 0, 0, viewHolder.imageView);
    } else {
      viewHolder.imageView.setImageResource(R.drawable.default_avatar_v1);
    }
    // Avatars of comments from either weibo source get no click handler, which also clears any
    // handler left from an earlier binding of the reused row. Other sources use the base class's
    // avatar click.
    if (StringUtils.equals(source, Vender.SINA_WEIBO_TAG) || StringUtils.equals(source, Vender.TENGXUN_WEIBO_TAG)) {
      viewHolder.imageView.setOnClickListener(null);
    } else {
      super.setAvatarClickEvent(viewHolder.imageView, comment.getCreater(), userImageId, userName);
    }
    if (viewHolder.pinView != null) {
      // Any non-zero pin value shows the pin flag. The layout may lack the flag, hence the null
      // check.
      viewHolder.pinView.setVisibility(comment.getPin() != 0 ? View.VISIBLE : View.GONE);
    }
    ImageWorker.hasRecycledImageViewChilds(cv);
    return cv;
  }

  @Override
  public void resetAudioState(View rv, ArticleComment oldCommnet) {
    ViewHolder vh = (ViewHolder) rv.getTag();
  }

  /**
   * Passes -1 as the line limit. A null cv gets a fresh forum_post row; otherwise the given row is
   * rebound.
   */
  public View create(View cv, final ArticleComment comment) {
    if (cv == null)
      cv = inflater.inflate(R.layout.forum_post, null);
    return rebuild(cv, comment, -1);
  }

  /**
   * Extends AudioView, so the play, pause, continue, progress, length and root fields assigned in
   * rebuild come from that parent.
   */
  class ViewHolder extends AudioView {
    ImageView imageView;
    TextView userNameView;
    TextView userLevelView;
    TextView ownerFlag;
    LinearLayout posterInfo;
    TextView posterLoc;
    TextView commentTimeView;
    Button posterPhone;
    EmoticonTextView commentText;
    LinearLayout commentVoice;
    GridViewForEmbed commentImgGrid;
    ForumHeaderView headerView;
    RelativeLayout imageReplyLay;
    LinearLayout layCommentQuote;
    TextView quoteName;
    TextView quoteFloor;
    EmoticonTextView quoteMessage;
    TextView fpLike;
    TextView fpLikeCount;
    TextView fpReply;
    View commentContentView;
    ImageView sns_source;
    View lineArticleItem;
    View pinView;
  }

  /**
   * Builds a square thumbnail 66 density-independent pixels wide, so it is 132 by 132 pixels at
   * density 2.0. It is cropped to fill and unfocusable, and the loader is asked for a 300 by 300
   * image.
   */
  private ImageView inflateGridImageView(String url) {
    int iWidth = (int) ((66 * ((ZhiyueApplication) activity.getApplication()).getDisplayMetrics().density));
    int iHeight = iWidth;

    AbsListView.LayoutParams params = new AbsListView.LayoutParams(iWidth, iHeight);
    ImageView imageShow = new ImageView(activity);
    imageShow.setLayoutParams(params);
    imageShow.setScaleType(ImageView.ScaleType.CENTER_CROP);
    imageShow.setFocusable(false);
    ImageLoaderZhiyue.getInstance().displayImageSize(imageShow, url, 300, 300);
    return imageShow;
  }

  /**
   * Adapter for one comment's image grid. Tapping any thumbnail opens the viewer on the full URL
   * list at that thumbnail's position.
   */
  public class ImageShowAdapter extends BaseAdapter {


    String[] list;
    List<String> imageUrls;

    public ImageShowAdapter(String[] id, List<String> imageUrls) {
      list = id;
      this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
      int length = 0;
      if (null != list && list.length > 0) {
        // Caps the grid at 9 cells, so 12 images give 9 cells; a null or empty array gives 0.
        return list.length > 9 ? 9 : list.length;
      }
      return length;
    }

    @Override
    public Object getItem(int index) {
      return list[index];
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewgroup) {
      // Builds a new ImageView on every call instead of reusing the passed-in view, loading the
      // raw entry from the array.
      String url = list[position];
      ImageView imageshow = inflateGridImageView(url);
      imageshow.setOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
          VdsAgent.onClick(this, view);
          NBSEventTraceEngine.onClickEventEnter(view, this);
          // imageUrls holds one URL per array entry in the same order, so position opens the
          // viewer on the tapped image.
          ImgViewerActivityFactory.start(activity, imageUrls, position, null, null, null, false);
          NBSEventTraceEngine.onClickEventExit();
        }
      });
      return imageshow;
    }

  }

}
