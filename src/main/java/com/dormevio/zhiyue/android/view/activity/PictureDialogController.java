/*
 * Launches the camera or an album picker for a result and turns the returned Intent into a list of
 * ImageDraftImpl records holding a path and a rotation. The two request codes given to the
 * constructor are used both to launch activities and, in onActivityResult, to route a RESULT_OK
 * reply to camera or album handling; any other reply yields null. Camera shots go to a fixed temp
 * file in the app gallery directory, are renamed to a random UUID name and are announced to the
 * media scanner. Album results come either from a list stored in ZhiyueBundle under an id extra or
 * from a content or file URI.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UriUtils;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.sub.img.album.AlbumActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PictureDialogController {

    private Activity activity;
    private SystemManagers systemManagers;
    /**
     * Request codes for camera and album launches; if they were equal, album replies would be
     * handled as camera replies because TAKE_PICTURE_FLAG is checked first.
     */
    final int TAKE_PICTURE_FLAG;
    final int PEEK_PICTURE_FLAG;

	protected List<ImageDraftImpl> onPeekPictueSuccess(Intent data) {
        return onSelectPicture(PEEK_PICTURE_FLAG, data);
    }

	protected List<ImageDraftImpl> onCameraSuccess(Intent data) {
        return onSelectPicture(TAKE_PICTURE_FLAG, data);
	}

    public PictureDialogController(Activity activity, SystemManagers systemManagers, int TAKE_PICTURE_FLAG,
            int PEEK_PICTURE_FLAG) {
        this.activity = activity;
		this.systemManagers = systemManagers;
        this.TAKE_PICTURE_FLAG = TAKE_PICTURE_FLAG;
        this.PEEK_PICTURE_FLAG = PEEK_PICTURE_FLAG;
    }

	/**
	 * Returns null, not an empty list, for cancelled or unrelated results, so callers must check
	 * for null.
	 */
	public List<ImageDraftImpl> onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TAKE_PICTURE_FLAG) {
				return onCameraSuccess(data);
            } else if (requestCode == PEEK_PICTURE_FLAG) {
				return onPeekPictueSuccess(data);
            }
        }
		return null;
    }

    final private String IMAGE_TYPE = "image/*";

	/**
	 * Size-filtered album picker; its reply comes back under PEEK_PICTURE_FLAG.
	 */
	protected void startPhotoAlbumActivity(int select_image_max_nums, int select_image_min_height,
			int select_image_min_width, List<ImageDraftImpl> existImages) {
		AlbumActivity.startForResult(activity, select_image_max_nums, select_image_min_height, select_image_min_width,
				existImages, PEEK_PICTURE_FLAG);
	}

	protected void startPhotoAlbumActivity(boolean cutom_picture_select, int select_image_max_nums,
			List<ImageDraftImpl> existImages) {
		if (!cutom_picture_select) {
			try {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType(IMAGE_TYPE);
				ZhiyueEventTrace.selectPicture(activity);
				activity.startActivityForResult(intent, PEEK_PICTURE_FLAG);
			} catch (Exception e) {
				if (e instanceof ActivityNotFoundException) {
					Notice.notice(activity, R.string.wrong_phone_version);
				}
			}
		} else {
			AlbumActivity.startForResult(activity, select_image_max_nums, existImages, PEEK_PICTURE_FLAG);
		}
	}

    private String getCameraFileName() {
		// A fresh UUID name on each call, so each renamed shot gets its own file.
		return systemManagers.getAppGalleryDir() + File.separator + UUID.randomUUID().toString() + ".jpg";
    }

    public String getCameraTempFileName() {
		// One fixed name shared by every capture, so a shot has to be renamed before the next
		// capture deletes this file.
		return systemManagers.getAppGalleryDir() + File.separator + "cutt.camera.temp.jpg";
    }

    private File getCameraTempFile() {
        return new File(getCameraTempFileName());
    }

    /**
     * Moves the file to a new UUID name and returns that name; returns null, leaving the file
     * where it was, if it is missing or the rename fails.
     */
    private String renameCameraFile(String filename) {
        File tempFile = new File(filename);
        if (tempFile.exists()) {
            String cameraFileName = getCameraFileName();
            if (tempFile.renameTo(new File(cameraFileName)))
                return cameraFileName;
        }

        return null;
    }

    protected void startCameraActivity() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File tempFile = getCameraTempFile();
        Uri uri = Uri.fromFile(tempFile);
        // The old temp file is removed before launch, so a file found there later comes from this
        // capture.
        tempFile.delete();

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("orientation", 0);
        ZhiyueEventTrace.takePicture(activity);
        try {
            activity.startActivityForResult(intent, TAKE_PICTURE_FLAG);
        } catch (Exception e) {
            // Any launch failure, not only a missing camera app, shows this same notice.
            Notice.notice(activity, R.string.alert_camera_take_fail);
        }
    }

	protected List<ImageDraftImpl> onSelectPicture(final int selectType, Intent data) {
		return getImageInfo(selectType, data);
    }

    /**
     * Content URIs query the media store for the data path and orientation columns, falling back
     * to UriUtils when the path column is null; file URIs use the URI path with rotation 0. A null
     * URI, a blank or other scheme, a null or empty cursor, or a fallback exception gives null.
     */
    private ImageDraftImpl getImageDraftFromUri(Uri uri) {
        String scheme;
        if (uri == null || StringUtils.isBlank(scheme = uri.getScheme())) {
            return null;
        }
        ImageDraftImpl imageDraftImpl = null;
        String filePath = null;
        if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
            String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};
            Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }

            int column_index = cursor.getColumnIndexOrThrow(proj[0]);
            int orientation_index = cursor.getColumnIndexOrThrow(proj[1]);
            if (cursor.getString(column_index) != null) {
                imageDraftImpl = new ImageDraftImpl(cursor.getString(column_index), cursor.getInt(orientation_index),
						true, 0, 0);

                try {
                    cursor.close();
                } catch (Exception e) {
                }
            } else {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
                try {
                    UriUtils.ImageInfo info = UriUtils.getImageInfo(activity, uri);
					imageDraftImpl = info == null ? null : new ImageDraftImpl(info.getPath(), info.getOrientation(), true, 0, 0);
                } catch (Exception e1) {
                    return null;
                }
            }

        } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
            filePath = uri.getPath();
			imageDraftImpl = new ImageDraftImpl(
                    filePath, 0, true, 0, 0);
        }

        return imageDraftImpl;
    }

    /**
     * An Intent that is null, or has neither extras nor data, means for a camera reply that the
     * shot is in the temp file from startCameraActivity, so that file is renamed. Album replies
     * try the ZhiyueBundle id first and then the data URI.
     */
    private List<ImageDraftImpl> getImageInfo(int type, Intent data) {
		List<ImageDraftImpl> imageInfoList = new ArrayList<ImageDraftImpl>(0);

        String filePath = null;
        if (data == null || (data.getExtras() == null && data.getData() == null)) {
            if (type == TAKE_PICTURE_FLAG) {
                filePath = renameCameraFile(getCameraTempFileName());
            }
        } else {
            if (type == PEEK_PICTURE_FLAG) {
				// An absent extra yields id 0.
				long id = data.getLongExtra("image", 0);
				// A non-null list from the bundle is copied into the result and returned at once,
				// skipping the URI handling.
				List<ImageDraftImpl> infos = (List<ImageDraftImpl>) ZhiyueBundle.getInstance().peek(id);
				if (infos != null) {
					for (ImageDraftImpl imageDraft : infos) {
						imageInfoList.add(imageDraft);
					}
					return imageInfoList;
				}

                Uri uri = data.getData();
                if (uri == null)
                    return imageInfoList;
				ImageDraftImpl image = getImageDraftFromUri(uri);
				if (image != null && StringUtils.isNotBlank(image.getPath())) {
					imageInfoList.add(image);
                }
            } else {
                Uri uri = data.getData();
                if (uri != null) {
                    if (type == PEEK_PICTURE_FLAG) {
						ImageDraftImpl image = getImageDraftFromUri(uri);
						if (image != null && StringUtils.isNotBlank(image.getPath())) {
							imageInfoList.add(image);
                        }

						return imageInfoList;
                    }

                    // camera take.
                    if (type == TAKE_PICTURE_FLAG) {
                        // A camera reply with a data URI uses that URI's path. The file is renamed
                        // to a UUID name when that succeeds and kept unchanged otherwise; a URI
                        // without a path falls back to the temp file.
                        String path = uri.getPath();
                        if (path != null) {
                            filePath = path;
                            String rename = renameCameraFile(path);
                            if (rename != null) {
                                filePath = rename;
                            }
                        } else {
                            filePath = renameCameraFile(getCameraTempFileName());
                        }
                    }
                } else if (type == TAKE_PICTURE_FLAG) {
                    // Extras present but no data URI: the temp file is assumed again.
                    filePath = renameCameraFile(getCameraTempFileName());
                }
            }
        }

        // Only camera paths trigger a media scan, so the new file is picked up by the gallery.
        if (type == TAKE_PICTURE_FLAG && StringUtils.isNotBlank(filePath)) {
            // update gallery
            activity.sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
        }

        // filePath is set only for camera replies, so album replies add nothing here; the rotation
        // is read from the file's EXIF data.
        if (StringUtils.isNotBlank(filePath)) {
			ImageDraftImpl imageDraftImpl = new ImageDraftImpl(filePath, getImageRotation(filePath), true, 0, 0);
			imageInfoList.add(imageDraftImpl);
        }

		return imageInfoList;
    }

    /**
     * Maps the EXIF orientation tag to degrees: ROTATE_90 gives 90, ROTATE_180 gives 180 and
     * ROTATE_270 gives 270. Normal, missing or any other value gives 0, as does a blank path or a
     * read error, which is printed and traced.
     */
    private int getImageRotation(String path) {
        int rotate = 0;
        try {
            if (!StringUtils.isBlank(path)) {
                int orientation;
                ExifInterface exif = new ExifInterface(path);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            ZhiyueEventTrace.foundCommonReadIOException("rotate " + path);
        }
        return rotate;
    }
}
