/*
 * Lazily builds and hands out one shared instance per service type, such as managers, DAOs, HTTP
 * and JSON helpers and the ORMLite database helper, through static getters. Each getter follows
 * the same steps. It looks up its own string key in the static instanceCache; on a miss it
 * constructs the implementation, stores it under that key and returns it, so later calls get the
 * very same object. The map is the only shared state and is emptied only by destroyObject, after
 * which each getter builds a new instance on its next call. Only the HttpClientUtil and
 * SmDbOpenHelper getters pass their Context into creation, and only on that first creating call.
 */
package com.galbedex.zzysds;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galbedex.zzysds.dao.MemoryJsonDao;
import com.galbedex.zzysds.dao.MessagesDao;
import com.galbedex.zzysds.dao.SmAskQuestionJsonDao;
import com.galbedex.zzysds.dao.SmAskReplyJsonDao;
import com.galbedex.zzysds.dao.SyhcDao;
import com.galbedex.zzysds.dao.TarotParaphraseDao;
import com.galbedex.zzysds.dao.TodoDao;
import com.galbedex.zzysds.dao.UserFriendsDao;
import com.galbedex.zzysds.dao.UserSystemDao;
import com.galbedex.zzysds.dao.VirtualGoodsDao;
import com.galbedex.zzysds.dao.base.SmDbOpenHelper;
import com.galbedex.zzysds.dao.impl.MemoryJsonDaoImpl;
import com.galbedex.zzysds.dao.impl.MessagesDaoImpl;
import com.galbedex.zzysds.dao.impl.SmAskQuestionJsonDaoImpl;
import com.galbedex.zzysds.dao.impl.SmAskReplyJsonDaoImpl;
import com.galbedex.zzysds.dao.impl.SyhcDaoImpl;
import com.galbedex.zzysds.dao.impl.TarotParaphraseDaoImpl;
import com.galbedex.zzysds.dao.impl.TodoDaoImpl;
import com.galbedex.zzysds.dao.impl.UserFriendsDaoImpl;
import com.galbedex.zzysds.dao.impl.UserSystemDaoImpl;
import com.galbedex.zzysds.dao.impl.VirtualGoodsDaoImpl;
import com.galbedex.zzysds.json.FromJsonUtil;
import com.galbedex.zzysds.json.ToJsonUtil;
import com.galbedex.zzysds.manager.AccountManager;
import com.galbedex.zzysds.manager.AppTjManager;
import com.galbedex.zzysds.manager.CustomFortuneManager;
import com.galbedex.zzysds.manager.HtmlManager;
import com.galbedex.zzysds.manager.HuangliJsonManager;
import com.galbedex.zzysds.manager.InformationManager;
import com.galbedex.zzysds.manager.MasterAppraiseManager;
import com.galbedex.zzysds.manager.MasterCountManager;
import com.galbedex.zzysds.manager.MemoryJsonManager;
import com.galbedex.zzysds.manager.MessagesManager;
import com.galbedex.zzysds.manager.MyFavoriteManager;
import com.galbedex.zzysds.manager.ParameterManager;
import com.galbedex.zzysds.manager.RemindManager;
import com.galbedex.zzysds.manager.SearchManager;
import com.galbedex.zzysds.manager.SmFtJsonManager;
import com.galbedex.zzysds.manager.StarsignTarotManager;
import com.galbedex.zzysds.manager.TestUserManager;
import com.galbedex.zzysds.manager.TheUserManager;
import com.galbedex.zzysds.manager.TurntableDrawManager;
import com.galbedex.zzysds.manager.UserManager;
import com.galbedex.zzysds.manager.UsersShareManager;
import com.galbedex.zzysds.manager.VirtualGoodsManager;
import com.galbedex.zzysds.manager.impl.AccountManagerImpl;
import com.galbedex.zzysds.manager.impl.AppTjManagerImpl;
import com.galbedex.zzysds.manager.impl.CustomFortuneManagerImpl;
import com.galbedex.zzysds.manager.impl.HtmlManagerImpl;
import com.galbedex.zzysds.manager.impl.HuangliJsonManagerImpl;
import com.galbedex.zzysds.manager.impl.InformationManagerImpl;
import com.galbedex.zzysds.manager.impl.LotteryManager;
import com.galbedex.zzysds.manager.impl.MasterAppraiseManagerImpl;
import com.galbedex.zzysds.manager.impl.MasterCountManagerImpl;
import com.galbedex.zzysds.manager.impl.MemoryJsonManagerImpl;
import com.galbedex.zzysds.manager.impl.MessagesManagerImpl;
import com.galbedex.zzysds.manager.impl.MyFavoriteManagerImpl;
import com.galbedex.zzysds.manager.impl.ParameterManagerImpl;
import com.galbedex.zzysds.manager.impl.RemindManagerImpl;
import com.galbedex.zzysds.manager.impl.SearchManagerImpl;
import com.galbedex.zzysds.manager.impl.SmFtJsonManagerImpl;
import com.galbedex.zzysds.manager.impl.StarsignTarotManagerImpl;
import com.galbedex.zzysds.manager.impl.TestUserManagerImpl;
import com.galbedex.zzysds.manager.impl.TheUserManagerImpl;
import com.galbedex.zzysds.manager.impl.TurntableDrawManagerImpl;
import com.galbedex.zzysds.manager.impl.UserManagerImpl;
import com.galbedex.zzysds.manager.impl.UsersShareManagerImpl;
import com.galbedex.zzysds.manager.impl.VirtualGoodsManagerImpl;
import com.galbedex.zzysds.net.FileHttpManager;
import com.galbedex.zzysds.net.GetObject;
import com.galbedex.zzysds.net.PostObject;
import com.galbedex.zzysds.net.base.HttpClientUtil;
import com.galbedex.zzysds.net.base.NetCheckUtil;
import com.galbedex.zzysds.net.impl.FileHttpManagerImpl;
import com.galbedex.zzysds.net.impl.GetObjectUtil;
import com.galbedex.zzysds.net.impl.PostObjectUtil;
import com.galbedex.zzysds.sf.SmsUtil;
import com.galbedex.zzysds.util.ObtainMail;

