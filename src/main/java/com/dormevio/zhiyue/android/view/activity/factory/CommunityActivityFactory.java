/*
 * Builds the launch Intent for CommunityActivity, reads each launch argument back out of it, and
 * assembles them into a CommunityActivity.Meta. start packs the title, remote, post, filter, user
 * id, contribution type and system-message flags into extras. readMeta prefers a Meta that
 * onSaveInstanceState stored as JSON and otherwise rebuilds one from the intent getters. The
 * system-message flag goes through the ZhiyueBundle singleton: the intent carries only the long id
 * returned by put, and isGotoSystemMsg looks the value up with peek.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.community.CommunityActivity;

public class CommunityActivityFactory {

    public static final String META = "META";

    public static final String ARG_TITLE = "TITLE";

    public static final String ARG_NEED_POST = "needPost";

    public static final String ARG_FORBID_FILTER = "forbid_filter";

    public static final String IS_REMOTE = "isRemote";

    public static final String ARG_USER_ID = "userId";

    public static final String ARG_CONTRIB_TYPE = "contribType";

    public static final String ARG_GOTO_SYSTEM_MESSAGE = "gotoSystemMsg";

    public static void start(Context context, String titile, boolean isRemote, boolean needPost, boolean forbidFilter, String userId, ContribProvider.ContribType type, boolean goToSystemMsg) {
        context.startActivity(buildIntent(context, titile, isRemote, needPost, forbidFilter, userId, type, goToSystemMsg));
    }

    /**
     * Title and user id are added only when not blank, so their getters return null for a blank
     * input, while the three booleans are always written. contribType must be non-null because its
     * ordinal is read and stored as an int.
     */
    private static Intent buildIntent(Context context, String argTitle, boolean isRemote, boolean needPost, boolean forbidFilter, String userId,
                                      ContribProvider.ContribType contribType, boolean goToSystemMessage) {
        Intent intent = new Intent(context, CommunityActivity.class);

        if (StringUtils.isNotBlank(argTitle)) {
            intent.putExtra(ARG_TITLE, argTitle);
        }

        intent.putExtra(IS_REMOTE, isRemote);

        intent.putExtra(ARG_FORBID_FILTER, forbidFilter);

        intent.putExtra(ARG_NEED_POST, needPost);

        if (StringUtils.isNotBlank(userId)) {
            intent.putExtra(ARG_USER_ID, userId);
        }

        intent.putExtra(ARG_CONTRIB_TYPE, contribType.ordinal());

        // The flag is stored only when true. A false flag leaves the extra absent, which
        // isGotoSystemMsg reads as -1 and so as false.
        if (goToSystemMessage) {
            long id = ZhiyueBundle.getInstance().put(new Boolean(goToSystemMessage));
            intent.putExtra(ARG_GOTO_SYSTEM_MESSAGE, id);
        }

        return intent;
    }

    /**
     * Returns true only when the id extra is present and the ZhiyueBundle entry under that id is a
     * Boolean true. A missing extra, a missing entry or a value of another type all give false.
     */
    public static boolean isGotoSystemMsg(Intent intent) {
        boolean gotoSystemMessage = false;
        long gotoSystemeMessageArgId = intent.getLongExtra(CommunityActivityFactory.ARG_GOTO_SYSTEM_MESSAGE, -1);
        if (gotoSystemeMessageArgId != -1) {
            Object obj = ZhiyueBundle.getInstance().peek(gotoSystemeMessageArgId);
            if (obj != null && obj instanceof Boolean) {
                Boolean storedValue = (Boolean) obj;
                gotoSystemMessage = storedValue;
            }
        }

        return gotoSystemMessage;
    }

    public static ContribProvider.ContribType getContribType(Intent intent) {
        int contribTypeIndex = intent.getIntExtra(CommunityActivityFactory.ARG_CONTRIB_TYPE, 0);
        // An index at or past the enum length, such as 5 for a three-value enum, falls back to
        // ALL. An absent extra gives index 0, the first constant.
        return contribTypeIndex < ContribProvider.ContribType.values().length ? ContribProvider.ContribType.values()[contribTypeIndex] : ContribProvider.ContribType.ALL;
    }

    public static String getUserId(Intent intent) {
        return intent.getStringExtra(ARG_USER_ID);
    }

    public static String getArgTitle(Intent intent) {
        return intent.getStringExtra(CommunityActivityFactory.ARG_TITLE);
    }

    /**
     * Defaults to true when the extra is absent, unlike the other boolean getters here, which
     * default to false.
     */
    public static boolean getArgNeedPost(Intent intent) {
        return intent.getBooleanExtra(CommunityActivityFactory.ARG_NEED_POST, true);
    }

    public static boolean getIsRemote(Intent intent) {
        return intent.getBooleanExtra(IS_REMOTE, false);
    }

    public static boolean isForbidFilter(Intent intent) {
        return intent.getBooleanExtra(CommunityActivityFactory.ARG_FORBID_FILTER, false);
    }

    public static void onSaveInstanceState(CommunityActivity.Meta meta, Bundle outState) {
        if (meta != null) {
            try {
                // The copy forces the system-message flag to false, so a Meta restored from saved
                // state always carries false for it. If JSON writing throws, nothing is stored and
                // readMeta falls back to the intent.
                CommunityActivity.Meta tmp = new CommunityActivity.Meta(meta.title, meta.needPost, meta.isRemote, meta.forbidFilter, meta.userId,
                        meta.contribType, false);

                String val = JsonWriter.writeValue(tmp);
                outState.putString(META, val);
            } catch (JsonFormaterException e) {
            }
        }
    }

    /**
     * Saved state wins over the intent: a stored JSON Meta is parsed and returned. When there is
     * no bundle or no META entry, or parsing throws, the Meta is rebuilt from the activity's
     * launch intent through the getters above.
     */
    public static CommunityActivity.Meta readMeta(Activity self, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String val = savedInstanceState.getString(META);
            if (val != null) {
                try {
                    return JsonParser.getValue(JsonObjectMapper.getObjectMapper(), val, CommunityActivity.Meta.class);
                } catch (DataParserException e) {
                    e.printStackTrace();
                }
            }
        }

        return new CommunityActivity.Meta(getArgTitle(self.getIntent()), getArgNeedPost(self.getIntent()), getIsRemote(self.getIntent()),
                isForbidFilter(self.getIntent()), getUserId(self.getIntent()), getContribType(self.getIntent()), isGotoSystemMsg(self.getIntent()));
    }

}
