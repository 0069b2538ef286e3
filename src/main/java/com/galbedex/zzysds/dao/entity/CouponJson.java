/*
 * Carries one coupon record as plain serializable bean state, and AdvanceOrder embeds it next to a
 * prize code. Counts, kinds, status and validity period are boxed Integers, and the start and end
 * times are boxed Longs, so each may be null. The accessors pass values through with no checks.
 */
package com.galbedex.zzysds.dao.entity;

import java.io.Serializable;

public class CouponJson implements Serializable {
    //优惠券id
    private Integer activitycouponid;
    //用户id
    private Integer appuserid;
    //优惠券类型
    private Integer kind;
    //活动类型
    private Integer activitykind;
    //领用次数
    private Integer luckdrawcount;
    //使用次数
    private Integer usecount;
    //说明
    private String smattribute1;
    //优惠卷名称
    private String couponname;
    //有效周期
    private Integer validityperiod;
    //状态
    private Integer status;
    //开始时间
    private Long starttime;
    //结束时间
    private Long endtime;

    public Integer getActivitycouponid() {
        return activitycouponid;
    }

    public void setActivitycouponid(Integer activitycouponid) {
        this.activitycouponid = activitycouponid;
    }

    public Integer getAppuserid() {
        return appuserid;
    }

    public void setAppuserid(Integer appuserid) {
        this.appuserid = appuserid;
    }

    public Integer getKind() {
        return kind;
    }

    public void setKind(Integer kind) {
        this.kind = kind;
    }

    public Integer getActivitykind() {
        return activitykind;
    }

    public void setActivitykind(Integer activitykind) {
        this.activitykind = activitykind;
    }

    /**
     * The draw count and the use count are independent Integers. Nothing here keeps usecount at or
     * below luckdrawcount, and neither value is ever incremented by this class.
     */
    public Integer getLuckdrawcount() {
        return luckdrawcount;
    }

    public void setLuckdrawcount(Integer luckdrawcount) {
        this.luckdrawcount = luckdrawcount;
    }

    public Integer getUsecount() {
        return usecount;
    }

    public void setUsecount(Integer usecount) {
        this.usecount = usecount;
    }

    public String getSmattribute1() {
        return smattribute1;
    }

    public void setSmattribute1(String smattribute1) {
        this.smattribute1 = smattribute1;
    }

    public String getCouponname() {
        return couponname;
    }

    public void setCouponname(String couponname) {
        this.couponname = couponname;
    }

    /**
     * The validity period is a bare Integer with no unit attached. It is stored apart from
     * starttime and endtime, and this class never derives one of them from the others.
     */
    public Integer getValidityperiod() {
        return validityperiod;
    }

    public void setValidityperiod(Integer validityperiod) {
        this.validityperiod = validityperiod;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Start and end times are accepted in any order, so an endtime before starttime is stored
     * exactly as given.
     */
    public Long getStarttime() {
        return starttime;
    }

    public void setStarttime(Long starttime) {
        this.starttime = starttime;
    }

    public Long getEndtime() {
        return endtime;
    }

    public void setEndtime(Long endtime) {
        this.endtime = endtime;
    }
}
