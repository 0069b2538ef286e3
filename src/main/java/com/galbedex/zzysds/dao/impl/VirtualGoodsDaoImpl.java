/*
 * Stores virtual goods records in a local table through an ORMLite Dao. A record with _id 0 is
 * inserted as a field-by-field copy, and one with any other _id is saved over its existing row.
 * Lookups by virtualGoodsId trim duplicates down to the last match. updateBuyCount builds on that
 * lookup to add a count to the stored countDes value. Empty query results come back as null, not
 * as empty lists.
 */
package com.galbedex.zzysds.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.VirtualGoodsDao;
import com.galbedex.zzysds.dao.entity.VirtualGoodsGosn;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class VirtualGoodsDaoImpl implements VirtualGoodsDao {

	@Override
	public Object insertOrUpdate(Dao simpleDao, Object bean)throws SQLException {
		VirtualGoodsGosn vgg = (VirtualGoodsGosn) bean ;
		// An _id of 0 means not yet stored. The insert path returns the stored copy, which carries
		// the new _id.
		if(vgg.get_id()==0){
			bean = insertInto(simpleDao, bean);
		}else{
			// A non-zero _id is saved in place, and the same bean is returned.
			update(simpleDao, bean);
		}
		
		return bean;
	}

	/**
	 * Appends each element as a new row without clearing existing rows first, so calling it twice
	 * with the same list stores every record twice.
	 */
	@Override
	public void insertObject(Dao simpleDao, List list) throws SQLException {
		if(list!=null && list.size()>0){
			int size = list.size();
			for (int i = 0; i < size; i++) {
				insertInto(simpleDao, list.get(i));
			}
		}

	}

	@Override
	public Object insertInto(Dao simpleDao, Object bean) throws SQLException {
		Dao<VirtualGoodsGosn, Integer> goodsDao = (Dao<VirtualGoodsGosn, Integer>) simpleDao;
		VirtualGoodsGosn goods = (VirtualGoodsGosn) bean;
		VirtualGoodsGosn created = getVirtualGoodsGosn(goods);
		goodsDao.create(created);
		return created;
	}
	/**
	 * _id is not copied, so create always adds a new row, and insertInto returns this copy
	 * rather than the caller's object.
	 */
	private VirtualGoodsGosn getVirtualGoodsGosn(VirtualGoodsGosn virtual){
		VirtualGoodsGosn goodsGosn = new VirtualGoodsGosn();
		goodsGosn.setVirtualGoodsId(virtual.getVirtualGoodsId());
		goodsGosn.setGoodsName(virtual.getGoodsName());
		goodsGosn.setDisc(virtual.getDisc());
		goodsGosn.setMsg(virtual.getMsg());
		goodsGosn.setVgType(virtual.getVgType());
		goodsGosn.setVgValue(virtual.getVgValue());
		goodsGosn.setImgUrl(virtual.getImgUrl());
		goodsGosn.setSpUrl(virtual.getSpUrl());
		goodsGosn.setLyUrl(virtual.getLyUrl());
		goodsGosn.setNeedPoint(virtual.getNeedPoint());
		goodsGosn.setSellCount(virtual.getSellCount());
		goodsGosn.setStockCount(virtual.getStockCount());
		goodsGosn.setCountDes(virtual.getCountDes());
		goodsGosn.setPars(virtual.getPars());
		return goodsGosn;
	}

	/**
	 * Writes the bean's fields over the row with the same _id and discards the row count.
	 */
	@Override
	public void update(Dao simpleDao, Object bean) throws SQLException {
		Dao<VirtualGoodsGosn, Integer> goodsDao = (Dao<VirtualGoodsGosn, Integer>) simpleDao;
		VirtualGoodsGosn virtual = (VirtualGoodsGosn) bean;
		goodsDao.update(virtual);
	}

	/**
	 * Returns null instead of an empty list when the table is empty.
	 */
	@Override
	public List selectAll(Dao simpleDao) throws SQLException {
		Dao<VirtualGoodsGosn, Integer> goodsDao = (Dao<VirtualGoodsGosn, Integer>) simpleDao;
		List<VirtualGoodsGosn> list = goodsDao.queryForAll();
		if(list!=null && list.size()>0){
		}else{
			list = null;
		}
		return list;
	}

	/**
	 * Returns the first row whose _id matches exactly, or null.
	 */
	@Override
	public Object select(Dao simpleDao, int _id) throws SQLException {
		Dao<VirtualGoodsGosn, Integer> goodsDao = (Dao<VirtualGoodsGosn, Integer>) simpleDao;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("_id", _id);
		List<VirtualGoodsGosn> list = goodsDao.queryForFieldValues(map);
		if(list!=null && list.size()>0){
		return list.get(0);
		}else{
			return null;
		}
	}

	/**
	 * Returns the number of rows the Dao removed.
	 */
	@Override
	public int delete(Dao simpleDao, Object deleteBean) throws SQLException {
		Dao<VirtualGoodsGosn, Integer> goodsDao = (Dao<VirtualGoodsGosn, Integer>) simpleDao;
		VirtualGoodsGosn virtual = (VirtualGoodsGosn) deleteBean;
		return goodsDao.delete(virtual);
	}

	/**
	 * Loads every row and deletes them one at a time, doing nothing when selectAll gives null.
	 */
	@Override
	public void deleteAll(Dao simpleDao) throws SQLException {
		Dao<VirtualGoodsGosn, Integer> goodsDao = (Dao<VirtualGoodsGosn, Integer>) simpleDao;
		List<VirtualGoodsGosn> list = selectAll(goodsDao);
		if(list!=null &&list.size()>0){
			int size = list.size();
			for (int i = 0; i < size; i++) {
				delete(goodsDao, list.get(i));
			}
		}
	}

	/**
	 * An _id with no row is ignored and nothing is deleted.
	 */
	@Override
	public void deleteById(Dao simpleDao, int id) throws SQLException {
		Dao<VirtualGoodsGosn, Integer> goodsDao = (Dao<VirtualGoodsGosn, Integer>) simpleDao;
		VirtualGoodsGosn virtual = (VirtualGoodsGosn) select(goodsDao,id);
		if(virtual!=null){
		goodsDao.delete(virtual);
		}
	}

	/**
	 * Returns null when no row matches. Three matches delete the first two, in the order the query
	 * gave them, and return the third.
	 */
	@Override
	public VirtualGoodsGosn getVirtualGoods(
			Dao<VirtualGoodsGosn, Integer> goodsDao,Integer virtualGoodsId)
			throws SQLException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("virtualGoodsId", virtualGoodsId);
		List<VirtualGoodsGosn> list = goodsDao.queryForFieldValues(map);
		if(list!=null && list.size()>0){
			// keep only the last matching record
			if(list.size()>1){
				int size = list.size();
				for (int i = 0; i < size-1; i++) {
					delete(goodsDao, list.get(i));
				}
			}
			return list.get(list.size()-1);
		}else{
			return null;
		}
	}

	/**
	 * Adds count to the stored countDes and saves it, so countDes 5 with count 2 stores 7, and a
	 * negative count lowers it. Nothing happens when no record has this virtualGoodsId.
	 */
	@Override
	public void updateBuyCount(Dao<VirtualGoodsGosn, Integer> goodsDao,
			Integer virtualGoodsId, int count) throws SQLException {
	    VirtualGoodsGosn vg = getVirtualGoods(goodsDao,virtualGoodsId);
	    if(vg!=null){
	    	int countDes = vg.getCountDes();
	    	countDes = countDes+count;
	    	vg.setCountDes(countDes);
	    	update(goodsDao, vg);
	    }
	}

}
