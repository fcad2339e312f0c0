/*
 * Base list adapter for navigation menu items that builds one view per clip and caches it by clip
 * id. getView asks the subclass for the ClipMeta at a position through getClipMeta and returns the
 * cached view for that id if there is one. Otherwise it inflates a layout chosen from the clip's
 * column and show type, fills it through the text, picture and background setters, sizes it and
 * attaches a click listener. The cache lasts until notifyDataSetChanged, which hands every cached
 * view to ImageWorker and empties the map before the list redraws. Subclasses supply the data and
 * may resize the image through setImgRe.
 */
package com.dormevio.zhiyue.android.view.navigation.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.navigation.model.getter.ResIdGetter;
import com.dormevio.zhiyue.android.view.navigation.model.holder.MenuAdapterViewHolder;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.MenuAdapterContext;
import com.dormevio.zhiyue.android.view.navigation.model.setter.BackgroundSetter;
import com.dormevio.zhiyue.android.view.navigation.model.setter.PictureSetter;
import com.dormevio.zhiyue.android.view.navigation.model.setter.TextSetter;
import com.dormevio.zhiyue.android.view.utils.listener.item.ViewItemListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class AbstractMenuAdapter extends BaseAdapter {
    /**
     * Views keyed by ClipMeta id. Positions whose clips share an id share one view, and that
     * view's click listener keeps the position it was first built for.
     */
    protected final HashMap<String, View> childs = new HashMap<String, View>(7);
    protected final MenuAdapterContext menuAdapterContext;

    protected AbstractMenuAdapter(MenuAdapterContext menuAdapterContext) {
        this.menuAdapterContext = menuAdapterContext;
    }

    @Override
    public void notifyDataSetChanged() {
        // Recycling and clearing happen before the superclass call, so the redraw it triggers
        // builds views from the new data instead of returning stale cached ones.
        Set<Map.Entry<String, View>> entries = childs.entrySet();
        for (Map.Entry<String, View> entry : entries)
            ImageWorker.recycleImageViewChilds(entry.getValue());
        childs.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, not clip ids, so an id stays tied to an item only while the data
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClipMeta clipMeta = getClipMeta(position);
        // convertView is ignored: views come only from the id cache, so a clip's view is built
        // once and reused until the cache is cleared.
        View view = childs.get(clipMeta.getId());
        if (view == null) {
            view = createView(clipMeta);
            // createView stored the holder as the tag, and the three setters below work through
            // it.
            MenuAdapterViewHolder viewHolder = (MenuAdapterViewHolder) view.getTag();
            TextSetter.set(viewHolder, clipMeta, menuAdapterContext.getItemSize(), menuAdapterContext.getContext().getResources());
            PictureSetter.set(viewHolder, clipMeta, menuAdapterContext.getImgResIds(), menuAdapterContext.getImgSize(), menuAdapterContext.isForceDefaultIm());
            BackgroundSetter.set(viewHolder, clipMeta, menuAdapterContext.getBgResIds(), menuAdapterContext.isForceDefaultIm());
            // Runs after the setters and before caching, so every cached view carries the item
            // height from the shared context.
            setHeight(view);

            // The listener captures this adapter and this position; because the view is cached,
            // the position stays fixed until notifyDataSetChanged clears the cache.
            view.setOnClickListener(new ViewItemListener(menuAdapterContext.getMenuAction(), this, position, menuAdapterContext.getContext(), menuAdapterContext.getAppCountsManager(), menuAdapterContext.getZhiyueModel()));
            ImageWorker.hasRecycledImageViewChilds(view);
            childs.put(clipMeta.getId(), view);
        }
        return view;
    }

    protected void setHeight(View view) {
        // A view inflated without a parent has no layout params, so the first branch normally
        // applies and sets both width and height. A view that already has params only gets its
        // height changed.
        if (view.getLayoutParams() == null)
            view.setLayoutParams(new AbsListView.LayoutParams(menuAdapterContext.getItemSize().getWidth(), menuAdapterContext.getItemSize().getHeight()));
        else
            view.getLayoutParams().height = menuAdapterContext.getItemSize().getHeight();
    }

    private View createView(ClipMeta clipMeta) {
        MenuAdapterViewHolder viewHolder = new MenuAdapterViewHolder();
        viewHolder.dataType = clipMeta.getColumnType();
        // A clip with no column type is laid out as an article.
        if (viewHolder.dataType == null)
            viewHolder.dataType = ClipMeta.ColumnType.article;

        int resId = ResIdGetter.get(viewHolder.dataType, clipMeta.getShowType(), menuAdapterContext.getResIds());

        // Inflated with a null parent, so the XML root's layout params are not applied and
        // setHeight supplies them.
        View view = menuAdapterContext.getInflater().inflate(resId, null);
        viewHolder.img = (ImageView) view.findViewById(R.id.nav_grid_item_img);
        setImgRe(viewHolder.img, menuAdapterContext.getImgSize());
        viewHolder.clipNameView = (TextView) view.findViewById(R.id.nav_grid_clip_name);
        viewHolder.clipDescView = (TextView) view.findViewById(R.id.nav_grid_clip_desc);

        viewHolder.root = view.findViewById(R.id.nav_grid_item);
        // Layouts without these ids fall back to the whole view and to the name text, so the
        // setters always get a non-null root, as long as the name view exists.
        if (viewHolder.root == null)
            viewHolder.root = view;
        viewHolder.textRoot = view.findViewById(R.id.nav_text_root);
        if (viewHolder.textRoot == null)
            viewHolder.textRoot = viewHolder.clipNameView;
        viewHolder.clipMeta = clipMeta;

        // The inflated root is cast to ViewGroup here, so every layout that ResIdGetter can return
        // needs a ViewGroup at its root.
        BadgeRegister.registerMenuItemBadge(
                menuAdapterContext.getContext(),
                (ViewGroup) view,
                clipMeta
        );

        // getView reads this tag right after createView returns, so it must be set before
        // returning.
        view.setTag(viewHolder);
        return view;
    }

    protected abstract void setImgRe(ImageView img, ItemSize imgSize);

    public abstract ClipMeta getClipMeta(int position);
}
