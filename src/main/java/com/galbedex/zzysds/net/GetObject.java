package com.galbedex.zzysds.net;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.dao.entity.Messages;
import com.galbedex.zzysds.dao.entity.Syhc;
import com.galbedex.zzysds.dao.entity.UserBase;
import com.galbedex.zzysds.dao.entity.UserFriends;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.json.bean.CustomerPhotoKindGson;
import com.galbedex.zzysds.json.bean.PiazzaSocialChatGosn;
import com.galbedex.zzysds.json.bean.QuestionJson;
import com.galbedex.zzysds.json.bean.SmAskTypeJson;
import com.galbedex.zzysds.json.bean.SysparGosn;
import com.galbedex.zzysds.util.BearException;

import java.util.List;

/**
 * 获得全部后台接口
 * 
 */
public abstract interface GetObject
{
	/**
	 * 获取弹窗信息
	 * 
	 * @param context
	 * @param appuserId
	 * @param handler
	 */
	public void getPopup(Context context, final int appuserId,
			AsyncHttpResponseHandler handler);

	/**
	 * 获取缴费说明
	 * 
	 * @param context
	 * @param handler
	 */
	public void getPayTips(Context context,AsyncHttpResponseHandler handler);

	/**
	 * 检测签到
	 * 
	 * @param context
	 * @param userId
	 * @param handler
	 */
	public void checkin(Context context, final int userId,
			AsyncHttpResponseHandler handler);

	/**
	 * 填补签到
	 * 
	 * @param context
	 * @param userId
	 * @param handler
	 */
	@Deprecated
	public void fillCheckin(Context context, final int userId,
			String signInMonth, AsyncHttpResponseHandler handler);

	/**
	 * 获取用户测试结果
	 * 
	 * @param context
	 * @param name
	 * @param async
	 */
	public void getSelfResult(Context context, String name,
			AsyncHttpResponseHandler async);

	/**
	 * 获取其他用户结求签计费
	 * 
	 * @param context
	 * @param handler
	 */
	public void GetOrder(Context context, AsyncHttpResponseHandler handler);

	/**
	 * 传入测试id和tag,获取相应的值
	 * 
	 * @param context
	 * @param id
	 *            自测项目id（调用方传 smSelfTestingId）
	 * @param tag
	 *            调用方输入的内容（如QQ号、手机号），可为 null
	 * @param handler
	 */
	public void GetValues(Context context, final int id, String tag,
			AsyncHttpResponseHandler handler);

	/**
	 * 测试资质
	 * 
	 * @param context
	 * @param userSystem
	 * @param handler
	 */
	public void qualifications(Context context, UserSystem userSystem,
			AsyncHttpResponseHandler handler);

	/**
	 * 大图广告
	 * 
	 * @param context
	 * @param handler
	 */
	public void getAds(Context context, final int type,
			AsyncHttpResponseHandler handler);

	/**
	 * 获取签到信息
	 * 
	 * @param context
	 * @param userId
	 * @param handler
	 */
	public void getSignInInfo(Context context, final int userId,
			AsyncHttpResponseHandler handler);

	/**
	 * 能够获取的积分
	 * 
	 * @param context
	 * @param handler
	 */
	public void getAddGolds(Context context, AsyncHttpResponseHandler handler);

	/**
	 * 打开宝箱
	 * 
	 * @param context
	 * @param userId
	 * @param handler
	 */
	public void openTheChest(Context context, int userId,
			AsyncHttpResponseHandler handler);

	/**
	 * 宝箱后台任务
	 * 
	 * @param context
	 * @param userId
	 * @param handler
	 */
	public void addChestKey(Context context, int userId,
			AsyncHttpResponseHandler handler);

	/**
	 * 清除积分
	 * 
	 * @param context
	 * @param userId
	 * @param handler
	 */
	public void parseMyGold(Context context, Integer userId,
			AsyncHttpResponseHandler handler);

	/**
	 * 通过星座名获取生肖
	 * 
	 * @param context
	 * @param zodiac
	 * @param handler
	 */
	public void getZodiac(Context context, Integer zodiac,
			AsyncHttpResponseHandler handler);

	/**
	 * 提问扣取的金币
	 * 
	 * @param context
	 * @param handler
	 */
	public void getAppendAskGolds(Context context,
			AsyncHttpResponseHandler handler);

	/**
	 * 首次登陆事件
	 * 
	 * @param context
	 * @param userId
	 * @param handler
	 */
	public void firstLogin(Context context, int userId,
			AsyncHttpResponseHandler handler);