import java.util.HashMap;
import java.util.Map;

/**
 * bean的工厂
 * 
 */
public class FactoryManager {
	/**
	 * Keys into instanceCache, one per getter. Every string must differ from every other key,
	 * because two getters sharing one would read each other's object and fail their casts. The
	 * text itself need not match any class name; only its uniqueness among these constants
	 * matters.
	 */
	private static final String THEUSERMANAGER = "TheUserManager";
	/**
	 * Public keys can be read by other classes, but instanceCache is private, so outside code gets
	 * nothing from them beyond the string.
	 */
	public static final String TESTUSERMANAGER = "TestUserManager";
	private static final String ACCOUNTMANAGER = "AccountManager";
	private static final String ToJsonUtilK = "ToJsonUtil";
	private static final String ParameterManagerK = "ParameterManager";
	private static final String SmsUtilK = "SmsUtil";
	public static final String INFORMATIONMANAGER = "InformationManager";
	
    private static final String FromJsonUtilK = "FromJsonUtil";
    private static final String MASTERAPPRAISEK = "MasterAppraiseManager";
    private static final String REMINDMANAGER = "RemindManager";
	private static final String HttpClientUtilK = "HttpClientUtil";
	private static final String GetObjectK = "GetObject";
	private static final String PostObjectK = "PostObject";
	private static final String MessagesDaoK = "MessagesDao";
	private static final String LotteryManagerK = "LoggeryManager";
	private static final String MessagesManagerK = "MessagesManager";
	private static final String VirtualGoodsDaoK = "VirtualGoodsDao";
	private static final String MemoryJsonDaoK = "MemoryJsonDao";
	private static final String MemoryJsonManagerK = "MemoryJsonManager";
	private static final String SmFtJsonManagerK = "SmFtJsonManager";
	private static final String VirtualGoodsManagerK = "VirtualGoodsManager";
	private static final String SmAskQuestionJsonDaoK = "SmAskQuestionJsonDao";
	private static final String SmAskReplyJsonDaoK = "SmAskReplyJson";
	private static final String FileHttpManagerK = "FileHttpManager";
	private static final String SyhcDaoK = "SyhcDao";
	private static final String UserFriendsDaoK = "UserFriendsDao";
	private static final String UserSystemDaoK = "UserSystemDao";
	private static final String AppTjManagerK = "AppTjManager";
	private static final String TodoDaoK = "TodoDao";
	private static final String HtmlManagerK = "HtmlManager";
	private static final String NetCheckUtilK = "NetCheckUtil";
	private static final String ObtainMailK = "ObtainMail";
	private static final String USERMANAGER = "UserManager";
	private static final String TarotParaphraseDaoK = "TarotParaphraseDao";
	private static final String SearchManagerK = "SearchManager";
	public static final String MASTERCOUNTMANAGER = "MasterCountManager";
	public static final String TURNTABLEDRAWMANAGER = "TurntableDrawManager";
	private static final String USERSSHAREMANAGER = "UsersShareManager";
	public static final String MYFAVORITEMANAGER = "MyFavoriteManager";
	public static final String SMDBOPENHELPER = "SmDbOpenHelper";
	public static final String STARSIGNTAROTMANAGER = "StarsignTarotManager";
	public static final String HUANGLIMANAGER = "HuangliManager";
	public static final String CUSTOMFORTUNEMANAGER = "CustomFortuneManager";
	/**
	 * Raw map from key string to the single cached instance. Values are held as Object, so each
	 * getter casts on the way out, and type safety rests on each key being written by exactly one
	 * getter. Entries are added on first use and are never removed one at a time, only all
	 * together in destroyObject.
	 */
	private static final Map instanceCache = new HashMap();
	
