/*
 * Holds one image resource id per built-in menu entry kind for PictureSetter. PictureSetter treats
 * an id of 0 or below as absent and then loads the clip's own image instead.
 */
package com.dormevio.zhiyue.android.view.navigation.model.pojo;

public class ItemImgResIds {

    /**
     * Each getter returns 0 until its setter runs, because int fields default to 0.
     */
    private int shareApp;
    private int order;
    private int qr;
    private int userFeed;
    private int myLiked;
    private int discuss;
    private int chatting;
    private int postnew;

    public int getShareApp() {
        return shareApp;
    }

    public void setShareApp(int shareApp) {
        this.shareApp = shareApp;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getQr() {
        return qr;
    }

    public void setQr(int qr) {
        this.qr = qr;
    }

    public int getUserFeed() {
        return userFeed;
    }

    public void setUserFeed(int userFeed) {
        this.userFeed = userFeed;
    }

    public int getMyLiked() {
        return myLiked;
    }

    public void setMyLiked(int myLiked) {
        this.myLiked = myLiked;
    }

    public int getDiscuss() {
        return discuss;
    }

    public void setDiscuss(int discuss) {
        this.discuss = discuss;
    }

    public int getChatting() {
        return chatting;
    }

    public void setChatting(int chatting) {
        this.chatting = chatting;
    }

    public int getPostnew() {
        return postnew;
    }

    public void setPostnew(int postnew) {
        this.postnew = postnew;
    }

}
