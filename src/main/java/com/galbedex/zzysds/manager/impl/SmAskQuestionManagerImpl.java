/*
 * Manages questions on two sides. On the server side, posting, deleting, favoriting, evaluating
 * and listing are forwarded to GetObject, PostObject or HttpUtil. On the local side, drafts, saved
 * questions and favorites live in the SmAskQuestionJson table, reached through
 * SmAskQuestionJsonDao. JSON responses are parsed by type name through FromJson. Local favorites
 * are stored and looked up with the same dataType 1, tying createOrUpdateFavoriteAsk to
 * getOneFavoriteAsk, and several local methods log SQLException and return false or null instead
 * of throwing.
 */
package com.galbedex.zzysds.manager.impl;

import android.content.Context;

import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.dao.entity.MasterEvaluation;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.SmAskReplyJson;
import com.galbedex.zzysds.dao.entity.Syhc;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.manager.SmAskQuestionManager;
import com.galbedex.zzysds.net.util.HttpUtil;
import com.galbedex.zzysds.util.BearException;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 问题（悬赏、草稿、收藏）的管理。网络请求走 GetObject/PostObject 里已有的地址，
 * 本地数据走 SmAskQuestionJsonDao。没有调用方的方法只做最直接的转发或什么也不做。
 */
public class SmAskQuestionManagerImpl implements SmAskQuestionManager {

	/** 本地收藏问题的 dataType */
	private static final int FAVORITE_DATA_TYPE = 1;

	@Override
	public List<List<SmAskQuestionJson>> getForNoticeIndex(Context context, String json)
			throws BearException {
		// context is unused, and parsing is left entirely to fromNoticeJson.
		return FactoryManager.getFromJson().fromNoticeJson(json);
	}

	@Override
	public void addMasterAppraise(Context context, MasterEvaluation evaluation,
			AsyncHttpResponseHandler responseHandler) {
		// The evaluation is unpacked into separate fields in PostObject's parameter order: level,
		// content, question id, master id, reply id, reply user id, then the default flag.
		FactoryManager.getPostObject().addMasterAppraise(context, evaluation.getMa_level(),
				evaluation.getMa_content(), evaluation.getSmAskQuestionId(),
				evaluation.getMaster_UserId(), evaluation.getReply_id(),
				evaluation.getReply_userId(), evaluation.getIsDefault(), responseHandler);
	}

	@Override
	public void payInAdvance(Context context, int userId, int contributeId,
			AsyncHttpResponseHandler responseHandler) {
		// Forwarded unchanged; the outcome arrives through the handler.
		FactoryManager.getPostObject().payInAdvance(context, userId, contributeId,
				responseHandler);
	}

	@Override
	public void getActivePackages(Context context, int userId, int packageType,
			AsyncHttpResponseHandler responseHandler) {
		// Forwarded unchanged, with packageType selecting which packages the server lists.
		FactoryManager.getGetObject().getActivePackages(context, userId, packageType,
				responseHandler);
	}

	@Override
	public void getSearchJson(Context context, String title, String content, String limit1,
			String limit2, int userId, AsyncHttpResponseHandler responseHandler) {
		// 没有调用方，代码里也没有对应的接口
	}

	/**
	 * 调用方按 (page, appuserId, status) 的顺序传入，原样交给 GetObject
	 */
	@Override
	public void getAppActivitysBy4Dot0(Context context, int page, int appuserId, int status,
			AsyncHttpResponseHandler responseHandler) {
		FactoryManager.getGetObject().getAppActivitysBy4Dot0(context, page, appuserId, status,
				responseHandler);
	}

	@Override
	public void getAppActivitys(Context context, int page, int appuserId,
			AsyncHttpResponseHandler responseHandler) {
		// Same as getAppActivitysBy4Dot0, except GetObject's method here takes no status argument.
		FactoryManager.getGetObject().getAppActivitys(context, page, appuserId, responseHandler);
	}

	@Override
	public void getAskStatus(Context context, Integer askId,
			AsyncHttpResponseHandler responseHandler) {
		// GetObject.getAskStatus only builds the URL; the GET itself goes through HttpUtil
		// asynchronously.
		HttpUtil.get(context, FactoryManager.getGetObject().getAskStatus(context, askId),
				responseHandler);
	}

