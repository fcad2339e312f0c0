package com.dormevio.zhiyue.android.model.meta.region;

import com.dormevio.zhiyue.android.api.model.meta.BuildParam;

import java.io.Serializable;

/**
 * What the portal starts with: the app build, the chosen region and the regions to choose from.
 */
public class PortalStartup implements Serializable {

	BuildParam buildParam;
	/**
	 * Any of the three may be null when the answer leaves it out.
	 */
	PortalRegion region;
	PortalRegions regions;

	public BuildParam getBuildParam() {
		return buildParam;
	}

	public PortalRegion getRegion() {
		return region;
	}

	public PortalRegions getRegions() {
		return regions;
	}
}
