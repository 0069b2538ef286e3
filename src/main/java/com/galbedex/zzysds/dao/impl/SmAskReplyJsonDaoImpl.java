/*
 * Keeps reply rows in the table in step with a list, through an ORMLite Dao passed to each method,
 * with no state of its own. insertObject empties the table through deleteAll, which reads every
 * row with selectAll and deletes them one at a time, then stores each list element through
 * insertInto. Inserts store a copy built by getSmAskReplyJson, while update and the deletes act on
 * the object passed in.
 */
package com.galbedex.zzysds.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.SmAskReplyJsonDao;
import com.galbedex.zzysds.dao.entity.SmAskReplyJson;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class SmAskReplyJsonDaoImpl implements SmAskReplyJsonDao {

	@Override
	public Object insertOrUpdate(Dao simpleDao, Object bean)
			throws SQLException {
		SmAskReplyJson cust = (SmAskReplyJson) bean;
		// An _id of 0 means the reply is not stored yet, so the copy from insertInto replaces bean
		// and is returned; any other _id updates bean in place.
		if (cust.get_id() == 0) {
			bean = insertInto(simpleDao, bean);
		} else {
			update(simpleDao, bean);
		}
		return bean;
	}

	@Override
	public void insertObject(Dao simpleDao, List list) throws SQLException {
		// The whole table is cleared before inserting, whatever the list holds, so a null or empty
		// list leaves the table empty.
		deleteAll(simpleDao);
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				insertInto(simpleDao, list.get(i));
			}
		}

	}

	@Override
	public Object insertInto(Dao simpleDao, Object bean) throws SQLException {
		final Dao<SmAskReplyJson, Integer> jsonDao = simpleDao;
		SmAskReplyJson reply = (SmAskReplyJson) bean;
		// The stored copy leaves out _id. The copy, carrying the _id it was stored under, is returned.
		SmAskReplyJson stored = getSmAskReplyJson(reply);
		jsonDao.create(stored);
		return stored;
	}

	private SmAskReplyJson getSmAskReplyJson(SmAskReplyJson reply) {
		// Every field set here is copied except _id, so the caller's _id never reaches the created
		// row.
		SmAskReplyJson replyJson = new SmAskReplyJson();
		replyJson.setSmAskReplyId(reply.getSmAskReplyId());
		replyJson.setReplyDes(reply.getReplyDes());
		replyJson.setAppuserId(reply.getAppuserId());
		replyJson.setVoiceUrl(reply.getVoiceUrl());
		replyJson.setVoiceLength(reply.getVoiceLength());
		replyJson.setReplyTime(reply.getReplyTime());
		replyJson.setImgUrl(reply.getImgUrl());
		replyJson.setParentsId(reply.getParentsId());
		replyJson.setSmAskQuestionId(reply.getSmAskQuestionId());
		replyJson.setUserName(reply.getUserName());
		replyJson.setUserHeadUrl(reply.getUserHeadUrl());
		replyJson.setSex(reply.getSex());
		replyJson.setIsAccept(reply.getIsAccept());
		replyJson.setKind(reply.getKind());
		return replyJson;
	}

	@Override
	public void update(Dao simpleDao, Object bean) throws SQLException {
		final Dao<SmAskReplyJson, Integer> jsonDao = simpleDao;
		SmAskReplyJson json = (SmAskReplyJson) bean;
		jsonDao.update(json);
	}

	@Override
	public List selectAll(Dao simpleDao) throws SQLException {
		final Dao<SmAskReplyJson, Integer> jsonDao = simpleDao;
		List<SmAskReplyJson> replyJsons = jsonDao.queryForAll();
		// An empty table gives null, which deleteAll checks for.
		if (replyJsons == null || replyJsons.size() <= 0) {
			replyJsons = null;
		}
		return replyJsons;
	}

	@Override
	public Object select(Dao simpleDao, int _id) throws SQLException {
		final Dao<SmAskReplyJson, Integer> jsonDao = simpleDao;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("_id", _id);
		List<SmAskReplyJson> list = jsonDao.queryForFieldValues(map);
		// Only the first match is returned, or null when no row has that _id.
		return list != null && list.size() > 0 ? list.get(0) : null;
	}

	@Override
	public int delete(Dao simpleDao, Object deleteBean) throws SQLException {
		final Dao<SmAskReplyJson, Integer> jsonDao = simpleDao;
		SmAskReplyJson json = (SmAskReplyJson) deleteBean;
		// Returns the number of rows the Dao removed.
		return jsonDao.delete(json);
	}

	@Override
	public void deleteAll(Dao simpleDao) throws SQLException {
		final Dao<SmAskReplyJson, Integer> jsonDao = simpleDao;
		List<SmAskReplyJson> list;
		list = selectAll(jsonDao);
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				delete(jsonDao, list.get(i));
			}
		}
	}

	@Override
	public void deleteById(Dao simpleDao, int id) throws SQLException {
		final Dao<SmAskReplyJson, Integer> jsonDao = simpleDao;
		// The row is looked up first, and whatever select found is passed on to delete.
		SmAskReplyJson bean = (SmAskReplyJson) select(jsonDao, id);
		delete(jsonDao, bean);
	}
}
