/*
 * Drives a ViewPager from a fragment list that can be swapped. initViewpager attaches the adapter
 * and the page listener. resetFragmentList later replaces the list and marks changed indexes, and
 * the adapter reports the marked fragments as gone so the pager rebuilds them.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用viewpager
 */
public class GenericFragmentsController {
	private ViewPager viewPager;
	private FragmentManager fm;
	private List<Fragment> fragmentList;
	private ViewPager.OnPageChangeListener onPageChangeListener;

	public GenericFragmentsController(ViewPager viewPager,
			final FragmentManager fm, List<Fragment> fragmentList,
			ViewPager.OnPageChangeListener onPageChangeListener) {
		this.viewPager = viewPager;
		this.fm = fm;
		this.fragmentList = fragmentList;
		this.onPageChangeListener = onPageChangeListener;
	}

	public void initViewpager() {
		viewPager.setAdapter(new FragmentAdapter(fm));
		viewPager.setCurrentItem(0);
		viewPager.addOnPageChangeListener(onPageChangeListener);
	}

	private List<Integer> changedFragment;

	/**
	 * 重置数据源
	 * 
	 * @param fragmentList
	 * @param changedFragment
	 */
	public void resetFragmentList(List<Fragment> fragmentList,
			List<Integer> changedFragment) {
		// notifyDataSetChanged makes the pager call getItemPosition for each live fragment, and
		// that call reads the list and the marks set here.
		this.fragmentList = fragmentList;
		this.changedFragment = changedFragment;
		if (viewPager.getAdapter() != null)
			viewPager.getAdapter().notifyDataSetChanged();
	}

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

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		/**
		 * Fragments no longer in the list, or whose index is marked as changed, return
		 * POSITION_NONE so the pager drops them. A mark is used up on its first match: with marks
		 * [1], the fragment at index 1 is rebuilt once and the mark list becomes empty. remove
		 * receives an Integer, so it removes by value, not by position.
		 */
		@Override
		public int getItemPosition(Object object) {
			int index = fragmentList.indexOf(object);
			if (index >= 0) {
				if (changedFragment != null && changedFragment.size() > 0) {
					for (Integer changedIndex : changedFragment) {
						if (changedIndex == index) {
							changedFragment.remove(changedIndex);
							return POSITION_NONE;
						}
					}
				}
				return super.getItemPosition(object);
			}
			return POSITION_NONE;
		}

		/**
		 * FragmentPagerAdapter tags fragments by this id, so a new fragment object at the same
		 * position gets a new tag instead of the old fragment being found and reused.
		 */
		@Override
		public long getItemId(int position) {
			return fragmentList.get(position).hashCode();
		}
	}
}
