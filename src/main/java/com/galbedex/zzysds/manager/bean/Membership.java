/*
 * Mutable, serializable bean for one membership tier: a name, a detail text, a level number and a
 * long shop-point figure. The constructor sets all four, and each has a getter and a setter.
 * UserManager.getMembership(int) returns this type.
 */
package com.galbedex.zzysds.manager.bean;

import java.io.Serializable;

public class Membership implements Serializable{

    /**
     * Keeping this value fixed lets serialized instances be read back after compatible changes to
     * the class. Changing it makes older serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 2422637055998571109L;

    protected String membershipName;
    protected String membershipDetail;
    protected int membershipLevel;
    protected long upgradeShopPoint;

    public Membership(String membershipName,
                      String membershipDetail, int membershipLevel,
                      long upgradeShopPoint) {
        this.membershipName = membershipName;
        this.membershipDetail = membershipDetail;
        this.membershipLevel = membershipLevel;
        this.upgradeShopPoint = upgradeShopPoint;
    }

    public String getMembershipName() {
        return membershipName;
    }

    public void setMembershipName(String membershipName) {
        this.membershipName = membershipName;
    }

    public String getMembershipDetail() {
        return membershipDetail;
    }

    public void setMembershipDetail(String membershipDetail) {
        this.membershipDetail = membershipDetail;
    }

    public int getMembershipLevel() {
        return membershipLevel;
    }

    public void setMembershipLevel(int membershipLevel) {
        this.membershipLevel = membershipLevel;
    }

    public long getUpgradeShopPoint() {
        return upgradeShopPoint;
    }

    public void setUpgradeShopPoint(long upgradeShopPoint) {
        this.upgradeShopPoint = upgradeShopPoint;
    }

}
