/*
 * Declares the user operations as one contract, in three kinds. Some cache friends and profile
 * data locally through ORMLite DAOs that the caller passes in. Some are blocking lookups that
 * throw BearException or SQLException. The rest are network calls that return void and deliver
 * their result later to a supplied AsyncHttpResponseHandler. Callers own the DAOs and must pass
 * one that matches each entity type. Any follow-up to a void network call has to run inside that
 * handler's callbacks.
 */
package com.galbedex.zzysds.manager;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.Syhc;
import com.galbedex.zzysds.dao.entity.UserBase;
import com.galbedex.zzysds.dao.entity.UserFriends;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.json.bean.CustomerPhotoKindGson;
import com.galbedex.zzysds.manager.bean.Membership;
import com.galbedex.zzysds.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public interface UserManager {
	/**
	 *  通过別人的id 保存到本地
	 */
	void makeFriend(Context context, UserBase userbase,UserSystem userSystem,Dao<UserSystem, Integer> uSDao ,Dao<UserFriends, Integer> uFsDao) throws Exception ;
	/**
	 * 解除好友关系
	 * @param context
	 * @param uSDao
	 * @param uFsDao
	 * @throws Exception
	 * @return true(成功) | false(失败) 
	 */
	boolean canceled(Context context, Dao<UserSystem, Integer> uSDao ,Dao<UserFriends, Integer> uFsDao) throws Exception ;
	
	/**
	 * Takes two DAOs of the same UserFriends type, uFsDao and uFsDao2, besides the friend id, and
	 * callers must supply both.
	 */
	UserFriends getUserFriend(Dao<UserFriends, Integer> uFsDao ,int friendId,Context context,UserSystem userSystem,Dao<UserFriends, Integer> uFsDao2) throws Exception;

	int getUserWin(Context context,UserSystem userSystem);
	/**
	 * 注册用户，保存用户信息登陆
	 */
	 void CacheUserSystem(Context context,int uid,String userHeadUrl,String frameOfMind,String userName,
			 String impression,String tel,String birthday,String sex,Dao<UserSystem, Integer> dao) throws BearException, SQLException;
	 
	 
	/**
	 * Has exactly the same parameters and exceptions as CacheUserSystem, so only the
	 * implementation behind each tells them apart.
	 */
	void CacheUserSystem1(Context context,int uid,String userHeadUrl,String frameOfMind,String userName,
			 String impression,String tel,String birthday,String sex,Dao<UserSystem, Integer> dao) throws BearException, SQLException;

	 /**
	  * Blocking form of getMyFs: the overload further down takes the same arguments plus a
	  * handler, returns nothing and delivers the page through the callback.
	  */
	 List<UserFriends> getMyFs(Context context,int userId,int pageId,UserSystem us) throws BearException;
	/**拼接用户全部信息
	 * @param context
	 * @param appuserId
	 * @param async
	 */
	 void getUserByUId(Context context,int appuserId,AsyncHttpResponseHandler async);
	/*
	 * 获取我的好友们
	 */
	ArrayList<UserFriends> getMyFriendsFromNative(Context context, UserSystem user2,Dao<UserFriends, Integer> uFsDao) throws SQLException;
	
	/**
	 * Besides the friends DAO it takes a Syhc DAO, so turning a JSON friend list into UserFriends
	 * can also involve that table.
	 */
	ArrayList<UserFriends> getMyFriendsFromJson(Context context, String json,Dao<UserFriends, Integer> uFsDao,Dao<Syhc,Integer> dao) throws Exception;
	
	void getMyFs(Context context,int userId,int pageId,UserSystem us,AsyncHttpResponseHandler ahrh);
	
	List<CustomerPhotoKindGson> getMyPhotoKind(Context context,UserSystem user2) throws BearException;

	ArrayList<SmAskQuestionJson> getUserAskList(Context context,int page,Short tag,int userId) throws BearException;
	/**
	 * 
	 * @param context
	 * @param dao2
	 * @param user2 (必填)
	 * @return true(有签到) false（未签到）
	 */
	boolean getPoitEvreyDay(Context context,Dao<Syhc,Integer> dao2,UserSystem user2) throws SQLException;
	
	String[] getMyChangeValue(Context context,String[] values,Dao<UserSystem, Integer> dao) throws SQLException;
	
	
	void getMyChangeValueByUId(Context context,int id,AsyncHttpResponseHandler async);
	
	String czReply(Context context,String smAskReplyId,UserSystem us) throws BearException;
	/**
	 * 保存用户信息到服务中
	 * @param context
	 * @param pwd
	 * @param dao
	 * @throws Exception
	 */
	void savePwdToServer(Context context,String pwd,Dao<UserSystem, Integer> dao) throws Exception;
	
	
	/**
	 * getUserSytem is a separate method from the two getUserSystem overloads below, which differ
	 * from each other by parameters and return type.
	 */
	UserSystem getUserSytem(Context context,String content,Dao<UserSystem, Integer> dao) throws SQLException;
	
	UserSystem getUserSystem(Dao<UserSystem, Integer> dao,Context context) throws SQLException;
	
	/**
	 * This getUserSystem overload returns a UserBase for the given appuserId, not a UserSystem.
	 */
	UserBase getUserSystem(Context context,int appuserId, Dao<UserSystem, Integer> uSysDao ,Dao<UserFriends, Integer> uFsDao) throws SQLException;
	
	void savePoint(Activity activity,Dao<Syhc,Integer> dao) throws SQLException;
	/**
	 * Has no Context or DAO parameter, so the implementation has to find the logged-in user
	 * without anything the caller passes.
	 */
	UserSystem getLoginUserInfo();
	
	/**
	 * 
	 * @param context
	 * @param syhcDao
	 * @throws SQLException 
	 */
	int returnResufeNum(Context context,Dao<Syhc,Integer> syhcDao) throws SQLException;
	
	boolean isWhatPhotoTag(Context context,Dao<Syhc,Integer> dao) throws SQLException;
	
	//获取上次的模式
	boolean isWhatMode(Context context,Dao<Syhc,Integer> dao) throws SQLException;
	//写入登陆模式
	void setMode3gWifi(Context context,Dao<Syhc,Integer> dao) throws SQLException;
	
	void setModeNo3gWifi(Context context,Dao<Syhc,Integer> dao) throws SQLException;
	
	
	
	void insertPhotoTag(Context context,Dao<Syhc,Integer> dao) throws SQLException;

	/**
	 * 登录
	 * @param context
	 * @param account
	 * @param password
	 * @param uSysDao
	 * @return
	 * @throws Exception
	 */
	UserSystem login(Context context, String account,
			String password, Dao<UserSystem, Integer> uSysDao)
			throws Exception;
	
	/**
	 * Both validators take one string and return a boolean, with no Context or DAO, so they can
	 * run before any login state exists.
	 */
	public boolean checkEmail(final String email);
	
	public boolean checkisMobileNO(final String mobileNums);
	/**
	 * Maps a level number to the Membership bean defined in manager/bean.
	 */
	Membership getMembership(int level);
	
	/**
	 * appuserId is a boxed Integer here, unlike the int ids elsewhere, so a null id can reach the
	 * implementation.
	 */
	public void parseMyGold(Context context,Integer appuserId,final AsyncHttpResponseHandler ahrh);
	
	/**
	 * loginMobile, registerMobile and backMobile share one shape: a mobile number, a password and
	 * a handler that receives the reply. Unlike login above, they return nothing and throw no
	 * checked exception.
	 */
	public void loginMobile(final Context context, final String mobileNo,
			final String password,final AsyncHttpResponseHandler handler);
	
	public void registerMobile(final Context context, final String mobileNo,
			final String password,final AsyncHttpResponseHandler handler);
	
	public void backMobile(final Context context, final String mobileNo,
			String password, final AsyncHttpResponseHandler handler);
}
