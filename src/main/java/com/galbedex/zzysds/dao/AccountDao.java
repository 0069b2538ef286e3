/*
 * Contract for the withdrawal-account table; each method takes the ORMLite Dao it works on as its
 * first argument and may throw SQLException.
 */
package com.galbedex.zzysds.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.entity.Account;

import java.sql.SQLException;
import java.util.List;

/**
 * 提现账户
 */
public interface AccountDao {

	/**
	 * 用新的账户列表替换表中所有账户
	 */
	void insertObject(Dao<Account, Integer> dao, List<Account> list) throws SQLException;

	/**
	 * 没有账户时返回null
	 */
	List<Account> selectAll(Dao<Account, Integer> dao) throws SQLException;

	void DeleteByAccountId(Dao<Account, Integer> dao, Account account) throws SQLException;
}
