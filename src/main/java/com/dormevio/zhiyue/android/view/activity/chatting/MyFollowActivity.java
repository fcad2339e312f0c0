/*
 * Shows two pages of MyFollowFragment for one user, created with type "0" and "1", in a ViewPager
 * with two tab labels and an underline view that slides under the selected tab. onCreate reads the
 * user id and a starting page from the intent. It then calls initWidth, which computes the
 * underline's resting margin and travel distance from the screen width, and initViewPager, which
 * builds the fragments, the adapter and the listeners. The page listener moves the underline and
 * swaps tab colours, using currIndex to remember the page it is leaving.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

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

public class MyFollowActivity extends FrameActivity {

	/**
	 * Intent extra key for the user whose contacts are shown; read back in onCreate.
	 */
	private static final String USER_ID = "userId";
	
	/**
	 * Intent extra key for the page to open on; onCreate falls back to 0 when it is absent.
	 */
	private static final String CUR_ITEM_POSITION = "cur_item_position";
	
	/**
	 * Left margin that centres the underline under the first tab, computed in initWidth.
	 */
	private int offset = 0;
	
	private int bottomLineWidth;// 动画图片宽度
	
	private View ivBottomLine;
	
	/**
	 * Animation X delta for the first tab; it stays 0 because the underline's margin already
	 * places it there.
	 */
	private int position_one;

	/**
	 * Animation X delta that moves the underline from the first tab's centre to the second tab's
	 * centre.
	 */
	private int position_two;
	
	/**
	 * Page the underline currently sits under, updated after each page selection.
	 */
	private int currIndex = 0;// 页卡标号
	
	private ViewPager viewPager;
	
	private MyFollowFragment fragment_ing;
	
	private MyFollowFragment fragment_ed;
	
	private List<Fragment> fragmentList;
	
	private String userId;
	
	private TextView tab_0, tab_1;
	
	public static void start(Activity context, String userId) {
		Intent intent = new Intent(context, MyFollowActivity.class);
		intent.putExtra(USER_ID, userId);
		context.startActivity(intent);
	}
	
	/**
	 * Same as the two-argument start, but also passes the page index (0 or 1) to open on.
	 */
	public static void start(Activity context, String userId, int index) {
        Intent intent = new Intent(context, MyFollowActivity.class);
        intent.putExtra(USER_ID, userId);
        intent.putExtra(CUR_ITEM_POSITION, index);
        context.startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_follow);
        initSlidingMenu(false);
		userId = getIntent().getStringExtra(USER_ID);
        int index = getIntent().getIntExtra(CUR_ITEM_POSITION, 0);
		// initWidth must run before the pager can select a page, because the page listener
		// animates with the positions computed there.
		initWidth();
		initViewPager();
        // initViewPager already selected page 0 before attaching the listener. A non-zero index
        // therefore goes through onPageSelected, which slides the underline and recolours the
        // tabs.
        viewPager.setCurrentItem(index);
	}
	
	private void initWidth() {
		ivBottomLine = findViewById(R.id.iv_bottom_line);
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the underline at a quarter of the screen width. For example, with screenW 1080
		// and a line width of 100: 1080/4 - 50 = 220.
		offset = (int) (screenW / 4.0 - bottomLineWidth / 2.0);
		position_one = 0;
		// Centre of the second tab (three quarters across) minus the same half-width, taken
		// relative to offset. With 1080 and 100: (810 - 50) - 220 = 540.
		position_two = (int) (screenW / 4.0 * 3 - bottomLineWidth / 2.0) - offset;
		// Copies the existing layout params so that only the left margin changes.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ivBottomLine.getLayoutParams());
		layoutParams.setMargins(offset, 0, 0, 0);
		ivBottomLine.setLayoutParams(layoutParams);
	}
	
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		fragmentList = new ArrayList<>();
		fragment_ing = MyFollowFragment.newInstance(userId, "0");
		fragment_ed = MyFollowFragment.newInstance(userId, "1");
		fragmentList.add(fragment_ing);
		fragmentList.add(fragment_ed);
		tab_0 = (TextView) findViewById(R.id.tab_0);
		tab_1 = (TextView) findViewById(R.id.tab_1);
		tab_0.setOnClickListener(new TabOnClickListener(0));
		tab_1.setOnClickListener(new TabOnClickListener(1));
		viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		// Set before the page listener is attached, so this initial selection triggers no
		// animation.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new TabOnPageChangeListener());
		// Labels depend on whether the shown user is the logged-in user, compared by id.
		if (StringUtils.equals(userId, ZhiyueApplication.getApplication().getZhiyueModel().getUserId())) {
			((TextView)findViewById(R.id.header_title)).setText(getString(R.string.shop_linkman));
			tab_0.setText("我的关注");
			tab_1.setText("我的粉丝");
		} else {
			((TextView)findViewById(R.id.header_title)).setText("TA的联系人");
			tab_0.setText("TA的关注");
			tab_1.setText("TA的粉丝");
		}
	}
	
	/**
	 * Switches the pager to a fixed page; the page listener then does the animation and
	 * recolouring.
	 */
	class TabOnClickListener implements View.OnClickListener {
		private int index = 0;

		public TabOnClickListener(int i) {
			index = i;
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
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			NBSEventTraceEngine.onPageSelectedEnter(position, this);
			Animation animation = null;
			// Each case animates only when the page actually changes from the other one; the
			// translation is relative to the margin set in initWidth.
			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_two, position_one, 0, 0);
					tab_0.setTextColor(getResources().getColor(ThemeUtils.themingResInFrame(getActivity(), R.color.iOS7_d)));
					tab_1.setTextColor(getResources().getColor(ThemeUtils.themingResInFrame(getActivity(), R.color.iOS7_b)));
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(position_one, position_two, 0, 0);
					tab_0.setTextColor(getResources().getColor(ThemeUtils.themingResInFrame(getActivity(), R.color.iOS7_b)));
					tab_1.setTextColor(getResources().getColor(ThemeUtils.themingResInFrame(getActivity(), R.color.iOS7_d)));
				}
				break;
			}
			// Updated after the switch so that the checks above compare against the page being
			// left.
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			ivBottomLine.startAnimation(animation);
			NBSEventTraceEngine.onPageSelectedExit();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
	
	/**
	 * Serves the two fragments from fragmentList; the page count follows that list's size.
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

}
