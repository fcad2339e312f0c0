/*
 * Records which screen area and sub-screen the user is in, plus per-area argument strings, for
 * statistics tagging. Each area setter (SQ, CENTER, ST, GP, PUSH, SHOPE) marks its area as
 * CURRENT, sets CURRENTSubType, blanks the other areas' current values and calls cacheAdd.
 * cacheAdd keeps two parallel LinkedLists as a back stack of area changes, and reset pops that
 * stack. The CL and article setters only refine the current screen and never touch the stack.
 * clear tears everything down, after which the stack methods do nothing.
 */
package com.dormevio.zhiyue.android.model;

import java.io.Serializable;
import java.util.LinkedList;

public class DataStatistic implements Serializable {
    /**
     * Starts null, unlike the other current values, which start as "", so getCurrentSq returns
     * null until setCurrentSq is called.
     */
    private String CURRENT_SQ;

    /**
     * Parallel to cacheCTypeList: entry n holds the sub type shown at stack entry n, so both lists
     * must always grow and shrink together.
     */
    private LinkedList<String> cacheSubTypeList = new LinkedList<String>();

    public enum Current_type {
        SQ, GP, CENTER, PUSH, ST, SHOPE;
    }

    public Current_type CURRENT;
    //保存详情之前的状态
    private LinkedList<DataStatistic.Current_type> cacheCTypeList = new LinkedList<DataStatistic.Current_type>();

    public String serialNum;//流水号
    public String entranceId;//入口号
    public String goodId;
    /**
     * Sub type of the top stack entry; every area setter writes it and reset restores it.
     */
    public String CURRENTSubType;
    public String actionId;//action号



    // --------------------------------------------
    public String getCurrentSq() {
        return CURRENT_SQ;
    }

    public final String SQ_PIC = "sq_pic";
    public final String SQ_ARTICLE = "sq_article";
    public final String SQ_STREET = "sq_street";
    public final String SQ_GROUP = "sq_group";
    public final String SQ_SHOP = "sq_shop";
    public String SQ_ARGS = "";

    /**
     * Keeps SQ_ARGS whatever the sub type, unlike setCurruntSt and setCurrentGp, which keep their
     * arguments for only one sub type.
     */
    public void setCurrentSq(String currentSq, String sqArgs) {
        this.CURRENT_SQ = currentSq;
        this.CURRENT=Current_type.SQ;
        this.CURRENTSubType=currentSq;
        this.SQ_ARGS = sqArgs;
        this.CURRENT_CENTER="";
        this.CURRENT_GP="";
        this.CURRENT_PUSH="";
        this.CURRENT_SHOPE="";
        this.CURRUNT_ST="";
        this.CURRENT_ARTICLE="";
        this.CURRENT_CL="";
        cacheAdd();
    }


    // ------------------------------------------------
    private String CURRENT_CENTER="";

    public String getCurrentCenter() {
        return CURRENT_CENTER;
    }

    public final String USER_CENTER = "user_center";
    public final String USER_CENTER_SYSTEM = "user_center_system";

    public String USER_CENTER_ARGS = "";

    public void setCurrentCenter(String currentCenter, String usercenterArgs) {//用户id
        this.CURRENT=Current_type.CENTER;
        this.CURRENT_CENTER = currentCenter;
        this.CURRENTSubType=currentCenter;
        this.USER_CENTER_ARGS = usercenterArgs;
        this.CURRENT_SQ="";
        this.CURRENT_GP="";
        this.CURRENT_PUSH="";
        this.CURRENT_SHOPE="";
        this.CURRUNT_ST="";
        this.CURRENT_ARTICLE="";
        this.CURRENT_CL="";
        cacheAdd();
    }

    // ------------------------------------------------------
    private String CURRENT_CL="";

    public String getCurrentCl() {
        return CURRENT_CL;
    }

    public final String CL_PIC = "cl_pic";
    public final String CL_LIST = "cl_list";
    public final String CL_TOP = "article_top";


    public String CL_ARGS = "";

