/*
 * clear takes a shallow copy of the query-to-views map and empties the original under the
 * inherited lock, so callers can process the removed entries afterwards.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiImageQueryController extends
		MultiQueryController<ImageWorker.ImageQuery, ImageView> {
	@Override
	public HashMap<ImageWorker.ImageQuery, ArrayList<ImageView>> clear() {
		synchronized (locker) {
			HashMap<ImageWorker.ImageQuery, ArrayList<ImageView>> clone = (HashMap<ImageWorker.ImageQuery, ArrayList<ImageView>>) data
					.clone();
			data.clear();
			return clone;
		}
	}

}