	/**
	 * 金币收入操作
	 * 
	 * @param context
	 * @param appuserId
	 * @param type
	 * @param handler
	 */
	public void getMyGoldNotes(Context context, int appuserId, int type,
			AsyncHttpResponseHandler handler);

	/**
	 * 公共获取问题
	 * 
	 * @param context
	 * @param appuserId
	 * @param handler
	 */
	public void getQuestion(Context context, final int appuserId, int page,
			int kind, int size, int isvip, int sorttype,int status,
			AsyncHttpResponseHandler handler);

	/**
	 * 我的问题
	 * 
	 * @param context
	 * @param userId
	 * @param page
	 * @param status
	 *            1->未采纳 2->已采纳
	 * @param async
	 */
	public void getMyAsks(Context context, int userId, int page, int status,
			AsyncHttpResponseHandler async);

	/**
	 * 获取不同类型的问题
	 * 
	 * @param context
	 * @param typeid
	 * @param handler
	 */
	public void getQuestionByTypeId(Context context,
			String typeid, Integer page, Integer pageSize,
			AsyncHttpResponseHandler handler);

	/**
	 * 获取不同类型的问题
	 * 
	 * @param context
	 * @param typeid
	 * @return
	 */
	public List<QuestionJson> getQuestionByTypeId(Context context,
			String typeid, Integer page, Integer pageSize)
			throws BearException;

	/**
	 * 获取易经咨询 kindId为1为八字算命 2为起名 3为面相 4为塔罗牌 5为易经咨询。传入的是 appuserId，不是 kindId。
	 */
	public void getsmaskquestionkind1(final Context context, final int appuserId,
			AsyncHttpResponseHandler handler);

	/**
	 * 获取所有点评信息
	 * 
	 * @param pageid
	 *            页码
	 * @param masterId
	 *            大师id
	 * @param async
	 */
	public void getMasterAppraise(Context context, int pageid, int masterId,
			int level, AsyncHttpResponseHandler async);

	/**
	 * 获取被回复的问题内容
	 * 
	 * @param context
	 * @param smAskQuestionId
	 * @param userId
	 * @param async
	 */
	public void getAskInfo_Replys(Context context, String smAskQuestionId, int userId,
			AsyncHttpResponseHandler async);

	/**
	 * 获取回复该问题的信息
	 * 
	 * @param context
	 * @param userId
	 * @param handler
	 */
	public void getInsexMessage(Context context, int userId,
			AsyncHttpResponseHandler handler);

	/**
	 * 解析接受的回复信息，展示上次登录以来我的回复的状态
	 * 
	 * @param context
	 * @param smAskQuestionId
	 * @param smAskReplyId
	 * @param user
	 * @return
	 * @throws BearException
	 */
	public String acceptReply(Context context, String smAskQuestionId, Integer smAskReplyId,
			UserSystem user) throws BearException;

	/**
	 * 接受回复
	 * 
	 * @param context
	 * @param smAskQuestionId
	 * @param smAskReplyId
	 * @param user
	 * @param async
	 */
	public void acceptReply(Context context, String smAskQuestionId, Integer smAskReplyId,
			UserSystem user, AsyncHttpResponseHandler async);

	/**
	 * 释放积分
	 * 
	 * @param context
	 * @param user
	 * @param handler
	 */
	public void unclaimed(Context context, UserSystem user,
			AsyncHttpResponseHandler handler);

	/**
	 * 获取所有回复该问题的用户
	 */
	public void getAllReply(Context context, int appuserId, int usersShareId,
			int page, AsyncHttpResponseHandler handler);

	/**
	 * 获取我回复的问题
	 * 
	 * @param context
	 * @param userId
	 * @param isAccept
	 * @param page
	 * @param async
	 */
	public void getMyReplys(Context context, int userId, int isAccept, int page,
			AsyncHttpResponseHandler async);

	/**
	 * 获取18+我回复的问题
	 * 
	 * @param context
	 * @param pageId
	 * @param appuserId
	 * @param kind
	 * @param handler
	 */
	public void getMyReplys30(Context context, int pageId, int appuserId, int kind,
			AsyncHttpResponseHandler handler);

	/**
	 * 心情之剑打分
	 * 
	 * @param context
	 * @param user
	 *            当前用户
	 * @param smAskReplyId
	 *            回复id
	 * @param monthCount
	 * @param doType
	 * @param async
	 */
	public void dy(Context context, UserSystem user, Integer smAskReplyId,
			int monthCount, String doType, AsyncHttpResponseHandler async);

	/**
	 * 心情之剑补充评语
	 * 
	 * @param context
	 * @param smAskReplyId
	 * @param user
	 * @return
	 * @throws BearException
	 */
	public String czReply(Context context, String smAskReplyId, UserSystem user)
			throws BearException;

