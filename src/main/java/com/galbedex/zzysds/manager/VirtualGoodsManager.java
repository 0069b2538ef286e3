package com.galbedex.zzysds.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.dao.entity.Syhc;
import com.galbedex.zzysds.dao.entity.UserFriends;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.dao.entity.VirtualGoodsGosn;
import com.galbedex.zzysds.json.bean.VirtualGoodsBuyGosn;
import com.galbedex.zzysds.util.BearException;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public interface VirtualGoodsManager {

	/**
	 * 购买虚拟商品
	 * @param context
	 * @param uVgdao
	 * @param goodOkind
	 * @param uid
	 * @param aid1
	 * @param aid2
	 * @param aid3
	 * @param aid4
	 * @param aid5
	 * @param userS
	 * @param async
	 */
	void buyGood(Context context,Dao<VirtualGoodsGosn, Integer> uVgdao, Integer goodOkind, int uid, String aid1,
			String aid2, String aid3, String aid4, String aid5,UserSystem userS,
			AsyncHttpResponseHandler async);
	/**
	 * 是否需要购买
	 * @param context
	 * @param goodOkind
	 * @param uVgdao
	 * @param dao
	 * @return
	 * @throws Exception
	 */
	boolean isNeedBuy(Context context,Integer goodOkind,Dao<VirtualGoodsGosn, Integer> uVgdao,Dao<Syhc,Integer> dao) throws Exception;
/**
 * 获取虚拟商品列表
 * @param context
 * @param user2
 * @param async
 */
	void getAllVirtualGoodsDh(Context context, UserSystem user2, AsyncHttpResponseHandler async);
	/**
	 * 购买或者使用商品
	 * @param context
	 * @param uVgdao
	 * @param goodOkind
	 * @param actionType
	 * @param appuserId
	 * @param uSysDao
	 * @param uFsDao
	 * @throws Exception
	 */
	void buyOrUseGood(Context context,Dao<VirtualGoodsGosn, Integer> uVgdao,Integer goodOkind,Integer actionType,
			Integer appuserId,Dao<UserSystem, Integer> uSysDao,Dao<UserFriends, Integer> uFsDao) throws Exception; 
	/**
	 * 获取本地保存的商品列表
	 * @param context
	 * @param user2
	 * @param uVgdao
	 * @param dao
	 * @return
	 * @throws BearException
	 * @throws SQLException
	 */
	List<VirtualGoodsGosn> getAllVirtualGoodsDh(Context context, UserSystem user2,Dao<VirtualGoodsGosn, Integer> uVgdao,Dao<Syhc,Integer> dao) throws BearException, SQLException;
	
	/**
	 * 从本地获取天命料理，天命梳妆，天命穿衣，包含动画等相关信息
	 * @param context
	 * @param user
	 * @param uVgdao
	 * @param dao
	 * @return
	 * @throws BearException
	 * @throws SQLException
	 */
	Map<String, List<VirtualGoodsGosn>> getAllVirtualGoods(Context context, UserSystem user,Dao<VirtualGoodsGosn, Integer> uVgdao ,Dao<Syhc,Integer> dao) throws BearException, SQLException;
	/**
	 * 获取(虚拟商品)所有购买记录
	 * user 用户信息
	 */
	public List<VirtualGoodsBuyGosn> getAllVirtualGoodsBuys(Context context,UserSystem user) throws BearException;
	/**
	 * 获取(虚拟商品)当前生效的购买记录
	 */
	List<VirtualGoodsBuyGosn> getVirtualGoodsBuysRec(Context context,UserSystem user)throws BearException;
	/**
	 * 在后台更新
	 * @param context 将某商品如果过期则删除
	 * @param user
	 * @param uVgdao
	 * @param dao
	 * @throws BearException
	 */
	void getAllVirtualGoodsInBack(Context context, UserSystem user,Dao<VirtualGoodsGosn, Integer> uVgdao,Dao<Syhc,Integer> dao) throws BearException;
	/**
	 * 获取我是天使生效的那张脸
	 * @param context
	 * @param user
	 * @param uVgdao
	 * @param dao
	 * @return
	 * @throws Exception
	 */
	VirtualGoodsGosn getForPhoto(Context context,UserSystem user,Dao<VirtualGoodsGosn, Integer> uVgdao,Dao<Syhc,Integer> dao) throws Exception;
	
	//获取对于金币的明细
	void getMyGoldNotes(Context context,int appuserId,int kind,AsyncHttpResponseHandler async);
	///获取不同积分的详细记录
	void getPointHistory(Context context,int appuserId, int categoryId, int page,AsyncHttpResponseHandler async);
}
