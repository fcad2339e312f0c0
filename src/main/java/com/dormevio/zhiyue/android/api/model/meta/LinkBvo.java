/*
 * Carries a link as a type string, an id and a map of string data, and exposes them to LinkJumper
 * through LinkMeta. getLinkType, getLinkId and getLinkData forward those same three fields, and
 * getClipId always returns null.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;

import java.util.Map;

public class LinkBvo implements LinkJumper.LinkMeta{
    String type;
    String id;
    Map<String,String> data;
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }


    @Override
    public String getLinkType() {
        return type;
    }

    @Override
    public String getLinkId() {
        return id;
    }

    @Override
    public String getClipId() {
        return null;
    }

    /**
     * True only when type matches one of ten AppLinkType values: nick, passwd, phone, avatar,
     * region, birth, score, scoreMall, wallet or invite. Any other type gives false, and neither
     * id nor data affects the answer.
     */
    @Override
    public boolean needLoginIn() {
        return StringUtils.equals(type, LinkJumper.AppLinkType.nick.getValue()) ||
                StringUtils.equals(type,LinkJumper.AppLinkType.passwd.getValue())||
                StringUtils.equals(type,LinkJumper.AppLinkType.phone.getValue())||
                StringUtils.equals(type,LinkJumper.AppLinkType.avatar.getValue())||
                StringUtils.equals(type,LinkJumper.AppLinkType.region.getValue())||
                StringUtils.equals(type,LinkJumper.AppLinkType.birth.getValue())||
                StringUtils.equals(type,LinkJumper.AppLinkType.score.getValue())||
                StringUtils.equals(type,LinkJumper.AppLinkType.scoreMall.getValue())||
                StringUtils.equals(type,LinkJumper.AppLinkType.wallet.getValue())||
                StringUtils.equals(type,LinkJumper.AppLinkType.invite.getValue());
    }

    @Override
    public Map<String, String> getLinkData() {
        return data;
    }
}
