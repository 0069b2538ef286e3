/*
 * Tracks a reminder shown at most once per day. IsRemindToday looks for a Remind row with the user
 * id and today's date string, and InsertData creates that row. Calling InsertData after a reminder
 * makes later checks that same day return true.
 */
package com.galbedex.zzysds.manager.impl;

import com.galbedex.zzysds.dao.entity.Remind;
import com.galbedex.zzysds.manager.RemindManager;
import com.j256.ormlite.dao.Dao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 每天提醒一次：记下提醒过的日期
 */
public class RemindManagerImpl implements RemindManager {

	private static String today() {
		// A fresh formatter each call avoids sharing SimpleDateFormat, which is not thread-safe.
		// It uses the default time zone, so the day rolls over at local midnight.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 今天是否已提醒过这个用户 */
	@Override
	public boolean IsRemindToday(Dao<Remind, Integer> dao, Integer userId) throws Exception {
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("userId", userId);
		fields.put("remindDate", today());
		// Both fields must match, and any matching row means true. Dates compare as strings, so
		// stored dates must use this same format.
		return !dao.queryForFieldValuesArgs(fields).isEmpty();
	}

	/** 记下今天已提醒 */
	@Override
	public void InsertData(Dao<Remind, Integer> dao, Integer userId) throws Exception {
		Remind remind = new Remind();
		remind.setUserId(userId);
		remind.setRemindDate(today());
		// There is no duplicate check. A second call on the same day adds another row, which still
		// reads as reminded.
		dao.create(remind);
	}
}
