/*
 * A voice comment draft. On top of the comment target and text, it records the local audio file
 * path, codec and duration as strings. The two constructors differ only in whether a comment type
 * is passed; without one, the comment base keeps its default type. isFileValid checks the recorded
 * file on disk.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.File;
import java.io.IOException;

public class AudioCommentDraft extends CommentDraft {

    public AudioCommentDraft() {
    }

    public AudioCommentDraft(long post_time, String articleId, String articleItemId, String commentId,
            String text, String audioCodec, String audioFile, String duration, UploadStat uploadStat, String commentType) {
        super(post_time, articleId, articleItemId, commentId, text, uploadStat, commentType);
        this.audioCodec = audioCodec;
        this.audioFile = audioFile;
        this.duration = duration;
    }

    public AudioCommentDraft(long post_time, String articleId, String articleItemId, String commentId,
            String text, String audioCodec, String audioFile, String duration, UploadStat uploadStat) {
        super(post_time, articleId, articleItemId, commentId, text, uploadStat);
        this.audioCodec = audioCodec;
        this.audioFile = audioFile;
        this.duration = duration;
    }

    private String audioFile;
    private String audioCodec;
    private String duration;

    public String getAudioFile() {
        return audioFile;
    }

    /**
     * Returns false for a blank path. Otherwise createNewFile makes an empty file if none exists,
     * and an IOException is only printed. The result is true only when the file exists and is
     * longer than zero bytes, so a newly created empty file still counts as invalid.
     */
    public boolean isFileValid() {
        if (!StringUtils.isBlank(audioFile)) {
            File file = new File(audioFile);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return (file == null || !file.exists() || file.length() == 0) ? false
                    : true;
        }
        return false;
    }

    public void setAudioFile(String content) {
        this.audioFile = content;
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public String name() {
        return "语音评论上传";
    }

    @Override
    public String clipTagName() {
        return "评论";
    }

    @Override
    public DraftType type() {
        return DraftType.audio_comment;
    }

}
