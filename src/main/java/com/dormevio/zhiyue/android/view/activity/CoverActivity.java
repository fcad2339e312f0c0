/*
 * Declares an activity that adds nothing to FrameActivity and inherits all its behavior.
 */
package com.dormevio.zhiyue.android.view.activity;

public class CoverActivity extends FrameActivity {
}
