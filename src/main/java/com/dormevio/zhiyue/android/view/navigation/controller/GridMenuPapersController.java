/*
 * Shows the app's menu clips as swipeable pages of grid menus inside a ViewPager. The controller
 * reads the clip list from the application's ZhiyueModel, wraps it in a page splitter and hands it
 * to an inner PagerAdapter. Each page hosts a GridView whose GridMenuAdapter draws that page's
 * slice using one shared MenuAdapterContext. When the list changes, onDataSetChanged swaps it,
 * rebuilds every page and scrolls back to the first page.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.navigation.adapter.GridMenuAdapter;
import com.dormevio.zhiyue.android.view.navigation.model.calculater.GridCalculater;
import com.dormevio.zhiyue.android.view.navigation.model.getter.GridBgGetter;
import com.dormevio.zhiyue.android.view.navigation.model.getter.GridImgGetter;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ImageSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemResIds;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.MenuAdapterContext;
import com.dormevio.zhiyue.android.view.navigation.utils.IDataSetChanger;

public class GridMenuPapersController implements IDataSetChanger {

    final static String TAG = "GridMenuPapersController";

    /**
     * Every page reuses the single MenuAdapterContext built in the constructor, so sizes, resource
     * ids and the menu action are set up once per adapter, not once per page.
     */
    private class PapersAdapter extends PagerAdapter {
        private final LayoutInflater inflater;
        private final ClipMetaPage appClips;
        private final MenuAdapterContext menuAdapterContext;

        /**
         * Reads the outer controller's context and menuAction fields, so it must only be
         * constructed after both are assigned, as the controller constructor does.
         */
        public PapersAdapter(ClipMetaList appClips, LayoutInflater inflater, AppCountsManager appCountsManager, ZhiyueModel zhiyueModel) {
            this.inflater = inflater;
            // six menu items per page
            this.appClips = new ClipMetaPage(appClips, 6);

            // The image size below is derived from this item size, so both follow the same grid
            // cell measurement.
            ItemSize itemSize = GridCalculater.calculate(context);

            menuAdapterContext = new MenuAdapterContext();
            menuAdapterContext.setContext(context);
            menuAdapterContext.setMenuAction(menuAction);
            menuAdapterContext.setInflater(inflater);
            menuAdapterContext.setResIds(new ItemResIds(R.layout.nav_grid_item, R.layout.nav_grid_item_sp));
            menuAdapterContext.setImgResIds(GridImgGetter.get());
            menuAdapterContext.setBgResIds(GridBgGetter.get());
            menuAdapterContext.setItemSize(itemSize);
            menuAdapterContext.setImgSize(new ImageSize(itemSize));
            menuAdapterContext.setForceDefaultIm(false);
            menuAdapterContext.setAppCountsManager(appCountsManager);
            menuAdapterContext.setZhiyueModel(zhiyueModel);
        }

        /**
         * Only replaces the list inside the page splitter; callers must follow with
         * notifyDataSetChanged for the pager to show it.
         */
        public void setAppClips(ClipMetaList appClips) {
            this.appClips.setAppClips(appClips);
        }

        @Override
        public int getCount() {
            // Counts pages from the splitter, not raw clips, so the count follows whatever list
            // setAppClips last supplied.
            return appClips.getPageCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = inflater.inflate(R.layout.nav_grid_page, null);
            GridView grid = (GridView) v.findViewById(R.id.nav_grid_page_grid);
            // Passing the page position lets the grid adapter pick out only this page's clips.
            grid.setAdapter(new GridMenuAdapter(menuAdapterContext, appClips, position));
            container.addView(v);

            ImageWorker.hasRecycledImageViewChilds(v);
            // The page view itself is the key handed to the pager, which is why isViewFromObject
            // compares by identity.
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageWorker.recycleImageViewChilds((View) object);
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting POSITION_NONE for every page makes notifyDataSetChanged destroy and
            // re-create all live pages, so none keeps showing clips from the old list.
            return POSITION_NONE;
        }
    }

    final Context context;
    final LayoutInflater layoutInflater;
    final ZhiyueScopedImageFetcher imageFetcher;

    final ViewPager viewPager;
    final IMenuAction menuAction;

    final PapersAdapter papersAdapter;
    final DisplayMetrics displayMetrics;

    public GridMenuPapersController(Activity context, ZhiyueScopedImageFetcher imageFetcher, ViewPager viewPager, IMenuAction menuAction) {
        this.context = context;
        this.layoutInflater = context.getLayoutInflater();
        this.imageFetcher = imageFetcher;
        this.viewPager = viewPager;
        this.menuAction = menuAction;

        ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
        final ClipMetaList appClips = application.getZhiyueModel().getAppClips();
        this.papersAdapter = new PapersAdapter(appClips, layoutInflater, application.getZhiyueModel().getAppCountsManager(), application.getZhiyueModel());
        this.displayMetrics = application.getDisplayMetrics();

        // Keeps up to two pages on each side of the current one alive, so nearby grids are not
        // re-inflated while swiping.
        this.viewPager.setOffscreenPageLimit(2);
        this.viewPager.setAdapter(papersAdapter);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        viewPager.setOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public void onDataSetChanged(ClipMetaList appClips) {
        // The list is swapped before notifying so the rebuild reads the new pages; the pager then
        // smooth-scrolls to page 0, which exists whenever the new list yields any page.
        this.papersAdapter.setAppClips(appClips);
        this.papersAdapter.notifyDataSetChanged();
        this.viewPager.setCurrentItem(0, true);
    }
}
