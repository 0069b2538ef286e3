/*
 * ORMLite SQLite helper for the app database. onCreate builds one table per entity class,
 * onUpgrade drops all of them and calls onCreate again, and each getter returns the DAO for one
 * entity. FloatDeskApplication.getHelper opens it through OpenHelperManager, and MyBaseDao reaches
 * tables through its generic getDao. Adding an entity means adding it to both table lists and, if
 * code needs typed access, adding a getter.
 */
package com.galbedex.zzysds.dao.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.galbedex.zzysds.dao.entity.Account;
import com.galbedex.zzysds.dao.entity.Constellation;
import com.galbedex.zzysds.dao.entity.ConstellationRelation;
import com.galbedex.zzysds.dao.entity.ConstellationResultD;
import com.galbedex.zzysds.dao.entity.ConstellationResultS;
import com.galbedex.zzysds.dao.entity.HuangliJson;
import com.galbedex.zzysds.dao.entity.LotteryRecord;
import com.galbedex.zzysds.dao.entity.MemoryJson;
import com.galbedex.zzysds.dao.entity.Messages;
import com.galbedex.zzysds.dao.entity.Remind;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.SmAskReplyJson;
import com.galbedex.zzysds.dao.entity.Syhc;
import com.galbedex.zzysds.dao.entity.TarotParaphrase;
import com.galbedex.zzysds.dao.entity.TestUser;
import com.galbedex.zzysds.dao.entity.TheUser;
import com.galbedex.zzysds.dao.entity.Todo;
import com.galbedex.zzysds.dao.entity.UserFriends;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.dao.entity.VirtualGoodsGosn;

import java.sql.SQLException;

/**
 * 本地数据库：建表并提供各表的Dao
 */
