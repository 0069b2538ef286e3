/*
 * Holds one account record with its type, bank, number, holder name, default flag, phone and
 * remarks, mapped by ORMLite to table db_account and Serializable.
 */
package com.galbedex.zzysds.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * No field is marked id or generatedId, so ORMLite can insert and query rows of db_account, but
 * its id-based calls such as update, delete and queryForId cannot be used with this class.
 */
@DatabaseTable(tableName = "db_account")
public class Account implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * cashaccountId, accountTypeName and bankTypeName have getters but no setters, so they keep 0
	 * or null unless ORMLite or deserialization fills them.
	 */
	@DatabaseField
	private int cashaccountId;
	@DatabaseField
	private Integer accountType;
	@DatabaseField
	private String accountTypeName;
	@DatabaseField
	private String bankTypeName;
	@DatabaseField
	private String banknumber;
	@DatabaseField
	private String name;
	@DatabaseField
	private int isdefault;
	@DatabaseField
	private String phonenumber;
	@DatabaseField
	private String remarks;

	public int getCashaccountId() {
		return cashaccountId;
	}

	public Integer getAccountType() {
		return accountType;
	}

	public void setAccountType(Integer accountType) {
		this.accountType = accountType;
	}

	public String getAccountTypeName() {
		return accountTypeName;
	}

	public String getBankTypeName() {
		return bankTypeName;
	}

	public String getBanknumber() {
		return banknumber;
	}

	public void setBanknumber(String banknumber) {
		this.banknumber = banknumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(int isdefault) {
		this.isdefault = isdefault;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
}