	/**
	 * 心情之剑补充评语
	 * 
	 * @param context
	 * @param smAskReplyId
	 * @param user
	 * @param async
	 */
	public void czReply(Context context, String smAskReplyId,
			UserSystem user, AsyncHttpResponseHandler async);

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 * @param userId
	 *            查询用户ID
	 * @param userSystem
	 *            当前登录用户
	 * @return
	 */
	public UserBase getUserById(Context context, int userId,
			UserSystem userSystem);

	/**
	 * 判断权限
	 * 
	 * @param context
	 * @param task
	 * @param userSystem
	 * @return
	 */
	public boolean checkPoint(Context context, String task,
			UserSystem userSystem) throws BearException;

	/**
	 * 获得当前ip地址
	 * 
	 * @param context
	 * @param key
	 * @return
	 * @throws BearException
	 */
	public String getIsFree_String(Context context, String key)
			throws BearException;

	/**
	 * Asynchronous overload of the keyed getIsFree_String above. It takes no key and declares no
	 * BearException. Its result goes to the handler rather than being returned, so the call
	 * returns before any reply exists.
	 */
	public void getIsFree_String(Context context,
			AsyncHttpResponseHandler handler);

	/**
	 * 获取所有类型
	 * 
	 * @param context
	 * @return
	 * @throws BearException
	 */
	public String getAskQuesTypeString(Context context, String tegmeOrType)
			throws BearException;

	/**
	 * 获取回复问题需要的积分
	 * 
	 * @param context
	 * @return
	 * @throws BearException
	 */
	public int getAskNeedPoint(Context context) throws BearException;

	/**
	 * 推荐提问类型
	 * 
	 * @param context
	 * @return
	 * @throws BearException
	 */
	public List<SmAskTypeJson> getSmAskTypeJson(Context context)
			throws BearException;

	/**
	 * 推荐提问类型
	 * 
	 * @param context
	 * @param handler
	 */
	public void getSmAskTypeJson(Context context,
			AsyncHttpResponseHandler handler);

	/**
	 * 测试项
	 * 
	 * @param context
	 * @return
	 * @throws BearException
	 */
	public String getSmSelfTestingJson(Context context) throws BearException;

	/**
	 * 测试交互
	 * 
	 * @param context
	 * @param user
	 * @param smSelfTestingId
	 * @param inputMsg
	 * @param async
	 */
	public void getSmSelfTestingValuesJson(Context context,
			UserSystem user, Integer smSelfTestingId, String inputMsg,
			AsyncHttpResponseHandler async);

	/**
	 * 分享列表
	 * 
	 * @param context
	 * @param user
	 * @param smFtId
	 * @param async
	 */
	public void getSmFtJson(Context context, UserSystem user,
			Integer smFtId, AsyncHttpResponseHandler async);

	/**
	 * 提问类型网络请求
	 * 
	 * @param context
	 * @param page
	 * @param userSystem
	 * @return
	 */
	public String getSmFtJsons(Context context, int page, UserSystem userSystem);

	/**
	 * 网路请求:提问接受心给
	 * 
	 * @param context
	 * @param userSystem
	 * @param ftId
	 * @param page
	 * @param handler
	 */
	public void getSmFtReplyJsons(Context context, UserSystem userSystem,
			Integer ftId, int page, AsyncHttpResponseHandler handler);

	/**
	 * 网络请求:查看分享详情
	 * 
	 * @param context
	 * @param userSystem
	 * @param ftId
	 * @param handler
	 */
	public void lookSmFt(Context context, UserSystem userSystem, Integer ftId,
			AsyncHttpResponseHandler handler);

	/**
	 * 获得用户的回复
	 * 
	 * @param context
	 * @param smAskQuestionId
	 * @param userId
	 * @return
	 */
	public String getAllAskReplys(Context context, String smAskQuestionId, int userId,
			int pageId);

	/**
	 * 广场:恋爱滴答
	 * 
	 * @param context
	 * @param piazzaSocialId
	 * @param page
	 * @param userSystem
	 * @return
	 * @throws BearException
	 */
	public List<PiazzaSocialChatGosn> getChats(Context context, Integer piazzaSocialId,
			int page, UserSystem userSystem) throws BearException;

	/**
	 * 广场:遇见
	 * 
	 * @param context
	 * @param piazzaSocialMeetId
	 * @param page
	 * @param userSystem
	 * @return
	 * @throws BearException
	 */
	public String getMeetUsers(Context context, Integer piazzaSocialMeetId, int page,
			UserSystem userSystem) throws BearException;

