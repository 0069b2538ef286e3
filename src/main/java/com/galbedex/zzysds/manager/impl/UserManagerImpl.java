/*
 * Implements the user-side operations by combining remote calls (through FactoryManager's post and
 * get objects, SfManager and HttpUtil) with local ORMLite tables for the signed-in user, friends
 * and the Syhc key/value markers. The locally stored signed-in user is the row whose login flag is
 * 1, and most methods read it through getUserSystem(dao, context) before acting. Remote calls
 * usually run first and local rows are written only after they return, so a thrown exception
 * leaves the local tables unchanged. Syhc rows keyed by strings act as once-a-day guards, mode
 * switches and a queue of pending recharge records.
 */
package com.galbedex.zzysds.manager.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.SmBackService;
import com.galbedex.zzysds.dao.SyhcDao;
import com.galbedex.zzysds.dao.UserFriendsDao;
import com.galbedex.zzysds.dao.UserSystemDao;
import com.galbedex.zzysds.dao.base.MyBaseDao;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.Syhc;
import com.galbedex.zzysds.dao.entity.UserBase;
import com.galbedex.zzysds.dao.entity.UserFriends;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.json.bean.CustomerPhotoKindGson;
import com.galbedex.zzysds.manager.UserManager;
import com.galbedex.zzysds.manager.bean.Membership;
import com.galbedex.zzysds.net.util.HttpUtil;
import com.galbedex.zzysds.sf.SfManager;
import com.galbedex.zzysds.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserManagerImpl implements UserManager {
	/**
	 * Lazily filled cache of level number to Membership; getMembership fills it on first use.
	 */
	HashMap MembershipMap = new HashMap();
	/**
	 * Countdown of remaining recharge checks, shared by the timer callbacks in savePoint.
	 */
	int recLen;
	/**
	 * Timer for the latest recharge polling started by savePoint; the callbacks cancel it through
	 * this field.
	 */
	Timer timer;

	@Override
	public UserFriends getUserFriend(Dao<UserFriends, Integer> friendsDao,
			int userId, Context context, UserSystem userSystem,
			Dao<UserFriends, Integer> friendDao) throws Exception {
		// With no signed-in user the local friends table is skipped and only the remote result is
		// returned.
		if (userSystem != null) {
			UserFriends UserFriendsDB = FactoryManager.getUserFriendsDao(
					context).getByUserId(friendsDao, userId);

			UserFriends userFS = FactoryManager.getPostObject().getFriend(
					userId, context, userSystem, friendDao);
			// The first else binds to the inner test and the second to the outer one. Local and
			// remote both found: the remote copy takes the local _id and overwrites the row. Only
			// local found: the local row is returned. No local row: the remote result is inserted.
			if (UserFriendsDB != null) if (userFS != null) {
				userFS.set_id(UserFriendsDB.get_id());
				FactoryManager.getUserFriendsDao(context).update(friendsDao,
						userFS);
			} else {
				userFS = UserFriendsDB;
			}
			else
				FactoryManager.getUserFriendsDao(context).insertInto(friendsDao,
						userFS);
			return userFS;
		}
		return FactoryManager.getPostObject().getFriend(userId, context,
				userSystem, friendDao);
	}

	/**
	 * 根据用户信息确定用户权限值 上注册、登录
	 * 
	 * @param context
	 * @param us
	 * @return
	 */
	@Override
	public int getUserWin(Context context, UserSystem us) {
		// Levels by example: null user gives 1, blank login name gives 3, a login name but blank
		// nickname gives 4, and both present gives 10. Other methods, such as getPoitEvreyDay,
		// treat 10 as fully registered.
		if (us == null) {
			return 1;
		} else {
			if (((us.getLoginName() == null) || us.getLoginName().trim()
					.equals(""))) {
				return 3;
			} else {
				if(((us.getUserName() == null)||us.getUserName().trim().equals("")))
				{
				  return 4;
				}
				return 10;
			}
		}
	}

	@Override
	public boolean checkEmail(String email) {
		String check;
		boolean flag;
		try {
			check = "^([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	@Override
	public boolean checkisMobileNO(String mobiles) {
		boolean flag = false;
		try {
			// A null number returns false without raising an exception.
			if (mobiles == null) {
			} else {
				if (mobiles.length() == 11) {
					// This parse only checks that the 11 characters form a long. "13800000000"
					// gives true, while "1380000000a" throws NumberFormatException, which is
					// caught and leaves false.
					new Long(mobiles);
					flag = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 处理注销用户
	 * 
	 * @param context
	 * @param dao
	 * @param friendsDao
	 * @return
	 * @throws Exception
	 */
	@Override
	public boolean canceled(Context context, Dao<UserSystem, Integer> dao,
			Dao<UserFriends, Integer> friendsDao) throws Exception {
		// Clears friends, messages and the signed-in user row locally, then drops the login user
		// kept by HttpUtil. The method always reports true; any failure surfaces as an exception
		// instead.
		FactoryManager.getUserFriendsDao(context).deleteAll(friendsDao);
		FactoryManager.getMessagesDao(context).deleteAll(friendsDao);
		FactoryManager.getUserSystemDao(context).DeleteByIsLoginUser(dao, 1);
		HttpUtil.setLoginUser(null);
		return true;
	}

	@Override
	public void savePwdToServer(Context context, String pwd,
			Dao<UserSystem, Integer> dao) throws Exception {
		UserSystemDao usd = FactoryManager.getUserSystemDao(context);
		UserSystem us = FactoryManager.getUserManager().getUserSystem(dao,
				context);
		// A local registered user is required before the password can be sent.
		if (us == null) {
			throw (new BearException("请您先注册用户！"));
		}
		// The server is updated first, so if savePwd throws, the stored password stays as it was.
		FactoryManager.getPostObject().savePwd(context, pwd, us);
		us.setPassword(pwd);
		usd.UpdateByIsLoginUser(dao, us, 1);
	}

	@Override
	public UserSystem login(Context context, String longinName, String pwd,
			Dao<UserSystem, Integer> dao) throws Exception {
		UserSystem us = FactoryManager.getPostObject().login(context,
				longinName, pwd);
		// A null remote result is returned as is and leaves the stored user untouched.
		if (us != null) {
			UserSystemDao usd = FactoryManager.getUserSystemDao(context);
			UserSystem us1 = FactoryManager.getUserManager().getUserSystem(dao,
					context);
			// The previous signed-in row is deleted before the new one is inserted with flag 1,
			// which keeps a single login row.
			if (us1 != null) {
				usd.delete(dao, us1);
			}
			us = usd.InsertUser(dao, us, 1);
		}
		return us;
	}

	@Override
	public void makeFriend(Context context, UserBase user, UserSystem us,
			Dao<UserSystem, Integer> dao, Dao<UserFriends, Integer> friendsDao)
			throws Exception {
		UserFriendsDao ufd = FactoryManager.getUserFriendsDao(context);
		// When copyUserNearToMyFriend yields null, nothing is sent and nothing is stored.
		UserFriends uFriends = ufd.copyUserNearToMyFriend(dao, friendsDao, user);
		if (uFriends != null) {
			FactoryManager.getGetObject().makeFriend(context, uFriends, us);
			// Deleting by userId before inserting keeps at most one friend row per user id. Both
			// steps run only after the remote request returns.
			ufd.deleteByUserId(friendsDao, uFriends.getUserId());
			ufd.insertInto(friendsDao, uFriends);
		}

	}

	@Override
	public Membership getMembership(int membershipLevel) {
		// Fills the map on the first call; an empty map is the only trigger.
		if (MembershipMap.size() < 1) {
			initMembership();

		}
		// Levels outside 1..25 are not in the map and yield null.
		return (Membership) MembershipMap.get(membershipLevel);
	}

	@Override
	public boolean getPoitEvreyDay(Context context, Dao<Syhc, Integer> syhcDao,
			UserSystem us) throws SQLException {
		boolean isok = false;
		// Only users ranked 10 by getUserWin take part, and at most one successful visit is
		// recorded per day under the "getPoitEvreyDay" marker.
		if (FactoryManager.getUserManager().getUserWin(context, us) == 10) {
			SyhcDao syhcd = FactoryManager.getSyhcDao(context);
			if (!syhcd.isUpdateToday(syhcDao, "getPoitEvreyDay")) {
				try {
					FactoryManager.getPostObject().visiteReg(context, us);
					// The marker is written only after visiteReg succeeds. A BearException leaves
					// it unset, so a later call the same day tries again and returns false now.
					syhcd.hadUpdate(syhcDao, "getPoitEvreyDay");
					isok = true;
				} catch (BearException e) {
					e.printStackTrace();
				}
			}
		}
		return isok;
	}

	public boolean setChangeList(Context context, Dao<Syhc, Integer> dao)
			throws SQLException {
		// True while the "ischange" marker has not been updated today; this method only reads the
		// marker and never sets it.
		return !FactoryManager.getSyhcDao(context).isUpdateToday(dao,
				"ischange");
	}

	/**
	 * 获取我的粉丝
	 * 
	 * @param us
	 * @param pageId
	 * @param context
	 * @return
	 */
	@Override
	public List<UserFriends> getMyFs(Context context, int userId, int pageId,
			UserSystem us) throws BearException {
		// Blocking variant that returns the follower page directly; the overload below hands the
		// response to the given handler.
		return FactoryManager.getGetObject().getMyFs(context, userId, pageId, us);
	}

	@Override
	public void getMyFs(Context context, int userId, int pageId,
			UserSystem us, AsyncHttpResponseHandler ahrh) {
		FactoryManager.getGetObject().getMyFs(context, userId, pageId, us,
				ahrh);
	}

	@Override
	@SuppressLint("UseValueOf")
	public String[] getMyChangeValue(Context context, String[] rsStrings,
			Dao<UserSystem, Integer> dao) throws SQLException {
		try {
			// At least four values are needed. Index 0 is look count, 1 total points, 2 used
			// points (parsed as long), 3 fans count and the optional 4 is hssl.
			if ((rsStrings != null) && (rsStrings.length > 3)) {
				UserSystemDao userSystemDao = FactoryManager
						.getUserSystemDao(context);
				UserSystem us = FactoryManager.getUserManager().getUserSystem(
						dao, context);
				if (us != null) {
					// Blank entries among the first four are skipped. A non-numeric one throws,
					// reaches the outer catch and skips the save, so none of the values are
					// stored.
					if ((rsStrings[0] != null)
							&& (rsStrings[0].trim().length() > 0))
						us.setLookCount(Integer.parseInt(rsStrings[0]));
					if ((rsStrings[1] != null)
							&& (rsStrings[1].trim().length() > 0))
						us.setTotalPoints(new Integer(rsStrings[1]).intValue());
					if ((rsStrings[2] != null)
							&& (rsStrings[2].trim().length() > 0))
						us.setHadUsePoints(Long.parseLong(rsStrings[2]));
					if ((rsStrings[3] != null)
							&& (rsStrings[3].trim().length() > 0))
						us.setFssl(Integer.parseInt(rsStrings[3]));
					if ((rsStrings.length > 4) && (rsStrings[4] != null)) {
						// A bad value at index 4 drops only hssl. For example
						// {"3","120","40","7","x"} still saves the first four.
						try {
							us.setHssl(Integer.parseInt(rsStrings[4].trim()));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					userSystemDao.UpdateByIsLoginUser(dao, us, 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The input array is returned as given, whether or not anything was saved.
		return rsStrings;
	}

	@Override
	public void parseMyGold(Context context, Integer appuserId,
			AsyncHttpResponseHandler ahrh) {
		FactoryManager.getGetObject().parseMyGold(context, appuserId, ahrh);
	}

	private void initMembership() {
		// Each entry's key equals the level number passed as the third argument, and the fourth
		// argument rises with the level.
		MembershipMap.put(1, new Membership("1级", "1颗红心", 1, 5));
		MembershipMap.put(2, new Membership("2级", "2颗红心", 2, 21));
		MembershipMap.put(3, new Membership("3级", "3颗红心", 3, 51));
		MembershipMap.put(4, new Membership("4级", "4颗红心", 4, 81));
		MembershipMap.put(5, new Membership("5级", "5颗红心", 5, 131));
		MembershipMap.put(6, new Membership("6级", "1颗蓝钻", 6, 201));
		MembershipMap.put(7, new Membership("7级", "2颗蓝钻", 7, 301));
		MembershipMap.put(8, new Membership("8级", "3颗蓝钻", 8, 411));
		MembershipMap.put(9, new Membership("9级", "4颗蓝钻", 9, 551));
		MembershipMap.put(10, new Membership("10级", "5颗蓝钻", 10, 681));
		MembershipMap.put(11, new Membership("11级", "1颗黄钻", 11, 801));
		MembershipMap.put(12, new Membership("12级", "2颗黄钻", 12, 951));
		MembershipMap.put(13, new Membership("13级", "3颗黄钻", 13, 1201));
		MembershipMap.put(14, new Membership("14级", "4颗黄钻", 14, 1401));
		MembershipMap.put(15, new Membership("15级", "5颗黄钻", 15, 1601));
		MembershipMap.put(16, new Membership("16级", "1顶蓝冠", 16, 2001));
		MembershipMap.put(17, new Membership("17级", "2顶蓝冠", 17, 5001));
		MembershipMap.put(18, new Membership("18级", "3顶蓝冠", 18, 10001));
		MembershipMap.put(19, new Membership("19级", "4顶蓝冠", 19, 20001));
		MembershipMap.put(20, new Membership("20级", "5顶蓝冠", 20, 50001));
		MembershipMap.put(21, new Membership("21级", "1顶黄冠", 21, 100001));
		MembershipMap.put(22, new Membership("22级", "2顶黄冠", 22, 200001));
		MembershipMap.put(23, new Membership("23级", "3顶黄冠", 23, 500001));
		MembershipMap.put(24, new Membership("24级", "4顶黄冠", 24, 1000001));
		MembershipMap.put(25, new Membership("25级", "5顶黄冠", 25, 2000000));

	}

	/**
	 * 获取图片上传分类
	 */
	@Override
	public List<CustomerPhotoKindGson> getMyPhotoKind(Context context,
			UserSystem us) throws BearException {
		return FactoryManager.getGetObject().getMyPhotoKind(context, us);
	}

	@Override
	public UserBase getUserSystem(Context context, int userId,
			Dao<UserSystem, Integer> dao, Dao<UserFriends, Integer> userDao)
			throws SQLException {
		UserSystem user = FactoryManager.getUserManager()
				.getUserSystem(dao, context);
		try {
			UserBase us = null;
			// A non-zero userId fetches another user and refreshes that user's friends row. Zero
			// fetches the signed-in user and overwrites the local login row.
			if (userId != 0) {
				us = FactoryManager.getGetObject().getUserById(context, userId,
						user);
				if (us != null) {
					FactoryManager.getUserFriendsDao(context).update(userDao,
							us, userId);
				}
			} else {
				us = FactoryManager.getGetObject().getUserById(context, user);
				if (us != null) {
					// The remote result is cast to UserSystem here; any exception in this block is
					// caught below and the method returns null.
					FactoryManager.getUserSystemDao(context)
							.UpdateByIsLoginUser(dao, (UserSystem) us, 1);
				}
			}
			return us;
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception ee) {
				e = ee;
			}
		}
		return null;
	}

	@Override
	public UserSystem getUserSytem(Context context, String content,
			Dao<UserSystem, Integer> dao) throws SQLException {
		// Parses the JSON into a detached UserSystem and copies its fields onto the stored login
		// user, so the stored row's local identity is kept.
		UserSystem us = (UserSystem) FactoryManager.getFromJson()
				.fromJsonIm(content, UserSystem.class);
		UserSystem user = FactoryManager.getUserManager()
				.getUserSystem(dao, context);
		// If either the parse or the stored user is null, nothing is written. The stored user,
		// possibly null, is still returned.
		if ((us != null) && (user != null)) {
			copyUserSystem(user, us);
			int updateNum= FactoryManager.getUserSystemDao(context).UpdateByIsLoginUser1(dao,
					user, 1);
			 Log.d("MyInfoFragment", "UpdateByIsLoginUser1 "+updateNum);
		}
		return user;
	}

	/**
	 * Copies server-provided profile and counter fields only. Fields not listed here, such as
	 * password and the login flag, keep nowUser's values.
	 */
	public void copyUserSystem(UserSystem nowUser, UserSystem copyUser) {
		nowUser.setLoginName(copyUser.getLoginName()); // 用户手机
		nowUser.setTelephone(copyUser.getTelephone()); // 用户手机
		nowUser.setUserId(copyUser.getUserId()); // 用户空间
		nowUser.setUserName(copyUser.getUserName()); // 用户昵称
		nowUser.setUserHeadUrl(copyUser.getUserHeadUrl()); // 头像
		nowUser.setFrameOfMind(copyUser.getFrameOfMind());
		nowUser.setSex(copyUser.getSex()); // 1 男 2女
		nowUser.setBirthday(copyUser.getBirthday()); // 生日
		nowUser.setCity(copyUser.getCity()); // 城市
		nowUser.setAim(copyUser.getAim()); // 目标
		nowUser.setImpression(copyUser.getImpression()); // 印象
		nowUser.setConstellation(copyUser.getConstellation()); // 星座
		nowUser.setLookCount(copyUser.getLookCount()); // 查看数
		nowUser.setMembershipLevel(copyUser.getMembershipLevel());
		nowUser.setTotalPoints(copyUser.getTotalPoints()); // 总消费
		nowUser.setHadUsePoints(copyUser.getHadUsePoints()); // 已使用红心
		nowUser.setAppraise(copyUser.getAppraise()); // 评价
		nowUser.setFssl(copyUser.getFssl()); // 我的粉丝数量
		nowUser.setHssl(copyUser.getHssl()); // 红心数量；
		nowUser.setSdlp(copyUser.getSdlp());// 送的砖；
		nowUser.setXxsl(copyUser.getXxsl());// 回复；
		nowUser.setCnl(copyUser.getCnl());// 消化了；
		nowUser.setCnts(copyUser.getCnts());// 储能；
		nowUser.setNote(copyUser.getNote());
		nowUser.setAppraiseType(copyUser.getAppraiseType());
		nowUser.setZts(copyUser.getZts()); // 主题数 （话题）
		nowUser.setTwCount(copyUser.getTwCount()); // 红心数
		nowUser.setUserLevel(copyUser.getUserLevel()); // 用户等级
		nowUser.setAcceptCount(copyUser.getAcceptCount()); // 采纳数

		nowUser.setReplyCount(copyUser.getReplyCount()); // 收到的回复数

		nowUser.setUserLevelName(copyUser.getUserLevelName());
		nowUser.setAskCount(copyUser.getAskCount());
		nowUser.setGoodopinion(copyUser.getGoodopinion());
		nowUser.setNormalopinion(copyUser.getNormalopinion());
		nowUser.setBadopinion(copyUser.getBadopinion());
		nowUser.setShareinto(copyUser.getShareinto());
		nowUser.setCollectionCount(copyUser.getCollectionCount());
		nowUser.setVersionCode(copyUser.getVersionCode());
		nowUser.setShareimgUrl(copyUser.getShareimgUrl());
		nowUser.setGetuiId(copyUser.getGetuiId());
		nowUser.setConstellationType(copyUser.getConstellationType());
		nowUser.setAskCountStatus1(copyUser.getAskCountStatus1());
		nowUser.setAskCountStatus2(copyUser.getAskCountStatus2());
		nowUser.setReplyCountkind1(copyUser.getReplyCountkind1());
		nowUser.setReplyCountkind2(copyUser.getReplyCountkind2());
		nowUser.setQc_price( copyUser.getQc_price());
		nowUser.setProtest_status(copyUser.getProtest_status());
	}

	@Override
	public String czReply(Context context, String smAskReplyId, UserSystem us)
			throws BearException {
		String rs = FactoryManager.getGetObject().czReply(context,
				smAskReplyId, us);
		// Turns the server's status codes "0", "n0" and "-2" into a BearException carrying the
		// matching message. Any other string is returned to the caller unchanged.
		if (rs.equals("0")) {
			throw new BearException("用户数据异常。");
		} else if (rs.equals("n0")) {
			throw new BearException("不可以称赞自己的。");
		} else if (rs.equals("-2")) {
			throw new BearException("已经赞过");
		}
		return rs;
	}

	@Override
	public void setMode3gWifi(Context context, Dao<Syhc, Integer> syhcDao)
			throws SQLException {
		// The read mode is kept in the Syhc row keyed "readmode", which isWhatMode reads back.
		FactoryManager.getSyhcDao(context).updateModeto3gWifi(syhcDao,
				"readmode");
	}

	@Override
	public void setModeNo3gWifi(Context context, Dao<Syhc, Integer> syhcDao)
			throws SQLException {
		FactoryManager.getSyhcDao(context)
				.updateModetoNo3g(syhcDao, "readmode");
	}

	@Override
	public boolean isWhatMode(Context context, Dao<Syhc, Integer> syhcDao)
			throws SQLException {
		return FactoryManager.getSyhcDao(context).isWhatMode(syhcDao,
				"readmode");
	}

	@Override
	public void insertPhotoTag(Context context, Dao<Syhc, Integer> syhcDao)
			throws SQLException {
		// The image setting is kept in the Syhc row keyed "readimage", which isWhatPhotoTag reads.
		FactoryManager.getSyhcDao(context).insertPhotoTag(syhcDao, "readimage");
	}

	@Override
	public boolean isWhatPhotoTag(Context context, Dao<Syhc, Integer> syhcDao)
			throws SQLException {
		return FactoryManager.getSyhcDao(context).isWhatPhotoTag(syhcDao,
				"readimage");
	}

	@Override
	public ArrayList<SmAskQuestionJson> getUserAskList(Context context,
			int page, Short tag, int userId) throws BearException {
		return null;
	}

	/**
	 * 处理充值
	 */
	@Override
	public void savePoint(final Activity context, Dao<Syhc, Integer> syhcDao)
			throws SQLException {
		// Collects pending records that should be stored again; the timer callbacks also append to
		// it.
		final List<String> lists = new ArrayList<String>();
		List<String> list;
		try {
			Syhc syhc = FactoryManager.getSyhcDao(context).selectByTableName(
					syhcDao, Configuration.saveCZ);
			if (syhc != null) {
				String hccz = syhc.getUpdateDate();
				if ((hccz != null) && (hccz.length() > 0)) {
					// The stored value is a JSON list of strings, each being comma-separated
					// fields of one recharge record.
					list = (List<String>) FactoryManager.getFromJson()
							.fromJson(hccz, "String");
					if ((list != null) && (list.size() > 0)) {
						for (int i = 0; i < list.size(); i++) {
							final String cz = list.get(i);
							final String czs[] = cz.split(",");
							// Records with a comma are posted with an int id, a float amount and a
							// third field. Records without a comma are polled instead.
							if ((czs != null) && (czs.length > 1)) {
								SfManager.getInstance().post_yxjd(context,
										Integer.parseInt(czs[0]),
										Float.parseFloat(czs[1]), czs[2]);
							} else if (czs != null) {
								// 每10秒查询一次充值结果，最多6次；未成功的记录保留下来
								timer = new Timer();
								// Polling starts 10 s after scheduling and repeats every 10 s. The
								// sixth tick, at 60 s, brings recLen to 0, cancels the timer and
								// keeps the record.
								recLen = 6;

								timer.schedule(new TimerTask() {
									@Override
									public void run() {
										// Each check runs on the activity's UI thread, so recLen
										// and lists are changed on that thread.
										context.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												recLen--;
												boolean isSuccess = false;
												try {
													isSuccess = SfManager
															.getInstance()
															.checkCz(context,
																	czs[0]);

													if (isSuccess) {
														timer.cancel();
													}
												} catch (BearException e) {
													lists.add(cz);
													timer.cancel();
													e.printStackTrace();
												}
												if (recLen < 1) {
													timer.cancel();

													lists.add(cz);
												}
											}
										});
									}
								}, 10000, 10000);

							}
						}
					}
				}
				// The whole stored queue is removed once it is read; records in lists are written
				// back below.
				FactoryManager.getSyhcDao(context).deleteByTableName(syhcDao,
						Configuration.saveCZ);
			}
		} catch (BearException e1) {
			e1.printStackTrace();
		}
		// Writes back whatever lists holds at this point, as JSON under the same key, through the
		// DAO obtained with SmBackService.deskService.
		if ((lists != null) && (lists.size() > 0)) {
			String hccz = FactoryManager.getToJson().toJson(lists);
			SyhcDao syhcdao = FactoryManager
					.getSyhcDao(SmBackService.deskService);
			syhcdao.saveUpdateDate(syhcDao, Configuration.saveCZ, hccz);
		}

	}

	@Override
	public int returnResufeNum(Context context, Dao<Syhc, Integer> syhcDao)
			throws SQLException {
		Syhc syhc = FactoryManager.getSyhcDao(context).selectByTableName(
				syhcDao, Configuration.screenorNet);
		if (syhc != null) {
			String value = syhc.getUpdateDate();
			// A missing row or an empty value gives 0; otherwise the stored text is parsed as an
			// int.
			if ((value != null) && (value.length() > 0)) {
				return Integer.parseInt(value);
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	@Override
	public void CacheUserSystem(Context context, int uid, String userHeadUrl,
			String frameOfMind, String userName, String impression,
			String tel, String birthday, String sex,
			Dao<UserSystem, Integer> dao) throws BearException, SQLException {
		// The server is updated before the local row. If parsing sex fails later, the server
		// already holds the new profile while the local copy does not.
		FactoryManager.getPostObject().upuser(context, uid, userHeadUrl,
				frameOfMind, userName, impression, tel, birthday, sex);
		UserSystem us = getUserSystem(dao, context);
		// Of the values sent, frameOfMind and impression are not stored locally.
		us.setUserHeadUrl(userHeadUrl);
		us.setUserName(userName);
		us.setTelephone(tel);
		us.setBirthday(birthday);

		// sex must be numeric text, for example "1" stores 1.
		us.setSex(Integer.parseInt(sex));
		FactoryManager.getUserSystemDao(context).InsertOrUpdate(dao, us, 1);
	}
	
 
	@Override
	public void CacheUserSystem1(Context context, int uid, String userHeadUrl,
			String frameOfMind, String userName, String impression,
			String tel, String birthday, String sex,
			Dao<UserSystem, Integer> dao) throws BearException, SQLException {
		// Same local update as CacheUserSystem, but without contacting the server.
		UserSystem us = getUserSystem(dao, context);
		us.setUserHeadUrl(userHeadUrl);
		us.setUserName(userName);
		us.setTelephone(tel);
		us.setBirthday(birthday);

		us.setSex(Integer.parseInt(sex));
		FactoryManager.getUserSystemDao(context).InsertOrUpdate(dao, us, 1);
	}

	/**
	 * 查询我的朋友
	 */
	@Override
	public ArrayList<UserFriends> getMyFriendsFromNative(Context context,
			UserSystem user, Dao<UserFriends, Integer> friendDao)
			throws SQLException {
		// Reads friend rows with flag 1, then passes them to deleteMyItem along with the signed-in
		// user.
		ArrayList<UserFriends> rsList = (ArrayList<UserFriends>) FactoryManager
				.getUserFriendsDao(context).getAllFriends(friendDao, 1);
		ArrayList<UserFriends> rsList1 = (ArrayList<UserFriends>) FactoryManager
				.getUserFriendsDao(context).deleteMyItem(friendDao, rsList,
						user);
		// An empty or null result is returned as null, not as an empty list.
		if ((rsList1 != null) && (rsList1.size() > 0)) {
			rsList = rsList1;
		} else {
			rsList = null;
		}
		return rsList;
	}

	@Override
	public ArrayList<UserFriends> getMyFriendsFromJson(Context context,
			String json, Dao<UserFriends, Integer> friendDao,
			Dao<Syhc, Integer> syhcDao) throws Exception {
		ArrayList<UserFriends> ls = (ArrayList<UserFriends>) FactoryManager
				.getFromJson().fromJson(json, "UserFriends");
		// Parsed friends are stored, and then the "UserFriends" marker is set as updated today.
		FactoryManager.getUserFriendsDao(context)
				.insertObject(friendDao, ls);
		FactoryManager.getSyhcDao(context).hadUpdate(syhcDao, "UserFriends");
		// The returned list is read back from the table, so it holds the stored rows with flag 1
		// and not only the parsed ones.
		ArrayList<UserFriends> ls1 = (ArrayList<UserFriends>) FactoryManager
				.getUserFriendsDao(context).getAllFriends(friendDao, 1);
		return ls1;
	}

	@Override
	public UserSystem getUserSystem(Dao<UserSystem, Integer> userDao,
			Context context) throws SQLException {
		try {
			UserSystemDao dao = FactoryManager.getUserSystemDao(context);
			// Keeps the first row that has login flag 1 and deletes any others, so later calls
			// find at most one. A SQLException is caught and gives null.
			List<UserSystem> userSystems = dao.getByIsLoginUser(userDao, 1);
			if ((userSystems != null) && (userSystems.size() > 0)) {
				if (userSystems.size() > 1) {
					for (int i = 1; i < userSystems.size(); i++) {
						dao.delete(userDao, userSystems.get(i));
					}
				}
				return userSystems.get(0);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void getUserByUId(Context context, int uid, AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_au.html?doAction=getUser&uid=" + uid;
		// The uid is sent as a query parameter, and the response goes to the given handler.
		HttpUtil.syncGetCancelable(context, url, async);

	}

	@Override
	public void getMyChangeValueByUId(Context context, int uid, AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_au.html?doAction=getMyChangeValue&uid=" + uid;
		HttpUtil.syncGetCancelable(context, url, async);
	}
	
	@Override
	public UserSystem getLoginUserInfo() {
		// Like getUserSystem(dao, context), but surplus login rows are kept and only have their
		// flag reset to 0. With no rows the result is null.
		MyBaseDao<UserSystem> userDao = new MyBaseDao<UserSystem>();
		List<UserSystem> infos = userDao.queryForEq(UserSystem.class, "isLoginUser", 1);
		UserSystem loginUser = null;
		for (int i = 0; i < infos.size(); i++) {
			if (i == 0) {
				loginUser = infos.get(i);
			} else {
				UserSystem otherUser = infos.get(i);
				otherUser.setIsLoginUser(0);
				userDao.update(otherUser);
			}
		}
		return loginUser;
	}
	
	@Override
	public void registerMobile(Context context, String username,
			String password, AsyncHttpResponseHandler async) {
		String url = "http://api.example:9183/sm/appuser/registermobile.html";
		// The username and password are sent as form parameters. registerMobile, loginMobile and
		// backMobile differ only in the endpoint, and each result reaches the handler.
		RequestParams requestParams = new RequestParams();
		requestParams.put("username", username);
		requestParams.put("password", password);
		HttpUtil.syncPostCancelable(context, url, requestParams, async);
	}
	
	@Override
	public void loginMobile(Context context, String username, String password,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example:9183/sm/appuser/loginmobile.html";
		RequestParams requestParams = new RequestParams();
		requestParams.put("username", username);
		requestParams.put("password", password);
		HttpUtil.syncPostCancelable(context, url, requestParams, async);
	}
	
	@Override
	public void backMobile(Context context, String username, String password,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example:9183/sm/appuser/backmobile.html";
		RequestParams requestParams = new RequestParams();
		requestParams.put("username", username);
		requestParams.put("password", password);
		HttpUtil.syncPostCancelable(context, url, requestParams, async);
	}
}
