/*
 * Declares account and cash-withdrawal operations in two kinds. The methods that take an
 * AsyncHttpResponseHandler return nothing and report through that handler. The three that take an
 * ORMLite Dao work on Account rows and declare SQLException. JsonAccountData turns a JSON string
 * into a List of Account objects with a Dao at hand.
 */
package com.galbedex.zzysds.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.dao.entity.Account;

import java.sql.SQLException;
import java.util.List;

public interface AccountManager {
    public void getBankType(Context context ,int UserId,AsyncHttpResponseHandler responseHandler);
    public void getCashAccount(Context context, int userId,AsyncHttpResponseHandler responseHandler);
    /**
     * addCashAccount and updateCashAccount share one signature, so only the method name decides
     * which operation a call performs. appuserId and banktypeId are adjacent ints, so swapping
     * them still compiles.
     */
    public void addCashAccount(Context context, int appuserId,int banktypeId, Account account,AsyncHttpResponseHandler async);
    public void updateCashAccount(Context context, int appuserId,int banktypeId, Account account,AsyncHttpResponseHandler async);
    public void deleteCashAccount(Context context, int userId,int accountId,AsyncHttpResponseHandler responseHandler);
    /**
     * cashAmount is an int, so the caller converts any fractional amount before the call. userId,
     * accountId and cashAmount are three adjacent ints whose order the compiler cannot check.
     */
    public void addCashOrder(Context context, int userId,int accountId, int cashAmount,AsyncHttpResponseHandler responseHandler);
    public void getCashRecords(Context context, int userId,AsyncHttpResponseHandler responseHandler);
    public void getCashSumMonth(Context context, int userId,AsyncHttpResponseHandler responseHandler);
    public void deleteCashRecord(Context context,Account account,Dao<Account, Integer> accountDao) throws SQLException;
    public List<Account> getAccountFromDao(Context context,Dao<Account, Integer> accountDao) throws SQLException;
    public List<Account> JsonAccountData(Context context, String json,
			Dao<Account, Integer> dao) throws SQLException;
}
