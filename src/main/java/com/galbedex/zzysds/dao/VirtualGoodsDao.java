/*
 * Contract for the virtual-goods table: raw generic operations plus typed methods to read one item
 * by id and update its buy count.
 */
package com.galbedex.zzysds.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.entity.VirtualGoodsGosn;

import java.sql.SQLException;
import java.util.List;

public interface VirtualGoodsDao {

	Object insertOrUpdate(Dao simpleDao, Object bean) throws SQLException;

	void insertObject(Dao simpleDao, List list) throws SQLException;

	Object insertInto(Dao simpleDao, Object bean) throws SQLException;

	void update(Dao simpleDao, Object bean) throws SQLException;

	List selectAll(Dao simpleDao) throws SQLException;

	Object select(Dao simpleDao, int _id) throws SQLException;

	int delete(Dao simpleDao, Object deleteBean) throws SQLException;

	void deleteAll(Dao simpleDao) throws SQLException;

	void deleteById(Dao simpleDao, int id) throws SQLException;

	/**
	 * The id is a boxed Integer, so a null id compiles; the typed Dao keeps the entity checked,
	 * unlike the raw methods above.
	 */
	VirtualGoodsGosn getVirtualGoods(Dao<VirtualGoodsGosn, Integer> goodsDao, Integer virtualGoodsId) throws SQLException;

	void updateBuyCount(Dao<VirtualGoodsGosn, Integer> goodsDao, Integer virtualGoodsId, int count) throws SQLException;
}
