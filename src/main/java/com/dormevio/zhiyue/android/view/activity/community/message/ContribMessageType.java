/*
 * Maps numeric message type codes to named types, with any unmatched code resolving to UN_KNOEN.
 * isCommentBvoByCode decides which messages ContribMessageList keeps as separate rows, namely
 * codes 2 and 14.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

public enum ContribMessageType {
    TARGET(14, "回复的评论"),
    COMMENT(2, "评论的帖子"),
    LIKE(4, "喜欢我的帖子"),
    UN_KNOEN(-1, "未知");

    private int code;
    private String desc;

    ContribMessageType(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Linear scan over all values; -1 also matches UN_KNOEN directly.
     */
    public static ContribMessageType getByCode(int code) {
        for (ContribMessageType type : ContribMessageType.values()) {
            if (code == type.code) {
                return type;
            }
        }

        return UN_KNOEN;
    }

    public static boolean isCommentBvoByCode(int code) {
        return COMMENT == getByCode(code) || TARGET == getByCode(code);
    }

}
