/*
 * Contract for the flag table, where each flag is a row named by tableName. Date helpers compare
 * the stored value with today, and named helpers cover the ringtone, device id, reading-mode and
 * photo flags. Every method takes the ORMLite Dao first.
 */
package com.galbedex.zzysds.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.entity.Syhc;

import java.sql.SQLException;

/**
 * 系统标记表：每个标记一行，tableName为标记名，updateDate为值（多为日期yyyy-MM-dd）
 */
public interface SyhcDao {

	/**
	 * Checks only whether a row for the name exists, not its value.
	 */
	boolean isExist(Dao<Syhc, Integer> dao, String tableName) throws SQLException;

	/**
	 * 插入标记，值为当天日期
	 */
	void insertInto(Dao<Syhc, Integer> dao, String tableName) throws SQLException;

	/**
	 * 标记今天是否已更新
	 */
	boolean isUpdateToday(Dao<Syhc, Integer> dao, String tableName) throws SQLException;

	/**
	 * 记为今天已更新
	 */
	void hadUpdate(Dao<Syhc, Integer> dao, String tableName) throws SQLException;

	/**
	 * 保存标记的值，已有则覆盖
	 */
	void saveUpdateDate(Dao<Syhc, Integer> dao, String tableName, String updateDate) throws SQLException;

	/**
	 * 没有时返回null
	 */
	Syhc selectByTableName(Dao<Syhc, Integer> dao, String tableName) throws SQLException;

	void deleteByTableName(Dao<Syhc, Integer> dao, String tableName) throws SQLException;

	/**
	 * 是否关闭了铃声
	 */
	boolean isCloseLing(Dao<Syhc, Integer> dao) throws SQLException;

	void setCloseLing(Dao<Syhc, Integer> dao, boolean isClose) throws SQLException;

	/**
	 * 是否已保存设备号
	 */
	boolean isReDevId(Dao<Syhc, Integer> dao, String tag) throws SQLException;

	/**
	 * tag names the row, so several device ids can be kept under different tags.
	 */
	String getDevId(Dao<Syhc, Integer> dao, String tag) throws SQLException;

	void setDevId(Dao<Syhc, Integer> dao, String tag, String devId) throws SQLException;

	/**
	 * 阅读模式：3g/wifi下都加载
	 */
	void updateModeto3gWifi(Dao<Syhc, Integer> dao, String tableName) throws SQLException;

	/**
	 * 阅读模式：3g下不加载
	 */
	void updateModetoNo3g(Dao<Syhc, Integer> dao, String tableName) throws SQLException;

	/**
	 * 是否为3g/wifi都加载的模式
	 */
	boolean isWhatMode(Dao<Syhc, Integer> dao, String tableName) throws SQLException;

	void insertPhotoTag(Dao<Syhc, Integer> dao, String tableName) throws SQLException;

	boolean isWhatPhotoTag(Dao<Syhc, Integer> dao, String tableName) throws SQLException;
}
