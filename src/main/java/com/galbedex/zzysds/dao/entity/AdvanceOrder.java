/*
 * Pairs a CouponJson with a prize code string. Both are stored by reference as given and stay null
 * until set.
 */
package com.galbedex.zzysds.dao.entity;

import java.io.Serializable;

public class AdvanceOrder implements Serializable{
    private CouponJson couponjson;
    private String prizecode;

    public String getPrizecode() {
        return prizecode;
    }

    public void setPrizecode(String prizecode) {
        this.prizecode = prizecode;
    }

    public CouponJson getCouponjson() {
        return couponjson;
    }

    public void setCouponjson(CouponJson couponjson) {
        this.couponjson = couponjson;
    }
}
