/*
 * Declares the app's client-side contract for server calls: login and registration, payments,
 * profile and friend updates, questions and replies, shares, collections, cash accounts and
 * sign-in data. Some methods are blocking: they return a value, or nothing, and signal failure by
 * throwing a checked exception. The others return void and leave the outcome to the loopj
 * AsyncHttpResponseHandler the caller passes. Each method takes an Android Context, and some also
 * take ORMLite Dao objects, so the caller supplies local storage. The interface keeps no state and
 * imposes no call order.
 */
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

public interface PostObject {
	/**
	 * Blocking, it returns the logged-in UserSystem or throws BearException. loginKf below takes
	 * only an account, and loginOne takes neither account nor password and answers through its
	 * handler.
	 */
	UserSystem login(Context context, String account, String Password)
			throws BearException;

	UserSystem loginKf(Context context, String account) throws BearException;

	void loginOne(Context context, AsyncHttpResponseHandler handler);

	/**
	 * The two blocking register overloads differ only in the third parameter. register(ctx, "a",
	 * "pw") binds the String pwd form and register(ctx, "a", user) binds the UserSystem form. A
	 * bare null third argument matches both and fails to compile unless cast, as in (String) null.
	 */
	UserSystem register(Context context, String account, UserSystem user)
			throws BearException;

	UserSystem register(Context context, String account, String pwd)
			throws BearException;

	/**
	 * getWeiXinPay, getZfbPay, getUnionPay and getIapplePay share one parameter list with four
	 * ints in a row. Swapping money and gold (say 30 and 300) still compiles, so only the order
	 * written here keeps them apart.
	 */
	void getWeiXinPay(Context context, int appuserId, int money, int gold,
			int freegold, String buqiandate, AsyncHttpResponseHandler async);

	void getZfbPay(Context context, int appuserId, int money, int gold,
			int freegold, String buqiandate, AsyncHttpResponseHandler async);

	void unionpayQuery(Context context, int userId, String data,
			AsyncHttpResponseHandler handler);

	/**
	 * Returns a String. The seven String fields after uid sit side by side, so passing tel where
	 * birthday belongs compiles without warning.
	 */
	String upuser(Context context, int uid, String userHeadUrl, String frameOfMind,
			String userName, String impression, String tel, String birthday,
			String sex) throws BearException;

	void savePwd(Context context, String pwd, UserSystem userSystem)
			throws BearException;

	/**
	 * Throws SQLException rather than BearException and takes the caller's UserSystem Dao; the int
	 * comes before the Context.
	 */
	boolean setIsLocked(int isLocked, Context context,
			Dao<UserSystem, Integer> dao) throws SQLException;

	String getKfLonginName(Context context) throws BearException;

	/**
	 * Like the single-argument overload, but looks the name up by the loginName the caller
	 * supplies. The url is fixed in the implementation.
	 */
	String getKfLonginName(Context context, String loginName) throws BearException;

	void forgetPwd(Context context, String account) throws BearException;

	void getConstellation(Context context, int constellationType, int appuserId,
			AsyncHttpResponseHandler handler);

	void visiteReg(Context context, UserSystem user) throws BearException;

	boolean addPhotoTag(long cPhId, long auid, int tagId,
			Context context, UserSystem userSystem) throws BearException;

	/**
	 * Declared to throw plain Exception, as are vote, comPhoto, tagPhoto and the Dao-taking friend
	 * methods. Callers must catch Exception broadly or rethrow it.
	 */
	boolean bdUser(Context context, Dao<UserSystem, Integer> userDao,
			Dao<Todo, Integer> todoDao) throws Exception;

	/**
	 * Overloads the handler-based savePointXm near the end, which takes the user second and has
	 * no yysName.
	 */
	void savePointXm(Context context, String tel, String yysName, float money,
			UserSystem userSystem) throws BearException;

	/**
	 * Same shape as the blocking savePointXm, minus the yysName argument.
	 */
	void savePoint(Context context, String tel, float money, UserSystem userSystem)
			throws BearException;

