/*
 * Keeps a user's unclaimed lottery draws in the local database and claims a prize from the server.
 * Each call builds its own DAO or request object, so the class holds no state.
 */
package com.galbedex.zzysds.manager.impl;

import android.content.Context;

import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.dao.base.MyBaseDao;
import com.galbedex.zzysds.dao.entity.LotteryRecord;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

/**
 * 抽奖记录：本地保存未领的奖，领奖走 GetObject.saveLuckydraw
 */
public class LotteryManager {

	/** 用户本地保存的（未领的）抽奖记录 */
	public List<LotteryRecord> getLotteryRecordList(int userId) {
		// A new MyBaseDao is created for each call, and the filter is an equality match on the
		// appuserid column.
		return new MyBaseDao<LotteryRecord>().queryForEq(LotteryRecord.class, "appuserid",
				userId);
	}

	/** 向服务器领取一次抽奖的奖品 */
	public void endedToLottery(Context context, int userId, int drawRecordId,
			AsyncHttpResponseHandler handler) {
		// Only the user id is set, so saveLuckydraw gets a UserSystem that carries just that id.
		// The outcome arrives through handler.
		UserSystem user = new UserSystem();
		user.setUserId(userId);
		FactoryManager.getGetObject().saveLuckydraw(context, user, drawRecordId, handler);
	}

	/** 删除已领的抽奖记录 */
	public boolean deleteLotteryRecord(int drawRecordId) {
		// Deletes by equality on drawRecordId, so every local row with that id is removed. The
		// boolean comes straight from deleteForEq.
		return new MyBaseDao<LotteryRecord>().deleteForEq(LotteryRecord.class, "drawRecordId",
				drawRecordId);
	}
}
