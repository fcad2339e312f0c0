/*
 * A set of strings whose only added behaviour is setting an initial capacity.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.util.HashSet;

public class VoOfflineInfo extends HashSet<String>{
	
	public VoOfflineInfo(int size) {
		// The size passed in is only the starting capacity, not a limit.
		super(size);
	}

}