	void dsUser(Context context, UserSystem userSystem, int tuid, int point,
			AsyncHttpResponseHandler async);

	/**
	 * Returns an int[] whose length and meaning the signature does not fix. Both election ids
	 * travel as Strings, while comPhoto and tagPhoto take the photo id as an Integer and return a
	 * single int.
	 */
	int[] vote(Context context, String electionPhotoId, String electionId,
			String msg, UserSystem userSystem, Dao<Syhc, Integer> syhcDao)
			throws Exception;

	int comPhoto(Context context, Integer customerPhotoId, String msg, UserSystem userSystem,
			Dao<Syhc, Integer> syhcDao) throws Exception;

	int tagPhoto(Context context, Integer customerPhotoId, int tagId, String msg,
			UserSystem userSystem, Dao<Syhc, Integer> syhcDao) throws Exception;

	void buyGood(Context context, Integer virtualGoodsId, int count, String zip,
			String firstname, String telephone, String QQ, String city,
			String msg, UserSystem userSystem, AsyncHttpResponseHandler async);

	/**
	 * Blocking and returns a String, while buyGood above reports through a handler; its three ids
	 * are boxed Integers, which accept null at compile time.
	 */
	String buyOrUseGood(Context context, Integer goodId, Integer requestId,
			Integer userIdfrom, UserSystem user) throws BearException;

	void twjb(Context context, UserSystem userSystem,Integer smAskQuestionId, Integer appuserId,
			AsyncHttpResponseHandler async);

	/**
	 * Returns a String[] where sendMp returns one String. Only sendMp takes the Messages Dao and
	 * can also throw SQLException.
	 */
	String[] sendMpFromTxl(Messages messages, Context context, UserSystem user)
			throws BearException;

	String sendMp(Messages messages, Context context, UserSystem user,
			Dao<Messages, Integer> messageDao) throws BearException,
			SQLException;

	void delCom(Context context, long id, UserSystem user) throws BearException;

	void updateMyPhotos(Context context, String photos, UserSystem userSystem)
			throws BearException;

	String delAsk(Context context, String smAskQuestionId, UserSystem userSystem)
			throws BearException;

	void frameOfMind(Context context, String data, UserSystem user)
			throws BearException;

	void aim(Context context, String data, UserSystem user)
			throws BearException;

	UserFriends getFriend(int  friend, Context context, UserSystem user,
			Dao<UserFriends, Integer> friendDao) throws Exception;

	void delFriend(int  friend, Context context, UserSystem user,
			Dao<UserFriends, Integer> friendDao) throws Exception;

	void yxFriend(int  friend, String yx, Context context, UserSystem user,
			Dao<UserFriends, Integer> friendDao) throws Exception;

	void setFriendJoinType(int joinType, int otherUserId, Context context,
			UserSystem userSystem, Dao<UserFriends, Integer> userFriendsDao)
			throws Exception;

	/**
	 * Overloads the Dao-based delFriend. This one takes the Context first and both user ids as
	 * ints, and reports through the handler. The other takes the friend id before the Context plus
	 * the caller's UserSystem and Dao, and throws Exception.
	 */
	void delFriend(Context context, int userId, int friend,
			AsyncHttpResponseHandler handler);

	void makeFriend(Context context, int userId, int friend,
			AsyncHttpResponseHandler handler);

	void search(Context context, String typeName, String searchKey, String xqah,
			String status, int page, AsyncHttpResponseHandler async);

	void searchZX(Context context, UserSystem uc, String smAskTypeId, String smAskTypeDesc,
			int page, AsyncHttpResponseHandler async);

	void sendMpToFriends(ArrayList<Messages> messages, Context context,
			UserSystem user, Dao<Messages, Integer> messageDao)
			throws BearException;

	void sendPrivateChat(Messages message, Context context, UserSystem user,
			Dao<Messages, Integer> messageDao,
			AsyncHttpResponseHandler handler);