	/**
	 * 获取星座解读的管理类
	 * @return
	 */
	 public static StarsignTarotManager getStarsignTarotManager(){
		 // Example: the first call finds no entry and creates a StarsignTarotManagerImpl, which it
		 // stores. A second call finds that object and returns it, so any state kept inside the
		 // manager is shared by all callers.
		 StarsignTarotManager obj = (StarsignTarotManager) instanceCache.get(STARSIGNTAROTMANAGER);
		 if (obj != null) {
			obj = (StarsignTarotManager)obj;
		} else {
			obj = new StarsignTarotManagerImpl();
			// Storing before returning is what turns the next call into a cache hit; without the
			// put, each call would hand out a new instance.
			instanceCache.put(STARSIGNTAROTMANAGER, obj);
		}
		return obj;
	 }
    
	/**
	 * 获取收藏的管理类
	 * @return
	 */
	 public static MyFavoriteManager getMyFavoriteManager(){
		 MyFavoriteManager obj = (MyFavoriteManager) instanceCache.get(MYFAVORITEMANAGER);
		 if (obj != null) {
			obj = (MyFavoriteManager)obj;
		} else {
			obj = new MyFavoriteManagerImpl();
			instanceCache.put(MYFAVORITEMANAGER, obj);
		}
		return obj;
	 }
	
	/**
	 * 获取特殊的帐号记录器
	 * @return
	 */
	public static TheUserManager getTheUserManager() {
		// Casting a null result is allowed in Java, so a miss reaches the null check rather than
		// throwing.
		TheUserManager obj = (TheUserManager) instanceCache.get(THEUSERMANAGER);
		if (obj != null) {
			obj = (TheUserManager)obj;
		} else {
			obj = new TheUserManagerImpl();
			instanceCache.put(THEUSERMANAGER, obj);
		}
		return  obj;	
	}
	