	/**
	 * 广场：好友列表
	 * 
	 * @param context
	 * @param id
	 * @param pageId
	 * @param us
	 * @param handler
	 */
	public void getMyFs(Context context, int id, int pageId,
			UserSystem us, AsyncHttpResponseHandler handler);

	/**
	 * Synchronous overload of the handler-based getMyFs above, with the same id, pageId and
	 * user. It returns the List<UserFriends> directly, so the calling thread waits until the list
	 * is produced. It may throw BearException, which the handler variant cannot declare.
	 */
	public List<UserFriends> getMyFs(Context context, int id, int pageId,
			UserSystem user) throws BearException;

	/**
	 * 删除好友
	 * 
	 * @param context
	 * @param userFriends
	 * @param userSystem
	 * @param handler
	 */
	public void makeFriend(Context context, UserFriends userFriends,
			UserSystem userSystem, AsyncHttpResponseHandler handler);

	/**
	 * Synchronous overload of makeFriend taking the same arguments minus the handler. It returns
	 * nothing, so the only sign of failure the caller can see is a thrown BearException; normal
	 * return means no error was raised.
	 */
	public void makeFriend(Context context, UserFriends userFriends,
			UserSystem userSystem) throws BearException;

	/**
	 * 添加好友
	 * 
	 * @param telephone
	 * @param context
	 * @param user
	 * @param friendDao
	 * @return
	 */
	public String makeFriendByTel(String telephone, Context context,
			UserSystem user, Dao<UserFriends, Integer> friendDao);

	/**
	 * 服务器上获取好友
	 * 
	 * @param context
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public List<UserFriends> getFriendsFromNet(Context context, int id,
			UserSystem user, Dao<Syhc, Integer> syhcDao,
			Dao<UserFriends, Integer> friendsDao) throws Exception;

	/**
	 * 获取好友
	 * 
	 * @param context
	 * @param userId
	 * @param userSystem
	 * @return
	 * @throws Exception
	 */
	public List<UserFriends> getUserFriends(Context context, int userId,
			UserSystem userSystem, Dao<Syhc, Integer> synDao,
			Dao<UserFriends, Integer> friDao) throws Exception;

	/**
	 * 强制刷新同步
	 * 
	 * @param context
	 * @param userSystem
	 * @return
	 * @throws Exception
	 */
	public List<UserFriends> resufeUserFriends(Context context, int userId,
			UserSystem userSystem, Dao<Syhc, Integer> syhcDao,
			Dao<UserFriends, Integer> friDao) throws Exception;

	/**
	 * 根据用户Id获取用户信息
	 * 
	 * @param context
	 * @param async
	 */
	public void getUserById(Context context, int userId,
			UserSystem loginUser, AsyncHttpResponseHandler async);

	/**
	 * 获得所有对象
	 * 
	 * @param context
	 * @return
	 * @throws BearException
	 */
	public String getAllVirtualGoods(Context context) throws BearException;

	/**
	 * 网络获取我的页面修改值
	 * 
	 * @param context
	 * @param user
	 * @param handler
	 */
	public void getMyChangeValue(Context context, UserSystem user,
			AsyncHttpResponseHandler handler);

	/**
	 * 修改状态
	 * 
	 * @param context
	 * @param userSystem
	 * @param handler
	 */
	public void getAllVirtualGoodsDh(Context context, UserSystem userSystem,
			AsyncHttpResponseHandler handler);

	/**
	 * 商城购买状态列表
	 * 
	 * @param context
	 * @param userSystem
	 * @return
	 * @throws BearException
	 */
	public String getAllVirtualGoodsBuys(Context context, UserSystem userSystem)
			throws BearException;

	/**
	 * 获得用户购买书目
	 * 
	 * @param context
	 * @param userSystem
	 * @return
	 * @throws BearException
	 */
	public String getVirtualGoodsBuysRec(Context context, UserSystem userSystem)
			throws BearException;

	/**
	 * 选取此刻，情感报告或心情之剑
	 * 
	 * @param context
	 * @param user
	 * @return
	 */
	public String getGs(Context context, UserSystem user);

	/**
	 * 网络获取html 源码
	 * 
	 * @param context
	 * @param url
	 * @return
	 * @throws BearException
	 */
	public String getHtml(Context context, String url) throws BearException;

	/**
	 * 获取提问此刻
	 * 
	 * @param userId
	 * @return
	 */
	public String justGetImpression(int userId);

	/**
	 * 开通直达通道
	 * 
	 * @param context
	 * @return
	 * @throws BearException
	 */
	public String getPars_String(Context context, String key)
			throws BearException;

