/*
 * Stores and reads question rows in the db_smaskquestionjson table through an ORMLite Dao passed
 * in on each call, keeping no state except the SELECT_CL column list. Most writes go through
 * insertInto, which stores a field copy made by getSmAskQuestionJson; the others go through the
 * Dao's update and createOrUpdate. Reads either use the Dao's own mapping or run raw SQL built on
 * SELECT_CL and hand it to selectBySql, which maps each row by column position in GetFromArray.
 * Deletes run raw SQL filtered by kind or dataType, or remove rows one at a time.
 */
package com.galbedex.zzysds.dao.impl;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.dao.SmAskQuestionJsonDao;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SmAskQuestionJsonDaoImpl implements SmAskQuestionJsonDao {

	/**
	 * The column order here is the index order GetFromArray reads: _id is index 0, payPoint is 20
	 * and isShowImg is 37. Adding, removing or reordering a column means changing both places
	 * together.
	 */
	private static final String SELECT_CL = "select _id,smAskQuestionId,kind,askTitle,queDes,appuserId,askTime,voiceUrl,voiceLength,videoUrl,videoLength,status,lookCount,longitude,latitude,replyCount,askUserName,askUserRq,askUserSex,photoUrl,payPoint,typeName,userName,userHeadUrl,sex,ptype,photoUrls,city,dataType,isMyFavorites,myFavoritesDate,smAskType,smAskTypeDescription,askTypeId,isFree,joinUsers,joinInUsers,isShowImg from db_smaskquestionjson";

	@Override
	public Object insertOrUpdate(Dao simpleDao, Object bean)
			throws SQLException {
		SmAskQuestionJson cust = (SmAskQuestionJson) bean;
		// A new question is recognised by a null or zero smAskQuestionId, not by _id, so a bean
		// with a nonzero smAskQuestionId is sent to update even if it has no stored row. Only the
		// insert branch reassigns bean, and insertInto hands back the same object it was given.
		if (cust.getSmAskQuestionId() == null
				|| cust.getSmAskQuestionId() == 0) {
			bean = insertInto(simpleDao, bean);
		} else {
			update(simpleDao, bean);
		}
		return bean;
	}

	@Override
	public void insertObject(Dao simpleDao, List list) throws SQLException {
		// The first element's kind decides which rows are cleared, so the list must not be empty
		// (get(0) throws on an empty list) and is treated as one group: kind 1 clears kind 1, and
		// any other kind clears kinds 2 and 3.
		SmAskQuestionJson bean = (SmAskQuestionJson) list.get(0);
		String delete;
		if (bean.getKind() == 1) {
			delete = "delete from db_smaskquestionjson where kind=1";
		} else {
			delete = "delete from db_smaskquestionjson where kind=2 or kind=3";
		}
		final Dao<SmAskQuestionJson, Integer> askDao = simpleDao;
		// The group's old rows are removed before any new row is written, so if an insert throws
		// partway, the group holds only the rows inserted before it.
		askDao.executeRaw(delete);
		int listSize = list.size();
		for (int i = 0; i < listSize; i++) {
			insertInto(askDao, list.get(i));
		}
	}

	@Override
	public Object insertInto(Dao simpleDao, Object bean) throws SQLException {
		final Dao<SmAskQuestionJson, Integer> askDao = simpleDao;
		SmAskQuestionJson ask = (SmAskQuestionJson) bean;
		// The row is created from a copy, so whatever create writes into that copy is not seen in
		// ask, which is what the caller gets back.
		askDao.create(getSmAskQuestionJson(ask));
		return ask;
	}

	// 取出SmAskQuestionJson
	private SmAskQuestionJson getSmAskQuestionJson(SmAskQuestionJson askJson) {
		// Copies every column named in SELECT_CL except _id into a new object, so the caller's _id
		// never reaches the created row.
		SmAskQuestionJson ask = new SmAskQuestionJson();
		ask.setSmAskQuestionId(askJson.getSmAskQuestionId());
		ask.setKind(askJson.getKind());
		ask.setAskTitle(askJson.getAskTitle());
		ask.setQueDes(askJson.getQueDes());
		ask.setAppuserId(askJson.getAppuserId());
		ask.setAskTime(askJson.getAskTime());
		ask.setVoiceUrl(askJson.getVoiceUrl());
		ask.setVoiceLength(askJson.getVoiceLength());
		ask.setVideoUrl(askJson.getVideoUrl());
		ask.setVideoLength(askJson.getVideoLength());
		ask.setStatus(askJson.getStatus());
		ask.setLookCount(askJson.getLookCount());
		ask.setLongitude(askJson.getLongitude());
		ask.setLatitude(askJson.getLatitude());
		ask.setReplyCount(askJson.getReplyCount());
		ask.setAskUserName(askJson.getAskUserName());
		ask.setAskUserRq(askJson.getAskUserRq());
		ask.setAskUserSex(askJson.getAskUserSex());
		ask.setPhotoUrl(askJson.getPhotoUrl());
		ask.setPayPoint(askJson.getPayPoint());
		ask.setTypeName(askJson.getTypeName());
		ask.setUserName(askJson.getUserName());
		ask.setUserHeadUrl(askJson.getUserHeadUrl());
		ask.setSex(askJson.getSex());
		ask.setPtype(askJson.getPtype());
		ask.setPhotoUrls(askJson.getPhotoUrls());
		ask.setJoinUsers(askJson.getJoinUsers());
		ask.setJoinInUsers(askJson.getJoinInUsers());
		ask.setCity(askJson.getCity());
		ask.setDataType(askJson.getDataType());
		ask.setIsMyFavorites(askJson.getIsMyFavorites());
		ask.setMyFavoritesDate(askJson.getMyFavoritesDate());
		ask.setSmAskType(askJson.getSmAskType());
		ask.setSmAskTypeDescription(askJson.getSmAskTypeDescription());
		ask.setAskTypeId(askJson.getAskTypeId());
		ask.setIsFree(askJson.getIsFree());
		ask.setIsShowImg(askJson.getIsShowImg());
		return ask;
	}

	@Override
	public void update(Dao simpleDao, Object bean) throws SQLException {
		final Dao<SmAskQuestionJson, Integer> askDao = simpleDao;
		SmAskQuestionJson smAsk = (SmAskQuestionJson) bean;
		// ORMLite update matches the row by the entity's id field, so the bean must already carry
		// the id of a stored row.
		askDao.update(smAsk);
	}

	@Override
	public List selectAll(Dao simpleDao) throws SQLException {
		final Dao<SmAskQuestionJson, Integer> askDao = simpleDao;
		List<SmAskQuestionJson> list = askDao.queryForAll();
		// An empty table yields null, not an empty list, and deleteAll depends on that null check.
		if (list == null || list.size() <= 0) {
			list = null;
		}
		return list;
	}

	@Override
	public Object select(Dao simpleDao, int _id) throws SQLException {
		final Dao<SmAskQuestionJson, Integer> askDao = simpleDao;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("_id", _id);
		List<SmAskQuestionJson> list = askDao.queryForFieldValues(map);
		// Only the first match is returned, and a missing _id gives null.
		return list != null && list.size() > 0 ? list.get(0) : null;
	}

	@Override
	public int delete(Dao simpleDao, Object deleteBean) throws SQLException {
		final Dao<SmAskQuestionJson, Integer> askDao = simpleDao;
		SmAskQuestionJson ask = (SmAskQuestionJson) deleteBean;
		return askDao.delete(ask);
	}

	@Override
	public void deleteAll(Dao simpleDao) throws SQLException {
		final Dao<SmAskQuestionJson, Integer> askDao = simpleDao;
		List<SmAskQuestionJson> jsonList;
		// Rows are removed one delete call at a time rather than by a single statement. With no
		// rows, selectAll gives null and nothing runs.
		jsonList = selectAll(askDao);
		if (jsonList != null && jsonList.size() > 0) {
			int size = jsonList.size();
			for (int i = 0; i < size; i++) {
				delete(askDao, jsonList.get(i));
			}
		}
	}

	@Override
	public void deleteById(Dao simpleDao, int id) throws SQLException {
		final Dao<SmAskQuestionJson, Integer> askDao = simpleDao;
		SmAskQuestionJson ask = (SmAskQuestionJson) select(askDao, id);
		askDao.delete(ask);
	}

	@Override
	public List<SmAskQuestionJson> getByPtype(Dao<SmAskQuestionJson, Integer> askDao, int ptype, int other) throws SQLException {
		String sql;
		// Kind 1 is read alone and unordered. Any other ptype also takes kind other and sorts by
		// payPoint, highest first: with ptype 2 and other 3 the query ends in where kind=2 or
		// kind=3 order by payPoint desc.
		if(ptype==1){
			sql = SELECT_CL + " where kind=" + ptype;
		}else{
			sql = SELECT_CL + " where kind=" + ptype + " or kind=" + other + " order by payPoint desc";
		}
		
		return selectBySql(askDao, sql);
	}

	@Override
	public List<SmAskQuestionJson> selectBySql(Dao<SmAskQuestionJson, Integer> askDao, String sql)
			throws SQLException {
		GenericRawResults<String[]> rawResults = askDao.queryRaw(sql);
		List<String[]> results = rawResults.getResults();
		List<SmAskQuestionJson> list = new ArrayList<SmAskQuestionJson>();
		// This never returns null: with no rows the list is simply empty, unlike selectAll.
		if (results != null && results.size() > 0) {
			int size = results.size();
			for (int i = 0; i < size; i++) {
				String[] resultArray = results.get(i);
				// Each row is mapped by position, so the sql must select the SELECT_CL columns in
				// that order.
				SmAskQuestionJson ask=GetFromArray(resultArray);
				list.add(ask);
			}
		}
		return list;
	}
	private SmAskQuestionJson GetFromArray(String[] resultArray){
		SmAskQuestionJson ask = new SmAskQuestionJson();
		// Every raw value arrives as a String. A null column skips its setter, so the field keeps
		// the value a new SmAskQuestionJson starts with, while text columns are copied as they
		// are, null included. Integer.decode reads a leading 0 as octal and 0x as hex, so a stored
		// 010 would become 8.
		if (resultArray[0] != null) {
			ask.set_id(Integer.decode(resultArray[0]));
		}
		if (resultArray[1] != null) {
			ask.setSmAskQuestionId(Integer.decode(resultArray[1]));
		}
		if (resultArray[2] != null) {
			ask.setKind(Short.decode(resultArray[2]));
		}

		ask.setAskTitle(resultArray[3]);
		ask.setQueDes(resultArray[4]);

		if (resultArray[5] != null) {
			ask.setAppuserId(Integer.decode(resultArray[5]));
		}

		ask.setAskTime(resultArray[6]);
		ask.setVoiceUrl(resultArray[7]);

		if (resultArray[8] != null) {
			ask.setVoiceLength(Integer.decode(resultArray[8]));
		}

		ask.setVideoUrl(resultArray[9]);

		if (resultArray[10] != null) {
			ask.setVideoLength(Integer.decode(resultArray[10]));
		}
		if (resultArray[11] != null) {
			ask.setStatus(Short.decode(resultArray[11]));
		}
		if (resultArray[12] != null) {
			ask.setLookCount(Integer.decode(resultArray[12]));
		}
		if (resultArray[13] != null) {
			// Float.parseFloat, unlike decode, accepts a decimal such as 113.25.
			ask.setLongitude(Float.parseFloat(resultArray[13]));
		}
		if (resultArray[14] != null) {
			ask.setLatitude(Float.parseFloat(resultArray[14]));
		}
		if (resultArray[15] != null) {
			ask.setReplyCount(Integer.decode(resultArray[15]));
		}
		ask.setAskUserName(resultArray[16]);
		ask.setAskUserRq(resultArray[17]);
		ask.setAskUserSex(resultArray[18]);
		ask.setPhotoUrl(resultArray[19]);
		if (resultArray[20] != null) {
			ask.setPayPoint(Integer.decode(resultArray[20]));

		}
		ask.setTypeName(resultArray[21]);
		ask.setUserName(resultArray[22]);
		ask.setUserHeadUrl(resultArray[23]);
		ask.setSex(resultArray[24]);
		if (resultArray[25] != null) {
			ask.setPtype(Integer.decode(resultArray[25]));
		}
		ask.setPhotoUrls(resultArray[26]);
		ask.setCity(resultArray[27]);
		if(resultArray[28]!=null){
			ask.setDataType(Integer.decode(resultArray[28]));
		}
		if(resultArray[29]!=null){
			ask.setIsMyFavorites(Integer.decode(resultArray[29]));
		}
		if (resultArray[30] != null) {
			// myFavoritesDate is parsed as a long, so values beyond the int range still fit;
			// getByDataType sorts on this column.
			ask.setMyFavoritesDate(new Long(resultArray[30]));
		}
		ask.setSmAskType(resultArray[31]);
		ask.setSmAskTypeDescription(resultArray[32]);
		if(resultArray[33]!=null){
			ask.setAskTypeId(Integer.decode(resultArray[33]));
		}
		if(resultArray[34]!=null){
			ask.setIsFree(Integer.decode(resultArray[34]));
		}
		if(resultArray[35]!=null){
			ask.setJoinUsers(resultArray[35]);
		}
		if(resultArray[36]!=null){
			ask.setJoinInUsers(resultArray[36]);
		}
		if (resultArray[37] != null) {
			ask.setIsShowImg(Integer.decode(resultArray[37]));
		}
		return ask;
	}

	@Override
	public void deleteAll(Dao<SmAskQuestionJson, Integer> askDao, int ptype) throws SQLException {
		// Only the one kind given is cleared, whereas insertObject clears kinds 2 and 3 together
		// for any kind other than 1.
		String delete="delete from db_smaskquestionjson where kind="+ptype;
		askDao.executeRaw(delete);
	}
	
	
	@Override
	public SmAskQuestionJson selectLast(Dao simpleDao, int ptype) throws SQLException {
		final Dao<SmAskQuestionJson, Integer> askDao = simpleDao;
		// Sorting by _id descending puts the row with the largest _id of that kind first; a kind
		// with no rows gives null.
		String sql = SELECT_CL + " where kind="
				+ ptype +" order by _id desc";
		List<SmAskQuestionJson> list= selectBySql(askDao, sql);
		return list != null && list.size() > 0 ? list.get(0) : null;

	}

	/**
	 * 获取ptype下的数据，不去除类型
	 */
	@Override
	public List<SmAskQuestionJson> getByKind(
			Dao<SmAskQuestionJson, Integer> askDao, int kind)
			throws SQLException {
		String sql = SELECT_CL + " where kind="
				+ kind +" order by _id desc";
		return selectBySql(askDao, sql);
	}

	@Override
	public List<SmAskQuestionJson> getByKindNew(
			Dao<SmAskQuestionJson, Integer> askDao, int kind)
			throws SQLException {
		// 查询
        QueryBuilder<SmAskQuestionJson, Integer> queryBuilder = askDao.queryBuilder();
        // 设置查询条件
        queryBuilder.where().eq("kind", kind);
        // The filter and order match getByKind, but ORMLite maps the rows itself instead of
        // GetFromArray.
        queryBuilder.orderByRaw("_id desc");
        return queryBuilder.query();
	}

	@Override
	public List<SmAskQuestionJson> getByDataType(
			Dao<SmAskQuestionJson, Integer> askDao, int dataType, int kind) throws SQLException {
		String sql = SELECT_CL + " where dataType="
				+ dataType +" and kind="+kind+" order by myFavoritesDate desc";
		return selectBySql(askDao, sql);
	}

	@Override
	public List<SmAskQuestionJson> getByDataTypeAndQid(
			Dao<SmAskQuestionJson, Integer> askDao, int dataType, int qId) throws SQLException {
		String sql = SELECT_CL + " where dataType="
				+ dataType +" and smAskQuestionId="+qId+" order by _id desc";
		return selectBySql(askDao, sql);
		
	}

	@Override
	public void createOrUpdate(Dao simpleDao,
			Object bean) throws SQLException {
		final Dao<SmAskQuestionJson, Integer> askDao = simpleDao;
		SmAskQuestionJson smAsk = (SmAskQuestionJson) bean;
		Dao.CreateOrUpdateStatus s = askDao.createOrUpdate(smAsk);
		// The count of rows changed is logged under the tag vv.
		Log.d("vv",s.getNumLinesChanged() + " number of rows changed");
	}

	@Override
	public void deleteAskByDataTypeAndKind(Context context,
			Dao<SmAskQuestionJson, Integer> askDao, int dataType, int kind)
			throws SQLException {
		String delete="delete from db_smaskquestionjson where dataType="+dataType+" and kind="+kind;
		askDao.executeRaw(delete);
	}



	@Override
	public SmAskQuestionJson createOrUpdateAndQueryLastChanged(
			Dao<SmAskQuestionJson, Integer> askDao, SmAskQuestionJson askQues) {
		FloatDeskApplication.getHelper();
		try {
			int count = askDao.createOrUpdate(askQues).getNumLinesChanged();

			// Only a change of exactly one row leads to the read-back. Otherwise, and on a logged
			// SQLException, the result is null. The row returned is the one written, read back by
			// its _id.
			if (1 == count) {
				return askDao.queryForId(askQues.get_id());
			}
		} catch (SQLException e) {
			Log.e(null, null, e);
		}

		return null;
	}

	@Override
	public void InOrUp(Dao<SmAskQuestionJson, Integer> askDao, Object bean)
			throws SQLException {
		SmAskQuestionJson cust = (SmAskQuestionJson) bean;
		// Unlike insertOrUpdate, this chooses by _id: zero inserts a copy and any other value
		// updates the bean.
		if (cust.get_id() == 0) {
			insertInto(askDao, bean);
		} else {
			update(askDao, bean);
		}
	}

}
