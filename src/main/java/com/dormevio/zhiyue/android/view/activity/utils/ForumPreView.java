/*
 * Builds a read-only preview of a post draft for the signed-in user. The constructor inflates the
 * preview layout, and init binds the views, fills the author header from the current User and the
 * draft's contact, lists the draft's images and sets the title and body text. The ZhiyueModel
 * taken from the application supplies both the user and the user id opened when the avatar is
 * tapped. Callers place getRoot() in their own layout and can toggle the review notice with
 * showCheckTips. Images go through the inner ImgsAdapter, which sizes each row to the screen width
 * and opens the image viewer on tap.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.ArticleCreatorInfoDialog;
import com.dormevio.zhiyue.android.view.widget.ListViewForEmbed;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class ForumPreView {
    private TextView tvTitle;
    private TextView tvContent;
    private View layCall;
    private ViewGroup layCreatorLoc;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvCreatorLoc;
    private TextView tvCreateDate;
    private TextView tvLevel;
    private ListViewForEmbed lvImgs;
    private TextView tvCheckTips;

    private View root;
    private Activity activity;
    private TougaoDraft draft;
    private final ZhiyueModel zhiyueModel;

    public ForumPreView(Activity activity, TougaoDraft draft) {
        this.activity = activity;
        // Inflated with a null parent, so layout attributes on the layout's root element take no
        // effect until the caller adds the view to a container.
        this.root = activity.getLayoutInflater().inflate(R.layout.forum_article_preview_item, null);
        this.draft = draft;
        zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
        init();
    }

    private void init() {
        // findView must run first, because every later step writes to the fields it fills and
        // would throw NullPointerException without them.
        findView();
        // The header is filled from the logged-in user held by the model; only the contact and the
        // post time come from the draft.
        User user = zhiyueModel.getUser();
        initForumHeader(user);
        initImgs();
        tvTitle.setText(draft.getTitle());
        tvContent.setText(draft.getPostText());
    }

    public View getRoot() {
        return root;
    }

    private void initImgs() {
        // A null list is accepted, and the adapter then reports zero rows.
        List<ImageDraftImpl> list = draft.getImages();
        lvImgs.setAdapter(new ImgsAdapter(list));
    }

    private void initForumHeader(User user) {
        final String avatar = user.getAvatar();
        final PortalRegion region = user.getRegion();
        final String addr = user.getAddr();
        final int userLevel = user.getLevel();
        user.isAdmin();
        final String roleTitle = user.getRoleTitle();
        Contact contact = draft.getContact();

        // A blank avatar URL falls back to a fixed drawable URI, shown through the same 60x60
        // portrait loader and options.
        if (StringUtils.isNotBlank(avatar)) {
            ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(avatar, ivAvatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
        } else {
            ImageLoaderZhiyue.getInstance().displayImagePortrait60to60("drawable://2130837990", ivAvatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
        }

        ivAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                UserInfoActivityFactory.start(activity, zhiyueModel.getUserId(), false);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        tvName.setText(user.getName());
        tvCreateDate.setText(DateUtils.friendDate(draft.getPost_time()));
        // Builds "region" or "region-addr". When there is no region name, addr is ignored and the
        // whole location row is hidden.
        String loc = "";
        if (region != null && StringUtils.isNotBlank(region.getName())) {
            loc += region.getName();
            if (StringUtils.isNotBlank(addr))
                loc += "-" + addr;
            // A location longer than five characters is cut to its first four plus an ellipsis,
            // e.g. "Haidian-Road" (12 chars) becomes "Haid...". A five-character location is shown
            // whole.
            if (loc.length() > 5) {
                String l = loc.substring(0, 4);
                tvCreatorLoc.setText(l + "...");
            } else
                tvCreatorLoc.setText(loc);
            layCreatorLoc.setVisibility(View.VISIBLE);
        } else
            layCreatorLoc.setVisibility(View.GONE);
        // Level 0 hides the badge. Otherwise a non-blank role title wins over the formatted level
        // string, e.g. level 3 with no role title fills level_text with "3".
        if (userLevel != 0) {
            this.tvLevel.setVisibility(View.VISIBLE);
            tvLevel.setText(StringUtils.isNotBlank(roleTitle) ? roleTitle : String.format(activity.getString(R.string.level_text), String.valueOf(userLevel)));
        } else {
            this.tvLevel.setVisibility(View.GONE);
        }

        // The call row and its dialog are offered only when the draft's contact has both a name
        // and a phone. The address may be blank and is passed to the dialog as it is.
        if (contact != null && !StringUtils.isBlank(contact.getName()) && !StringUtils.isBlank(contact.getPhone())) {
            final String userName = contact.getName();
            final String userPhone = contact.getPhone();
            final String userAddr = contact.getAddress();
            if (StringUtils.isBlank(userName) || StringUtils.isBlank(userPhone))
                layCall.setVisibility(View.GONE);
            else
                layCall.setVisibility(View.VISIBLE);

            layCall.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    new ArticleCreatorInfoDialog(activity).show(userName, userPhone, userAddr, "");
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        } else {
            layCall.setVisibility(View.GONE);
        }

    }

    /**
     * Each view is looked up once from the inflated root. Every id must exist in
     * forum_article_preview_item, or the casts and the later calls fail.
     */
    private void findView() {
        ivAvatar = (ImageView) root.findViewById(R.id.creatorAvatar);
        tvName = (TextView) root.findViewById(R.id.creatorName);
        layCreatorLoc = (ViewGroup) root.findViewById(R.id.createor_loc);
        tvCreatorLoc = (TextView) root.findViewById(R.id.creatorLoc);
        tvCreateDate = (TextView) root.findViewById(R.id.publish_date);
        tvLevel = (TextView) root.findViewById(R.id.owner_user_level);
        layCall = root.findViewById(R.id.lay_call_creator);
        lvImgs = (ListViewForEmbed) root.findViewById(R.id.lv_tgpre_imgs);
        tvTitle = (TextView) root.findViewById(R.id.tv_tgpre_title);
        tvContent = (TextView) root.findViewById(R.id.tv_tgpre_content);
        tvCheckTips = (TextView) root.findViewById(R.id.tv_check_tips);
    }

    /**
     * Only valid after construction, because tvCheckTips is bound in findView.
     */
    public void showCheckTips(boolean isShow) {
        tvCheckTips.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    class ImgsAdapter extends BaseAdapter {

        /**
         * Width and height measured in getView are written into the ImageDraftImpl entries of this
         * list.
         */
        private List<ImageDraftImpl> imgs;

        public ImgsAdapter(List<ImageDraftImpl> imgs) {
            super();
            this.imgs = imgs;
        }

        @Override
        public int getCount() {
            // Returning 0 for a null list means getView, which indexes imgs without a null check,
            // is never asked for a row.
            return imgs == null ? 0 : imgs.size();
        }

        @Override
        public Object getItem(int position) {
            return imgs == null ? null : imgs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // For a local file only the bounds are decoded, which gives the pixel size without
            // loading the bitmap. That size is stored on the entry and used below. Remote entries
            // rely on the width and height they already carry.
            if (imgs.get(position).isLocal()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                //设置为true,只解析图片的边缘宽高，并不加载图片
                options.inJustDecodeBounds = true;
                NBSBitmapFactoryInstrumentation.decodeFile(imgs.get(position).getPath(), options);
                int height = options.outHeight;
                int width = options.outWidth;

                imgs.get(position).setHeight(height);
                imgs.get(position).setWidth(width);
            }
            int widthView = 0;
            int heightView = 0;

            // w is the usable row width: the screen width less 30dp. The stored width is treated
            // as dp. If its px value exceeds w, the image is scaled down to w keeping its aspect
            // ratio; otherwise both sides are converted to px. E.g. with w = 990 at density 3, a
            // 600x400 entry gives 1800 > 990, so it becomes 990x660. A 100x50 entry becomes
            // 300x150.
            int w = DensityUtil.width - DensityUtil.dp2px(activity, 30);
            if (DensityUtil.dp2px(activity, imgs.get(position).getWidth()) > w) {
                widthView = w;
                heightView = (int) (((float) imgs.get(position).getHeight() / imgs.get(position).getWidth()) * w);
            } else {
                widthView = imgs.get(position).getWidth();
                heightView = imgs.get(position).getHeight();
                widthView = DensityUtil.dp2px(activity, widthView);
                heightView = DensityUtil.dp2px(activity, heightView);
            }
            // Every row is w wide. A narrower image is centred by equal left and right padding,
            // e.g. (990 - 300) / 2 = 345 px on each side, and FIT_CENTER fits the bitmap into the
            // space that remains.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, heightView);

            // A new ImageView is created for each call on the application context; convertView is
            // not reused.
            ImageView imageView = new ImageView(ZhiyueApplication.getApplication());
            imageView.setLayoutParams(params);
            imageView.setPadding((w - widthView) / 2, 5, (w - widthView) / 2, 5);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            ImageDraftImpl imageDraft = imgs.get(position);
            if (imgs.get(position).isLocal()) {
                String path = imageDraft.getPath();
                ImageLoaderZhiyue.getInstance().displayImage("file://" + path, imageView, ImageLoaderZhiyue.getSquareLoadingImageOptions());
            } else {
                ImageLoaderZhiyue.getInstance().displayImageSize(imageView, imgs.get(position).getPath(), widthView, heightView, null,
                        ImageLoaderZhiyue.getSquareLoadingImageOptions());
            }

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // Passes the whole image list and the tapped position to the viewer.
                    ImgViewerActivityFactory.start(activity, imgs, position, null, (String) null, null, false, 0);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            return imageView;
        }
    }
}