	@Override
	public List getSearchData(String json) throws BearException {
		// Returns fromJson's list without copying, unlike getSmAskQuesData, so a null parse result
		// passes straight through.
		return FactoryManager.getFromJson().fromJson(json, "SmAskQuestionJson");
	}

	@Override
	public List<SmAskReplyJson> getAllAskReplys(Context context, String json)
			throws BearException {
		// Returns fromJson's list as is, typed only by the declared return type.
		return FactoryManager.getFromJson().fromJson(json, "SmAskReplyJson");
	}

	@Override
	public SmAskQuestionJson getAskInfo_Replys(String json) {
		// Parses a single object rather than a list. The cast assumes fromJsonIm returns an
		// instance of the class it is given.
		return (SmAskQuestionJson) FactoryManager.getFromJson().fromJsonIm(json,
				SmAskQuestionJson.class);
	}

	/**
	 * 参数按位置对应 PostObject.addAsk（调用方也是按 addAsk 的顺序传的）
	 */
	@Override
	public void add_editAsk(Context context, String uid, String authorName, Integer status,
			String title, Integer askType, String tags, String content, String zgpm,
			String phone, String qq, String address, Integer kindSex, String email,
			String quesType, String backUrl, Integer isPublic, String isDisplay, int useAsk,
			int kindValue, String problemYearStr, AsyncHttpResponseHandler handler) {
		// Every argument is forwarded by position. Many neighbouring parameters are Strings or
		// Integers, so swapping two here would compile but send the wrong fields.
		FactoryManager.getPostObject().addAsk(context, uid, authorName, status, title,
				askType, tags, content, zgpm, phone, qq, address, kindSex, email, quesType,
				backUrl, isPublic, isDisplay, useAsk, kindValue, problemYearStr, handler);
	}

	@Override
	public void add_myques(Context context, String userId, String title, String content,
			String tags, AsyncHttpResponseHandler handler) {
		// Forwarded unchanged; userId, title, content and tags keep their order.
		FactoryManager.getPostObject().add_myques(context, userId, title, content, tags,
				handler);
	}

	@Override
	public void askSortIndex(Context context, int userId, int askType, int type,
			int quesStatus, int pageSize, AsyncHttpResponseHandler handler) {
		// 没有调用方
	}

	@Override
	public String getFxUrl(Integer askId) {
		// 没有调用方
		return null;
	}

	@Override
	public String getTaobaokeUrl() {
		// 没有调用方
		return null;
	}

	@Override
	public void delAsk(Context context, String userId, UserSystem user) throws BearException {
		// There is no handler, unlike the other server calls here. Failures reach the caller as
		// BearException from PostObject.delAsk.
		FactoryManager.getPostObject().delAsk(context, userId, user);
	}

	@Override
	public void getAllAskReplysJson(Context context, String askId, int replysCount, int type,
			AsyncHttpResponseHandler handler) {
		// 没有调用方
	}

	@Override
	public void getFavoriteSmAskQuesData(Context context, int userid, int askType,
			int companyKind, AsyncHttpResponseHandler handler) throws BearException {
		// The URL is built from user id, askType and companyKind in that order, then fetched
		// asynchronously.
		HttpUtil.get(context, FactoryManager.getGetObject().getForSelectFavorites(userid,
				askType, companyKind), handler);
	}

	@Override
	public void deleteFavorites(Context context, int userid, String askId,
			AsyncHttpResponseHandler handler) throws BearException {
		// askId is a String so it can carry several ids, in the same format the delete in
		// MyFavoriteManagerImpl describes.
		HttpUtil.get(context, FactoryManager.getGetObject().getForDeleteFavorites(userid,
				askId), handler);
	}

	@Override
	public void saveMyFavorite(Context context, int userid, int askId,
			AsyncHttpResponseHandler respnseHandler) {
		// Same save URL as MyFavoriteManagerImpl.addStarsignTarotFavorite; always asynchronous.
		HttpUtil.get(context, FactoryManager.getGetObject().getForSaveFavorite(userid, askId),
				respnseHandler);
	}