    /**
     * Leaves CURRENT and the stack alone, so a later reset never returns to this value. It does
     * blank the article value, which setCurrentArticle can then refine.
     */
    public void setCurrentCl(String currentCl, String clArgs) {
        this.CURRENT_CL = currentCl;
        this.CL_ARGS = clArgs;
        this.CURRENT_ARTICLE="";
    }

    // ---------------------------------------------------------
    private String CURRENT_ARTICLE="";

    public String getCurrentArticle() {
        return CURRENT_ARTICLE;
    }

    public final String ARTICLE_LINK = "article_link";
    public String ARTICLE_ARGS = "";

    public void setCurrentArticle(String currentArticle, String articleArgs) {
        this.CURRENT_ARTICLE = currentArticle;
        this.ARTICLE_ARGS = articleArgs;
    }

    public void setCurrentArticle(String currentArticle) {
        this.CURRENT_ARTICLE = currentArticle;
    }

    public final String ARTICLE_TOP_GROUP_ENTRANCE = "article_top_group_entrance";

    // ----------------------------------------------------
    private String CURRUNT_ST="";

    public String getCurruntSt() {
        return CURRUNT_ST;
    }

    public final String ST_CHOOSE = "st_choose";
    public final String ST_GROUP = "st_group";
    public final String ST_COLUMN_LIST = "st_column_list";
    public String ST_ARGS = "";

    /**
     * Only ST_COLUMN_LIST keeps its arguments; any other sub type, including null, stores "" in
     * ST_ARGS.
     */
    public void setCurruntSt(String curruntSt, String st_argse) {
        this.CURRUNT_ST = curruntSt;
        this.CURRENT=Current_type.ST;
        this.CURRENTSubType=curruntSt;
        if (ST_COLUMN_LIST.equals(curruntSt)) {
            this.ST_ARGS = st_argse;
        }else{
            this.ST_ARGS ="";
        }
        this.CURRENT_SQ="";
        this.CURRENT_GP="";
        this.CURRENT_PUSH="";
        this.CURRENT_SHOPE="";
        this.CURRENT_CENTER="";
        this.CURRENT_ARTICLE="";
        this.CURRENT_CL="";
        cacheAdd();
    }

    // --------------------------------------------------
    private String CURRENT_GP="";

    public String getCurrentGp() {
        return CURRENT_GP;
    }

    public final String GP_ = "gp_";
    public final String GP_COLUMN = "gp_column";
    public String GP_ARGS = "";

    /**
     * currentGp must not be null, since equals is called on it; the other setters accept null.
     */
    public void setCurrentGp(String currentGp, String gp_argse) {
        this.CURRENT_GP = currentGp;
        this.CURRENTSubType=currentGp;
        if(currentGp.equals(GP_COLUMN))
            this.GP_ARGS = gp_argse;
        else
            this.GP_ARGS ="";
        this.CURRENT=Current_type.GP;
        this.CURRENT_SQ="";
        this.CURRUNT_ST="";
        this.CURRENT_PUSH="";
        this.CURRENT_SHOPE="";
        this.CURRENT_CENTER="";
        this.CURRENT_ARTICLE="";
        this.CURRENT_CL="";
        cacheAdd();
    }


    //----------------------------------------------------------------
    private void cacheAdd(){
        // Consecutive entries into the same area share one stack slot. For example, SQ with
        // "sq_pic" then SQ with "sq_article" leaves [SQ] and ["sq_article"]. A following GP with
        // "gp_column" grows them to [SQ, GP] and ["sq_article", "gp_column"]. After clear the
        // lists are null and this returns at once.
        if(null==cacheCTypeList||null==CURRENT)
            return;
        if(cacheCTypeList.size()>0){
            Current_type current=cacheCTypeList.getLast();
            if(current!= CURRENT){
                cacheCTypeList.add(CURRENT);
                cacheSubTypeList.add(CURRENTSubType);
            }else{
                cacheSubTypeList.set(cacheSubTypeList.size()-1, CURRENTSubType);
            }
        }else{
            cacheCTypeList.add(CURRENT);
            cacheSubTypeList.add(CURRENTSubType);
        }
    }

