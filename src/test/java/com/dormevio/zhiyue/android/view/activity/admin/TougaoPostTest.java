package com.dormevio.zhiyue.android.view.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.UserRun;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.service.draft.DraftImageController;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleOpenTest;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameArticlesTest;
import com.dormevio.zhiyue.android.view.activity.sub.img.album.AlbumActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A post written from a column's post button, with a photo from the album, is previewed, sent, and shows in that column. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TougaoPostTest {

	@Test
	public void postShowsInItsColumn() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity main = UserRun.launch();
		// the column 生活, opened from the menu, offers the header's post button
		MainFrameArticlesTest.openColumn(main, "生活");
		View button = main.findViewById(R.id.btn_header_post);
		assertTrue(UserRun.waitUntil(() -> button.isShown() && button.getWidth() > 0));
		UserRun.shot(main, "tougao-column-before");
		UserRun.click(button);
		Activity post = UserRun.next(main);
		assertNotNull(UserRun.waitForText(post, "下一步"));
		// no title: refused
		post.findViewById(R.id.btn_header_right_0).performClick();
		assertEquals("标题为空", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.post_title)).setText("河边步道铺好了");
		((EditText) post.findViewById(R.id.post_content)).setText("傍晚去走了一圈，路灯也亮了。");

		// a photo from the device's gallery, through the picture dialog's album entry
		attachPhoto(post, (GridView) post.findViewById(R.id.grid_post_img), 0xff2e8b57);
		assertEquals(2, ((GridView) post.findViewById(R.id.grid_post_img)).getAdapter().getCount());
		UserRun.shot(post, "tougao-new");
		post.findViewById(R.id.btn_header_right_0).performClick();
		Activity preview = UserRun.next(post);
		assertNotNull("preview: " + UserRun.texts(preview.getWindow().getDecorView()), UserRun.waitForText(preview, "河边步道铺好了"));
		assertNotNull("preview: " + UserRun.texts(preview.getWindow().getDecorView()), UserRun.waitForText(preview, "发送成功"));
		UserRun.shot(preview, "tougao-preview");

		// the column 生活, opened again from the main screen's menu, shows the post
		MainFrameArticlesTest.openColumn(main, "生活");
		assertNotNull("main shows: " + UserRun.texts(main.getWindow().getDecorView()), UserRun.waitForText(main, "河边步道铺好了"));
		UserRun.shot(main, "tougao-column");

		// opened there, the post's page draws the 90x60 photo at its own proportions
		UserRun.click(UserRun.waitForText(main, "河边步道铺好了"));
		Activity article = UserRun.next(main);
		WebView body = (WebView) article.findViewById(R.id.article_content_field);
		assertTrue(UserRun.waitUntil(() -> ArticleOpenTest.loaded(body).contains("<img")));
		String img = ArticleOpenTest.loaded(body).replaceFirst("(?s).*<img[^>]* width=\"(\\d+)\" height=\"(\\d+)\".*", "$1x$2");
		assertEquals("90x60", img);
		UserRun.shot(article, "tougao-article");
	}

	/** a photo picked in the album's grid shows once, in its own colour, in the strip of chosen photos */
	@Test
	public void pickedPhotoShowsInTheAlbumStrip() throws Exception {
		UserRun.signIn("13800000002", "zhang123");
		Activity main = UserRun.launch();
		MainFrameArticlesTest.openColumn(main, "生活");
		View button = main.findViewById(R.id.btn_header_post);
		assertTrue(UserRun.waitUntil(() -> button.isShown() && button.getWidth() > 0));
		UserRun.click(button);
		Activity post = UserRun.next(main);
		assertNotNull(UserRun.waitForText(post, "下一步"));
		Activity photos = openAlbum(post, (GridView) post.findViewById(R.id.grid_post_img), 0xff2e8b57)[1];

		// the picked photo shows once in the strip above the preview button
		UserRun.click(((ViewGroup) ((GridView) photos.findViewById(R.id.photo_grid)).getChildAt(0)).getChildAt(0));
		ViewGroup strip = (ViewGroup) photos.findViewById(R.id.post_img_holder);
		assertEquals(1, strip.getChildCount());
		assertTrue(strip.getChildAt(0).isShown() && strip.getChildAt(0).getWidth() > 0);
		ImageView thumb = (ImageView) strip.getChildAt(0).findViewById(R.id.grid_item_img);
		assertTrue(UserRun.waitUntil(() -> thumb.getDrawable() instanceof TransitionDrawable));
		Bitmap shown = ((BitmapDrawable) ((TransitionDrawable) thumb.getDrawable()).getDrawable(1)).getBitmap();
		assertEquals(0xff2e8b57, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		UserRun.shot(photos, "tougao-album-strip");
	}

	/** a draft editor's photo unticked in the album, which gets the picked ones and returns the new set, is no longer picked; a photo taken then is added */
	@Test
	public void untickedPhotoLeavesTheDraftImages() throws Exception {
		Activity main = UserRun.launch();
		DraftImageController images = new DraftImageController((ZhiyueActivity) main,
				ZhiyueApplication.instance.getSystemManager(), null, new LinearLayout(main), new View(main), 31, 32, false, 9, null);
		ImageDraftImpl kept = new ImageDraftImpl("/sdcard/DCIM/kept.jpg", 0, true, 0, 0);
		ImageDraftImpl unticked = new ImageDraftImpl("/sdcard/DCIM/unticked.jpg", 0, true, 0, 0);
		images.onActivityResult(32, Activity.RESULT_OK, new Intent().putExtra(AlbumActivity.RESULT_IMAGES,
				ZhiyueBundle.getInstance().put(new ArrayList<>(Arrays.asList(kept, unticked)))));
		images.onActivityResult(32, Activity.RESULT_OK, new Intent().putExtra(AlbumActivity.RESULT_IMAGES,
				ZhiyueBundle.getInstance().put(new ArrayList<>(Arrays.asList(kept)))));
		assertEquals(Arrays.asList(kept), images.getImageInfos());
		File taken = new File(main.getFilesDir(), "taken.jpg");
		assertTrue(taken.createNewFile());
		images.onActivityResult(31, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(taken)));
		assertEquals(2, images.getImageInfos().size());
		assertEquals(kept, images.getImageInfos().get(0));
	}

	/** picks a 90x60 photo of the given colour from the device's album, through the form's first picture cell and the picture dialog */
	public static void attachPhoto(Activity form, GridView images, int color) throws Exception {
		Activity[] opened = openAlbum(form, images, color);
		Activity album = opened[0], photos = opened[1];
		UserRun.click(((ViewGroup) ((GridView) photos.findViewById(R.id.photo_grid)).getChildAt(0)).getChildAt(0));
		photos.findViewById(R.id.btn_ok).performClick();
		returnResult(photos, album);
		returnResult(album, form);
	}

	/** opens the album's "相机" photos, holding one 90x60 photo of the given colour, through the form's first picture cell; returns the album and its photos */
	static Activity[] openAlbum(Activity form, GridView images, int color) throws Exception {
		File photo = new File(form.getFilesDir(), "photo.png");
		Bitmap b = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream o = new FileOutputStream(photo)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		Gallery.photo = photo.getAbsolutePath();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		images.getChildAt(0).performClick();
		UserRun.idle();
		TextView fromAlbum = UserRun.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选");
		assertNotNull(fromAlbum);
		fromAlbum.performClick();
		Activity album = UserRun.next(form);
		UserRun.click(UserRun.waitForText(album, "相机"));
		Activity photos = UserRun.next(album);
		assertTrue(UserRun.waitUntil(() -> ((GridView) photos.findViewById(R.id.photo_grid)).getChildCount() > 0));
		return new Activity[] { album, photos };
	}

	/** the device's media store, holding one photo in its "Camera" album */
	public static class Gallery extends ContentProvider {
		static String photo;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION });
			c.addRow(new Object[] { photo, "Camera", 0 });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** hands the finished screen's result back to the screen that started it for a result */
	static void returnResult(Activity finished, Activity caller) throws Exception {
		assertTrue(UserRun.waitUntil(finished::isFinishing));
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		UserRun.idle();
	}
}
