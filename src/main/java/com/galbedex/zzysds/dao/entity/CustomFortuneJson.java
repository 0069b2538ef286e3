/*
 * Carries one self-generated fortune result as serializable bean state. It records who the result
 * is for, the fortune texts, several type codes and the content. The accessors only read and write
 * fields, with no parsing or checks.
 */
package com.galbedex.zzysds.dao.entity;

import java.io.Serializable;

/**
 * @ClassName: CustomFortuneJson
 * @Description: 自产运势的返回
 */

public class CustomFortuneJson implements Serializable{

    private Integer customfortuneId;

    private Integer appuserid;

    private String firstname;

    /**
     * sex is a free String rather than a code, so any text, including null, is accepted.
     */
    private String sex;

    private String overallfortune;

    /**
     * allindex and overallfortune are plain Strings, so any number or structure inside them stays
     * unparsed here.
     */
    private String allindex;

    /**
     * kind, fortunetype and fortunetimetype are three separate Integer codes. This class attaches
     * no meaning to their values, and any of them may be null.
     */
    private Integer kind;

    private Integer fortunetype;

    private String context;

    private Integer fortunetimetype;
    /**
     * Unlike the Long and Date timestamps in the other beans, createtime here is a String. It
     * keeps whatever text form it was given and is never parsed as a date.
     */
    private String createtime;

    public Integer getCustomfortuneId() {
        return customfortuneId;
    }

    public void setCustomfortuneId(Integer customfortuneId) {
        this.customfortuneId = customfortuneId;
    }

    public Integer getAppuserid() {
        return appuserid;
    }

    public void setAppuserid(Integer appuserid) {
        this.appuserid = appuserid;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getOverallfortune() {
        return overallfortune;
    }

    public void setOverallfortune(String overallfortune) {
        this.overallfortune = overallfortune;
    }

    public String getAllindex() {
        return allindex;
    }

    public void setAllindex(String allindex) {
        this.allindex = allindex;
    }

    public Integer getKind() {
        return kind;
    }

    public void setKind(Integer kind) {
        this.kind = kind;
    }

    public Integer getFortunetype() {
        return fortunetype;
    }

    public void setFortunetype(Integer fortunetype) {
        this.fortunetype = fortunetype;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public Integer getFortunetimetype() {
        return fortunetimetype;
    }

    public void setFortunetimetype(Integer fortunetimetype) {
        this.fortunetimetype = fortunetimetype;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