	/**
	 * 获得相关的参数
	 * 
	 * @param context
	 * @param pramkey
	 * @return
	 * @throws BearException
	 */
	public List<SysparGosn> getPars_SysparGosn(Context context, String pramkey)
			throws BearException;

	/**
	 * 更新需求公告
	 * 
	 * @param context
	 * @param handler
	 */
	public void getNoticeStr(Context context, AsyncHttpResponseHandler handler);

	/**
	 * 商城首页
	 * 
	 * @param context
	 * @param userSystem
	 * @return
	 * @throws BearException
	 */
	public String getAllVirtualGoodsInBack(Context context,
			UserSystem userSystem) throws BearException;

	/**
	 * 奖励的用户
	 * 
	 * @param context
	 * @param handler
	 */
	public void getTheUsers(Context context, AsyncHttpResponseHandler handler);

	/**
	 * 获取所有奖励情况
	 * 
	 * @param context
	 * @param handler
	 */
	public void getUsersShare(Context context, int appuserId, int page,
			AsyncHttpResponseHandler handler);

	/**
	 * Takes the same page and appuserId pair as getUsersShare above, and both reply through the
	 * handler. Here the two ints are in page, appuserId order, the reverse of getUsersShare;
	 * passing them swapped still compiles.
	 */
	public void getAllUsersShare(Context context, int page, int appuserId,
			AsyncHttpResponseHandler handler);

	/**
	 * 获取所有问题奖励金钱
	 * 
	 * @param context
	 * @param handler
	 */
	public void getShareNews(Context context, int appuserId, int page,
			AsyncHttpResponseHandler handler);

	/**
	 * 获取个人分享
	 * 
	 * @param context
	 * @param appuserId
	 * @param usersShareId
	 * @param handler
	 */
	public void getUsersShareById(Context context, int appuserId, int usersShareId,
			AsyncHttpResponseHandler handler);

	/**
	 * 获取网络服务器的获得金币排行榜
	 * 
	 * @param context
	 * @param handler
	 */
	public void getTotalRankings(Context context, AsyncHttpResponseHandler handler);

	/**
	 * 获取网络服务器的获得金币排行榜
	 * 
	 * @param context
	 * @param handler
	 */
	public void getWeekRankings(Context context, AsyncHttpResponseHandler handler);

	/**
	 * 登录获取其他用户
	 * 
	 * @param context
	 * @param userId
	 * @return
	 */
	public UserBase getUserBase(boolean isOtherUser, int userId, Context context)
			throws BearException;

	/**
	 * 获取用户投票数
	 * 
	 * @param context
	 * @param electionId
	 * @return
	 * @throws BearException
	 */
	public int refreshElectionVoteCount(Context context, int electionId)
			throws BearException;

	/**
	 * 提交服务器解析打开点击超过五次打开后更新
	 * 
	 * @param context
	 * @param customerPhotoId
	 * @param userSystem
	 */
	public void registerLookCount(Context context, Integer customerPhotoId,
			UserSystem userSystem);

	/**
	 * 获得用户查看次数
	 * 
	 * @param context
	 * @param userSystem
	 * @return
	 * @throws BearException
	 */
	public long getAllPhotoLookCount(Context context, UserSystem userSystem)
			throws BearException;

	/**
	 * 查看所有封面和查看次数
	 * 
	 * @param context
	 * @param userSystem
	 * @return
	 * @throws BearException
	 */
	public List<CustomerPhotoKindGson> getMyPhotoKind(Context context,
			UserSystem userSystem) throws BearException;

	/**
	 * 查看相片
	 * 
	 * @param context
	 * @param userId
	 * @param user
	 *            请求用户
	 */
	public String[] getMyPhotos(Context context, int userId,
			UserSystem user) throws BearException;

	/**
	 * Returns a raw List, so the element type is not fixed by the signature. Callers must cast
	 * each element themselves, and a wrong cast fails only at runtime with a ClassCastException.
	 * Unlike getMyPhotos above, it takes no UserSystem but a kindId and is paged by page, and it
	 * may throw BearException.
	 */
	public List getUserPhotosByKind(Context context, int userId, int kindId,
			int page) throws BearException;

	/**
	 * 推广
	 * 
	 * @param context
	 * @param handler
	 */
	public void toRegister(Context context, AsyncHttpResponseHandler handler);

	/**
	 * 必看数量
	 * 
	 * @param context
	 * @param customerPhotoId
	 * @return
	 * @throws BearException
	 */
	public String[] getPhotoChangeNumb(Context context, Integer customerPhotoId)
			throws BearException;

