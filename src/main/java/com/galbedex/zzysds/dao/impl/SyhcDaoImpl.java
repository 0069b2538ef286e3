/*
 * Keeps small per-key values in the Syhc table, one row per tableName with an updateDate text
 * column. Most methods go through selectByTableName and saveUpdateDate, which together upsert by
 * key. The same column holds different things depending on the key: a yyyy-MM-dd day for
 * isUpdateToday and hadUpdate, an id string for the DevId methods, and "1" or "0" for the mode
 * methods. For closeLing and the photo tags, only whether the row exists counts.
 */
package com.galbedex.zzysds.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.galbedex.zzysds.dao.SyhcDao;
import com.galbedex.zzysds.dao.entity.Syhc;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyhcDaoImpl implements SyhcDao {

	/**
	 * Key of the row whose presence alone means closed; no method here reads its updateDate.
	 */
	private static final String CLOSE_LING = "closeLing";

	/**
	 * Today as yyyy-MM-dd in the default time zone; isUpdateToday compares against exactly this
	 * format.
	 */
	private String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	@Override
	public boolean isExist(Dao<Syhc, Integer> dao, String tableName) throws SQLException {
		return selectByTableName(dao, tableName) != null;
	}

	@Override
	public void insertInto(Dao<Syhc, Integer> dao, String tableName) throws SQLException {
		// Creates a row every time it is called, so a second call for the same key adds a second
		// row, and selectByTableName then returns only the first.
		Syhc syhc = new Syhc();
		syhc.setTableName(tableName);
		syhc.setUpdateDate(today());
		dao.create(syhc);
	}

	@Override
	public boolean isUpdateToday(Dao<Syhc, Integer> dao, String tableName) throws SQLException {
		Syhc syhc = selectByTableName(dao, tableName);
		// Plain string equality, so a row saved on an earlier day, or a row holding a non-date
		// value, gives false.
		return syhc != null && today().equals(syhc.getUpdateDate());
	}

	@Override
	public void hadUpdate(Dao<Syhc, Integer> dao, String tableName) throws SQLException {
		saveUpdateDate(dao, tableName, today());
	}

	@Override
	public void saveUpdateDate(Dao<Syhc, Integer> dao, String tableName, String updateDate) throws SQLException {
		// Creates the row when the key is missing; otherwise it rewrites updateDate in place and
		// keeps the row's id.
		Syhc syhc = selectByTableName(dao, tableName);
		if (syhc == null) {
			syhc = new Syhc();
			syhc.setTableName(tableName);
			syhc.setUpdateDate(updateDate);
			dao.create(syhc);
		} else {
			syhc.setUpdateDate(updateDate);
			dao.update(syhc);
		}
	}

	@Override
	public Syhc selectByTableName(Dao<Syhc, Integer> dao, String tableName) throws SQLException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tableName", tableName);
		List<Syhc> list = dao.queryForFieldValuesArgs(map);
		// Returns only the first match, and null when there is no row.
		return list != null && list.size() > 0 ? list.get(0) : null;
	}

	@Override
	public void deleteByTableName(Dao<Syhc, Integer> dao, String tableName) throws SQLException {
		DeleteBuilder<Syhc, Integer> builder = dao.deleteBuilder();
		// Deletes every row with this key, duplicates included.
		builder.where().eq("tableName", new SelectArg(tableName));
		builder.delete();
	}

	@Override
	public boolean isCloseLing(Dao<Syhc, Integer> dao) throws SQLException {
		return isExist(dao, CLOSE_LING);
	}

	@Override
	public void setCloseLing(Dao<Syhc, Integer> dao, boolean isClose) throws SQLException {
		if (isClose) {
			// The existence check keeps repeated close calls from adding more rows.
			if (!isExist(dao, CLOSE_LING)) {
				insertInto(dao, CLOSE_LING);
			}
		} else {
			deleteByTableName(dao, CLOSE_LING);
		}
	}

	@Override
	public boolean isReDevId(Dao<Syhc, Integer> dao, String tag) throws SQLException {
		Syhc syhc = selectByTableName(dao, tag);
		// True only when a row exists and its value is non-empty; a row holding an empty string
		// counts as no id.
		return syhc != null && syhc.getUpdateDate() != null && syhc.getUpdateDate().length() > 0;
	}

	@Override
	public String getDevId(Dao<Syhc, Integer> dao, String tag) throws SQLException {
		Syhc syhc = selectByTableName(dao, tag);
		return syhc != null ? syhc.getUpdateDate() : null;
	}

	@Override
	public void setDevId(Dao<Syhc, Integer> dao, String tag, String devId) throws SQLException {
		// The id is stored in the updateDate column under the tag key.
		saveUpdateDate(dao, tag, devId);
	}

	@Override
	public void updateModeto3gWifi(Dao<Syhc, Integer> dao, String tableName) throws SQLException {
		// Stored as the text "1"; isWhatMode treats "1" as the only true value.
		saveUpdateDate(dao, tableName, "1");
	}

	@Override
	public void updateModetoNo3g(Dao<Syhc, Integer> dao, String tableName) throws SQLException {
		// Stored as the text "0"; isWhatMode reads this, any other value and a missing row as
		// false.
		saveUpdateDate(dao, tableName, "0");
	}

	@Override
	public boolean isWhatMode(Dao<Syhc, Integer> dao, String tableName) throws SQLException {
		Syhc syhc = selectByTableName(dao, tableName);
		return syhc != null && "1".equals(syhc.getUpdateDate());
	}

	@Override
	public void insertPhotoTag(Dao<Syhc, Integer> dao, String tableName) throws SQLException {
		// Presence-only flag, so it is inserted at most once through this method.
		if (!isExist(dao, tableName)) {
			insertInto(dao, tableName);
		}
	}

	@Override
	public boolean isWhatPhotoTag(Dao<Syhc, Integer> dao, String tableName) throws SQLException {
		return isExist(dao, tableName);
	}
}
