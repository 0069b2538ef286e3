/*
 * Connects cash-account features to the network layer and the local Account table. Methods that
 * take a handler forward their arguments to FactoryManager's GET or POST object and return at
 * once. JsonAccountData parses a server reply into Account rows and stores them. getAccountFromDao
 * and deleteCashRecord read or delete rows through a new AccountDaoImpl on each call, and nothing
 * is kept between calls.
 */
package com.galbedex.zzysds.manager.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.dao.AccountDao;
import com.galbedex.zzysds.dao.entity.Account;
import com.galbedex.zzysds.dao.impl.AccountDaoImpl;
import com.galbedex.zzysds.manager.AccountManager;
import com.galbedex.zzysds.util.BearException;

import java.sql.SQLException;
import java.util.List;

public class AccountManagerImpl implements AccountManager {
	/*
	 * 獲取全部賬戶列表
	 */
	@Override
	public void getCashAccount(Context cotnext, int appuserId,AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().getCashAccount(cotnext, appuserId, async);
		
	}
	/**
	 * 解析账户数据并保存到数据库
	 */
	@Override
	public List<Account> JsonAccountData(Context context,String Json,
			Dao<Account, Integer> dao) throws SQLException{
		try {
			// A BearException from parsing is caught below and becomes a null return. An
			// SQLException from the insert is not caught and reaches the caller.
			List<Account> lists = FactoryManager.getFromJson().fromJson(Json, "Account");
			
			AccountDao accountdao = new AccountDaoImpl();
			
			// Only a non-empty list is stored and returned. A null or empty parse falls through to
			// null, so the return value alone cannot separate "no accounts" from a parse failure.
			if (lists!=null&&lists.size()>0) {
				accountdao.insertObject(dao, lists);

				return lists;
			}
			
		} catch (BearException e) {
			e.printStackTrace();
			
		}
		return null;
	}
	/*
	 * 从数据库读取
	 */
	@Override
	public List<Account> getAccountFromDao(Context context,Dao<Account, Integer> dao) throws SQLException{
		AccountDao accountdao = new AccountDaoImpl();
		List<Account> list = accountdao.selectAll(dao);
		// Turns an empty table into null, the same way JsonAccountData does, so callers need one
		// null check rather than a size check.
		if (list==null||list.size()<=0) {
			return null;
		}
		return list;
	}
	
	@Override
	public void addCashAccount(Context context, int appuserId,int banktypeId,Account account,
			AsyncHttpResponseHandler async) {
		
		// account must be non-null because its getters are called here. This call sends the
		// account type, while updateCashAccount sends the account's cashaccountId in that position
		// to identify the row.
		FactoryManager.getPostObject().addCashAccount(context, appuserId, account.getAccountType(), banktypeId,
				account.getBanknumber(), account.getName(), account.getIsdefault(), account.getPhonenumber(), account.getRemarks(), async);
	}
	
	
	/*
	 * 获取银行列表
	 */
	@Override
	public void getBankType(Context context, int appuserId,
			AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().getBankType(context, appuserId, async);
	}
	
	@Override
	public void addCashOrder(Context context, int appuserId,
			int cashaccountId, int consumegold, AsyncHttpResponseHandler async) {
		
		FactoryManager.getPostObject().addCashOrder(context, appuserId, cashaccountId, consumegold, async);
	}
	@Override
	public void updateCashAccount(Context context, int appuserId,int banktypeId,
			Account account, AsyncHttpResponseHandler async) {
		
		FactoryManager.getPostObject().updateCashAccount(context, appuserId, account.getCashaccountId(), banktypeId,
				account.getBanknumber(), account.getName(), account.getIsdefault(), account.getPhonenumber(), account.getRemarks(), async);
	}
	@Override
	public void getCashSumMonth(Context context, int appuserId,
			AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().getCashSumMonth(context, appuserId, async);
	}
	
	@Override
	public void getCashRecords(Context context, int appuserId,
			AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().getCashRecords(context, appuserId, async);
	}
	@Override
	public void deleteCashAccount(Context context, int appuserId,
			int cashaccountId, AsyncHttpResponseHandler async) {
		FactoryManager.getPostObject().deleteCashAccount(context, appuserId, cashaccountId, async);
	}
	@Override
	public void deleteCashRecord(Context context, Account account,
			Dao<Account, Integer> dao) throws SQLException {
		AccountDao accountDao = new AccountDaoImpl();
		// Acts only on the local database and sends nothing to the server, unlike
		// deleteCashAccount, which posts the cashaccountId.
		accountDao.DeleteByAccountId(dao, account);
	}
}