    public String getCurrentShope(){
        return CURRENT_SHOPE;
    }

    public final String SHOPE_ = "shope_";
    public String SHOPE_ARGS = "";
    private String CURRENT_SHOPE="";

    public String getCurrentPush() {
        return CURRENT_PUSH;
    }

    public final String PUSH_ = "push_";
    public String PUSH_ARGS = "";
    public void setCurrentPush(String currentPush,String push_argse) {
        this.CURRENT_PUSH = currentPush;
        this.CURRENT=Current_type.PUSH;
        this.PUSH_ARGS = push_argse;
        this.CURRENTSubType=currentPush;
        this.CURRENT_SQ="";
        this.CURRUNT_ST="";
        this.CURRENT_SHOPE="";
        this.CURRENT_GP="";
        this.CURRENT_CENTER="";
        this.CURRENT_ARTICLE="";
        this.CURRENT_CL="";
        cacheAdd();
    }
    private String CURRENT_PUSH="";

    /**
     * 退栈
     */
    public void reset(){
        // Never pops the last entry, so the first area entered stays as the floor. Continuing the
        // cacheAdd example, reset drops GP and restores CURRENT to SQ and CURRENT_SQ to
        // "sq_article". Values blanked earlier and all *_ARGS fields are not restored.
        if(null==cacheCTypeList||null==cacheSubTypeList||cacheCTypeList.size()<=1)return;
        cacheCTypeList.removeLast();
        cacheSubTypeList.removeLast();
        CURRENT=cacheCTypeList.getLast();
        CURRENTSubType=cacheSubTypeList.getLast();
        // Only the current value of the area returned to is rewritten; the area just left keeps
        // its old value.
        if(CURRENT== Current_type.SQ){
            CURRENT_SQ=CURRENTSubType;
        }else if(CURRENT== Current_type.GP){
            CURRENT_GP=CURRENTSubType;
        }else if(CURRENT== Current_type.ST){
            CURRUNT_ST=CURRENTSubType;
        }else if(CURRENT== Current_type.CENTER){
            CURRENT_CENTER=CURRENTSubType;
        }else if(CURRENT== Current_type.PUSH){
            CURRENT_PUSH=CURRENTSubType;
        }else if(CURRENT== Current_type.SHOPE){
            CURRENT_SHOPE=CURRENTSubType;
        }
    }

    /**
     * Nulls the lists instead of only emptying them. Afterwards cacheAdd and reset return at once
     * for the life of this object, and the getters return null until a setter runs again.
     */
    public void clear(){
        this.CURRENT_GP=null;
        this.CURRENT_SQ=null;
        this.CURRUNT_ST=null;
        this.CURRENT_PUSH=null;
        this.CURRENT_SHOPE=null;
        this.CURRENT_CENTER=null;
        this.CURRENT_ARTICLE=null;
        this.CURRENT_CL=null;
        this.ARTICLE_ARGS=null;
        this.GP_ARGS=null;
        this.SQ_ARGS=null;
        this.ST_ARGS=null;
        this.PUSH_ARGS=null;
        this.SHOPE_ARGS=null;
        this.CL_ARGS=null;
        if(null!=cacheSubTypeList)
            cacheSubTypeList.clear();
        if(null!=cacheCTypeList)
            cacheCTypeList.clear();
        cacheSubTypeList=null;
        cacheCTypeList=null;
    }

    /**
     * Works like setCurrentPush for the shop area, keeping shope_argse whatever the sub type.
     */
    public void setCurrentShope(String currentShope,String shope_argse) {
        this.CURRENT_SHOPE = currentShope;
        this.CURRENT=Current_type.SHOPE;
        this.SHOPE_ARGS = shope_argse;
        this.CURRENTSubType=currentShope;
        this.CURRENT_SQ="";
        this.CURRUNT_ST="";
        this.CURRENT_PUSH="";
        this.CURRENT_GP="";
        this.CURRENT_CENTER="";
        this.CURRENT_ARTICLE="";
        this.CURRENT_CL="";
        cacheAdd();
    }
}
