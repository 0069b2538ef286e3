/*
 * Caches JSON strings keyed by logoStr, each stamped with the day it was saved. SelectByLogo finds
 * a row by that key, and InsertOrUpdate builds on it to upsert: it creates a row when the key is
 * absent and otherwise overwrites the json and date on the existing row.
 */
package com.galbedex.zzysds.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.MemoryJsonDao;
import com.galbedex.zzysds.dao.entity.MemoryJson;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryJsonDaoImpl implements MemoryJsonDao {

	@Override
	public MemoryJson SelectByLogo(Dao<MemoryJson, Integer> dao, String logoStr) throws SQLException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("logoStr", logoStr);
		List<MemoryJson> list = dao.queryForFieldValuesArgs(map);
		// If several rows share the key, only the first one returned is used; no match yields
		// null.
		return list != null && list.size() > 0 ? list.get(0) : null;
	}

	@Override
	public void insertInto(Dao<MemoryJson, Integer> dao, MemoryJson memoryJson) throws SQLException {
		dao.create(memoryJson);
	}

	@Override
	public void update(Dao<MemoryJson, Integer> dao, MemoryJson memoryJson) throws SQLException {
		dao.update(memoryJson);
	}

	@Override
	public void InsertOrUpdate(Dao<MemoryJson, Integer> dao, String logoStr, String json) throws SQLException {
		// The day is text in yyyy-MM-dd form, taken in the device's default time zone.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		MemoryJson memoryJson = SelectByLogo(dao, logoStr);
		if (memoryJson == null) {
			memoryJson = new MemoryJson();
			memoryJson.setLogoStr(logoStr);
			memoryJson.setJson(json);
			memoryJson.setSaveDate(today);
			dao.create(memoryJson);
		} else {
			memoryJson.setJson(json);
			memoryJson.setSaveDate(today);
			dao.update(memoryJson);
		}
	}
}