public class SmDbOpenHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Database file name; changing it makes the app open a new, empty database and leave the old
	 * file in place.
	 */
	private static final String DATABASE_NAME = "sm.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on devices that have an older version,
	 * which empties every table.
	 */
	private static final int DATABASE_VERSION = 1;

	public SmDbOpenHelper(Context context) {
		// A null cursor factory means the default cursors are used.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the database file is first created, inside the framework's transaction;
	 * existing installs see new entries here only after a version change.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// The 20 tables here must stay in step with the drop list in onUpgrade, or an upgrade
			// leaves a stale table or misses one.
			TableUtils.createTable(connectionSource, UserSystem.class);
			TableUtils.createTable(connectionSource, UserFriends.class);
			TableUtils.createTable(connectionSource, Syhc.class);
			TableUtils.createTable(connectionSource, MemoryJson.class);
			TableUtils.createTable(connectionSource, Messages.class);
			TableUtils.createTable(connectionSource, SmAskQuestionJson.class);
			TableUtils.createTable(connectionSource, SmAskReplyJson.class);
			TableUtils.createTable(connectionSource, Todo.class);
			TableUtils.createTable(connectionSource, Account.class);
			TableUtils.createTable(connectionSource, TheUser.class);
			TableUtils.createTable(connectionSource, VirtualGoodsGosn.class);
			TableUtils.createTable(connectionSource, TarotParaphrase.class);
			TableUtils.createTable(connectionSource, Constellation.class);
			TableUtils.createTable(connectionSource, ConstellationResultS.class);
			TableUtils.createTable(connectionSource, ConstellationResultD.class);
			TableUtils.createTable(connectionSource, ConstellationRelation.class);
			TableUtils.createTable(connectionSource, TestUser.class);
			TableUtils.createTable(connectionSource, HuangliJson.class);
			TableUtils.createTable(connectionSource, Remind.class);
			TableUtils.createTable(connectionSource, LotteryRecord.class);
		} catch (SQLException e) {
			Log.e("SmDbOpenHelper", "onCreate", e);
			// The callback cannot throw SQLException, so the error is wrapped; the failure then
			// surfaces when the database is opened.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// ignoreErrors is true, so a table that does not exist is skipped instead of stopping
			// the upgrade.
			TableUtils.dropTable(connectionSource, UserSystem.class, true);
			TableUtils.dropTable(connectionSource, UserFriends.class, true);
			TableUtils.dropTable(connectionSource, Syhc.class, true);
			TableUtils.dropTable(connectionSource, MemoryJson.class, true);
			TableUtils.dropTable(connectionSource, Messages.class, true);
			TableUtils.dropTable(connectionSource, SmAskQuestionJson.class, true);
			TableUtils.dropTable(connectionSource, SmAskReplyJson.class, true);
			TableUtils.dropTable(connectionSource, Todo.class, true);
			TableUtils.dropTable(connectionSource, Account.class, true);
			TableUtils.dropTable(connectionSource, TheUser.class, true);
			TableUtils.dropTable(connectionSource, VirtualGoodsGosn.class, true);
			TableUtils.dropTable(connectionSource, TarotParaphrase.class, true);
			TableUtils.dropTable(connectionSource, Constellation.class, true);
			TableUtils.dropTable(connectionSource, ConstellationResultS.class, true);
			TableUtils.dropTable(connectionSource, ConstellationResultD.class, true);
			TableUtils.dropTable(connectionSource, ConstellationRelation.class, true);
			TableUtils.dropTable(connectionSource, TestUser.class, true);
			TableUtils.dropTable(connectionSource, HuangliJson.class, true);
			TableUtils.dropTable(connectionSource, Remind.class, true);
			TableUtils.dropTable(connectionSource, LotteryRecord.class, true);
		} catch (SQLException e) {
			Log.e("SmDbOpenHelper", "onUpgrade", e);
			throw new RuntimeException(e);
		}
		// Recreating after the drops means no local data is carried across versions; every upgrade
		// leaves all tables empty.
		onCreate(database, connectionSource);
	}

	/**
	 * Each getter delegates to OrmLiteSqliteOpenHelper.getDao, which throws SQLException if the
	 * entity class cannot be mapped.
	 */
	public Dao<UserSystem, Integer> getUserSystemDao() throws SQLException {
		return getDao(UserSystem.class);
	}

	public Dao<UserFriends, Integer> getUserFriendsDao() throws SQLException {
		return getDao(UserFriends.class);
	}

	/**
	 * Syhc rows include the keys named in Configuration, such as saveCZ and screenorNet.
	 */
	public Dao<Syhc, Integer> getSyhcDao() throws SQLException {
		return getDao(Syhc.class);
	}

	/**
	 * MemoryJsonDao methods take the Dao returned here.
	 */
	public Dao<MemoryJson, Integer> getMemoryJsonDao() throws SQLException {
		return getDao(MemoryJson.class);
	}

	/**
	 * SmBackService passes this DAO to GetObject.getMpInScreenOn on each poll.
	 */
	public Dao<Messages, Integer> getMessagesDao() throws SQLException {
		return getDao(Messages.class);
	}

	public Dao<SmAskQuestionJson, Integer> getSmAskQuestionJsonDao() throws SQLException {
		return getDao(SmAskQuestionJson.class);
	}

	public Dao<SmAskReplyJson, Integer> getSmAskReplyJsonDao() throws SQLException {
		return getDao(SmAskReplyJson.class);
	}

	public Dao<Todo, Integer> getTodoDao() throws SQLException {
		return getDao(Todo.class);
	}

	/**
	 * AccountDao methods take the Dao returned here.
	 */
	public Dao<Account, Integer> getAccountDao() throws SQLException {
		return getDao(Account.class);
	}

	public Dao<TheUser, Integer> getTheUserDao() throws SQLException {
		return getDao(TheUser.class);
	}

	public Dao<VirtualGoodsGosn, Integer> getVirtualGoodsDao() throws SQLException {
		return getDao(VirtualGoodsGosn.class);
	}

	public Dao<TarotParaphrase, Integer> getTarotParapharaseDao() throws SQLException {
		return getDao(TarotParaphrase.class);
	}

	/**
	 * ConstellationDao methods take the Dao returned here.
	 */
	public Dao<Constellation, Integer> getConstellationDao() throws SQLException {
		return getDao(Constellation.class);
	}

	public Dao<ConstellationResultS, Integer> getConsResultSDao() throws SQLException {
		return getDao(ConstellationResultS.class);
	}

	public Dao<ConstellationResultD, Integer> getConsResultDDao() throws SQLException {
		return getDao(ConstellationResultD.class);
	}

	public Dao<ConstellationRelation, Integer> getConsRelationDao() throws SQLException {
		return getDao(ConstellationRelation.class);
	}

	public Dao<TestUser, Integer> getTestUserDao() throws SQLException {
		return getDao(TestUser.class);
	}

	public Dao<HuangliJson, Integer> getHuangliJsonDao() throws SQLException {
		return getDao(HuangliJson.class);
	}

	public Dao<Remind, Integer> getRemindDao() throws SQLException {
		return getDao(Remind.class);
	}

	public Dao<LotteryRecord, Integer> getLotteryRecordDao() throws SQLException {
		return getDao(LotteryRecord.class);
	}
}