	 /**
     * 测试或审核帐号管理类
     * @return
     */
    public static TestUserManager getTestUserManager() {
    	TestUserManager obj = (TestUserManager) instanceCache.get(TESTUSERMANAGER);
        // Same get-or-create steps with the branches swapped: null means a miss, so
        // TestUserManagerImpl is built and stored; anything else is returned as found.
        if (obj == null) {
            obj = new TestUserManagerImpl();
            instanceCache.put(TESTUSERMANAGER, obj);
        } else {
            obj = (TestUserManager) obj;
        }
        return obj;
    }

	/**
	 * 帐号管理类
	 * @return
	 */
	public static AccountManager getAccountManager() {
		// Held as Object until the return statement, where the cast happens. A value of another
		// type stored under this key would surface there as a ClassCastException.
		Object obj = instanceCache.get(ACCOUNTMANAGER);
		if (obj != null) {
			obj = (AccountManager)obj;
		} else {
			obj = new AccountManagerImpl();
			instanceCache.put(ACCOUNTMANAGER, obj);
		}
		return (AccountManager) obj;
	}
    
    /**
     * app统计mananger
     * @return
     */
    public static AppTjManager getAppTjManager(){
    	Object obj = instanceCache.get(AppTjManagerK);
    	// Example: the first call after start-up or after destroyObject creates AppTjManagerImpl;
    	// every later call returns that object until the map is cleared again.
    	if(obj !=null){
    		obj = (AppTjManager)obj;
    	}else{
    		obj = new AppTjManagerImpl();
    		instanceCache.put(AppTjManagerK, obj);
    	}
    	return (AppTjManager) obj;
    }
	
	/**
	 * 获取http get 请求工具类
	 * @return
	 */
	public static GetObject getGetObject(){
		Object obj = instanceCache.get(GetObjectK);
		if(obj !=null){
			obj = (GetObject)obj;
		}else{
			obj = new GetObjectUtil();
			instanceCache.put(GetObjectK, obj);
		}
		return (GetObject)obj;
	}
	
	public static SmAskQuestionJsonDao getSmAskQuestionJsonDao(Context context){
		// Here the cast happens on lookup, and a miss is handled in a single if with no else
		// branch. Whatever context is passed, every call after the first returns the same DAO
		// object.
		SmAskQuestionJsonDao sajd = (SmAskQuestionJsonDao) instanceCache.get(SmAskQuestionJsonDaoK);
		if (sajd == null) {
			sajd = new SmAskQuestionJsonDaoImpl();
			instanceCache.put(SmAskQuestionJsonDaoK,sajd);
		}
		return sajd;
	}
	
	public static SmAskReplyJsonDao getSmAskReplyJsonDao(Context context){
		// Same pattern as the question DAO above, under its own key, so the two DAOs never share
		// an instance.
		SmAskReplyJsonDao sarjd = (SmAskReplyJsonDao) instanceCache.get(SmAskReplyJsonDaoK);
		if (sarjd == null) {
			sarjd = new SmAskReplyJsonDaoImpl();
			instanceCache.put(SmAskReplyJsonDaoK,sarjd);
		}
		return sarjd;
	}
	
	
	/**
	 * 获取文件下载类
	 * @return
	 */
	public static FileHttpManager getFileHttpManager(){
		// Creates FileHttpManagerImpl once; all downloads requested through this getter then go
		// through one shared object.
		Object obj = instanceCache.get(FileHttpManagerK);
		if(obj !=null){
			obj = (FileHttpManager)obj;
		}else{
			obj = new FileHttpManagerImpl();
			instanceCache.put(FileHttpManagerK, obj);
		}
		return (FileHttpManager)obj;
	}
	
