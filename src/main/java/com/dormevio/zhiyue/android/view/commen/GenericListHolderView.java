/*
 * Creates a row holder for a freshly inflated view, optionally given its layout id.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.view.View;

public interface GenericListHolderView {
	GenericListController.BaseHolderView genericHolderView(View view);
	GenericListController.BaseHolderView genericHolderView(View view, int layoutItemId);
}
