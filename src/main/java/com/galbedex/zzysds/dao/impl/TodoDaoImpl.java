package com.galbedex.zzysds.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.TodoDao;
import com.galbedex.zzysds.dao.entity.Todo;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodoDaoImpl implements TodoDao {

	@Override
	public void justPutDokey(Dao<Todo, Integer> dao, String doKey, int doValue) throws SQLException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("doKey", doKey);
		// Finds rows by exact doKey; when several match, only the first one gets the new value.
		List<Todo> list = dao.queryForFieldValuesArgs(map);
		if (list != null && list.size() > 0) {
			Todo todo = list.get(0);
			todo.setDoValue(doValue);
			dao.update(todo);
		} else {
			// A missing key creates a new row holding the key and the value.
			Todo todo = new Todo();
			todo.setDoKey(doKey);
			todo.setDoValue(doValue);
			dao.create(todo);
		}
	}
}
