/*
 * Stores and reads Account rows through an ORMLite Dao passed in on every call, so the class keeps
 * no state of its own. insertObject replaces the whole table rather than appending, selectAll
 * turns an empty table into null, and DeleteByAccountId removes rows by cashaccountId.
 */
package com.galbedex.zzysds.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.galbedex.zzysds.dao.AccountDao;
import com.galbedex.zzysds.dao.entity.Account;

import java.sql.SQLException;
import java.util.List;

public class AccountDaoImpl implements AccountDao {

	@Override
	public void insertObject(Dao<Account, Integer> dao, List<Account> list) throws SQLException {
		// The table is cleared first, so the list becomes its whole content, and a null list
		// leaves the table empty.
		dao.deleteBuilder().delete();
		if (list != null) {
			for (Account account : list) {
				dao.create(account);
			}
		}
	}

	@Override
	public List<Account> selectAll(Dao<Account, Integer> dao) throws SQLException {
		List<Account> list = dao.queryForAll();
		// An empty table returns null rather than an empty list, so callers must null-check.
		if (list == null || list.size() <= 0) {
			return null;
		}
		return list;
	}

	@Override
	public void DeleteByAccountId(Dao<Account, Integer> dao, Account account) throws SQLException {
		DeleteBuilder<Account, Integer> builder = dao.deleteBuilder();
		// SelectArg binds the id as a query parameter instead of writing it into the SQL text.
		builder.where().eq("cashaccountId", new SelectArg(account.getCashaccountId()));
		builder.delete();
	}
}
