/*
 * Fills the author row of a feed item: the avatar, the name with a gender icon, the level or role
 * title, and a tappable "来自 <section>" label with its divider. The constructor looks up the six
 * views once. The two setData overloads then fill the section label from the item's clip and the
 * author fields from a User. Each overload hides its widgets when the clip or the user is null.
 * Section lookups use one model that all instances share, read from the application when the class
 * loads.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ClipInfo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 帖子作者信息及所属版块的视图持有者
 */
public class BaseCreatorInfoViewHolder extends GenericListController.BaseHolderView implements BaseItemTypeViewholder {

    static protected final String DEFAULTAVATAR = "defaultavatar";
    /**
     * All holders share this model. The static block below reads it from the application
     * singleton, so the application must exist before this class is first used.
     */
    static protected ZhiyueModel zhiyueModel;
    static {
        zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
    }

    ImageView iv_Avatar;
    TextView tv_NameAndGender;
    TextView tv_Level;
    TextView tv_PostsFrom;
    TextView tv_CreateTime;

    /**
     * This divider is shown and hidden together with the section label.
     */
    View line;

    /**
     * The found views are kept in fields for reuse. An id missing from the layout leaves its field
     * null.
     */
    public BaseCreatorInfoViewHolder(View view) {
        iv_Avatar = (ImageView) view.findViewById(R.id.iv_lilhu_avatar);
        tv_NameAndGender = (TextView) view.findViewById(R.id.tv_lilhu_name);
        tv_Level = (TextView) view.findViewById(R.id.tv_lilhu_level);
        tv_PostsFrom = (TextView) view.findViewById(R.id.tv_lilhu_from);
        tv_CreateTime = (TextView) view.findViewById(R.id.tv_lilhu_createTime);
        line = view.findViewById(R.id.line_lilhu);
    }

    @Override
    public void setData(final Context context, MixFeedItemBvo data, User user) {
        ClipInfo clip = data.getClip();
        if (clip != null) {
            String clipName = clip.getName();
            // The prefix is two characters, so the span from index 2 colours the space and the
            // name. For example, the name "Sports" gives a 9-character string coloured from 2 to
            // 9.
            String from = "来自 " + clipName;
            final String clipId = clip.getClipId();
            // A blank name hides the label and divider even when a clip id exists. The click
            // listener below is still set on the hidden label.
            if (StringUtils.isNotBlank(clipName)) {
                SpannableString builder = new SpannableString(from);
                builder.setSpan(
                        new ForegroundColorSpan(context.getResources().getColor(
                                R.color.iOS7_b__district)), 2, from.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_PostsFrom.setText(builder);
                tv_PostsFrom.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            } else {
                tv_PostsFrom.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            // With a blank id, only clickability is switched off. A listener set by an earlier
            // bind stays attached.
            if (StringUtils.isNotBlank(clipId)) {
                tv_PostsFrom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // The analytics and tracing hooks bracket the navigation. This enter call
                        // is matched by the exit call after gotoClip.
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // The clip is resolved at click time from the model's app clip list. The
                        // context must be an Activity, or the cast below fails.
                        ClipMetaList appClips = zhiyueModel.getAppClips();
                        final ClipMeta clipMeta = appClips.getClip(clipId);
                        MenuAction controller = new MenuAction((Activity) context, new Reloader(context));
                        controller.gotoClip(clipMeta, true);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } else {
                tv_PostsFrom.setClickable(false);
            }
        } else {
            // With no clip info, the label and divider are hidden.
            tv_PostsFrom.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    @Override
    public void setData(Context context, User user) {
        if (user != null) {
            String avatar = user.getAvatar();
            String name = user.getName();
            String gender = user.getGender();
            final int level = user.getLevel();
            // Gender code "1" shows the male icon and "2" the female icon to the right of the
            // name. Any other value clears the icon.
            if (StringUtils.equals(gender, "1")) {
                tv_NameAndGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_article_user_man, 0);
            } else if (StringUtils.equals(gender, "2")) {
                tv_NameAndGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_article_user_woman, 0);
            } else {
                tv_NameAndGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            ImageLoaderZhiyue.getInstance()
                    .displayImagePortrait60to60(avatar, iv_Avatar,
                            ImageLoaderZhiyue.getDefaultAvatarImageoptions());
            tv_NameAndGender.setText(name);
            // A non-blank role title replaces the numeric level. Otherwise the level number is
            // inserted into the level_text format string.
            if (StringUtils.isNotBlank(user.getRoleTitle())) {
                tv_Level.setText(user.getRoleTitle());
            } else {
                tv_Level.setText(String.format(context.getString(R.string.level_text), String.valueOf(level)));
            }
            tv_Level.setVisibility(View.VISIBLE);
        } else {
            // Without a user, only the gender icon is cleared and the level hidden. The avatar and
            // name keep what they showed before.
            tv_NameAndGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tv_Level.setVisibility(View.GONE);
        }
    }
}