	/**
	 * 大师列表
	 * 
	 * @param context
	 * @param uid
	 * @param handler
	 */
	public void getMasterBySearch(Context context, int uid,
			AsyncHttpResponseHandler handler);

	/**
	 * 大师搜索
	 * 
	 * @param context
	 * @param firstname
	 * @param uid
	 * @param pageid
	 * @param handler
	 */
	public void searchMaster(Context context, String firstname, int uid,
			int pageid, AsyncHttpResponseHandler handler);

	/**
	 * 搜索系统消息
	 * 
	 * @param context
	 * @param queDes
	 * @param pageId
	 * @param handler
	 */
	public void searchNotice(Context context, String queDes, int pageId,
			AsyncHttpResponseHandler handler);

	/**
	 * 搜索好友
	 * 
	 * @param context
	 * @param firstname
	 * @param uid
	 * @param pageid
	 * @param handler
	 */
	public void searchUser(Context context, String firstname, String uid,
			int pageid, AsyncHttpResponseHandler handler);

	/**
	 * 获取上次订阅消息
	 * 
	 * @param context
	 * @param messagesDao
	 * @param user
	 * @throws Exception
	 */
	public void getMpInScreenOn(Context context,
			Dao<Messages, Integer> messagesDao, UserSystem user) throws Exception;

	/**
	 * 打开Mp第一次事件
	 * 
	 * @param msg
	 * @param context
	 * @param messagesDao
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public Messages openMpInitiative(Messages msg, Context context,
			Dao<Messages, Integer> messagesDao, UserSystem user)
			throws Exception;

	/**
	 * Asynchronous; the result arrives through the handler.
	 */
	public void getBankType(Context context, int appuserId,
			AsyncHttpResponseHandler handler);

	/**
	 * 提现
	 * 
	 * @param context
	 * @param userId
	 * @param handler
	 */
	public void getCashAccount(Context context, int userId,
			AsyncHttpResponseHandler handler);

	/**
	 * 提现记录
	 * 
	 * @param context
	 * @param userId
	 * @param handler
	 */
	public void getCashRecords(Context context, int userId,
			AsyncHttpResponseHandler handler);

	/**
	 * 每月提现
	 * 
	 * @param context
	 * @param userId
	 * @param handler
	 */
	public void getCashSumMonth(Context context, int userId,
			AsyncHttpResponseHandler handler);

	/**
	 * 获得星座文字
	 * 
	 * @param context
	 * @param birthday
	 * @param handler
	 */
	public void getConstellation(Context context, String birthday,
			AsyncHttpResponseHandler handler);

	/**
	 * 获取上级领导电话
	 * 
	 * @return
	 * @throws BearException
	 */
	public String getBdTel() throws BearException;

	/**
	 * Returns the value as a String rather than a number, and may throw BearException. Callers
	 * that need a numeric count must parse it themselves and handle text that does not parse.
	 */
	public String getBuyNum(Context context) throws BearException;

	/**
	 * Synchronous lookup of the given url, returning a String. It shares the (Context, String)
	 * shape of getPars_String and the synchronous getIsFree_String, and like them it may throw
	 * BearException.
	 */
	public String getStringLight(Context context, String url)
			throws BearException;

	/**
	 * 获取战斗力排行
	 * 
	 * @param context
	 * @param appActivityId
	 * @param appuserId
	 * @param handler
	 */
	public void getHotPapar(Context context, int appActivityId, int appuserId,
			AsyncHttpResponseHandler handler);

	/**
	 * 测试排行
	 * 
	 * @param context
	 * @param handler
	 */
	public void getTopTest(Context context, AsyncHttpResponseHandler handler);

	/**
	 * 大图广告
	 * 
	 * @param context
	 * @param handler
	 */
	public void getDefaultValue(Context context,
			AsyncHttpResponseHandler handler);

	/** cj换肤接口 又名开关接口 */
	public void getDefaultValues(Context context,
			AsyncHttpResponseHandler handler);

	/**
	 * 获取默认值
	 * 
	 * @param context
	 * @param key
	 * @param handler
	 */
	public void getDefaultValue(Context context, String key,
			AsyncHttpResponseHandler handler);

	/**
	 * 获取分享广告语
	 * 
	 * @param context
	 * @param handler
	 */
	public void getDefaultValueGZ(Context context,
			AsyncHttpResponseHandler handler);

	/**
	 * 获取审核是否打开节点
	 * 
	 * @param context
	 * @param handler
	 */
	public void getDefaultValueByPmky(Context context, String key,
			AsyncHttpResponseHandler handler);

