/*
 * Holds only string constants naming subdirectories for cached and saved data. They are relative
 * names, not full paths; one of them nests two levels using the platform path separator.
 */
package com.dormevio.zhiyue.android.utils;

import java.io.File;

public class AppSettings {
	// appcacheitem的dir
    public static final String CACHE_COMMUNITY_DIR = "community";
	public static final String CACHE_USERINFO_DIR = "userinfos";
	public static final String CACHE_CSS_DIR = "css";
	public static final String CACHE_SP_DIR = "sp";
	public static final String CACHE_OFFLINE_DIR = "offline";

	/**
	 * Directory names for cached app content such as clips, portal items, articles and article
	 * bodies.
	 */
	public static final String CACHE_APPCLIP_DIR = "appclips";
	public static final String CACHE_APP_PORTAL_ITEMS_DIR = "app_portal_items";
	public static final String CACHE_APP_PORTAL_ITEMS_NEW_DIR = "app_portal_items_new";
	public static final String CACHE_PORTAL_APPS_DIR = "portal";
	public static final String CACHE_ARTICLE_DIR = "articles";
	public static final String CACHE_REVERSE_DIR = "reverse";
	public static final String CACHE_ARTICLE_CONTENT_DIR = "article_content";

	public static final String CACHE_DRAFT_DIR = "draft";

	public static final String CACHE_USERLOG_DIR = "log";

	/**
	 * Directory names for share, version and digest data; these carry an APP_ prefix rather than
	 * CACHE_.
	 */
	public static final String APP_SHARE_DIR = "app_share";
	public static final String APP_VERSION_DIR = "app_version";
	public static final String APP_DIGEST_DIR = "app_digest";

	public static final String CACHE_AUDIO_DIR = "audios";
	public static final String CACHE_EXT_DIR = "ext";
	public static final String CACHE_USER_OTHER_DIR = "user";
	public static final String CACHE_USERLIKE_DIR = "userlikes";
	public static final String CACHE_DELIVERY_DIR = "delivery";
	public static final String CACHE_USERPOSTS_DIR = "userposts";
	public static final String CACHE_USERACTIVITIES_DIR = "useractivities";
    public static final String CACHE_DOWNLOAD_DIR = "download";

    /**
     * The leading dot marks the folder as hidden by convention on Unix-like filesystems such as
     * Android's.
     */
    public static final String CACHE_IMAGE_DIR = ".images";
    public static final String CACHE_IMAGE_HTTP_DIR = "https";
	public static final String CACHE_MSG_DIR = "msg";
	public static final String CACHE_COVER_DIR = "covers";
	public static final String CACHE_REGION_DIR = "region";
	public static final String CACHE_FEED_DIR = "feeds";
	/**
	 * The same literal is repeated in CONTRIB_GALLERY_DIR, so renaming this folder does not move
	 * the gallery path unless both are changed.
	 */
	public static final String CACHE_CONTRIB_DIR = "contribs";
	/**
	 * A two-level relative path. With '/' as the separator it becomes contribs/gallery, inside a
	 * folder with the same name as CACHE_CONTRIB_DIR.
	 */
	public static final String CONTRIB_GALLERY_DIR = "contribs" + File.separator + "gallery";
	public static final String CACHE_STREET_DIR = "street";
	public static final String CACHE_MPLIST_DIR = "mplist";
	public static final String CACHE_PERSONALMESSAGELIST_DIR = "pmlist";
	public static final String CACHE_USERFOLLOW_DIR = "uf";
	/**
	 * Folder for images the user saves, kept apart from the cache names above.
	 */
	public static final String IMAGE_SAVE_DIR = "saved";
}
