/*
 * Wraps the Universal Image Loader singleton with app-wide settings, placeholder presets and size
 * helpers that turn an image id into a sized URL. initImageLoader must run once with the
 * application context before any display or load call, because it creates the option presets,
 * initializes the library loader and captures screen density. The display methods chain their
 * overloads down to displayImageSize or displayImagePortraitSize, which build the URL through
 * ZhiyueUrl.genImageUrl0 and fall back to defaultImageOptions when no options are given. All state
 * is static, so the single instance from getInstance is only a handle for calling these methods.
 */
package com.dormevio.zhiyue.android.conf;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.utils.bitmap.ImageUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderZhiyue {

	/**
	 * Holds no fields of its own; every method reads the static loader, presets and metrics.
	 */
	private static final ImageLoaderZhiyue instance = new ImageLoaderZhiyue();

	private ImageLoaderZhiyue() {
	}

	/**
	 * Null until initImageLoader runs, so any display or load call made before that throws a
	 * NullPointerException.
	 */
	static private ImageLoader imageLoader = null;
	/**
	 * Starts at 1 and is replaced by the real screen density at the end of initImageLoader.
	 */
	static private float density = 1;

	/**
	 * Pixel sizes fixed once, when this class is first touched: each dp value is multiplied by
	 * density and truncated, e.g. density 1.5 gives width37 = (int) 55.5 = 55. It must not be
	 * loaded before initImageLoader, since widthScreen reads dm, which is null until then, and
	 * loading it earlier would also freeze density at 1.
	 */
	static public class SizeModel {
		static public int width90 = (int) (90 * density);
		static public int height90 = (int) (90 * density);
		static public int width60 = (int) (60 * density);
		static public int height60 = (int) (60 * density);
		static public int width37 = (int) (37 * density);
		static public int height37 = (int) (37 * density);
		/**
		 * Plain pixel counts, not scaled by density, unlike the dp-based fields around them.
		 */
		static public int width25 = 25;
		static public int height25 = 25;
		static public int width20dp = (int) (20 * density);
		static public int height20dp = (int) (20 * density);
		static public int width25dp = (int) (25 * density);
		static public int height25dp = (int) (25 * density);
		static public int width50dp = (int) (50 * density);
		static public int height50dp = (int) (50 * density);
		static public int width70dp = (int) (90 * density);
		static public int height70dp = (int) (90 * density);
		static public int width18dp = (int) (18 * density);
		static public int height12dp = (int) (12 * density);

		static public int width158 = (int) (158 * density);
		static public int height158 = (int) (158 * density);

		/**
		 * Screen width in pixels, taken straight from dm rather than scaled.
		 */
		static public int widthScreen = dm.widthPixels;
		static public int height200dp = (int) (200 * density);

		static public int width94 = (int) (94 * density);
		static public int height94 = (int) (94 * density);

	}

	/**
	 * Builds every preset first, the default one with resource id 0 in all three image slots
	 * rather than a drawable. It then inits the library loader and only at the end sets dm and
	 * density; calling it again replaces the presets.
	 */
	public static void initImageLoader(Context applicationContext) {

		// 加载图片的option配置
		defaultImageOptions = initOptions(0, 0, 0);
		defaultAvatarImageoptions = initOptions(R.drawable.default_avatar_ios7, R.drawable.default_avatar_ios7,
				R.drawable.default_avatar_ios7);
		headLineImageOptions = initOptions(R.drawable.image_loading_headline, R.drawable.image_loading_headline,
				R.drawable.image_loading_headline);
		splitMenuImageOptions = initOptions(R.drawable.image_loading_splite_menu, R.drawable.image_loading_splite_menu,
				R.drawable.image_loading_splite_menu);
		splitServiceTypeImageOptions = initOptions(R.drawable.iv_service_type_default, R.drawable.iv_service_type_default,
				R.drawable.iv_service_type_default);

		userAvatarImageOptions = initOptions(R.drawable.image_loading_user_avatar, R.drawable.image_loading_user_avatar,
				R.drawable.image_loading_user_avatar);

		userdefaultAvatarImageOptions = initOptions(R.drawable.default_avatar_v1, R.drawable.default_avatar_v1,
				R.drawable.default_avatar_v1);

		thumbnailImageOptions = initOptions(R.drawable.image_loading_thumbnail, R.drawable.image_loading_thumbnail,
				R.drawable.image_loading_thumbnail);
		squareLoadingImageOptions = initOptions(R.drawable.image_loading_square, R.drawable.image_loading_square,
				R.drawable.image_loading_square);
		spServiceImageOptions = initOptions(R.drawable.default_avatar, R.drawable.default_avatar, R.drawable.default_avatar);
		clipSubIcoImageOptions = initOptions(R.drawable.clip_sub_ico, R.drawable.clip_sub_ico, R.drawable.clip_sub_ico);

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(initConfiguration(applicationContext));
		// Both values come from the same DisplayMetrics; a density of 2.0, for instance, makes
		// SizeModel.width60 equal 120 pixels.
		dm = applicationContext.getResources().getDisplayMetrics();
		density = applicationContext.getResources().getDisplayMetrics().density;
	}

	public static ImageLoaderZhiyue getInstance() {
		return instance;
	}

	private static ImageLoaderConfiguration initConfiguration(Context context) {
		// Caps images decoded for the memory cache at 480 by 800 and runs load threads at
		// NORM_PRIORITY - 2 (5 - 2 = 3). It uses a frequency-limited memory cache of 2 * 1024 *
		// 1024 = 2,097,152 bytes, names disk-cache files by the MD5 of the URI, and gives
		// downloads a 5000 ms connect and 30000 ms read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800).threadPriority(
				Thread.NORM_PRIORITY - 2)
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024).diskCacheFileNameGenerator(
						new Md5FileNameGenerator()).defaultDisplayImageOptions(DisplayImageOptions.createSimple()).imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // 5s,30s
				.writeDebugLogs() // Remove for release app
				.build();

		return config;
	}

	/**
	 * Builds a preset that shows imageResLoading while loading, imageEmpty for a null or empty URI
	 * and OnFail on error. Images are cached in memory and on disk, subsampled by an integer
	 * factor while decoding and kept as RGB_565, which uses 2 bytes per pixel instead of the 4 of
	 * ARGB_8888.
	 */
	private static DisplayImageOptions initOptions(int imageResLoading, int imageEmpty, int OnFail) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(imageResLoading)
				.showImageForEmptyUri(imageEmpty).showImageOnFail(OnFail).cacheInMemory(true).cacheOnDisk(true).imageScaleType(
						ImageScaleType.IN_SAMPLE_INT) // 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return options;
	}

	/**
	 * All null until initImageLoader runs, so the getters below return null before that.
	 */
	private static DisplayImageOptions defaultImageOptions, defaultAvatarImageoptions, headLineImageOptions, splitMenuImageOptions,
			splitServiceTypeImageOptions, userAvatarImageOptions, userdefaultAvatarImageOptions, thumbnailImageOptions,
			squareLoadingImageOptions, spServiceImageOptions, clipSubIcoImageOptions;

	/**
	 * Set by initImageLoader and read by SizeModel.widthScreen.
	 */
	private static DisplayMetrics dm;

	public static DisplayImageOptions getUserdefaultAvatarImageOptions() {
		return userdefaultAvatarImageOptions;
	}

	public static DisplayImageOptions getSplitServiceTypeImageOptions() {
		return splitServiceTypeImageOptions;
	}

	public static DisplayImageOptions getDefaultImageOptions() {
		return defaultImageOptions;
	}

	public static DisplayImageOptions getHeadLineImageOptions() {
		return headLineImageOptions;
	}

	public static DisplayImageOptions getSplitMenuImageOptions() {
		return splitMenuImageOptions;
	}

	public static DisplayImageOptions getUserAvatarImageOptions() {
		return userAvatarImageOptions;
	}

	public static DisplayImageOptions getThumbnailImageOptions() {
		return thumbnailImageOptions;
	}

	public static DisplayImageOptions getSquareLoadingImageOptions() {
		return squareLoadingImageOptions;
	}

	public static DisplayImageOptions getDefaultAvatarImageoptions() {
		return defaultAvatarImageoptions;
	}

	public static DisplayImageOptions getSpServiceImageOptions() {
		return spServiceImageOptions;
	}

	public static DisplayImageOptions getClipSubIcoImageOptions() {
		return clipSubIcoImageOptions;
	}

	/**
	 * The 60 by 60 overloads end in displayImagePortraitSize when given an ImageInfo and in
	 * displayImageSize when given a bare id; a null options falls back to defaultImageOptions
	 * there.
	 */
	public void displayImagePortrait60to60(ImageInfo imageInfo, ImageView imageView) {
		displayImagePortrait60to60(imageInfo, imageView, null);
	}

	public void displayImagePortrait60to60(ImageInfo imageInfo, ImageView imageView, DisplayImageOptions options) {
		displayImagePortraitSize(imageInfo, imageView, SizeModel.width60, SizeModel.height60, options);
	}

	public void displayImagePortrait60to60(String imageId, ImageView imageView) {
		displayImagePortrait60to60(imageId, imageView, null);
	}

	public void displayImagePortrait60to60(String imageId, ImageView imageView, DisplayImageOptions options) {

		displayImageSize(imageView, imageId, SizeModel.width60, SizeModel.height60, null, options);

	}

	public void displayImagePortrait90to90(String imageId, ImageView imageView, DisplayImageOptions options) {

		displayImageSize(imageView, imageId, SizeModel.width90, SizeModel.height90, null, options);

	}

	public void displayImagePortrait90to90(ImageInfo imageInfo, ImageView imageView, DisplayImageOptions options) {
		displayImagePortraitSize(imageInfo, imageView, SizeModel.width90, SizeModel.height90, options);
	}

	public void displayImagePortrait90to90(String imageId, ImageView imageView) {
		displayImagePortrait90to90(imageId, imageView, null);
	}

	public void displayImagePortrait158to158(ImageInfo imageInfo, ImageView imageView) {
		displayImagePortraitSize(imageInfo, imageView, SizeModel.width158, SizeModel.height158);
	}

	public void displayImagePortrait158to158(ImageInfo imageInfo, ImageView imageView, DisplayImageOptions options) {
		displayImagePortraitSize(imageInfo, imageView, SizeModel.width158, SizeModel.height158, options);
	}

	public void displayImageIdPortrait158to158(String imageId, ImageView imageView, DisplayImageOptions options) {
		displayImageSize(imageView, imageId, SizeModel.width158, SizeModel.height158, null, options);
	}

	public void displayImagePortraitSize(ImageInfo imageInfo, ImageView imageView, int width, int height) {
		displayImagePortraitSize(imageInfo, imageView, width, height, null);
	}

	/**
	 * Lets ImageUtils.fixRectOptimizeDrawInfoForStart derive a draw size from the image's own
	 * width and height and the target box. If it reports 0 by 0, the id-only URL is requested;
	 * otherwise the URL is sized to the derived width and height. imageInfo must be non-null.
	 */
	public void displayImagePortraitSize(ImageInfo imageInfo, ImageView imageView, int width, int height, DisplayImageOptions options) {
		String url = null;
		ImageUtils.ImageDrawInfo imageDrawInfo = ImageUtils.fixRectOptimizeDrawInfoForStart(imageInfo.getWidth(), imageInfo.getHeight(),
				width, height);
		if (0 == imageDrawInfo.imageWidth && 0 == imageDrawInfo.imageHeight) {
			url = ZhiyueUrl.genImageUrl0(imageInfo.getImageId());
		} else {
			url = ZhiyueUrl.genImageUrl0(imageInfo.getImageId(), imageDrawInfo.imageWidth, imageDrawInfo.imageHeight);
		}
		imageLoader.displayImage(url, imageView, (options == null ? defaultImageOptions : options));
	}

	public void displayImagePortrait25to25(String imageId, ImageView imageView, DisplayImageOptions options) {
		displayImageSize(imageView, imageId, SizeModel.width25, SizeModel.height25, null, options);
	}

	public void displayImagePortrait25to25Dp(String imageId, ImageView imageView, DisplayImageOptions options) {
		displayImageSize(imageView, imageId, SizeModel.width25dp, SizeModel.height25dp, null, options);
	}

	public void displayImagePortrait18to12Dp(String imageId, ImageView imageView, DisplayImageOptions options) {
		displayImageSize(imageView, imageId, SizeModel.width18dp, SizeModel.height12dp, null, options);
	}

	public void displayImagePortrait94to94(String imageId, ImageView imageView, DisplayImageOptions options) {
		displayImageSize(imageView, imageId, SizeModel.width94, SizeModel.height94, null, options);
	}

	public void displayImagePortrait70dpto70dp(String imageId, ImageView imageView, DisplayImageOptions options) {
		displayImageSize(imageView, imageId, SizeModel.width70dp, SizeModel.height70dp, null, options);
	}

	public void displayImagePortrait25to25(String imageId, ImageView imageView) {
		displayImagePortrait25to25(imageId, imageView, null);
	}

	public void displayImagePortrait25to25Dp(String imageId, ImageView imageView) {
		displayImagePortrait25to25Dp(imageId, imageView, null);
	}

	public void displayImagePortrait18to12Dp(String imageId, ImageView imageView) {
		displayImagePortrait18to12Dp(imageId, imageView, null);
	}

	public void displayImagePortrait94to94(String imageId, ImageView imageView) {
		displayImagePortrait94to94(imageId, imageView, null);
	}

	public void displayImagePortrait70dpto70dp(String imageId, ImageView imageView) {
		displayImagePortrait70dpto70dp(imageId, imageView, null);
	}

	public void displayImagePortrait37to37(String imageId, ImageView imageView) {
		displayImagePortrait37to37(imageId, imageView, null);
	}

	public void displayImagePortrait20dpto20dp(String imageId, ImageView imageView) {
		displayImagePortrait20dpto20dp(imageId, imageView, null);
	}

	public void displayImagePortrait50to50dp(String imageId, ImageView imageView, DisplayImageOptions options) {
		displayImageSize(imageView, imageId, SizeModel.width50dp, SizeModel.height50dp, null, options);
	}

	public void displayImagePortrait37to37(String imageId, ImageView imageView, DisplayImageOptions options) {
		displayImageSize(imageView, imageId, SizeModel.width37, SizeModel.height37, null, options);
	}

	public void displayImagePortrait20dpto20dp(String imageId, ImageView imageView, DisplayImageOptions options) {
		displayImageSize(imageView, imageId, SizeModel.width20dp, SizeModel.height20dp, null, options);
	}

	/**
	 * Passes 0 by 0 to the sized URL builder, unlike displayImagePortraitSize, which switches to
	 * the id-only URL form for a 0 by 0 result.
	 */
	public void displayImageDefaultSize(String imageId, ImageView iv, DisplayImageOptions options) {
		displayImageSize(iv, imageId, 0, 0, null, options);
	}

	public void displayImageDefaultSize(String imageId, ImageView iv, DisplayImageOptions options, ImageLoadingListener listener) {
		displayImageSize(iv, imageId, 0, 0, listener, options);
	}

	public void displayImageSize(ImageView imageView, String imageId, int width, int height) {
		displayImageSize(imageView, imageId, width, height, null);
	}

	public void displayImageSize(ImageView imageView, String imageId, int width, int height, ImageLoadingListener listener) {
		displayImageSize(imageView, imageId, width, height, listener, null);
	}

	/**
	 * Every id-based display overload ends here: the id and pixel size become a URL, and a null
	 * options falls back to defaultImageOptions while a null listener is passed through as is.
	 */
	public void displayImageSize(ImageView imageView, String imageId, int width, int height, ImageLoadingListener listener,
			DisplayImageOptions options) {
		String url = ZhiyueUrl.genImageUrl0(imageId, width, height);
		imageLoader.displayImage(url, imageView, (options == null ? defaultImageOptions : options), listener);
	}

	/**
	 * Takes a ready URL, so no size is encoded; only the options fallback applies.
	 */
	public void displayImage(String url, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
		imageLoader.displayImage(url, imageView, (options == null ? defaultImageOptions : options), listener);
	}

	public void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
		imageLoader.displayImage(url, imageView, (options == null ? defaultImageOptions : options));
	}

	public void displayImage(String url, ImageView imageView) {
		displayImage(url, imageView, null);
	}

	/**
	 * Full screen width in pixels by 200 dp, e.g. a 1080-pixel-wide screen at density 3 gives 1080
	 * by 600.
	 */
	public void displayImageFullTo200(String imageId, ImageView imageView) {
		displayImageSize(imageView, imageId, SizeModel.widthScreen, SizeModel.height200dp);
	}

	/**
	 * Unlike the display methods, options are passed as given with no default fallback, and the
	 * bitmap arrives only through listener.
	 */
	public void loadImage(String url, ImageSize size, DisplayImageOptions options, ImageLoadingListener listener) {
		imageLoader.loadImage(url, size, options, listener);
	}

	public void loadImageId(String imageId, ImageSize size, DisplayImageOptions options, ImageLoadingListener listener) {
		// The requested size both sizes the server URL and serves as the target size handed to the
		// loader.
		String url = ZhiyueUrl.genImageUrl0(imageId, size.getWidth(), size.getHeight());
		imageLoader.loadImage(url, size, options, listener);
	}

	/**
	 * Blocks the calling thread until the image is loaded and decoded. It uses the configuration's
	 * default options (createSimple), not defaultImageOptions.
	 */
	public Bitmap loadImageSync(String uri) {
		return imageLoader.loadImageSync(uri);
	}
}