	/**
	 * 前台获取版本解析
	 * 
	 * @param version
	 * @param context
	 * @param synDao
	 * @return
	 */
	public String isUpgradeApp(String version, Context context,
			Dao<Syhc, Integer> synDao);

	/**
	 * 请求版本更新内容
	 * 
	 * @param version
	 * @param context
	 * @param handler
	 */
	public void isUpgradeApps(String version, Context context,
			AsyncHttpResponseHandler handler);

	/**
	 * 获取转转留言的内容
	 * 
	 * @param async
	 * @param context
	 * @param user
	 * @param pageid
	 * @param appType
	 */
	public void getAppTjByNet(AsyncHttpResponseHandler async,
			Context context, UserSystem user, int pageid, int appType);

	/**
	 * 将浏览过三十秒的自己发到后台进行对用户数据库写入修改操作
	 * 
	 * @param async
	 * @param context
	 * @param user
	 * @param appPromotionId
	 */
	public void setAppTjTagByNet(AsyncHttpResponseHandler async,
			Context context, UserSystem user, int appPromotionId);

	/**
	 * 动态信息列表
	 * 
	 * @param context
	 * @param handler
	 */
	public void getTopDynamicMessage(Context context,
			AsyncHttpResponseHandler handler);

	/**
	 * 获取用户信息串
	 * 
	 * @param context
	 * @param pmky
	 * @return
	 * @throws BearException
	 */
	public String getDynamicMessage(Context context, String pmky)
			throws BearException;

	/**
	 * 获取所有活动集合
	 * 
	 * @param context
	 * @param page
	 * @param appuserId
	 * @param handler
	 */
	public void getAppActivitys(Context context, int page, int appuserId,
			AsyncHttpResponseHandler handler);

	/**
	 * VIP微信交友(isVip为1时表示为VIP用户的接口类)
	 * 
	 * @param context
	 * @param handler
	 */
	public void VipIndex(Context context, int userId,
			AsyncHttpResponseHandler handler);

	/**
	 * VIP微信交友(用户首页)
	 * 
	 * @param context
	 * @param appuserId
	 * @param kind
	 * @param size
	 * @param isvip
	 * @param sorttype
	 * @param handler
	 */
	public void VipList(Context context, int appuserId, int page, int kind,
			int size, int isvip, int sorttype, int status,
			AsyncHttpResponseHandler handler);

	/**
	 * 公共搜索(用户搜索首页)
	 * 
	 * @param context
	 * @param appuserId
	 * @param page
	 * @param size
	 * @param search
	 * @param kind
	 * @param handler
	 */
	public void PublicSearch(Context context, int appuserId, int page,
			int size, String search, int kind,
			AsyncHttpResponseHandler handler);

	/** 获取签到即将获得的积分和宝箱的情况 */
	public void getPrize(Context context, UserSystem user,
			AsyncHttpResponseHandler handler);

	/**
	 * 点击放大镜查看问题的类型
	 * 
	 * @param context
	 * @param handler
	 */
	public void askSortIndex(Context context, int pageId, int kind,
			int sortType, int status, int auid,
			AsyncHttpResponseHandler handler);

	/** 修改问答小站中问答的方式（双次/单次） */
	public void activityswitch(Context context, Integer userId,
			AsyncHttpResponseHandler handler);

	/**
	 * 获得添加添加积分
	 * 
	 * @param context
	 * @param smSelfTestingId
	 * @param async
	 */
	public void addPopularity(Context context, Integer smSelfTestingId,
			AsyncHttpResponseHandler async);

	/**
	 * 添加与会SM用户
	 * 
	 * @param context
	 * @param piazzaSocialMeetId
	 * @return
	 * @throws BearException
	 */
	public int addMeet(Context context, Integer piazzaSocialMeetId, UserSystem userSystem)
			throws BearException;

	/**
	 * Takes the whole UserSystem rather than a user id, unlike getWinRecord below, which takes an
	 * int userId. The result arrives through the handler.
	 */
	public void addIsAsd(Context context, UserSystem user,
			AsyncHttpResponseHandler handler);

	/**
	 * 问答小站中已达成金额
	 * 
	 * @param context
	 * @param userId
	 * @param handler
	 */
	public void getWinRecord(Context context, int userId,
			AsyncHttpResponseHandler handler);

	/**
	 * Three adjacent int parameters in the order page, appuserId, status. Swapping any two
	 * still compiles, so a mistake shows up only as wrong data. Unlike getAppActivitys, which
	 * takes page and appuserId only, this one also needs the status.
	 */
	public void getAppActivitysBy4Dot0(Context context, int page,
			int appuserId, int status, AsyncHttpResponseHandler handler);

