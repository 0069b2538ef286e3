/*
 * Pairs a bank type id with its bank name. The id is a boxed Integer, so it stays null until set,
 * and no lookup or check happens here.
 */
package com.galbedex.zzysds.dao.entity;

import java.io.Serializable;

/**
 * @ClassName: BankType
 * @Description: 银行类型
 */

public class BankType implements Serializable{
    private Integer banktypeId;

    private String bankname;

    public Integer getBanktypeId() {
        return banktypeId;
    }

    public void setBanktypeId(Integer banktypeId) {
        this.banktypeId = banktypeId;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }
}
