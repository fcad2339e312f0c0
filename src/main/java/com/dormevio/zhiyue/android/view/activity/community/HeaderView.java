/*
 * Looks up the close, post, title and filter views inside an already inflated header layout and
 * puts themed icons on the two buttons. It then exposes the views so the owning screen can attach
 * its own listeners. All lookups run once in the constructor, and the post and title views are
 * later used without null checks, so headerRoot must contain those ids.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ThemeUtils;

public class HeaderView {
    /**
     * 回退按钮
     */
    final ImageButton closeView;

    /**
     * 发单按钮
     */
    final ImageButton postView;

    /**
     * 标题按钮
     */
    final TextView titleView;

    /**
     * 屏蔽指示图标
     */
    final View filter;

    /**
     * A blank title leaves the layout's own text in place. When isShowPostView is false the post
     * button is set to GONE, so it takes up no space.
     */
    public HeaderView(Context ctx, ViewGroup headerRoot, String title, boolean isShowPostView) {
        this.closeView = (ImageButton) headerRoot
                .findViewById(R.id.header_close);
        this.postView = (ImageButton) headerRoot.findViewById(R.id.header_post);
        this.titleView = (TextView) headerRoot.findViewById(R.id.header_title);
        this.filter = headerRoot.findViewById(R.id.filter);
        // Close and post icons go through setImageButtonSrc, so a missing button or a non-positive
        // resource id is skipped instead of failing.
        setImageButtonSrc(ctx, closeView, R.drawable.ico_arrowleft);
        setImageButtonSrc(ctx, postView, R.drawable.postnew__ios7);
        if (StringUtils.isNotBlank(title))
            titleView.setText(title);
        postView.setVisibility(isShowPostView ? View.VISIBLE : View.GONE);
    }

    public View getFilter() {
        return filter;
    }

    /**
     * @return 获取回退按钮
     */
    public ImageButton getCloseView() {
        return closeView;
    }

    /**
     * @return 获取发单按钮
     */
    public ImageButton getPostView() {
        return postView;
    }

    /**
     * @return 获取标题按钮
     */
    public TextView getTitleView() {
        return titleView;
    }

    /**
     * The resource id is mapped through ThemeUtils.themingResInFrame for the context before it is
     * set. This is skipped when src is 0 or negative, or when the button is null.
     */
    protected void setImageButtonSrc(Context context, ImageButton imgBtn, int src) {
        if (src > 0 && imgBtn != null)
            imgBtn.setImageResource(ThemeUtils.themingResInFrame(context, src));
    }
}
