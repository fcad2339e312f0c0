/*
 * Launches ImgViewerActivity over a list of images and reads its arguments back. Each start
 * overload turns its input (plain URLs, an Article's content, draft images, or ids plus a width)
 * into a list of Image, which buildIntent writes as a JSON string extra. getInputImageUrls parses
 * that string back into Image objects. Blank article id, title and share text are left out of the
 * intent, and every launch goes through startImgViewerActivity, which adds a fade transition.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.ImgViewerActivity;

import java.util.ArrayList;
import java.util.List;

public class ImgViewerActivityFactory {
	
	/**
	 * FILE marks img as a local path and URL as a remote address. The draft conversion chooses
	 * between them with ImageDraftImpl.isLocal.
	 */
	public enum ImageType{
		FILE,URL		
	}

	/**
	 * One entry of the list that buildIntent serializes. The two-argument constructor starts
	 * rotate at 0, and toString yields only img.
	 */
	public static class Image{

        public ImageType type;

        public String img;

        public int rotate;

        public Image(){

        }

        public ImageType getType() {
            return type;
        }

        public int getRotate() {
            return rotate;
        }

        public void setRotate(int rotate) {
            this.rotate = rotate;
        }

        public void setType(ImageType type) {
            this.type = type;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public Image(ImageType type, String img) {
            this.type = type;
            this.img = img;
            this.rotate = 0;
        }

        @Override public String toString() {
            return img;
        }
    }
	
	private static final String KEY_IMAGE_URLS = "imgUrls";
	private static final String KEY_IMAGE_OFFSET = "imgOffset";
	private static final String KEY_ARTICLEID = "articleId";
	private static final String KEY_TITLE = "title";
	private static final String KEY_SHARE_TEXT = "shareText";
	private static final String KEY_NEED_SHARE = "needShare"; 
	
	/**
	 * Returns null when the list cannot be written as JSON, and each caller then skips starting
	 * the viewer. Offset and needShare are always written; the three text extras are written only
	 * when not blank.
	 */
	private static Intent buildIntent(Context context, List<Image> imageUrls, int imgOffset, String articleId, String title, String shareText, boolean needShare) {
		Intent intent = null;
		try {
			intent = new Intent(context, ImgViewerActivity.class);
			String imageUrlsString = JsonWriter.writeValue(imageUrls);
			intent.putExtra(KEY_IMAGE_URLS, imageUrlsString);
			intent.putExtra(KEY_IMAGE_OFFSET, imgOffset);
			if (StringUtils.isNotBlank(articleId)) {
				intent.putExtra(KEY_ARTICLEID, articleId);
			}
			if (StringUtils.isNotBlank(title)) {
				intent.putExtra(KEY_TITLE, title);
			}
			if (StringUtils.isNotBlank(shareText)) {
				intent.putExtra(KEY_SHARE_TEXT, shareText);
			}
			
			intent.putExtra(KEY_NEED_SHARE, needShare);
		} catch (JsonFormaterException e) {
			e.printStackTrace();
			intent = null;
		}
		
		return intent;
    }
	
	/**
	 * An absent extra means sharing is on.
	 */
	public static boolean getNeedShare(Intent intent) {
		boolean needShare = intent.getBooleanExtra(KEY_NEED_SHARE, true);
		
		return needShare;
	}
	
	public static String getInputShareText(Intent intent) {
		String shareText = intent.getStringExtra(KEY_SHARE_TEXT);
		
		return shareText;
	}
	
	public static String getInputImgTitle(Intent intent) {
		String title = intent.getStringExtra(KEY_TITLE);
		
		return title;
	}
	
	public static String getInputArticleId(Intent intent) {
		String articleId = intent.getStringExtra(KEY_ARTICLEID);
		
		return articleId;
	}
	
	/**
	 * Returns null when JsonParser throws DataParserException, so callers must handle a null list.
	 */
	public static List<Image> getInputImageUrls(Intent intent) {
		String imageUrlsString = intent.getStringExtra(KEY_IMAGE_URLS);
		
		List<Image> imageUrls = null;
		try {
			imageUrls = JsonParser.getArrayEx(imageUrlsString, Image.class);
		} catch (DataParserException e) {
			e.printStackTrace();
		}
		
		return imageUrls;
	}
	
	public static int getInputImageOffset(Intent intent) {
		return intent.getIntExtra(KEY_IMAGE_OFFSET, 0);
	}
	
	/**
	 * Takes Image objects directly, with no conversion, so the caller chooses each type and
	 * rotation.
	 */
	public static void supperStart(Context context, List<Image> imageUrls, int imgOffset, String articleId, String title, String shareText, boolean needShare) {
	    Intent i = buildIntent(context, imageUrls, imgOffset, articleId, title, shareText, needShare);
	    if (i != null) {
	    	startImgViewerActivity(context, i);
	    }
    }

	/**
	 * Wraps the single URL in a one-element list and opens it at offset 0.
	 */
	public static void start(Context context, final String imageUrl, String articleId, String title, String shareText, boolean needShare) {
	    List<String> imageUrls = new ArrayList<String>(1);
	    imageUrls.add(imageUrl);
	    start(context, imageUrls, 0, articleId, title, shareText, needShare);
    }

	/**
	 * Uses the article's content image URLs together with its id, title and share text.
	 */
	public static void start(Context context, Article article, int imgOffset, boolean needShare) {
	    List<String> imageUrls = article.getContent().getImageUrls();
	    Intent i = buildIntent(context, toUrlList(imageUrls), imgOffset, article.getId(), article.getTitle(), article.getShareText(), needShare);
	    if (i != null) {
	    	startImgViewerActivity(context, i);
	    }
    }

    public static void start(Context context, List<String> imageUrls, int imgOffset, String articleId, String title, String shareText, boolean needShare) {
        Intent i = buildIntent(context, toUrlList(imageUrls), imgOffset, articleId, title, shareText, needShare);
        if (i != null) {
        	startImgViewerActivity(context, i);
        }
    }
    
	/**
	 * Local drafts are shown from their file path; remote ones use a URL generated with maxWidth.
	 */
	public static void start(Context context, List<ImageDraftImpl> images, int imgOffset, String articleId, String title, String shareText, boolean needShare, int maxWidth) {
        Intent i = buildIntent(context, toDraftImageList(images, maxWidth), imgOffset, articleId, title, shareText, needShare);
        if (i != null) {
        	startImgViewerActivity(context, i);
        }
    }
    
    /**
     * context must be an Activity, because it is cast to one to apply the fade_in and fade_out
     * animations right after starting.
     */
    private static void startImgViewerActivity(Context context, Intent intent) {
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Passes empty strings for article id, title and share text, which buildIntent drops as blank,
     * and turns sharing off. Each id becomes a URL generated with imageWidth.
     */
    public static void start(Context context, List<String> imageIds, int imgOffset, int imageWidth) {
		Intent i = buildIntent(context, transform(imageIds, imageWidth), imgOffset, "", "", "", false);
		if (i != null) {
			startImgViewerActivity(context, i);
		}
	}

    private static List<Image> toUrlList(List<String> imageUrls) {
        return transform(imageUrls, ImageType.URL);
    }

    private static List<Image> toDraftImageList(List<ImageDraftImpl> imageUrls, int maxWidth) {
        List<Image> target = new ArrayList<Image>(imageUrls.size());
        Image image;
        for (ImageDraftImpl url : imageUrls) {
            if (url.isLocal()) {
                image = new Image(ImageType.FILE, url.getPath());
            } else {
                image = new Image(ImageType.URL, ZhiyueUrl.genImageUrl0(url.getPath(), maxWidth, 0));
            }
            target.add(image);
        }

        return target;
    }


    private static List<Image> toFileList(List<String> imageUrls) {
        return transform(imageUrls, ImageType.FILE);
    }

    /**
     * Gives every string the same type and keeps the input order. The result list is presized to
     * the input size.
     */
    private static List<Image> transform(List<String> imageUrls, ImageType imageType) {
        List<Image> target = new ArrayList<Image>(imageUrls.size());
        for (String url : imageUrls) {
            target.add(new Image(imageType, url));
        }

        return target;
    }

	/**
	 * Unlike the type overload, each string first goes through ZhiyueUrl.genImageUrl0 with
	 * maxWidth and 0, and the result becomes a URL image.
	 */
	private static List<Image> transform(List<String> imageUrls, int maxWidth) {
		List<Image> target = new ArrayList<Image>(imageUrls.size());
		for (String url : imageUrls) {
			target.add(new Image(ImageType.URL, ZhiyueUrl.genImageUrl0(url, maxWidth, 0)));
		}

		return target;
	}
}
