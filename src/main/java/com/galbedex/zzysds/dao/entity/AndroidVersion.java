/*
 * Describes one Android app version entry as a plain serializable bean. It holds identifiers,
 * names, a version code, a status byte, download locations, a message and a file length. It has no
 * logic, and each accessor reads or writes its field directly, so every value starts null until
 * set.
 */
package com.galbedex.zzysds.dao.entity;

import java.io.Serializable;
import java.util.Date;

public class AndroidVersion implements Serializable{
    private Integer androidversionid;

    private String androidname;

    private Integer androidversionkeyid;

    private String versiondes;

    /**
     * The creation time is a java.util.Date held by reference. The getter and setter do not copy
     * it, so changing the returned Date changes this object's state.
     */
    private Date createtime;

    /**
     * versioncode is a boxed Integer and may be null. Unboxing it for arithmetic or comparison
     * throws a NullPointerException when it was never set.
     */
    private Integer versioncode;

    private String androidcode;

    /**
     * Status is a Byte, so it can hold any value from -128 to 127, or null. No allowed set is
     * checked here.
     */
    private Byte status;

    private String updateurl;

    private String fileurl;

    private String msg;

    /**
     * The file length is kept as a String rather than a number. Callers that need a size must
     * parse it and handle non-numeric text themselves.
     */
    private String filelength;

    /**
     * isupdate is a plain Integer with no meaning attached in this class, and nothing restricts
     * its values.
     */
    private Integer isupdate;

    private String packname;

    public Integer getAndroidversionid() {
        return androidversionid;
    }

    public void setAndroidversionid(Integer androidversionid) {
        this.androidversionid = androidversionid;
    }

    public String getAndroidname() {
        return androidname;
    }

    public void setAndroidname(String androidname) {
        this.androidname = androidname;
    }

    public Integer getAndroidversionkeyid() {
        return androidversionkeyid;
    }

    public void setAndroidversionkeyid(Integer androidversionkeyid) {
        this.androidversionkeyid = androidversionkeyid;
    }

    public String getVersiondes() {
        return versiondes;
    }

    public void setVersiondes(String versiondes) {
        this.versiondes = versiondes;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public Integer getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(Integer versioncode) {
        this.versioncode = versioncode;
    }

    public String getAndroidcode() {
        return androidcode;
    }

    public void setAndroidcode(String androidcode) {
        this.androidcode = androidcode;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public void setUpdateurl(String updateurl) {
        this.updateurl = updateurl;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFilelength() {
        return filelength;
    }

    public void setFilelength(String filelength) {
        this.filelength = filelength;
    }

    public Integer getIsupdate() {
        return isupdate;
    }

    public void setIsupdate(Integer isupdate) {
        this.isupdate = isupdate;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }
}
