package com.dormevio.zhiyue.android.model.transform; public class HtmlDocumentReader {}