	/**
	 * 获取抽奖地址
	 * 
	 * @param context
	 * @param handler
	 */
	public void getLotteryUrl(Context context, AsyncHttpResponseHandler handler);

	/**
	 * 保存抽奖信息
	 * 
	 * @param context
	 * @param userSystem
	 * @param drawId
	 * @param handler
	 */
	public void saveLuckydraw(Context context, UserSystem userSystem,
			Integer drawId, AsyncHttpResponseHandler handler);

	/**
	 * 获取活动信息
	 * 
	 * @param context
	 * @param appUserId
	 * @param async
	 */
	public void isActivityTime(Context context, int appUserId,
			AsyncHttpResponseHandler async);

	/**
	 * 金币兑换申请清单
	 * 
	 * @param context
	 * @param appActivityId
	 * @param appuserId
	 * @param handler
	 */
	public void getActivePackages(Context context, int appActivityId, int appuserId,
			AsyncHttpResponseHandler handler);

	/**
	 * 用户分答后的get_ask内容
	 * 
	 * @param user
	 * @return
	 */
	public String getForIndex(Context context, int page, int ptype,
			UserSystem user);

	/**
	 * get_ask_test(User user)
	 * 
	 * @param context
	 * @param page
	 * @param kind
	 * @param user
	 * @return
	 */
	public String getForIndexSm(Context context, int page, int kind,
			UserSystem user);

	/**
	 * 保存喜欢的人
	 * 
	 * @param appUserId
	 * @param qId
	 * @return
	 */
	public String getForSaveFavorite(int appUserId, int qId);

	/**
	 * selectFavorites
	 * 
	 * @param appUserId
	 * @param page
	 * @param askKind
	 * @return
	 */
	public String getForSelectFavorites(int appUserId, int page, int askKind);

	/**
	 * 删除喜欢的人
	 * 
	 * @param appUserId
	 * @param qIds
	 * @return
	 */
	public String getForDeleteFavorites(int appUserId, String qIds);

	/**
	 * 获取测试积分，金币积累记录
	 * 
	 * @param context
	 * @param userId
	 * @param type
	 * @param page
	 * @return
	 */
	public String getPointHistorys(Context context, int userId,
			int type, int page);

	/** 获取用户信息 */
	public UserSystem getUserById(Context context, UserSystem user);

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 * @param user
	 * @param handler
	 */
	public void getUserById(Context context, UserSystem user,
			AsyncHttpResponseHandler handler);

	/**
	 * 获取系统消息的数量
	 * 
	 * @param page
	 * @param ptype
	 * @param appUserId
	 */
	public String forSmNotice(String page, int ptype, int appUserId);

	/**
	 * Synchronous, returning a String and declaring no checked exception. Callers are not forced
	 * to handle failure, so whatever an implementation does on error must come back through the
	 * returned String or as an unchecked exception.
	 */
	public String getLzzj(Context context, UserSystem user);

	/**
	 * askId is a boxed Integer here, while getAskInfo_Replys takes the same id as a String
	 * (smAskQuestionId). Callers must convert the id to each form. A null
	 * Integer also compiles for this parameter. The status comes back as a String with no checked
	 * exception declared.
	 */
	public String getAskStatus(Context context, Integer askId);

	/**
	 * Takes only the context and the handler, with no user, page or page size. Any paging or user
	 * selection therefore cannot come from the caller.
	 */
	public void getGoodsHis(Context context, AsyncHttpResponseHandler handler);

	/**
	 * The handler comes before id here, while nearly every other asynchronous method takes the
	 * handler last. Keep that order when calling or implementing it. Unlike getFriendsFromNet, it
	 * takes no UserSystem and no DAOs, and its result reaches the handler instead of being
	 * returned as a list.
	 */
	public void getMyFriendsFromNet(Context context,
			AsyncHttpResponseHandler async, int id);

	/**
	 * Takes the whole UserSystem and replies through the handler, so the call returns before the
	 * result is available.
	 */
	public void getUserAppriseType(Context context, UserSystem user,
			AsyncHttpResponseHandler handler);

	/**
	 * Takes only the context and the handler, with no user or paging arguments. The result arrives
	 * through the handler.
	 */
	public void requestBackInfo(Context context,
			AsyncHttpResponseHandler handler);

	/**
	 * userId is a boxed Integer, as in parseMyGold and activityswitch, while most methods here
	 * take an int. An int argument autoboxes, but a null Integer is also accepted by the
	 * signature. The result arrives through the handler.
	 */
	public void reward_list(Context context, Integer userId,
			AsyncHttpResponseHandler handler);
}
