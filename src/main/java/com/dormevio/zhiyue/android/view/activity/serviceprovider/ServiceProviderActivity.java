/*
 * Runs a service screen that shows four tab pages in a ViewPager, with a header (title, back
 * button, publish button) and a bottom bar of four text buttons. onCreate builds the views,
 * header, pager and bottom listeners in that order, then opens the tab named by the launch intent.
 * A tab is chosen in two ways: a bottom-button click sets the header and the current page
 * directly, and every page change reaches setBottomBtnStatus through TabOnPageChangeListener,
 * which restyles the bottom bar. The static title map is filled in initTab and read again in
 * onNewIntent. onActivityResult sends each result to the fragment that owns its request code.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.view.commen.GenericFragmentsController;
import com.dormevio.zhiyue.android.view.fragment.subject.ServiceAroundFragment;
import com.dormevio.zhiyue.android.view.fragment.subject.ServiceProductEditFragment;
import com.dormevio.zhiyue.android.view.fragment.subject.PersonCenterFragment;
import com.dormevio.zhiyue.android.view.fragment.subject.SubjectTypeFragment;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceProviderActivity extends BaseServiceActivity implements
		View.OnClickListener {
	/**
	 * Request codes 0 to 3 are the picture flags; onActivityResult hands any of them to
	 * skillCommitFragment.
	 */
	static final int TAKE_PICTURE_FLAG_FOR_TITLE = 0;
	static final int PEEK_PICTURE_FLAG_FOR_TITLE = 1;

	static final int TAKE_PICTURE_FLAG_FOR_CONTENT = 2;
	static final int PEEK_PICTURE_FLAG_FOR_CONTENT = 3;
	/**
	 * Each login range spans 100 codes inclusive, since END is BASE + 99: 100 + 99 = 199 and 200 +
	 * 99 = 299.
	 */
	static final int LOGIN_REQUEST_CODE_BASE1 = 100;
	static final int LOGIN_REQUEST_CODE_END1 = LOGIN_REQUEST_CODE_BASE1 + 99;
	static final int LOGIN_REQUEST_CODE_BASE2 = 200;
	static final int LOGIN_REQUEST_CODE_END2 = LOGIN_REQUEST_CODE_BASE2 + 99;
	// 滑动选项
	private ViewGroup bottmLayout;
	private TextView btnMain;
	private TextView btnCategory;
	private TextView btnSkillCommit;
	private TextView btnpersonCenter;

	private TextView headerTitle;
	private ImageView leftBtn;
	private TextView buttonPublish;

	private ViewPager serviceViewpager;
	GenericFragmentsController fragmentsController;
	Fragment mainFragment;
	Fragment categoryFragment;// 服务大厅
	Fragment skillCommitFragment;// 发布服务
	Fragment personCenterFragment;// 个人中心
	Fragment vipLoginFragment1;// 登陆1
	Fragment vipLoginFragment2;// 登陆2
	Fragment providerEditFragment;//编辑提供者信息
	/**
	 * Static, so all instances of the activity share it. Each initTab replaces it, and onNewIntent
	 * relies on it already holding the titles.
	 */
	private static Map<Integer, String> map;

	boolean needEditProvider = true;

	/**
	 * The extra holds a tab index from 0 to 3; readers fall back to 0 when it is absent.
	 */
	public static final String TAG_PROVIDER_POSITION = "TAG_PROVIDER_POSITION";

	public static void start(Activity context) {
		final Intent intent = new Intent(context, ServiceProviderActivity.class);
		context.startActivity(intent);
	}

	public static void start(Activity context, int postion) {
		final Intent intent = new Intent(context, ServiceProviderActivity.class);
		intent.putExtra(TAG_PROVIDER_POSITION, postion);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		initSlidingMenu(false);
		// Opening the sliding menu closes the screen, the same action the back button and back key
		// take.
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				close();
			}
		});
		setEnableLocation(true);
		// initView must come first because every later step uses its views, and initViewPager must
		// precede initTab, which selects a page on the pager.
		initView();
		initTop();
		initViewPager();
		initBottom();
		initTab();
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	private void initTab() {
		// Titles are keyed by page index, and index 3 uses the user's name unless there is no user
		// or the user is anonymous. The offscreen limit equals the map size, 4, so no tab page is
		// destroyed while the user switches tabs.
		int pos = getIntent().getIntExtra(TAG_PROVIDER_POSITION, 0);
		User user = ZhiyueApplication.getApplication().getZhiyueModel()
				.getUser();
		String title = user == null || user.isAnonymous() ? getString(R.string.service_forth_page) : user.getName();
		map = new HashMap<>();
		map.put(0, getString(R.string.column_all_title));
		map.put(1, getString(R.string.service_second_page));
		map.put(2, getString(R.string.service_third_page));
		map.put(3, title);
		serviceViewpager.setCurrentItem(pos);
		headerTitle.setText(map.get(pos));
		serviceViewpager.setOffscreenPageLimit(map.size());
	}

	private void initView() {

		headerTitle = (TextView) findViewById(R.id.header_title);
		leftBtn = (ImageView) findViewById(R.id.btn_header_left);
		serviceViewpager = (ViewPager) findViewById(R.id.vp_service);
		bottmLayout = (ViewGroup) findViewById(R.id.lay_bottom);
		btnMain = (TextView) findViewById(R.id.tv_main);
		btnCategory = (TextView) findViewById(R.id.tv_category);
		btnSkillCommit = (TextView) findViewById(R.id.tv_commit_skill);
		btnpersonCenter = (TextView) findViewById(R.id.tv_person_center);
	}

	private void initBottom() {
		btnMain.setOnClickListener(this);
		btnCategory.setOnClickListener(this);
		btnSkillCommit.setOnClickListener(this);
		btnpersonCenter.setOnClickListener(this);
	}

	private void initViewPager() {
		// The controller receives the pages and the listener; every page change, whether from a
		// swipe or from setCurrentItem, is reported to TabOnPageChangeListener.
		fragmentsController = new GenericFragmentsController(serviceViewpager,
				getSupportFragmentManager(), getFragmentList(),
				new TabOnPageChangeListener());
		fragmentsController.initViewpager();

	}

	/**
	 * The four tab pages in tab order (home, categories, publish, personal centre). Each is created
	 * once and then reused on later calls, so a reset does not rebuild it.
	 */
	private List<Fragment> getFragmentList() {
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		if (mainFragment == null)
			mainFragment = ServiceAroundFragment.newInstance(null, "");
		fragmentList.add(mainFragment);
		if (categoryFragment == null)
			categoryFragment = SubjectTypeFragment.newInstance(SubjectTypeFragment.GO_SERVICE_PRODUCT_LIST);
		fragmentList.add(categoryFragment);
		if (skillCommitFragment == null)
			skillCommitFragment = ServiceProductEditFragment.newInstance();
		fragmentList.add(skillCommitFragment);
		if (personCenterFragment == null)
			personCenterFragment = PersonCenterFragment.newInstance();
		fragmentList.add(personCenterFragment);

		return fragmentList;
	}

	/**
	 * Does nothing before initViewPager has created the controller. The list passed on holds the
	 * cached fragment instances, along with the indices the caller marks as changed.
	 */
	private void resetFragmentList(List<Integer> changeFragmentList) {
		if (fragmentsController != null) {
			fragmentsController.resetFragmentList(getFragmentList(),
					changeFragmentList);
		}
	}

	/**
	 * 初始化other
	 */

	private void initTop() {
		// Only a first title; initTab runs later in onCreate and replaces it with the title for
		// the starting page.
		headerTitle.setText("\u9996\u9875");
		leftBtn.setOnClickListener(this);
		// Unlike the other views, the publish button is found here, so initTop must run before any
		// click can reach onClick.
		buttonPublish = (TextView) findViewById(R.id.bt_header_right);
		buttonPublish.setText(R.string.btn_post);
		buttonPublish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Each bottom button sets the title and the page. The publish button is visible only on
		// page 2, the page holding the edit fragment. The page change then also calls
		// setBottomBtnStatus, which sets the title again.
		switch (v.getId()) {
		case R.id.btn_header_left:// 返回

			close();

			break;

		case R.id.tv_main:// 首页
			headerTitle.setText(R.string.service_first_page);
			serviceViewpager.setCurrentItem(0);
			buttonPublish.setVisibility(View.GONE);

			break;
		case R.id.tv_category:// 分类
			headerTitle.setText(R.string.service_second_page);
			serviceViewpager.setCurrentItem(1);
			buttonPublish.setVisibility(View.GONE);

			break;

		case R.id.tv_commit_skill:// 发布自己的技能

			headerTitle.setText(R.string.service_third_page);
			serviceViewpager.setCurrentItem(2);
			buttonPublish.setVisibility(View.VISIBLE);

			break;
		case R.id.tv_person_center:// 个人中心
			User user = ZhiyueApplication.getApplication().getZhiyueModel()
					.getUser();
			headerTitle.setText(user == null || user.isAnonymous() ? getString(R.string.service_forth_page) : user.getName());
			serviceViewpager.setCurrentItem(3);
			buttonPublish.setVisibility(View.GONE);
			break;
		case R.id.bt_header_right:// 发布动态

			// The cast holds because getFragmentList fills this field from
			// ServiceProductEditFragment.newInstance. The isAdded check keeps postData from
			// running on a fragment that is not attached.
			if (skillCommitFragment != null && skillCommitFragment.isAdded()) {
				((ServiceProductEditFragment) skillCommitFragment)
						.postData(v);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Clears all four buttons first so that only one stays highlighted. A position outside 0 to 3
	 * leaves every button cleared and the title as it was.
	 */
	private void setBottomBtnStatus(int position) {
		cancelBottomBtnStatus();
		switch (position) {
		case 0:
			headerTitle.setText(R.string.service_first_page);
			btnMain.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.tabbar_home_down, 0, 0);
			btnMain.setTextColor(getResources().getColor(
					R.color.iOS7_g__district));

			break;
		case 1:
			headerTitle.setText(R.string.service_second_page);
			btnCategory.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.tabbar_classification_down, 0, 0);
			btnCategory.setTextColor(getResources().getColor(
					R.color.iOS7_g__district));

			break;
		case 2:
			headerTitle.setText(R.string.service_third_page);
			btnSkillCommit.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.tabbar_sendout_down, 0, 0);
			btnSkillCommit.setTextColor(getResources().getColor(
					R.color.iOS7_g__district));
			break;
		case 3:
			User user = ZhiyueApplication.getApplication().getZhiyueModel()
					.getUser();
			headerTitle.setText(user == null || user.isAnonymous() ? getString(R.string.service_forth_page) : user.getName());
			btnpersonCenter.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.tabbar_user_down, 0, 0);
			btnpersonCenter.setTextColor(getResources().getColor(
					R.color.iOS7_g__district));
			break;
		default:
			break;
		}
	}

	class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			setBottomBtnStatus(position);
		}

	}

	/**
	 * Restores the "up" icon and the plain colour on all four buttons; setBottomBtnStatus then
	 * highlights one of them.
	 */
	private void cancelBottomBtnStatus() {
		// 还原所有bottom样式
		btnMain.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tabbar_home_up, 0, 0);
		btnCategory.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tabbar_classification_up, 0, 0);
		btnSkillCommit.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tabbar_sendout_up, 0, 0);
		btnpersonCenter.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tabbar_user_up, 0, 0);

		btnMain.setTextColor(getResources().getColor(R.color.iOS7_b));
		btnCategory.setTextColor(getResources().getColor(R.color.iOS7_b));
		btnSkillCommit.setTextColor(getResources().getColor(R.color.iOS7_b));
		btnpersonCenter.setTextColor(getResources().getColor(R.color.iOS7_b));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picture codes are tested first; otherwise a code such as 150 lies in 100 to 199 and goes
		// to vipLoginFragment1, and 250 lies in 200 to 299 and goes to vipLoginFragment2. Codes
		// outside these ranges are not forwarded, and a null target fragment is skipped.
		if (requestCode == TAKE_PICTURE_FLAG_FOR_TITLE
				|| requestCode == PEEK_PICTURE_FLAG_FOR_TITLE
				|| requestCode == PEEK_PICTURE_FLAG_FOR_CONTENT
				|| requestCode == TAKE_PICTURE_FLAG_FOR_CONTENT) {
			if (skillCommitFragment != null) {
				skillCommitFragment.onActivityResult(requestCode, resultCode,
						data);
			}
		} else if (requestCode >= LOGIN_REQUEST_CODE_BASE1
				&& requestCode <= LOGIN_REQUEST_CODE_END1) {
			if (vipLoginFragment1 != null) {
				vipLoginFragment1.onActivityResult(requestCode, resultCode,
						data);
			}
		} else if (requestCode >= LOGIN_REQUEST_CODE_BASE2
				&& requestCode <= LOGIN_REQUEST_CODE_END2) {
			if (vipLoginFragment2 != null) {
				vipLoginFragment2.onActivityResult(requestCode, resultCode,
						data);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent != null){
			int pos =  intent.getIntExtra(TAG_PROVIDER_POSITION, 0);
			serviceViewpager.setCurrentItem(pos, false);
			headerTitle.setText(map.get(pos));
		}
	}

	@Override
	public void btnActionHeaderLeft(View view) {
		close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			close();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
