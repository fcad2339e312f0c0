package com.dormevio.zhiyue.android.utils.Share;

public class ShareWX {
}
