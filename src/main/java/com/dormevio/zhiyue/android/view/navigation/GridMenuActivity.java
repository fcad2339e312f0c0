/*
 * Grid menu screen. onCreate passes the nav_grid layout to the base activity, which calls
 * initViewController. That method builds a footer controller and a ViewPager controller that share
 * the menu action and the image fetcher. Page changes drive the footer, both controllers receive
 * clip lists, and the footer also receives user-info updates.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.navigation.controller.GridMenuPapersController;
import com.dormevio.zhiyue.android.view.navigation.controller.PageMenuFooterViewController;
import com.dormevio.zhiyue.android.view.utils.listener.page.PageChangeListener;

public class GridMenuActivity extends AbstractMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate is not called here because onAbstractCreate calls it.
        onAbstractCreate(savedInstanceState, R.layout.nav_grid);

    }

    @Override
    protected void initViewController(Bundle savedInstanceState) {

        ViewGroup footer = (ViewGroup) findViewById(R.id.footer);

        PageMenuFooterViewController footController = new PageMenuFooterViewController(
                footer, application, menuAction, scopedImageFetcher);

        ViewPager papers = (ViewPager) findViewById(R.id.nav_grid_pager);

        GridMenuPapersController papersController = new GridMenuPapersController(
                GridMenuActivity.this, scopedImageFetcher, papers, menuAction);

        // The pager's page changes are forwarded to the footer controller through this listener.
        papersController.setOnPageChangeListener(new PageChangeListener(
                footController));

        // The pager controller is registered first, so it receives each clip list before the
        // footer does.
        addChanger(papersController);
        addChanger(footController);

        addUserInfo(footController);
    }

}
