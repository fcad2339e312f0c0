/*
 * Supplies storage settings: the root directory that files live under and a maximum item count.
 */
package com.dormevio.zhiyue.android.api.io.disk.config;

import java.io.File;

public interface StorageConfig {
	
	public int getMaxItems();
	
	public File getRootDir();
	
}
