package com.dormevio.zhiyue.android.view.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image viewer: the images of the intent (files or URLs) in a pager, starting at the
 * given one, with "n / total" and the title; a tap closes it.
 */
public class ImgViewerActivity extends ZhiyueActivity {

	private List<ImgViewerActivityFactory.Image> images;
	private TextView counter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_viewer);
		images = ImgViewerActivityFactory.getInputImageUrls(getIntent());
		if (images == null) {
			images = new ArrayList<ImgViewerActivityFactory.Image>();
		}
		String title = ImgViewerActivityFactory.getInputImgTitle(getIntent());
		((TextView) findViewById(R.id.img_viewer_title)).setText(title == null ? "" : title);
		counter = (TextView) findViewById(R.id.img_viewer_counter);
		ViewPager pager = (ViewPager) findViewById(R.id.img_viewer_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView view = new ImageView(ImgViewerActivity.this);
				view.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImgViewerActivityFactory.Image image = images.get(position);
				String uri = image.getType() == ImgViewerActivityFactory.ImageType.FILE ? "file://" + image.getImg()
						: image.getImg();
				ImageLoaderZhiyue.getInstance().displayImage(uri, view);
				view.setRotation(image.getRotate());
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showCounter(position);
			}
		});
		int offset = ImgViewerActivityFactory.getInputImageOffset(getIntent());
		if (offset < 0 || offset >= images.size()) {
			offset = 0;
		}
		pager.setCurrentItem(offset);
		showCounter(offset);
	}

	private void showCounter(int position) {
		counter.setText(images.isEmpty() ? "" : (position + 1) + " / " + images.size());
	}
}