	/**
	 * 
	 * 获取http post 请求工具类
	 * @return
	 */
	public static PostObject getPostObject(){
		// Post requests share one PostObjectUtil, held apart from the GetObjectUtil under
		// GetObjectK, so the two never replace each other in the map.
		Object obj = instanceCache.get(PostObjectK);
		if(obj !=null){
			obj = (PostObject)obj;
		}else{
			obj = new PostObjectUtil();
			instanceCache.put(PostObjectK, obj);
		}
		return (PostObject)obj;
	}
	
	public static MessagesDao getMessagesDao(Context context){
		// Built without arguments on a miss; the context given to this or any later call does not
		// change which object is returned.
		MessagesDao md = (MessagesDao) instanceCache.get(MessagesDaoK);
		if (md == null) {
			md = new MessagesDaoImpl();
			instanceCache.put(MessagesDaoK,md);
		}
		return md;
	}
	
	public static SyhcDao getSyhcDao(Context context){
		SyhcDao sydao = (SyhcDao) instanceCache.get(SyhcDaoK);
		if (sydao == null) {
			sydao = new SyhcDaoImpl();
			instanceCache.put(SyhcDaoK,sydao);
		}
		return sydao;
	}
	
	public static UserFriendsDao getUserFriendsDao(Context context){
		UserFriendsDao uldao = (UserFriendsDao) instanceCache.get(UserFriendsDaoK);
		if (uldao == null) {
			uldao = new UserFriendsDaoImpl();
			instanceCache.put(UserFriendsDaoK,uldao);
		}
		return uldao;
	}
	
	public static UserSystemDao getUserSystemDao(Context context){
		UserSystemDao udao = (UserSystemDao) instanceCache.get(UserSystemDaoK);
		if (udao == null) {
			udao = new UserSystemDaoImpl();
			instanceCache.put(UserSystemDaoK,udao);
		}
		return udao;
	}
	
	/**
	 * 获取待办的dao
	 * @param context
	 * @return
	 */
	public static TodoDao getTodoDao(Context context){
		TodoDao tdao = (TodoDao) instanceCache.get(TodoDaoK);
		if (tdao == null) {
			tdao = new TodoDaoImpl();
			instanceCache.put(TodoDaoK,tdao);
		}
		return tdao;
	}
	/**
	 * 获取json解析工具
	 * @return
	 */
	public static FromJsonUtil getFromJson(){
		// FromJsonUtil and ToJsonUtil are concrete classes built with no arguments, so all parsing
		// and serialising callers use one object of each.
		Object js = instanceCache.get(FromJsonUtilK);
		if (js != null) {
    		js = (FromJsonUtil)js;
        } else {
        	js = new FromJsonUtil();
            instanceCache.put(FromJsonUtilK, js);
        }		
		return (FromJsonUtil) js;
	}
	
	/**
	 * 转tojson
	 * @return
	 */
	public static ToJsonUtil getToJson(){
		Object js = instanceCache.get(ToJsonUtilK);
		if (js != null) {
    		js = (ToJsonUtil)js;
        } else {
        	js = new ToJsonUtil();
            instanceCache.put(ToJsonUtilK, js);
        }		
		return (ToJsonUtil) js;
	}
	
	/**
	 * 获取httpClient
	 * @return
	 */
	public static HttpClientUtil getHttpClientUtil(Context context){
		// Only the context given on the first call reaches the HttpClientUtil constructor. Later
		// calls, even with a different Context, get that first instance until destroyObject clears
		// the map.
		Object js = instanceCache.get(HttpClientUtilK);
		if (js != null) {
    		js = (HttpClientUtil)js;
        } else {
        	js = new HttpClientUtil(context);
            instanceCache.put(HttpClientUtilK, js);
        }		
		return (HttpClientUtil) js;
	}
	
