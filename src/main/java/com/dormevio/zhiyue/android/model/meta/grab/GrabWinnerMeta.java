/*
 * Holds one entry of a grab's winner list as read from a server answer: who the user is, their
 * rank, floor and amount, plus a like count and flag that can be changed in place.
 */
package com.dormevio.zhiyue.android.model.meta.grab;

import java.io.Serializable;

/**
 * A winner (or taker) of a grab; agreed 1 when the user liked it.
 */
public class GrabWinnerMeta implements Serializable {

    String userId;
    String name;
    String avatar;
    int rank;
    int floor;
    String amount;
    int agrees;
    int agreed;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getRank() {
        return rank;
    }

    public int getFloor() {
        return floor;
    }

    public String getAmount() {
        return amount;
    }

    public int getAgrees() {
        return agrees;
    }

    /**
     * agrees and agreed are the only fields with setters, so a like can be shown at once by
     * changing them on the held object.
     */
    public void setAgrees(int agrees) {
        this.agrees = agrees;
    }

    public int getAgreed() {
        return agreed;
    }

    public void setAgreed(int agreed) {
        this.agreed = agreed;
    }
}
