/*
 * A contract for writing a URL's content into a stream and reporting whether this succeeded.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import java.io.OutputStream;

public interface Downloader {
	public boolean downloadUrlToStream(String urlString, OutputStream outputStream);
}