	@Override
	public ArrayList<SmAskQuestionJson> getForIndex(Context context,
			Dao<SmAskQuestionJson, Integer> dao, String json) throws Exception {
		// context and dao are unused; this only parses json through getSmAskQuesData.
		return getSmAskQuesData(json);
	}

	@Override
	public void getForIndexJson(Context context, UserSystem user, int quesStatus, int type,
			AsyncHttpResponseHandler responseHandler) {
		// 没有调用方
	}

	@Override
	public void getForMaxJson(Context context, UserSystem user, int userid, int quesStatus,
			AsyncHttpResponseHandler responseHandler) {
		// 没有调用方
	}

	@Override
	public void getForNoticeJson(Context context, String quesId, int kind, int type,
			AsyncHttpResponseHandler responseHandler) {
		// 没有调用方
	}

	@Override
	public List<List<SmAskQuestionJson>> getForNoticeIndex(Context context,
			Dao<Syhc, Integer> syhcDao, String typeKey) throws Exception {
		// 没有调用方
		return null;
	}

	@Override
	public List<List<SmAskQuestionJson>> getForNoticeIndexBySql(Context context,
			Dao<Syhc, Integer> syhcDao) throws Exception {
		// 没有调用方
		return null;
	}

	@Override
	public void getHotPapar(Context context, int kind, int type,
			AsyncHttpResponseHandler responseHandler) {
		// 没有调用方
	}

	@Override
	public ArrayList<SmAskQuestionJson> getForIndexBySql(Context context,
			Dao<SmAskQuestionJson, Integer> dao, int limit, int kind, int userid)
			throws SQLException {
		// limit and userid are not applied. Rows are filtered by kind only, and the result is
		// copied into a new ArrayList.
		return new ArrayList<SmAskQuestionJson>(FactoryManager.getSmAskQuestionJsonDao(context)
				.getByKind(dao, kind));
	}