	/**
	 * Takes the same arguments as the handler form above without the handler and returns a
	 * boolean. The return type alone cannot separate overloads, so the presence of the handler
	 * argument picks which one runs.
	 */
	boolean sendPrivateChat(Messages message, Context context, UserSystem user,
			Dao<Messages, Integer> messageDao);

	void savePushBindInfo(Context context, Integer appUserId,
			String userId, AsyncHttpResponseHandler async);

	/**
	 * Handler-based yet declared to throw BearException, like addSmFt and ApplyForForecaster.
	 * Callers must handle the checked exception as well as the handler callbacks.
	 */
	void addFeedback(Context context, UserSystem userSystem, String msg,
			String tel, AsyncHttpResponseHandler async)
			throws BearException;

	void addSmFt(Context context, UserSystem userSystem, String ftName,
			String imgUrl, String voiceUrl, String voiceLength, String contents,
			AsyncHttpResponseHandler async) throws BearException;

	void addSmFtReply(Context context, UserSystem userSystem, Integer smFtId,
			String msg, String voiceUrl, String voiceLength,
			AsyncHttpResponseHandler async);

	/**
	 * Blocking form; the handler overload below keeps the same UserSystem-then-Context order and
	 * adds the handler at the end.
	 */
	void postUserSaveToServer(UserSystem user, Context context)
			throws BearException;

	void postUserSaveToServer(UserSystem user, Context context,
			AsyncHttpResponseHandler handler);

	/**
	 * Handler-based register. It takes a dlname and a user, like the first blocking overload above,
	 * but reports through the handler.
	 */
	void register(Context context, String dlname, UserSystem userSystem,
			AsyncHttpResponseHandler async);

	void payInAdvance(Context context, Integer userId, Integer count,
			AsyncHttpResponseHandler handler);

	/**
	 * The handler is the second parameter here rather than the last. It is followed by an Integer
	 * and six Strings whose order the compiler cannot check.
	 */
	void ApplyForForecaster(Context context,
			AsyncHttpResponseHandler handler, Integer userId, String username,
			String telPhone, String qq, String IDCardNo, String address,
			String replyReson) throws BearException;

	/**
	 * voiceLength is an Integer but videoLength is a String. appuserId, payPoint and askTypeId are
	 * boxed Integers, whereas isFree and questionkindid are plain ints, and smAskQuestionId and
	 * testUserId are Strings.
	 */
	void addAsk(Context context, String smAskQuestionId, String queDes, Integer appuserId,
			String voiceUrl, Integer voiceLength, String videoUrl, String videoLength,
			String askUserName, String askUserRq, String askUserSex, String photoUrl,
			Integer payPoint, String typeName, String photoUrls, String joinUsers,
			Integer askTypeId, String city, int isFree, int questionkindid,
			String testUserId, AsyncHttpResponseHandler asyncHttp);

	/**
	 * Every value, ids and isAskAgain included, is passed as a String, so a numeric id must be
	 * converted by the caller, e.g. String.valueOf(42).
	 */
	void askReply(Context context, String replyDes, String appuserId, String voiceUrl,
			String voiceLength, String imgUrl, String parentsId, String smAskQuestionId,
			String isAskAgain, String askAgainPoint, String toUid,
			AsyncHttpResponseHandler handler);

	void addYoumi(Context context, String adName, String userID, String channel,
			String activePackageId, AsyncHttpResponseHandler async);

	void addPoint(Context context, String adName, String userID,
			String points, String channel, AsyncHttpResponseHandler async);

	void add_myques(Context context, String smAskQuestionId, String photoUrl, String photoUrls,
			String askUserName, AsyncHttpResponseHandler async);

	void addprotest(Context context, String userid, String phone,
			String username, int price, AsyncHttpResponseHandler async);

	void getUnionPay(Context context, int appuserId, int money, int gold,
			int freegold, String buqiandate, AsyncHttpResponseHandler async);