	public static SmsUtil getSmsUtil(){
		// SmsUtil, ObtainMail and NetCheckUtil are concrete classes cached the same way as the
		// interface-typed managers.
		Object obj = instanceCache.get(SmsUtilK);
		if (obj != null) {
			obj = (SmsUtil)obj;
		} else {
			obj  = new SmsUtil();
			instanceCache.put(SmsUtilK, obj);
		}
		return (SmsUtil)obj;
	}
	public static ObtainMail getObtainMail(){
		Object obj = instanceCache.get(ObtainMailK);
		if (obj != null) {
			obj = (ObtainMail)obj;
		} else {
			obj  = new ObtainMail();
			instanceCache.put(ObtainMailK, obj);
		}
		return (ObtainMail)obj;
	}
	
	 public static NetCheckUtil getNetCheckUtil() {
	        Object obj = instanceCache.get(NetCheckUtilK);
	        if (obj != null) {
	            obj = (NetCheckUtil) obj;
	        } else {
	            obj = new NetCheckUtil();
	            instanceCache.put(NetCheckUtilK, obj);
	        }
	        return (NetCheckUtil) obj;
	}
	
	public static UserManager getUserManager(){
		// Creates UserManagerImpl once and returns it on every call. This entry is separate from
		// the TheUserManager and TestUserManager entries, so the three never share an object.
		Object obj = instanceCache.get(USERMANAGER);
		if (obj != null) {
			obj = (UserManager)obj;
		} else {
			obj  = new UserManagerImpl();
			instanceCache.put(USERMANAGER, obj);
		}
		return (UserManager)obj;
	}
	
	/**
	 * 获取参数manager
	 * @return
	 */
	public static ParameterManager getParameterManager(){
		// Any parameters held inside ParameterManagerImpl live as long as this cache entry and are
		// lost from view once destroyObject drops it.
		Object pm = instanceCache.get(ParameterManagerK);
		if (pm != null) {
			pm = (ParameterManager)pm;
		} else {
			pm = new ParameterManagerImpl();
			instanceCache.put(ParameterManagerK, pm);
		}
		return (ParameterManager) pm;
	}
	
	public static MessagesManager getMessagesManager(){
		Object obj = instanceCache.get(MessagesManagerK);
		if (obj != null) {
			obj = (MessagesManager)obj;
		} else {
			obj  = new MessagesManagerImpl();
			instanceCache.put(MessagesManagerK, obj);
		}
		return (MessagesManager)obj;
	}
	
	public static VirtualGoodsManager getVirtualGoodsManager(){
		// VirtualGoodsManager and VirtualGoodsDao have separate keys, so fetching one never
		// creates or replaces the other.
		Object obj = instanceCache.get(VirtualGoodsManagerK);
		if (obj != null) {
			obj = (VirtualGoodsManager)obj;
		} else {
			obj  = new VirtualGoodsManagerImpl();
			instanceCache.put(VirtualGoodsManagerK, obj);
		}
		return (VirtualGoodsManager)obj;
	}
	
	public static VirtualGoodsDao getVirtualGoodsDao(Context context){
		Object obj = instanceCache.get(VirtualGoodsDaoK);
		if (obj != null) {
			obj = (VirtualGoodsDao)obj;
		} else {
			obj  = new VirtualGoodsDaoImpl();
			instanceCache.put(VirtualGoodsDaoK, obj);
		}
		return (VirtualGoodsDao)obj;
	}
	
	public static MemoryJsonDao getMemoryJsonDao(Context context){
		// The DAO and the MemoryJsonManager below each keep their own entry and are created
		// independently, in whatever order callers first ask for them.
		Object obj = instanceCache.get(MemoryJsonDaoK);
		if (obj != null) {
			obj = (MemoryJsonDao)obj;
		} else {
			obj  = new MemoryJsonDaoImpl();
			instanceCache.put(MemoryJsonDaoK, obj);
		}
		return (MemoryJsonDao)obj;
	}
	
	public static MemoryJsonManager getMemoryJsonManager(){
		Object obj = instanceCache.get(MemoryJsonManagerK);
		if (obj != null) {
			obj = (MemoryJsonManager)obj;
		} else {
			obj  = new MemoryJsonManagerImpl();
			instanceCache.put(MemoryJsonManagerK, obj);
		}
		return (MemoryJsonManager)obj;
	}
	
