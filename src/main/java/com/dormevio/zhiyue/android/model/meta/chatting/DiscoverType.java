/*
 * Describes one discover category with an id, a display name, an integer show type, an entity
 * value and an optional user type. showType() maps the stored integer onto the ShowType enum, and
 * isConcat returns false only for SWAP.
 */
package com.dormevio.zhiyue.android.model.meta.chatting;

public class DiscoverType {

    public static enum ShowType {
        /** 下一批 */
        NEXT, /** 转换*/
        SWAP, MAX
    };

    /** showType 设定 */
    public static final int INTEREST = 1;
    public static final int NEAREST = 2;
    public static final int NEW_NEAREST = -9999;

    /** 添加可看激情、新鲜2个分类*/
    public static final int STRENGTH = 10001;
    public static final int NEW = 10002;

    /** 主键*/
    private int id;
    /** 分类名称*/
    private String name;
    private int showType;
    private int entity;

    /** 用户类型，用于区分条目样式 */
    private String userType;
    
    /**
     * userType stays null with this constructor.
     */
    public DiscoverType(int id, String name, int showType, int entity) {
        super();
        this.id = id;
        this.name = name;
        this.showType = showType;
        this.entity = entity;
    }

    public DiscoverType(int id, String name, int showType, int entity, String userType) {
        this(id, name, showType, entity);
        this.userType = userType;
    }

    public DiscoverType() {
    }

    public static boolean isConcat(ShowType s) {
        switch (s) {
            case SWAP:
                return false;
            default:
                return true;
        }
    }

    public int getEntity() {
        return entity;
    }

    public void setEntity(int entity) {
        this.entity = entity;
    }

    /**
     * Integers below MAX's ordinal of 2 index the enum by position, so 0 gives NEXT and 1 gives
     * SWAP; 2 and above also give SWAP, so the NEAREST value 2 lands on SWAP just as INTEREST 1
     * does.
     */
    public ShowType showType() {
        return (showType < ShowType.MAX.ordinal()) ? ShowType.values()[showType]
                : ShowType.SWAP;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

}