	void getIapplePay(Context context, int appuserId, int money, int gold,
			int freegold, String buqiandate, AsyncHttpResponseHandler async);

	/**
	 * Unlike getWeiXinPay, this takes appuserId, gold and freegold as Strings plus a free-form
	 * content String; AlipayCoin below has the identical list.
	 */
	void WeChatCoid(Context context, String appuserId, int money,String gold,String freegold,String content, AsyncHttpResponseHandler async);

	void AlipayCoin(Context context, String appuserId, int money,String gold,String freegold,String content, AsyncHttpResponseHandler async);

	void GoldCoin(Context context, String content, AsyncHttpResponseHandler async);

	// 获取签到信息
	void getSignInInfo(Context context, int userId, AsyncHttpResponseHandler handler);

	void delPhoto(Context context, Integer customerPhotoId, UserSystem userSystem)
			throws BearException;

	void savePointXm(Context context, UserSystem userSystem, String tel, float money,
			AsyncHttpResponseHandler async);

	/**
	 * Orders its ints as status, pageid, userid, type. commitStatus below starts with userid and
	 * then status, so the same values go in different slots in the two calls.
	 */
	void requestDate(Context context, int status,int pageid,int userid,int type,
			AsyncHttpResponseHandler async);

	/**
	 * m_userid is a second user id after status; orderid, phone, questype and quescontent are four
	 * Strings in a row.
	 */
	void commitStatus(Context context, int userid,int status,int m_userid,int type,
			String orderid,String phone,String questype,String quescontent,AsyncHttpResponseHandler async);

	void SelfTestingForFiveData(Context context, int appuserId,int page, AsyncHttpResponseHandler async);

	void SelfTestingForSixData(Context context, int appuserId, AsyncHttpResponseHandler async);

	void getActivitiesNews(Context context, int appuserId,int page, AsyncHttpResponseHandler async);

	void getOtherHalf(Context context, String myName, int mySex, AsyncHttpResponseHandler handler);

	void addCashAccount(Context context, int appuserId,int accounttypeId,
			int banktypeId,String banknumber,String name,int isdefaul,
			String phonenumber,String remarks,AsyncHttpResponseHandler handler);

	/**
	 * Where addCashAccount takes accounttypeId, this takes cashaccountId in the same slot and has
	 * no account type; the remaining fields match addCashAccount in order.
	 */
	void updateCashAccount(Context context, int appuserId, int cashaccountId,int banktypeId,
			String banknumber,String name,int isdefaul,
			String phonenumber,String remarks,AsyncHttpResponseHandler handler);

	void deleteCashAccount(Context context, int userId, int id,AsyncHttpResponseHandler mHandler);

	void getCollections(Context context, int appuserId,int page, AsyncHttpResponseHandler async);

	void deleteCollection(Context context, int appuserId,int sharecollectionId,AsyncHttpResponseHandler async);

	void addCollection(Context context, int appuserId,int usersShareId,AsyncHttpResponseHandler async);

	/**
	 * Has the same parameter list as getSignInInfo; the two are separate methods that callers
	 * choose by name.
	 */
	void getSignInInfoindex(Context context, int userId,AsyncHttpResponseHandler handler);

	void setActivitiesNewsRead(Context context, int appuserId, int activitycodeid, AsyncHttpResponseHandler async);

	/**
	 * Overloads the blocking upuser above with the same fields in the same order, but reports
	 * through the handler instead of returning a String.
	 */
	void upuser(Context context, int uid, String userHeadUrl, String frameOfMind,
			String userName, String impression, String tel, String birthday,
			String sex, AsyncHttpResponseHandler async);

	void checkUpdateApp(String versionName, Context context,
			AsyncHttpResponseHandler async);

	void sendRemindMaster(Context context, Integer smAskQuestionId, AsyncHttpResponseHandler handler);

	void addMasterAppraise(Context context, int ma_level, String ma_content,int smAskQuestionId,int master_UserId,int reply_id,
			int reply_userId,int isDefault,AsyncHttpResponseHandler handler);