	public static SmFtJsonManager getSmFtJsonManager(){
		Object obj = instanceCache.get(SmFtJsonManagerK);
		if (obj != null) {
			obj = (SmFtJsonManager)obj;
		} else {
			obj  = new SmFtJsonManagerImpl();
			instanceCache.put(SmFtJsonManagerK, obj);
		}
		return (SmFtJsonManager)obj;
	}
	
	/**
	 * Drops every cached reference at once without calling anything on the cached objects.
	 * Afterwards each getter misses and builds a fresh instance. Objects handed out earlier still
	 * exist for callers that hold them, but they are no longer the ones returned.
	 */
	public static void destroyObject(){
		instanceCache.clear();
	}
	/**
	 * 查询处理类
	 * @return
	 */
	public static SearchManager getSearchManager(){
		// From here on, each getter repeats the same get-or-create steps for its own key; adding a
		// service means a new unique key constant plus one more getter of this shape.
		Object obj = instanceCache.get(SearchManagerK);
		if (obj != null) {
			obj = (SearchManager)obj;
		} else {
			obj = new SearchManagerImpl();
			instanceCache.put(SearchManagerK, obj);
		}
		return (SearchManager) obj;
	}
	
	public static HtmlManager getHtmlManager(){
		Object obj = instanceCache.get(HtmlManagerK);
		if (obj != null) {
			obj = (HtmlManager)obj;
		} else {
			obj = new HtmlManagerImpl();
			instanceCache.put(HtmlManagerK, obj);
		}
		return (HtmlManager) obj;
	}
	
	/**
	 * 获取TAROT的助手
	 * @return
	 */
	public static TarotParaphraseDao getTarotParaphraseDao(){
		// Needs no context, unlike the DAO getters above, and creates TarotParaphraseDaoImpl with
		// no arguments.
		Object obj = instanceCache.get(TarotParaphraseDaoK);
		if (obj != null) {
			obj = (TarotParaphraseDao)obj;
		} else {
			obj = new TarotParaphraseDaoImpl();
			instanceCache.put(TarotParaphraseDaoK, obj);
		}
		return (TarotParaphraseDao) obj;
	}
     
	/**
	 * 获取智能给奖
	 * @return
	 */
	public static LotteryManager getLotteryManager(){
		// LotteryManager is a concrete class from the impl package, returned as itself rather than
		// through an interface.
		Object obj = instanceCache.get(LotteryManagerK);
		if (obj != null) {
			obj = (LotteryManager)obj;
		} else {
			obj = new LotteryManager();
			instanceCache.put(LotteryManagerK, obj);
		}
		return (LotteryManager) obj;
	}

	/**
	 *获取提醒的功能的manager
	 * 
	 * @return
	 */
	public static RemindManager getRemindManager() {
		// One RemindManagerImpl serves every caller until the cache is cleared.
		Object obj = instanceCache.get(REMINDMANAGER);
		if (obj != null) {
			obj = (RemindManager) obj;
		} else {
			obj = new RemindManagerImpl();
			instanceCache.put(REMINDMANAGER, obj);
		}
		return (RemindManager) obj;
	}

	/**
	 * 获取大师点评
	 * @return
	 */
	public static MasterAppraiseManager getMasterAppraiseManager() {
		Object obj = instanceCache.get(MASTERAPPRAISEK);
		if (obj != null) {
			obj = (MasterAppraiseManager) obj;
		} else {
			obj = new MasterAppraiseManagerImpl();
			instanceCache.put(MASTERAPPRAISEK, obj);
		}
		return (MasterAppraiseManager) obj;
	}
	