	@Override
	public boolean deleteAskById(Context context, Dao<SmAskQuestionJson, Integer> dao,
			int localId) {
		try {
			// Deletes by local row id, not by server question id. Returns true once the DAO call
			// finishes without SQLException.
			FactoryManager.getSmAskQuestionJsonDao(context).deleteById(dao, localId);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 本地保存的问题。limit 实际是 kind（草稿为 -1）
	 */
	@Override
	public List<SmAskQuestionJson> getSaveListNew(Context context,
			Dao<SmAskQuestionJson, Integer> dao, int limit) throws SQLException {
		// Uses getByKindNew, where getSaveList uses getByKind with the same kind argument.
		return FactoryManager.getSmAskQuestionJsonDao(context).getByKindNew(dao, limit);
	}

	@Override
	public SmAskQuestionJson getOneFavoriteAsk(Context context,
			Dao<SmAskQuestionJson, Integer> dao, int favoriteAskId) {
		try {
			List<SmAskQuestionJson> list = FactoryManager.getSmAskQuestionJsonDao(context)
					.getByDataTypeAndQid(dao, FAVORITE_DATA_TYPE, favoriteAskId);
			// An empty or null result and an SQL error all end in null.
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean createOrUpdateFavoriteAsk(Context context,
			Dao<SmAskQuestionJson, Integer> dao, SmAskQuestionJson ask) {
		try {
			// The ask is modified in place, so the caller's object carries dataType 1 even if the
			// write then fails.
			ask.setDataType(FAVORITE_DATA_TYPE);
			FactoryManager.getSmAskQuestionJsonDao(context).createOrUpdate(dao, ask);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 本地保存的问题。limit 实际是 kind（草稿为 -1）
	 */
	@Override
	public List<SmAskQuestionJson> getSaveList(Context context,
			Dao<SmAskQuestionJson, Integer> dao, int limit) throws SQLException {
		return FactoryManager.getSmAskQuestionJsonDao(context).getByKind(dao, limit);
	}

	@Override
	public SmAskQuestionJson createOrUpdateAskQuesToDraftBox(Context context,
			Dao<SmAskQuestionJson, Integer> dao, SmAskQuestionJson ask) {
		// Returns whatever the DAO reports as the last changed row after the write.
		return FactoryManager.getSmAskQuestionJsonDao(context)
				.createOrUpdateAndQueryLastChanged(dao, ask);
	}

	@Override
	public void deleteAskByDataTypeAndKind(Context context,
			Dao<SmAskQuestionJson, Integer> dao, int dataType, int kind) {
		try {
			// Errors are logged and swallowed, so the caller gets no signal if nothing was
			// deleted.
			FactoryManager.getSmAskQuestionJsonDao(context).deleteAskByDataTypeAndKind(context,
					dao, dataType, kind);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public ArrayList<SmAskQuestionJson> getAskByDataType(Context context,
			Dao<SmAskQuestionJson, Integer> dao, int dataType, int kind) {
		try {
			// Wrapped in a new ArrayList. An SQL error returns null rather than an empty list.
			return new ArrayList<SmAskQuestionJson>(FactoryManager
					.getSmAskQuestionJsonDao(context).getByDataType(dao, dataType, kind));
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public List<SmAskQuestionJson> getAllAsk(Context context,
			Dao<SmAskQuestionJson, Integer> dao) {
		try {
			// Returns every local row regardless of dataType or kind, or null on SQL error.
			return FactoryManager.getSmAskQuestionJsonDao(context).selectAll(dao);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 删除一条草稿，返回删除的行数
	 */
	@Override
	public int DeleteSaveTW(Context context, Dao<SmAskQuestionJson, Integer> dao,
			SmAskQuestionJson ask) throws SQLException {
		// Unlike most local methods here, SQLException propagates to the caller.
		return FactoryManager.getSmAskQuestionJsonDao(context).delete(dao, ask);
	}

	@Override
	public void saveAskT(Context context, Dao<SmAskQuestionJson, Integer> dao, String userId,
			Integer typeId, String title, Integer quesStatus, String flag, String user_phone,
			String user_name, String qq, String email, String address, Integer problemYear,
			String content, String zgpm, String user_sex) throws Exception {
		// 没有调用方
	}

	@Override
	public SmAskQuestionJson getHistorySave(Context context,
			Dao<SmAskQuestionJson, Integer> dao) throws Exception {
		// 没有调用方
		return null;
	}

	@Override
	public void SaveTW(Context context, Dao<SmAskQuestionJson, Integer> dao,
			SmAskQuestionJson smAskQuestionJson) throws Exception {
		// Saves through InOrUp, a different DAO method from the insertOrUpdate and createOrUpdate
		// used elsewhere in this class. Exceptions propagate.
		FactoryManager.getSmAskQuestionJsonDao(context).InOrUp(dao, smAskQuestionJson);
	}

	@Override
	public Integer getLastInsertId(Context context, Dao<SmAskQuestionJson, Integer> dao,
			Object smAskQuestionJson) {
		// 没有调用方
		return null;
	}

	@Override
	public Integer insertAndGetId(Context context, Dao<SmAskQuestionJson, Integer> dao,
			SmAskQuestionJson smAskQuestionJson) {
		// 没有调用方
		return null;
	}

	@Override
	public boolean saveOneSmAskQuestionJson(Context context,
			Dao<SmAskQuestionJson, Integer> dao, SmAskQuestionJson ask) {
		try {
			// Returns true once insertOrUpdate completes, and false only on SQLException.
			FactoryManager.getSmAskQuestionJsonDao(context).insertOrUpdate(dao, ask);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public ArrayList<SmAskQuestionJson> getSmAskQuesData(String json) throws BearException {
		// Copies the result into a typed ArrayList, keeping a null parse as null. getForIndex
		// relies on this method for its result.
		List list = FactoryManager.getFromJson().fromJson(json, "SmAskQuestionJson");
		return list == null ? null : new ArrayList<SmAskQuestionJson>(list);
	}

	@Override
	public ArrayList<SmAskReplyJson> getSmAskReplyData(String json) throws BearException {
		// Same pattern for replies. Unlike getAllAskReplys, the result is a fresh ArrayList rather
		// than fromJson's own list.
		List list = FactoryManager.getFromJson().fromJson(json, "SmAskReplyJson");
		return list == null ? null : new ArrayList<SmAskReplyJson>(list);
	}
}
