package com.dormevio.zhiyue.android.view.activity.utils;

/**
 * One choice of ImitateIOSOptionDialog: the text shown and the tag handed back when it is tapped.
 */
public class OptionMeta {

    private String name;
    /**
     * Any object or null; this class keeps it as it was set.
     */
    private Object tag;

    public OptionMeta(String name, Object tag) {
        this.name = name;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

}
