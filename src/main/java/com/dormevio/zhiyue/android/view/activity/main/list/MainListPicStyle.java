/*
 * Picture layout choices for main list rows: left, right, or topic.
 */
package com.dormevio.zhiyue.android.view.activity.main.list;

public enum MainListPicStyle {

    PIC_LEFT,

    PIC_RIGHT,

    /**
     * 专题推荐
     */
    PIC_TOPIC;

}
