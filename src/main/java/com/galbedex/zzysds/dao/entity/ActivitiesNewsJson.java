/*
 * Carries one activity prize notice as plain serializable bean state with no logic of its own.
 * Each getter and setter passes its value straight through, and every field is a boxed number or a
 * String, so any value the caller never assigned reads as null.
 */
package com.galbedex.zzysds.dao.entity;

import java.io.Serializable;

/**
 * 活动中奖通知
 *
 */
public class ActivitiesNewsJson implements Serializable {
    //--活动代的id
    private Integer activitycodeid;
    //--用户id
    private Integer appuserid;
    //--活动类型
    private Integer activitykind;
    //--匹配信息id 预留
    private String smid;
    //--邀请码
    private String code;
    //--是否关联用户
    private Integer isrelationuser;
    //--奖品id
    private Integer prizeid;
    //--奖品名称
    private String prizename;
    //--状态
    private Integer status;
    //--是否删除
    private Integer isdelete;
    //---生成时间
    private Long createtime;
    //---失效时间
    private Long invalidtime;
    //---活动名称
    private String activityname;
    //---是否查看过
    private Integer isread;
    /**
     * Returns null when no activity code id was set, and unboxing that result into an int would
     * throw a NullPointerException.
     */
    public Integer getActivitycodeid() {
        return activitycodeid;
    }

    public void setActivitycodeid(Integer activitycodeid) {
        this.activitycodeid = activitycodeid;
    }

    public Integer getAppuserid() {
        return appuserid;
    }

    public void setAppuserid(Integer appuserid) {
        this.appuserid = appuserid;
    }

    public Integer getActivitykind() {
        return activitykind;
    }

    public void setActivitykind(Integer activitykind) {
        this.activitykind = activitykind;
    }

    public String getSmid() {
        return smid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    /**
     * The invitation code is kept exactly as given, with no trimming, length check or format check
     * here.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getIsrelationuser() {
        return isrelationuser;
    }

    public void setIsrelationuser(Integer isrelationuser) {
        this.isrelationuser = isrelationuser;
    }

    public Integer getPrizeid() {
        return prizeid;
    }

    public void setPrizeid(Integer prizeid) {
        this.prizeid = prizeid;
    }

    public String getPrizename() {
        return prizename;
    }

    public void setPrizename(String prizename) {
        this.prizename = prizename;
    }

    /**
     * Status, delete and read markers are plain Integers. This class gives their values no meaning
     * and checks no range, so any number or null is accepted.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(Integer isdelete) {
        this.isdelete = isdelete;
    }

    /**
     * Creation and expiry times are Long values stored as given. No unit is fixed and no order is
     * enforced between them, so an expiry earlier than the creation time is accepted unchanged.
     */
    public Long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

    public Long getInvalidtime() {
        return invalidtime;
    }

    public void setInvalidtime(Long invalidtime) {
        this.invalidtime = invalidtime;
    }

    public String getActivityname() {
        return activityname;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }

    /**
     * The read flag is boxed like the other markers, so a record that never had it set reports
     * null rather than an unread value.
     */
    public Integer getIsread() {
        return isread;
    }

    public void setIsread(Integer isread) {
        this.isread = isread;
    }
}
