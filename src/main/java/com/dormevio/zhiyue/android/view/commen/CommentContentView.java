/*
 * Binds one comment's body into a view holding a text field and a voice field, showing exactly one
 * of them. Type 0 fills the text field through CommentTextView. Any other type fills the voice
 * field through CommentAudioView, falling back to a notice in the text field below SDK level 12.
 * getCommentAudioView later reads the voice wrapper back from the root's tag.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;

public class CommentContentView {

  final View root;

  public static class ViewHolder {
    CommentAudioView commentAudioView;
    CommentTextView commentTextView;
    View voiceRoot;
    View textRoot;
  }

  public CommentContentView(View cv, ArticleComment item, int maxLines) {
    root = cv;
    Object tag = cv.getTag();
    ViewHolder viewHolder = null;
    // Only the two field roots are cached in the tag; the text or audio wrapper is rebuilt on
    // every bind.
    if (tag == null) {
      viewHolder = new ViewHolder();
      viewHolder.voiceRoot = cv.findViewById(R.id.voice_field);
      viewHolder.textRoot = cv.findViewById(R.id.text_field);
      cv.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) tag;
    }
    View voiceRoot = viewHolder.voiceRoot;
    View textRoot = viewHolder.textRoot;
    if (item.getType() == 0) {
      // 文本
      viewHolder.commentTextView = new CommentTextView(textRoot);
      textRoot.setVisibility(View.VISIBLE);
      voiceRoot.setVisibility(View.GONE);
      viewHolder.commentTextView.setText(item.getText());
      viewHolder.commentTextView.setMaxLines(maxLines);
    } else {
      // 语音
      viewHolder.commentAudioView = new CommentAudioView(voiceRoot);
      if (SystemManagers.sdkVersion() >= 12) {
        voiceRoot.setVisibility(View.VISIBLE);
        textRoot.setVisibility(View.GONE);
        viewHolder.commentAudioView.setAudioLength(AudioRecorder.formatSecond(item.getSecond()));

        viewHolder.commentAudioView.setTextVoiceReply(item.getText(), maxLines);

      } else {
        voiceRoot.setVisibility(View.GONE);
        textRoot.setVisibility(View.VISIBLE);
        TextView textView = (TextView) textRoot.findViewById(R.id.comment_text);
        textView.setText(R.string.voice_view_system_version_too_low);
      }
    }
  }

  /**
   * Returns the wrapper from the latest voice binding on this root. It returns null when the tag
   * is missing or no voice comment has been bound to it.
   */
  public CommentAudioView getCommentAudioView() {
    ViewHolder vh = (ViewHolder) root.getTag();
    return vh != null ? vh.commentAudioView : null;
  }
}
