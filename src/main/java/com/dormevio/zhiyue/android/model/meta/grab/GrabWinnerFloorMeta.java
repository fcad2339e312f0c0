/*
 * Plain holder for a bonus and a floors value, both kept as strings with matching getters and
 * setters and no parsing.
 */
package com.dormevio.zhiyue.android.model.meta.grab;

public class GrabWinnerFloorMeta {
    String   bonus  ;
    String   floors ;

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getFloors() {
        return floors;
    }

    public void setFloors(String floors) {
        this.floors = floors;
    }
}
