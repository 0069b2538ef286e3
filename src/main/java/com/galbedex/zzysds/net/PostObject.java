package com.galbedex.zzysds.net;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.dao.entity.Messages;
import com.galbedex.zzysds.dao.entity.Syhc;
import com.galbedex.zzysds.dao.entity.Todo;
import com.galbedex.zzysds.dao.entity.UserFriends;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Contract for server calls in two styles. Methods that return a value or throw BearException
 * deliver their result to the caller directly. Methods taking an AsyncHttpResponseHandler return
 * void and hand their outcome to that handler through the async-http callbacks.
 */
public interface PostObject {
	UserSystem login(Context context, String account, String Password)
			throws BearException;

	UserSystem loginKf(Context context, String account) throws BearException;

	/**
	 * Takes no account data, only the context and a handler.
	 */
	void loginOne(Context context, AsyncHttpResponseHandler handler);

	UserSystem register(Context context, String account, UserSystem user)
			throws BearException;

	/**
	 * Overloads register(Context, String, UserSystem). Passing a bare null as the third argument
	 * matches both and will not compile, so cast it to String or UserSystem.
	 */
	UserSystem register(Context context, String account, String pwd)
			throws BearException;

	void getWeiXinPay(Context context, int userId, int goodid, int number,
			int type, String phone, AsyncHttpResponseHandler handler);

	void getZfbPay(Context context, int userId, int goodid, int number,
			int type, String phone, AsyncHttpResponseHandler handler);

	void unionpayQuery(Context context, int userId, String data,
			AsyncHttpResponseHandler handler);

	String upuser(Context context, int userId, String friend, String tel,
			String sex, String email, String nickname, String realname,
			String url) throws BearException;

	void savePwd(Context context, String url, UserSystem user)
			throws BearException;

	/**
	 * The caller supplies and owns the ORMLite DAO, so the implementation works on whatever table
	 * and connection that DAO is bound to. SQLException passes straight through to the caller.
	 */
	boolean setIsLocked(int userId, Context context,
			Dao<UserSystem, Integer> userDao) throws SQLException;

	String getKfLonginName(Context context) throws BearException;

	/**
	 * Same lookup as the single-argument overload, but the caller supplies the url.
	 */
	String getKfLonginName(Context context, String url) throws BearException;

	void forgetPwd(Context context, String account) throws BearException;

	void getConstellation(Context context, int type, int index,
			AsyncHttpResponseHandler hundler);

	void visiteReg(Context context, UserSystem user) throws BearException;

	boolean addPhotoTag(long limit, long userID2, int tagId,
			Context context, UserSystem user) throws BearException;

	/**
	 * Declares the broad Exception, so callers must catch or rethrow everything, not just
	 * BearException.
	 */
	boolean bdUser(Context context, Dao<UserSystem, Integer> userDao,
			Dao<Todo, Integer> todoDao) throws Exception;

	/**
	 * Overloads the handler-based savePointXm near the end, which takes the user second and a
	 * photo id instead.
	 */
	void savePointXm(Context context, String userID, String point, float price,
			UserSystem user) throws BearException;

	void savePoint(Context context, String path, float bearNum, UserSystem user)
			throws BearException;

	void dsUser(Context context, UserSystem user, int type, int id,
			AsyncHttpResponseHandler handler);

	/**
	 * Returns an int array whose length and meaning are set by the implementation. Check the
	 * length before indexing.
	 */
	int[] vote(Context context, String path, String DynamicTag,
			String QuestionID, UserSystem user, Dao<Syhc, Integer> syhcDao)
			throws Exception;

	int comPhoto(Context context, Integer path, String comment, UserSystem user,
			Dao<Syhc, Integer> syhcDao) throws Exception;

	int tagPhoto(Context context, Integer path, int tagId, String userId,
			UserSystem user, Dao<Syhc, Integer> syhcDao) throws Exception;

	void buyGood(Context context, Integer goodId, int goodNum, String userId,
			String reason, String song, String type, String friend,
			String remark, UserSystem user, AsyncHttpResponseHandler handler);

