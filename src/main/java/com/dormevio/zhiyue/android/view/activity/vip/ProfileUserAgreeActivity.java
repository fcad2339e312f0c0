/*
 * Shows two pages of like lists for a user in a ViewPager: who liked the user and whom the user
 * liked, with a tab strip and a sliding underline. The underline is placed under the first tab
 * using the screen width; then both fragments are built, tab clicks are wired to page changes, and
 * page changes to underline moves and tab colours. An optional start position from the intent
 * picks the first page shown.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ThemeUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class ProfileUserAgreeActivity extends FrameActivity {

	private static final String USER_ID = "userId";
	/**
	 * Optional extra; when absent getIntExtra yields 0 and the first page is shown.
	 */
	private static final String CUR_ITEM_POSITION = "cur_item_position";

	public static void start(Activity activity, String userId) {
		Intent intent = new Intent(activity, ProfileUserAgreeActivity.class);
		intent.putExtra(USER_ID, userId);
		activity.startActivity(intent);
	}

	public static void start(Activity activity, String userId, int position) {
		Intent intent = new Intent(activity, ProfileUserAgreeActivity.class);
		intent.putExtra(USER_ID, userId);
		intent.putExtra(CUR_ITEM_POSITION, position);
		activity.startActivity(intent);
	}

	private ProfileUserAgreeFragment fragment_agree_me;

	private ProfileUserAgreeFragment fragment_I_agree;

	private List<Fragment> fragmentList;

	private View ivBottomLine;

	private TextView tab_0, tab_1;

	private ViewPager viewPager;

	private int bottomLineWidth;

	private int offset = 0;

	private int position_one;
	private int position_two;

	private int currIndex = 0;

	private String userId;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.my_follow);
		initSlidingMenu(false);
		userId = getIntent().getStringExtra(USER_ID);
		int cur_item_position = getIntent().getIntExtra(CUR_ITEM_POSITION, 0);
		// Must run before initViewPager, since the page listener animates between the positions
		// computed here.
		initWidth();
		initViewPager();

		// Set after the listener is attached, so a non-zero position runs onPageSelected and moves
		// the underline and tab colours too.
		viewPager.setCurrentItem(cur_item_position);
	}

	private void initWidth() {
		ivBottomLine = findViewById(R.id.iv_bottom_line);
		// Read from layout params, so the underline needs a fixed width in the layout for this
		// math.
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		offset = (int) (screenW / 4.0 - bottomLineWidth / 2.0);
		position_one = 0;
		// Kept relative to the left margin, because the animation moves the view from its laid-out
		// spot. Same example: (810 - 50) - 220 = 540, the centre of the second tab.
		position_two = (int) (screenW / 4.0 * 3 - bottomLineWidth / 2.0) - offset;
		// Copies the current params and sets only the left margin to offset.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ivBottomLine.getLayoutParams());
		lp.setMargins(offset, 0, 0, 0);
		ivBottomLine.setLayoutParams(lp);
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		fragmentList = new ArrayList<Fragment>();
		// Type "0" for the first tab and "1" for the second; list order must match tab index.
		fragment_agree_me = ProfileUserAgreeFragment.newInstance(userId, "0");
		fragment_I_agree = ProfileUserAgreeFragment.newInstance(userId, "1");
		fragmentList.add(fragment_agree_me);
		fragmentList.add(fragment_I_agree);

		tab_0 = (TextView) findViewById(R.id.tab_0);
		tab_1 = (TextView) findViewById(R.id.tab_1);
		tab_0.setOnClickListener(new TabOnClickListener(0));
		tab_1.setOnClickListener(new TabOnClickListener(1));

		viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new TabOnPageChangeListener());
		// The header title is the same in both branches; only the tab labels switch between
		// first-person and TA wording.
		if (StringUtils.equals(userId, ZhiyueApplication.getApplication().getZhiyueModel().getUserId())) {
			((TextView) findViewById(R.id.header_title)).setText("点赞列表");
			tab_0.setText("谁赞过我");
			tab_1.setText("我赞过谁");
		} else {
			((TextView) findViewById(R.id.header_title)).setText("点赞列表");
			tab_0.setText("谁赞过TA");
			tab_1.setText("TA赞过谁");
		}
	}

	/**
	 * Serves the prebuilt fragment list, so page index equals list index.
	 */
	class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

	class TabOnClickListener implements View.OnClickListener {
		/**
		 * Fixed per tab when it is built, so each tab always jumps to its own page.
		 */
		private int index = 0;

		public TabOnClickListener(int position) {
			index = position;
		}

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			NBSEventTraceEngine.onClickEventEnter(v, this);
			viewPager.setCurrentItem(index);
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			NBSEventTraceEngine.onPageSelectedEnter(position, this);
			Animation mAnimation = null;
			switch (position) {
			case 0:
				// An animation is built only when leaving the other tab; the selected tab gets
				// colour iOS7_d and the other iOS7_b.
				if (currIndex == 1) {
					mAnimation = new TranslateAnimation(position_two, position_one, 0, 0);
					tab_0.setTextColor(getResources().getColor(ThemeUtils.themingResInFrame(getActivity(), R.color.iOS7_d)));
					tab_1.setTextColor(getResources().getColor(ThemeUtils.themingResInFrame(getActivity(), R.color.iOS7_b)));
				}
				break;
			case 1:
				if (currIndex == 0) {
					mAnimation = new TranslateAnimation(position_one, position_two, 0, 0);
					tab_0.setTextColor(getResources().getColor(ThemeUtils.themingResInFrame(getActivity(), R.color.iOS7_b)));
					tab_1.setTextColor(getResources().getColor(ThemeUtils.themingResInFrame(getActivity(), R.color.iOS7_d)));
				}
				break;
			}
			// Stored so the next selection knows which way to slide.
			currIndex = position;
			// fillAfter keeps the underline at its end spot, since a TranslateAnimation does not
			// move the view's layout; the slide lasts 200 ms.
			mAnimation.setFillAfter(true);
			mAnimation.setDuration(200);
			ivBottomLine.startAnimation(mAnimation);
			NBSEventTraceEngine.onPageSelectedExit();
		}

		/**
		 * Required by the interface; scroll progress does not move the underline.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int position) {
		}

	}

}
