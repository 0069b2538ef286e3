/*
 * Carries out VirtualGoodsManager's gold-exchange requests by passing each one to the shared
 * GetObject or PostObject that FactoryManager returns. Methods that take an
 * AsyncHttpResponseHandler start a request and return at once, and the reply reaches only that
 * handler. getAllVirtualGoodsBuys and getVirtualGoodsBuysRec instead return a list: GetObject's
 * reply goes to FactoryManager's JSON reader with the type name VirtualGoodsBuyGosn, and a
 * BearException from either step reaches the caller.
 */
package com.galbedex.zzysds.manager.impl;

import android.content.Context;

import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.dao.entity.Syhc;
import com.galbedex.zzysds.dao.entity.UserFriends;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.dao.entity.VirtualGoodsGosn;
import com.galbedex.zzysds.json.bean.VirtualGoodsBuyGosn;
import com.galbedex.zzysds.manager.VirtualGoodsManager;
import com.galbedex.zzysds.net.util.HttpUtil;
import com.galbedex.zzysds.util.BearException;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * 金币兑换的商品和金币记录，请求走 GetObject/PostObject 里已有的地址
 */
public class VirtualGoodsManagerImpl implements VirtualGoodsManager {

	/**
	 * 兑换商品：goodOkind 商品id，uid 数量，aid1..aid5 依次为
	 * 邮编、姓名、电话、QQ、城市（与 PostObject.buyGood 的顺序相同）
	 */
	@Override
	public void buyGood(Context context, Dao<VirtualGoodsGosn, Integer> uVgdao,
			Integer goodOkind, int uid, String aid1, String aid2, String aid3, String aid4,
			String aid5, UserSystem userS, AsyncHttpResponseHandler async) {
		// Only the context, good id, quantity, the five contact fields, the user and the handler
		// reach PostObject. null fills the slot after the contact fields, where
		// ConvertGoldActivity, which calls PostObject directly, passes its message text.
		FactoryManager.getPostObject().buyGood(context, goodOkind, uid, aid1, aid2, aid3,
				aid4, aid5, null, userS, async);
	}

	@Override
	public boolean isNeedBuy(Context context, Integer goodOkind,
			Dao<VirtualGoodsGosn, Integer> uVgdao, Dao<Syhc, Integer> dao) throws Exception {
		// 没有调用方
		return false;
	}

	@Override
	public void getAllVirtualGoodsDh(Context context, UserSystem user2,
			AsyncHttpResponseHandler async) {
		// Starts the request and returns, so the goods list exists only in the handler's
		// callbacks.
		FactoryManager.getGetObject().getAllVirtualGoodsDh(context, user2, async);
	}

	@Override
	public void buyOrUseGood(Context context, Dao<VirtualGoodsGosn, Integer> uVgdao,
			Integer goodOkind, Integer actionType, Integer appuserId,
			Dao<UserSystem, Integer> uSysDao, Dao<UserFriends, Integer> uFsDao)
			throws Exception {
		// 没有调用方
	}

	@Override
	public List<VirtualGoodsGosn> getAllVirtualGoodsDh(Context context, UserSystem user2,
			Dao<VirtualGoodsGosn, Integer> uVgdao, Dao<Syhc, Integer> dao)
			throws BearException, SQLException {
		// 没有调用方
		return null;
	}

	@Override
	public Map<String, List<VirtualGoodsGosn>> getAllVirtualGoods(Context context,
			UserSystem user, Dao<VirtualGoodsGosn, Integer> uVgdao, Dao<Syhc, Integer> dao)
			throws BearException, SQLException {
		// 没有调用方
		return null;
	}

	@Override
	public List<VirtualGoodsBuyGosn> getAllVirtualGoodsBuys(Context context, UserSystem user)
			throws BearException {
		// Returns only after GetObject has produced its reply for the user, which is then parsed
		// as a list of VirtualGoodsBuyGosn.
		return FactoryManager.getFromJson().fromJson(
				FactoryManager.getGetObject().getAllVirtualGoodsBuys(context, user),
				"VirtualGoodsBuyGosn");
	}

	@Override
	public List<VirtualGoodsBuyGosn> getVirtualGoodsBuysRec(Context context, UserSystem user)
			throws BearException {
		// Parses the reply of GetObject's getVirtualGoodsBuysRec the same way; a BearException
		// from fetching or parsing is passed on.
		return FactoryManager.getFromJson().fromJson(
				FactoryManager.getGetObject().getVirtualGoodsBuysRec(context, user),
				"VirtualGoodsBuyGosn");
	}

	@Override
	public void getAllVirtualGoodsInBack(Context context, UserSystem user,
			Dao<VirtualGoodsGosn, Integer> uVgdao, Dao<Syhc, Integer> dao)
			throws BearException {
		// 没有调用方
	}

	@Override
	public VirtualGoodsGosn getForPhoto(Context context, UserSystem user,
			Dao<VirtualGoodsGosn, Integer> uVgdao, Dao<Syhc, Integer> dao) throws Exception {
		// 没有调用方
		return null;
	}

	/** 本月的金币收入/支出合计 */
	@Override
	public void getMyGoldNotes(Context context, int appuserId, int kind,
			AsyncHttpResponseHandler async) {
		// appuserId and kind go to GetObject unchanged, and GetObject sends the request itself and
		// answers through async.
		FactoryManager.getGetObject().getMyGoldNotes(context, appuserId, kind, async);
	}

	/** 金币收入（1）/支出（-1）的记录，地址取自 GetObject.getPointHistorys */
	@Override
	public void getPointHistory(Context context, int appuserId, int categoryId, int page,
			AsyncHttpResponseHandler async) {
		// Here GetObject only builds the address from user, category and page, and HttpUtil.get
		// sends it.
		HttpUtil.get(context, FactoryManager.getGetObject().getPointHistorys(context,
				appuserId, categoryId, page), async);
	}
}