	/**
	 * 统计自由问大师的次数的manager
	 * @return
	 */
	public static MasterCountManager getMasterCountManager(){
		// The shared instance means any count kept inside the manager is seen the same way by
		// every caller in the process.
		Object obj = instanceCache.get(MASTERCOUNTMANAGER);
		if (obj != null) {
			obj = (MasterCountManager) obj;
		} else {
			obj = new MasterCountManagerImpl();
			instanceCache.put(MASTERCOUNTMANAGER, obj);
		}
		return (MasterCountManager) obj;
	}

	
	public static SmDbOpenHelper getSmDbOpenHelper(Context context){
		// The database helper is cached like the other services, but its first instance comes from
		// ORMLite rather than from a constructor.
		Object obj = instanceCache.get(SMDBOPENHELPER);
		if (obj != null) {
			obj = (SmDbOpenHelper) obj;
		} else {
			// OpenHelperManager.getHelper returns ORMLite's shared helper for SmDbOpenHelper and
			// counts one more use of it. Because of this cache, it runs once per cache lifetime
			// and once more after each destroyObject.
			obj = (SmDbOpenHelper) OpenHelperManager.getHelper(context, SmDbOpenHelper.class);
			instanceCache.put(SMDBOPENHELPER, obj);
		}
		return (SmDbOpenHelper) obj;
	}

	
	/**
	 * 获取抽奖的接口
	 * @return
	 */
	public static TurntableDrawManager getTurntableDrawManager() {
		// Creates TurntableDrawManagerImpl on the first call; later calls return that same object.
		Object obj = instanceCache.get(TURNTABLEDRAWMANAGER);
		if (obj != null) {
			obj = (TurntableDrawManager) obj;
		} else {
			obj = new TurntableDrawManagerImpl();
			instanceCache.put(TURNTABLEDRAWMANAGER, obj);
		}
		return (TurntableDrawManager) obj;
	}
	
	/**
	 * 获取用户分享的接口
	 * @return
	 */
	public static UsersShareManager getUsersShareManager(){
		// Creates UsersShareManagerImpl once; every caller then shares it.
		Object obj = instanceCache.get(USERSSHAREMANAGER);
		if (obj != null) {
			obj = (UsersShareManager) obj;
		} else {
			obj = new UsersShareManagerImpl();
			instanceCache.put(USERSSHAREMANAGER, obj);
		}
		return (UsersShareManager) obj;
	}
	
	
	/***
	 * 定制化算命的接口
	 * @return
	 */
	public static CustomFortuneManager getCustomFortuneManager() {
		// Returns the single CustomFortuneManagerImpl, building it on a miss.
		Object obj = instanceCache.get(CUSTOMFORTUNEMANAGER);
		if (obj != null) {
			obj = (CustomFortuneManager) obj;
		} else {
			obj = new CustomFortuneManagerImpl();
			instanceCache.put(CUSTOMFORTUNEMANAGER, obj);
		}
		return (CustomFortuneManager) obj;
	}
	
	
	/**
	 * 获取最新资讯的接口
	 * @return
	 */
	public static InformationManager getInformationManager(){
		// Stored under a public key constant, like several getters below, but the entry is still
		// reachable only through this method.
		Object obj = instanceCache.get(INFORMATIONMANAGER);
		if (obj != null) {
			obj = (InformationManager) obj;
		} else {
			obj = new InformationManagerImpl();
			instanceCache.put(INFORMATIONMANAGER, obj);
		}
		return (InformationManager) obj;
	}
	
	/**
	 * 获取今日吉凶的接口
	 * @return
	 */
	public static HuangliJsonManager getHuangliJsonManager(){
		// The key string here is unique among the constants, so this entry cannot collide with any
		// other getter's object.
		Object obj = instanceCache.get(HUANGLIMANAGER);
		if (obj != null) {
			obj = (HuangliJsonManager) obj;
		} else {
			obj = new HuangliJsonManagerImpl();
			instanceCache.put(HUANGLIMANAGER, obj);
		}
		return (HuangliJsonManager) obj;
	}
}