	String buyOrUseGood(Context context, Integer goodId, Integer requestId,
			Integer userIdfrom, UserSystem user) throws BearException;

	void twjb(Context context, UserSystem user,Integer FriendId, Integer type,
			AsyncHttpResponseHandler handler);

	/**
	 * Returns a String array from one message, unlike sendMp, which returns a single String and
	 * also takes the message DAO.
	 */
	String[] sendMpFromTxl(Messages messages, Context context, UserSystem user)
			throws BearException;

	/**
	 * Can fail either from the server side, as BearException, or from the local message table, as
	 * SQLException. Callers must handle both.
	 */
	String sendMp(Messages messages, Context context, UserSystem user,
			Dao<Messages, Integer> messageDao) throws BearException,
			SQLException;

	void delCom(Context context, long id, UserSystem user) throws BearException;

	void updateMyPhotos(Context context, String content, UserSystem user)
			throws BearException;

	String delAsk(Context context, String data, UserSystem user)
			throws BearException;

	void frameOfMind(Context context, String data, UserSystem user)
			throws BearException;

	void aim(Context context, String data, UserSystem user)
			throws BearException;

	UserFriends getFriend(int  friend, Context context, UserSystem user,
			Dao<UserFriends, Integer> friendDao) throws Exception;

	/**
	 * Overloads the handler-based delFriend further down. This one takes the friend first and a
	 * DAO, the other takes Context first and a handler, so argument order picks the variant.
	 */
	void delFriend(int  friend, Context context, UserSystem user,
			Dao<UserFriends, Integer> friendDao) throws Exception;

	void yxFriend(int  friend, String yx, Context context, UserSystem user,
			Dao<UserFriends, Integer> friendDao) throws Exception;

	void setFriendJoinType(int friend, int joinType, Context context,
			UserSystem user, Dao<UserFriends, Integer> friendDao)
			throws Exception;

	void delFriend(Context context, int userId, int friend,
			AsyncHttpResponseHandler handler);

	void makeFriend(Context context, int userId, int friend,
			AsyncHttpResponseHandler handler);

	void search(Context context, String city, String sex, String job,
			String age1, int page, AsyncHttpResponseHandler handler);

	void searchZX(Context context, UserSystem user, String name, String code,
			int page, AsyncHttpResponseHandler handler);

	/**
	 * Sends a whole list in one call. The shared DAO lets the implementation work on the local
	 * message table for each entry.
	 */
	void sendMpToFriends(ArrayList<Messages> messages, Context context,
			UserSystem user, Dao<Messages, Integer> messageDao)
			throws BearException;

	void sendPrivateChat(Messages message, Context context, UserSystem user,
			Dao<Messages, Integer> messageDao,
			AsyncHttpResponseHandler handler);

	/**
	 * Blocking twin of the handler-based sendPrivateChat. It declares no checked exception, so
	 * failure can only show up as the boolean result or as an unchecked exception.
	 */
	boolean sendPrivateChat(Messages message, Context context, UserSystem user,
			Dao<Messages, Integer> messageDao);

	void savePushBindInfo(Context context, Integer userId,
			String channel_id, AsyncHttpResponseHandler handler);

	void addFeedback(Context context, UserSystem user, String feedBackType,
			String content, AsyncHttpResponseHandler handler)
			throws BearException;

	void addSmFt(Context context, UserSystem user, String title,
			String content, String type, String imgs, String extra,
			AsyncHttpResponseHandler handler) throws BearException;

	void addSmFtReply(Context context, UserSystem user, Integer ftId,
			String content, String type, String imgs,
			AsyncHttpResponseHandler handler);

	/**
	 * Blocking variant; the overload below takes a handler and reports through it instead.
	 */
	void postUserSaveToServer(UserSystem user, Context context)
			throws BearException;

	void postUserSaveToServer(UserSystem user, Context context,
			AsyncHttpResponseHandler handler);