	/**
	 * Differs from addMasterAppraise by taking an mqid instead of smAskQuestionId, no reply_id,
	 * isDefault as a String and an extra orderid.
	 */
	void addMasterAppraises(Context context, int ma_level, String ma_content,int mqid,
			int master_UserId,int reply_userId,String isDefault,String orderid,AsyncHttpResponseHandler async);

	void addCzCount(Context context, int appuserId, int usersShareId,AsyncHttpResponseHandler async);

	void addBuyNumber(Context context, int id,AsyncHttpResponseHandler handler);

	/**
	 * appuserId is passed as an int but the month (dateyue, "yyyy-MM") as a String, so callers must
	 * format the month themselves.
	 */
	void getHuangLiData(Context context, int appuserId, String dateyue,AsyncHttpResponseHandler async);

	void submitYoumiNew(Context context, String orderID, String appID,
			String adName, String userID,String channel,
			String points,String reTime,String signature,AsyncHttpResponseHandler async);

	void getNoAcceptCount(Context context, int appuserId,AsyncHttpResponseHandler async);

	void addCashOrder(Context context, int appuserId,int cashaccountId,
			int consumegold,AsyncHttpResponseHandler handler);

	void AddShareLog(Context context, Integer appUserId,Integer selfTestingTypeId, AsyncHttpResponseHandler async);

	void JudgeToShare(Context context, Integer appUserId,Integer selfTestingTypeId, AsyncHttpResponseHandler async);

	/**
	 * Differs from addCzCount only in letter case, with the same parameter types (but a fortuneId
	 * where addCzCount takes a usersShareId), so the two are separate methods. A caller gets
	 * whichever one it spells exactly.
	 */
	void addCzcount(Context context, int appuserId, int fortuneId,AsyncHttpResponseHandler handler);

	/**
	 * Takes only the user id, unlike deleteCollection, which also names one sharecollectionId;
	 * deleteAllShareNews pairs with deleteShareNews the same way.
	 */
	void deleteAllCollection(Context context, int appuserId,
			AsyncHttpResponseHandler async);

	void prepaidlist(Context context, int userId, int tagId,
			AsyncHttpResponseHandler handler);

	void returnType(Context context, int userId, int type,
			AsyncHttpResponseHandler handler);

	void addUsersShare(Context context, int appuserId, int kind,
			String imgUrls, String queDes, String interLink,
			AsyncHttpResponseHandler async);

	void deleteShareNews(Context context, int appuserId,int shareNewsId,
			AsyncHttpResponseHandler async);

	void deleteAllShareNews(Context context, int appuserId,
			AsyncHttpResponseHandler async);

	void addShareCount(Context context, int appuserId, int usersShareId,
			AsyncHttpResponseHandler async);

	/**
	 * Same types as addShareCount, but the second int is a question id rather than a share id;
	 * passing one in the other's slot still compiles.
	 */
	void addShareCountZT(Context context, int appuserId, int smAskQuestionId,
			AsyncHttpResponseHandler async);

	/**
	 * Differs from addParentReply only by the parentReplyId placed before replyDes.
	 */
	void addChildrenReply(Context context, int appuserId,
			int usersShareId, int parentReplyId, String replyDes,
			AsyncHttpResponseHandler async);

	void addParentReply(Context context, int appuserId,
			int usersShareId, String replyDes,
			AsyncHttpResponseHandler async);

	void deleteUsersShare(Context context, int appuserId, int usersShareId,
			AsyncHttpResponseHandler async);

	void updateShareImg(Context context, int appuserId, String shareimgUrl,
			AsyncHttpResponseHandler async);

	void deleteShareReply(Context context, int appuserId, int shareReplyId,
			AsyncHttpResponseHandler async);

	/**
	 * Returns Object[], so callers must cast each element; failure surfaces as BearException
	 * rather than through a handler.
	 */
	Object[] getUserPhotosB(Context context, int authId,int currentPage) throws BearException;
}
