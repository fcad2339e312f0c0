/*
 * Picks the image for a menu item's ImageView from the clip's show type. Types 1, 2 and 3 always
 * load the clip's icon or image through ImageLoaderZhiyue, and types 2 and 3 also resize the view
 * to the given ImageSize. Every other type, 0 included, first tries a built-in resource from
 * ItemImgResIds. It uses that resource when the column type is not user-defined and its id is
 * positive; otherwise it loads the clip's image at full size.
 */
package com.dormevio.zhiyue.android.view.navigation.model.setter;

import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.navigation.model.holder.MenuAdapterViewHolder;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ImageSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemImgResIds;

public class PictureSetter {

    public static void set(final MenuAdapterViewHolder viewHolder, ClipMeta clipMeta, ItemImgResIds imgResIds, ImageSize itemSize, boolean forceDefaultImg) {
        // The passed flag is not applied; default images are never forced here.
        boolean useDefaultImg = false;

        // The default branch is listed first, but it still catches only show types other than 1, 2
        // and 3.
        switch (clipMeta.getShowType()) {
            default:
                setPictrue0(viewHolder, clipMeta, imgResIds, itemSize, useDefaultImg);
                break;
            case 1:
                setPictrue1(viewHolder, clipMeta, imgResIds, itemSize, useDefaultImg);
                break;
            case 2:
                setPictrue2(viewHolder, clipMeta, imgResIds, itemSize, useDefaultImg);
                break;
            case 3:
                setPictrue3(viewHolder, clipMeta, imgResIds, itemSize, useDefaultImg);
                break;
        }
    }

    private static void setPictrue3(MenuAdapterViewHolder viewHolder, ClipMeta clipMeta, ItemImgResIds imgResIds, final ImageSize itemSize, boolean forceDefaultImg) {
        setUserDefinePictrue(viewHolder, clipMeta.getImage(), true, itemSize, forceDefaultImg, imgResIds);
    }

    private static void setPictrue2(MenuAdapterViewHolder viewHolder, ClipMeta clipMeta, ItemImgResIds imgResIds, final ImageSize itemSize, boolean forceDefaultImg) {
        setUserDefinePictrue(viewHolder, clipMeta.getImage(), true, itemSize, forceDefaultImg, imgResIds);
    }

    /**
     * Type 1 uses the clip's icon rather than its image and passes full = false, so the view keeps
     * its layout size.
     */
    private static void setPictrue1(MenuAdapterViewHolder viewHolder, ClipMeta clipMeta, ItemImgResIds imgResIds, final ImageSize itemSize, boolean forceDefaultImg) {
        setUserDefinePictrue(viewHolder, clipMeta.getIcon(), false, itemSize, forceDefaultImg, imgResIds);
    }

    private static void setPictrue0(MenuAdapterViewHolder viewHolder, ClipMeta clipMeta, ItemImgResIds imgResIds, final ImageSize itemSize, boolean forceDefaultImg) {
        // Example: a feed item whose getUserFeed() is 0 fails the positive-id check and falls
        // through to loading clipMeta.getImage() at full size.
        if (!ClipMeta.userDefinedType(viewHolder.dataType) && hasSystemDefaultPictrue(viewHolder, imgResIds)) {
            setSystemDefaultPictrue(viewHolder, imgResIds);
        } else {
            setUserDefinePictrue(viewHolder, clipMeta.getImage(), true, itemSize, forceDefaultImg, imgResIds);
        }
    }

    private static void setUserDefinePictrue(MenuAdapterViewHolder viewHolder, final String imageId, final boolean full, final ImageSize itemSize, boolean forceDefaultImg, ItemImgResIds imgResIds) {

        // User-defined column types never get the built-in image, even when defaults are forced;
        // only built-in kinds with the flag set take that branch.
        if (!ClipMeta.userDefinedType(viewHolder.dataType) && forceDefaultImg) {
            setSystemDefaultPictrue(viewHolder, imgResIds);
        } else {
            doSetUserDefinePictrue(viewHolder, imageId, full, itemSize);
        }
    }

    private static void doSetUserDefinePictrue(MenuAdapterViewHolder viewHolder, final String imageId, final boolean full, final ImageSize itemSize) {
        // A blank id skips loading and leaves whatever drawable the ImageView already holds, but
        // the size change below still runs.
        if (StringUtils.isNotBlank(imageId)) {
            ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(imageId,
                    viewHolder.img, ImageLoaderZhiyue.getSplitMenuImageOptions());
        }
        // Changes the view's current LayoutParams in place to the ImageSize width and height,
        // without calling setLayoutParams.
        if (full) {
            viewHolder.img.getLayoutParams().width = itemSize.getWidth();
            viewHolder.img.getLayoutParams().height = itemSize.getHeight();
        }
    }

    private static void setSystemDefaultPictrue(MenuAdapterViewHolder viewHolder, ItemImgResIds imgResIds) {
        // Column types without a case leave the ImageView's current image in place.
        switch (viewHolder.dataType) {
            case feed:
                viewHolder.img.setImageResource(imgResIds.getUserFeed());
                break;
            case user:
                viewHolder.img.setImageResource(imgResIds.getMyLiked());
                break;
            case contrib:
                viewHolder.img.setImageResource(imgResIds.getDiscuss());
                break;
            case chatting:
                viewHolder.img.setImageResource(imgResIds.getChatting());
                break;
            case post:
                viewHolder.img.setImageResource(imgResIds.getPostnew());
                break;
            case qr:
                viewHolder.img.setImageResource(imgResIds.getQr());
                break;
            case order:
                viewHolder.img.setImageResource(imgResIds.getOrder());
                break;
            case shareApp:
                viewHolder.img.setImageResource(imgResIds.getShareApp());
                break;
        }
    }

    /**
     * The cases mirror setSystemDefaultPictrue's. An unlisted column type, or an id of 0, gives
     * false.
     */
    private static boolean hasSystemDefaultPictrue(MenuAdapterViewHolder viewHolder, ItemImgResIds imgResIds) {
        boolean result = false;

        switch (viewHolder.dataType) {
            case feed:
                result = imgResIds.getUserFeed() > 0;
                break;
            case user:
                result = imgResIds.getMyLiked() > 0;
                break;
            case contrib:
                result = imgResIds.getDiscuss() > 0;
                break;
            case chatting:
                result = imgResIds.getChatting() > 0;
                break;
            case post:
                result = imgResIds.getPostnew() > 0;
                break;
            case qr:
                result = imgResIds.getQr() > 0;
                break;
            case order:
                result = imgResIds.getOrder() > 0;
                break;
            case shareApp:
                result = imgResIds.getShareApp() > 0;
                break;
        }
        return result;
    }
}