	/**
	 * Handler-based register. It takes a code and a user, unlike the two blocking overloads above.
	 */
	void register(Context context, String code, UserSystem user,
			AsyncHttpResponseHandler handler);

	void payInAdvance(Context context, Integer userId, Integer count,
			AsyncHttpResponseHandler handler);

	void ApplyForForecaster(Context context,
			AsyncHttpResponseHandler handler, Integer userId, String reason,
			String extra, String merchantName, String payNum, String room,
			String device) throws BearException;

	void addAsk(Context context, String name, String pwd, Integer remark,
			String extra, Integer sources, String email, String sexStr,
			String birthday, String address, String via, String robot,
			Integer askType, String ques, String androidID, String imei,
			Integer askReason, String strMaCode, int phone, int masterId,
			String content, AsyncHttpResponseHandler handler);

	void askReply(Context context, String name, String pwd, String remark,
			String extra, String sources, String email, String sexStr,
			String birthday, String address, String content,
			AsyncHttpResponseHandler handler);

	void addYoumi(Context context, String name, String pwd, String remark,
			String extra, AsyncHttpResponseHandler handler);

	void addPoint(Context context, String userId, String point,
			String type, String remark, AsyncHttpResponseHandler handler);

	void add_myques(Context context, String name, String title, String mTime,
			String mContent, AsyncHttpResponseHandler handler);

	void addprotest(Context context, String personName, String title,
			String youmiid, int type, AsyncHttpResponseHandler handler);

	void getUnionPay(Context context, int userId, int goodid, int number,
			int type, String phone, AsyncHttpResponseHandler handler);

	void getIapplePay(Context context, int userId, int goodid, int number,
			int type, String phone, AsyncHttpResponseHandler handler);

	void WeChatCoid(Context context, String token, int userID,String prodName,String transCode,String payType, AsyncHttpResponseHandler handler);

	void AlipayCoin(Context context, String token, int userID,String prodName,String transCode,String payType, AsyncHttpResponseHandler handler);

	void GoldCoin(Context context, String token, AsyncHttpResponseHandler handler);

	// 获取签到信息
	void getSignInInfo(Context context, int userId, AsyncHttpResponseHandler handler);

	void delPhoto(Context context, Integer userId, UserSystem user)
			throws BearException;

	void savePointXm(Context context, UserSystem user, String photo_id, float price,
			AsyncHttpResponseHandler handler);

	void requestDate(Context context, int imsi,int number,int liuliang,int type,
			AsyncHttpResponseHandler mHandler);

	void commitStatus(Context context, int imsi,int number,int tagId,int merchantStatus,
			String remark,String merchantCorporation,String document,String shopName,AsyncHttpResponseHandler handler);

	void SelfTestingForFiveData(Context context, int imsi,int number, AsyncHttpResponseHandler handler);

	void SelfTestingForSixData(Context context, int imsi, AsyncHttpResponseHandler handler);

	void getActivitiesNews(Context context, int activityNewsId,int itemsPerPage, AsyncHttpResponseHandler mHandler);

	void getOtherHalf(Context context, String keyId, int nextPage, AsyncHttpResponseHandler handler);

	void addCashAccount(Context context, int userId,int accountType,
			int HuatuCoin,String accountId,String accountHolder,int accountStatus,
			String bankMobile,String bankCard,AsyncHttpResponseHandler mHandler);

	void updateCashAccount(Context context, int id, int userId,int accountType,
			String accountId,String accountHolder,int accountStatus,
			String bankMobile,String bankCard,AsyncHttpResponseHandler mHandler);

	void deleteCashAccount(Context context, int userId, int id,AsyncHttpResponseHandler mHandler);

	void getCollections(Context context, int collectionsId,int itemsPerPage, AsyncHttpResponseHandler mHandler);

	void deleteCollection(Context context, int collectionsId,int userId,AsyncHttpResponseHandler mHandler);

	void addCollection(Context context, int collectionsId,int userId,AsyncHttpResponseHandler mHandler);

