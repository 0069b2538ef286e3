/*
 * Fetches HuangliJson data through FactoryManager's POST object and keeps the records in a local
 * table matched by their date. Saving upserts each record by its date. The reads return one date,
 * or an inclusive date range in ascending date order.
 */
package com.galbedex.zzysds.manager.impl;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.dao.base.MyBaseDao;
import com.galbedex.zzysds.dao.base.SmDbOpenHelper;
import com.galbedex.zzysds.dao.entity.HuangliJson;
import com.galbedex.zzysds.manager.HuangliJsonManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HuangliJsonManagerImpl implements HuangliJsonManager {

	@Override
	public void getHuangLiData(Context context, int appuserId, String dateyue,
			AsyncHttpResponseHandler async) {
		FactoryManager.getPostObject().getHuangLiData(context, appuserId, dateyue, async);
	}

	@Override
	public boolean saveHuangliData2Local(Context context,
			List<HuangliJson> huangliJsonList) {
		MyBaseDao<HuangliJson> huangliJsonDao = new MyBaseDao<HuangliJson>();
		int createCount = 0;
		for (HuangliJson bean : huangliJsonList) {
			Map<String, Object> fields = new HashMap<String, Object>();
			fields.put("date", bean.getDate());
			createCount += createOrUpdateForFieldValues(bean, fields);
		}
		// Each record adds the create or update result, and -1 when its date matches several rows
		// or the database throws. For example, three records with one failure give 1+1-1=1, not 3,
		// so the method returns false. An empty list gives 0 == 0 and returns true, and a null
		// list throws NullPointerException in the loop.
		return createCount == huangliJsonList.size();
	}

	/**
	 * The method is synchronized on the instance, so two saves through the same object cannot both
	 * find no match and create two rows for one date.
	 */
	public synchronized int createOrUpdateForFieldValues(HuangliJson data,
			Map<String, Object> fieldValues) {
		// 首先查询记录是否存在
		SmDbOpenHelper dbHelp = FloatDeskApplication.getHelper();
		try {
			Dao<HuangliJson, Integer> dao = dbHelp.getDao(HuangliJson.class);
			List<HuangliJson> beans = dao.queryForFieldValues(fieldValues);
			int size = beans.size();
			if (size < 1) {
				// create
				return dao.create(data);
			}
			if (size == 1) {
				// Copying the stored id onto the incoming record makes update overwrite the
				// existing row instead of using whatever id the new object carries.
				data.setId(beans.get(0).getId());
				return dao.update(data);
			}
		} catch (SQLException e) {
			Log.e(null, null, e);
		}
		return -1;
	}

	@Override
	public HuangliJson getDayHuangli4Local(long date) {
		MyBaseDao<HuangliJson> huangliJsonDao = new MyBaseDao<HuangliJson>();
		return huangliJsonDao.queryObjForEq(HuangliJson.class,
				"date", date);
	}

	@Override
	public List<HuangliJson> getMonthHuangli4Local(long monthBegin,
			long monthEnd) {
		List<HuangliJson> records;
		SmDbOpenHelper dbHelp = FloatDeskApplication.getHelper();
		try {
			Dao<HuangliJson, Integer> dao = dbHelp.getDao(HuangliJson.class);
			QueryBuilder<HuangliJson, Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.where().between("date", monthBegin,
					monthEnd);
			queryBuilder.orderByRaw("date ASC");
			records = queryBuilder.query();
		} catch (SQLException e) {
			Log.e(null, null, e);
			// On a database error the method returns an empty list, not null, so callers can loop
			// over the result directly.
			records = new ArrayList<HuangliJson>();
		}
		return records;
	}

}
