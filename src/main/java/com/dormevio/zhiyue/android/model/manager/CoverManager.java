/*
 * Serves the current cover and the cover history from the server, keeping both in one
 * CoverMetaList. getCover creates the list on its first success, and getCoverHistory adds older
 * entries to it. Both use build to turn server objects into CoverMeta.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.CoverBvo;
import com.dormevio.zhiyue.android.model.exception.GetCoverFailedException;
import com.dormevio.zhiyue.android.model.meta.cover.CoverMeta;
import com.dormevio.zhiyue.android.model.meta.cover.CoverMetaList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

public class CoverManager {
	CoverMetaList coverMetaList;

	public CoverMeta getCover() throws GetCoverFailedException,
			HttpException, DataParserException, NetworkUnusableException,
			IOException {
		CoverMeta coverMeta = null;
		// The server is asked until it gives a cover; later calls reuse the list.
		if (coverMetaList == null) {
			final ZhiyueApi api = ZhiyueApi.getInstance();
			CoverBvo coverBvo = api.getCover();
			// With no cover from the server (a failed request gives none either), no list is
			// cached and null is returned.
			if (coverBvo == null) {
				return coverMeta;
			}

			// Capacity 10 applies only when getCover creates the list; if getCoverHistory runs
			// first, the list is sized to the history count instead.
			coverMetaList = new CoverMetaList(10);
			CoverMeta newCoverMeta = build(coverBvo);
			coverMetaList.addNew(newCoverMeta);
		}
		// The first element is taken as the current cover.
		if (coverMetaList.size() > 0) {
			coverMeta = coverMetaList.get(0);
		}
		return coverMeta;
	}

	public CoverMetaList getCoverHistory() throws GetCoverFailedException,
			HttpException, DataParserException, NetworkUnusableException,
			IOException {
		final ZhiyueApi api = ZhiyueApi.getInstance();
		List<CoverBvo> coverBvos = api.getCoverHistory();
		// Unlike getCover, a missing history is raised as a failure rather than returned as null.
		if (coverBvos == null)
			throw new GetCoverFailedException("cover history");
		ArrayList<CoverMeta> coverMetas = new ArrayList<CoverMeta>(coverBvos.size());
		for (CoverBvo t : coverBvos) {
			coverMetas.add(build(t));
		}
		if (coverMetaList == null) {
			coverMetaList = new CoverMetaList(coverMetas.size());
		}
		// Older covers go into the shared list, so getCoverList afterwards returns this same
		// object.
		coverMetaList.putOld(coverMetas);
		return coverMetaList;
	}

	public CoverMetaList getCoverList() {
		return coverMetaList;
	}

	/**
	 * The clip id becomes a string through concatenation with "".
	 */
	public static CoverMeta build(CoverBvo coverBvo) {
		return new CoverMeta(coverBvo.getClipId() + "", coverBvo.getTitle(),
				coverBvo.getPic());
	}
}