	void getSignInInfoindex(Context context, int activityNewsId,AsyncHttpResponseHandler mHandler);

	void setActivitiesNewsRead(Context context, int imsi, int number, AsyncHttpResponseHandler handler);

	/**
	 * Overloads the blocking upuser above. This one has no userId, adds beizhu and reports through
	 * the handler instead of returning a String.
	 */
	void upuser(Context context, int friend, String tel, String sex,
			String email, String realname, String nickname, String url,
			String beizhu, AsyncHttpResponseHandler handler);

	void checkUpdateApp(String smallphoto, Context context,
			AsyncHttpResponseHandler handler);

	void sendRemindMaster(Context context, Integer userId, AsyncHttpResponseHandler handler);

	void addMasterAppraise(Context context, int masterId, String content,int score1,int score2,int score3,
			int score4,int score5,AsyncHttpResponseHandler handler);

	void addMasterAppraises(Context context, int username, String feedBackType,int register2,
			int address,int achart,String content,String imgs,AsyncHttpResponseHandler handler);

	void addCzCount(Context context, int id, int czcount,AsyncHttpResponseHandler handler);

	void addBuyNumber(Context context, int id,AsyncHttpResponseHandler handler);

	/**
	 * Year is passed as an int but month as a String, so callers must format the month themselves.
	 */
	void getHuangLiData(Context context, int year, String month,AsyncHttpResponseHandler handler);

	void submitYoumiNew(Context context, String personName, String title,
			String mTime, String mContent,String offeredTag,
			String androidID,String youmiId,String strID,AsyncHttpResponseHandler handler);

	void getNoAcceptCount(Context context, int feedBackType,AsyncHttpResponseHandler mHandler);

	void addCashOrder(Context context, int id,int commodityId,
			int pricePaid,AsyncHttpResponseHandler handler);

	void AddShareLog(Context context, Integer id,Integer ShareId, AsyncHttpResponseHandler handler);

	void JudgeToShare(Context context, Integer id,Integer ShareId, AsyncHttpResponseHandler handler);

	/**
	 * Differs from addCzCount only in letter case, with the same parameters, so the two are
	 * separate methods. A caller gets whichever one it spells exactly.
	 */
	void addCzcount(Context context, int id, int czcount,AsyncHttpResponseHandler handler);

	void deleteAllCollection(Context context, int collectionsId,
			AsyncHttpResponseHandler mHandler);

	void prepaidlist(Context context, int userId, int tagId,
			AsyncHttpResponseHandler handler);

	void returnType(Context context, int userId, int type,
			AsyncHttpResponseHandler handler);

	void addUsersShare(Context context, int userId, int shareId,
			String UserEndPoint, String MerchantNum, String result,
			AsyncHttpResponseHandler handler);

	void deleteShareNews(Context context, int newsId,int newsId2,
			AsyncHttpResponseHandler mHandler);

	void deleteAllShareNews(Context context, int newsId,
			AsyncHttpResponseHandler mHandler);

	void addShareCount(Context context, int newsId, int pageIndex,
			AsyncHttpResponseHandler mHandler);

	void addShareCountZT(Context context, int newsId, int pageIndex,
			AsyncHttpResponseHandler mHandler);

	void addChildrenReply(Context context, int id,
			int sId, int childId, String comment,
			AsyncHttpResponseHandler mHandler);

	void addParentReply(Context context, int giveUser,
			int receiveUser, String comment,
			AsyncHttpResponseHandler mHandler);

	void deleteUsersShare(Context context, int userId, int visberNumber,
			AsyncHttpResponseHandler handler);

	void updateShareImg(Context context, int shareId, String imgUrlStr,
			AsyncHttpResponseHandler mHandler);

	void deleteShareReply(Context context, int newsId, int newsId2,
			AsyncHttpResponseHandler mHandler);

	/**
	 * Returns an untyped array, so callers must cast each element themselves. Nothing in this
	 * signature fixes the length or element types.
	 */
	Object[] getUserPhotosB(Context context, int authId,int currentPage) throws BearException;
}
