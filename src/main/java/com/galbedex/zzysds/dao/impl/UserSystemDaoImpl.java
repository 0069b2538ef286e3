/*
 * Keeps user records in a local table through an ORMLite Dao, and treats rows whose isLoginUser is
 * 1 as the login user. Every row this class creates is a field-by-field copy of the caller's
 * object that leaves out _id. Updates pass the caller's object straight to the Dao, so the _id
 * decides between insert and update. The per-user setting getters and setters all go through
 * getUserSystem(Dao), which loads the flagged rows, deletes all but the first and works on that
 * one. Query helpers return null instead of an empty list, and the callers here test for null
 * before using a result. updateToServer posts the record before saving it locally.
 */
package com.galbedex.zzysds.dao.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.dao.UserSystemDao;
import com.galbedex.zzysds.dao.entity.UserSystem;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class UserSystemDaoImpl implements UserSystemDao{

	@Override
	public Object insertOrUpdate(Dao simpleDao, Object bean)throws SQLException {
		UserSystem ob = (UserSystem) bean ;
		// An _id of 0 means the bean has not been stored yet. The insert path returns the stored
		// copy, which carries the generated _id, so passing it here again updates that row.
		if(ob.get_id()==0){
			UserSystem stored = getUserSystem(ob);
			simpleDao.create(stored);
			bean = stored;
		}else{
			// A non-zero _id goes to update unchanged, so the row with that _id is overwritten,
			// and the same bean is returned to the caller.
			update(simpleDao, bean);
		}
		return bean;
	}
	/*
	 * 生成新的登录用户,并且插入数据库
	 */
	@Override
	public UserSystem InsertOrUpdate(Dao<UserSystem,Integer> dao,UserSystem user,int isLoginUser)throws SQLException  {
		// With _id 0 a copy stamped with isLoginUser is created, and the caller's own object comes
		// back, not the copy handed to create. Otherwise the flag is set on the object and its row
		// is updated in place.
		if(user.get_id()==0){
			user = InsertUser(dao,user,isLoginUser);
		}else{
			 UpdateByIsLoginUser(dao,user,isLoginUser);
		}
		return user;
	}
	/**
	 * Replaces the whole table: deleteAll runs first, then every list element is inserted as a new
	 * row, so a null or empty list leaves the table empty.
	 */
	@Override
	public void insertObject(Dao simpleDao, List list) throws SQLException {

		Dao<UserSystem, Integer> userDao = (Dao<UserSystem, Integer>) simpleDao;
		deleteAll(userDao);
		if(list!=null && list.size()>0){
			int size = list.size();
			for(int i=0;i<size;i++){
				insertInto(userDao,list.get(i));
			}
		}

	}
	
	/**
	 * Replaces only the rows whose isLoginUser equals the given value, and rows with other values
	 * stay. For example, isLoginUser 0 deletes every row flagged 0, then writes 0 onto each list
	 * element and stores a copy of it.
	 */
	@Override
	public void InsertUsers(Dao<UserSystem,Integer> dao,List<UserSystem> list,int isLoginUser)throws SQLException{
		DeleteByIsLoginUser(dao,isLoginUser);
		if(list!=null && list.size()>0){
			int size = list.size();
			for(int i=0;i<size;i++){
				InsertUser(dao,list.get(i),isLoginUser);
			}
		}
	}
	/**
	 * Stores a fresh copy and returns the caller's object, which create never sees, so that object
	 * does not receive the row's _id.
	 */
	@Override
	public Object insertInto(Dao simpleDao, Object bean) throws SQLException {
		Dao<UserSystem, Integer> userDao = (Dao<UserSystem, Integer>) simpleDao;
		UserSystem userSystem = (UserSystem) bean;
		userDao.create(getUserSystem(userSystem));
		return userSystem;
	}
	/*
	 * 生成移到数据库的数据
	 */
	@Override
	public UserSystem InsertUser(Dao<UserSystem,Integer> dao,UserSystem user,int isLoginUser)throws SQLException {
		// The flag is set on the caller's object first so the copy built next carries it. The
		// object returned is the caller's, not the copy that was stored.
		user.setIsLoginUser(isLoginUser);
		dao.create(getUserSystems(user));
		return user;
	}
	/**
	 * Builds a new UserSystem from the listed fields only. _id, isLocked, isCloseFloatDesk,
	 * addressGPS, latitude, longitude, photos and nearRegisterDate are not copied and keep the
	 * values a fresh object holds.
	 */
	private UserSystem getUserSystems(UserSystem us){
		UserSystem user = new UserSystem();
		user.setPassword(us.getPassword());
		user.setLoginName(us.getLoginName());
		user.setTelephone(us.getTelephone());
		user.setUserId(us.getUserId());
		user.setUserName(us.getUserName());
		user.setUserHeadUrl(us.getUserHeadUrl());
		user.setFrameOfMind(us.getFrameOfMind());
		user.setSex(us.getSex());
		user.setBirthday(us.getBirthday());
		user.setCity(us.getCity());
		user.setAim(us.getAim());
		user.setImpression(us.getImpression());
		user.setConstellation(us.getConstellation());
		user.setLookCount(us.getLookCount());
		user.setMembershipLevel(us.getMembershipLevel());
		user.setTotalPoints(us.getTotalPoints());
		user.setHadUsePoints(us.getHadUsePoints());
		user.setAppraise(us.getAppraise());
		user.setFssl(us.getFssl());
		user.setHssl(us.getHssl());
		user.setSdlp(us.getSdlp());
		user.setXxsl(us.getXxsl());
		user.setNote(us.getNote());
		user.setAppraiseType(us.getAppraiseType());
		user.setUserLevel(us.getUserLevel());
		user.setAcceptCount(us.getAcceptCount());
		user.setReplyCount(us.getReplyCount());
		user.setUserLevelName(us.getUserLevelName());
		user.setAskCount(us.getAskCount());
		user.setGoodopinion(us.getGoodopinion());
		user.setNormalopinion(us.getNormalopinion());
		user.setBadopinion(us.getBadopinion());
		user.setShareinto(us.getShareinto());
		user.setCollectionCount(us.getCollectionCount());
		user.setVersionCode(us.getVersionCode());
		user.setShareimgUrl(us.getShareimgUrl());
		user.setGetuiId(us.getGetuiId());
		user.setIsLoginUser(us.getIsLoginUser());
		user.setCnts(us.getCnts());
		user.setZts(us.getZts());
		user.setTwCount(us.getTwCount());
		user.setConstellationType(us.getConstellationType());
		user.setAskCountStatus1(us.getAskCountStatus1());
		user.setAskCountStatus2(us.getAskCountStatus2());
		user.setReplyCountkind1(us.getReplyCountkind1());
		user.setReplyCountkind2(us.getReplyCountkind2());
		user.setQc_price(us.getQc_price());
		user.setProtest_status(us.getProtest_status());
		return user;
	}
	/**
	 * Same field-by-field copy as getUserSystems, used by the insertOrUpdate and insertInto paths.
	 */
	private UserSystem getUserSystem(UserSystem us){
		UserSystem user = new UserSystem();
		user.setPassword(us.getPassword());
		user.setLoginName(us.getLoginName());
		user.setTelephone(us.getTelephone());
		user.setUserId(us.getUserId());
		user.setUserName(us.getUserName());
		user.setUserHeadUrl(us.getUserHeadUrl());
		user.setFrameOfMind(us.getFrameOfMind());
		user.setSex(us.getSex());
		user.setBirthday(us.getBirthday());
		user.setCity(us.getCity());
		user.setAim(us.getAim());
		user.setImpression(us.getImpression());
		user.setConstellation(us.getConstellation());
		user.setLookCount(us.getLookCount());
		user.setMembershipLevel(us.getMembershipLevel());
		user.setTotalPoints(us.getTotalPoints());
		user.setHadUsePoints(us.getHadUsePoints());
		user.setAppraise(us.getAppraise());
		user.setFssl(us.getFssl());
		user.setHssl(us.getHssl());
		user.setSdlp(us.getSdlp());
		user.setXxsl(us.getXxsl());
		user.setNote(us.getNote());
		user.setAppraiseType(us.getAppraiseType());
		user.setUserLevel(us.getUserLevel());
		user.setAcceptCount(us.getAcceptCount());
		user.setReplyCount(us.getReplyCount());
		user.setUserLevelName(us.getUserLevelName());
		user.setAskCount(us.getAskCount());
		user.setGoodopinion(us.getGoodopinion());
		user.setNormalopinion(us.getNormalopinion());
		user.setBadopinion(us.getBadopinion());
		user.setShareinto(us.getShareinto());
		user.setCollectionCount(us.getCollectionCount());
		user.setVersionCode(us.getVersionCode());
		user.setShareimgUrl(us.getShareimgUrl());
		user.setGetuiId(us.getGetuiId());
		user.setIsLoginUser(us.getIsLoginUser());
		user.setCnts(us.getCnts());
		user.setZts(us.getZts());
		user.setTwCount(us.getTwCount());
		user.setConstellationType(us.getConstellationType());
		user.setAskCountStatus1(us.getAskCountStatus1());
		user.setAskCountStatus2(us.getAskCountStatus2());
		user.setReplyCountkind1(us.getReplyCountkind1());
		user.setReplyCountkind2(us.getReplyCountkind2());
		user.setQc_price(us.getQc_price());
		user.setProtest_status(us.getProtest_status());
		return user;
	}
	/**
	 * Writes the bean's current fields to the row with its _id and prints how many rows changed,
	 * for example 1 when the row exists and 0 when it does not.
	 */
	@Override
	public void update(Dao simpleDao, Object bean) throws SQLException {
		Dao<UserSystem, Integer> userDao = (Dao<UserSystem, Integer>) simpleDao;
		UserSystem userSystem = (UserSystem) bean;
		int updateUserNum = userDao.update(userSystem);
		System.out.println("updateUserNum  " +updateUserNum);
	}
	
	/**
	 * Sets the flag on the caller's object and saves the whole object, so any other unsaved
	 * changes on it are written too, and the row count is discarded.
	 */
	@Override
	public void UpdateByIsLoginUser(Dao<UserSystem,Integer> dao,UserSystem user,int isLoginUser)throws SQLException{
		user.setIsLoginUser(isLoginUser);		
		dao.update(user);
	}

	/**
	 * Same as UpdateByIsLoginUser but returns the number of rows the Dao updated.
	 */
	@Override
	public int UpdateByIsLoginUser1(Dao<UserSystem,Integer> dao,UserSystem user,int isLoginUser)throws SQLException{
		user.setIsLoginUser(isLoginUser);
		return dao.update(user);
	}
	/**
	 * Returns null rather than an empty list when the table has no rows.
	 */
	@Override
	public List selectAll(Dao simpleDao) throws SQLException {
		Dao<UserSystem, Integer> userDao = (Dao<UserSystem, Integer>) simpleDao;
		List<UserSystem> userSystems = userDao.queryForAll();
		if(userSystems!=null && userSystems.size()>0){
		}else{
			userSystems = null;
		}
		return userSystems;
	}

	/**
	 * Looks up an exact _id match through a field-value query and returns the first match, or null
	 * when none is found.
	 */
	@Override
	public Object select(Dao simpleDao, int _id) throws SQLException {
		Dao<UserSystem, Integer> userDao = (Dao<UserSystem, Integer>) simpleDao;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("_id", _id);
		List<UserSystem> list = userDao.queryForFieldValues(map);
		if(list!=null && list.size()>0){
			return list.get(0);
		}else{
		return null;
		}
	}

	@Override
	public int delete(Dao simpleDao, Object deleteBean) throws SQLException {
		Dao<UserSystem, Integer> userDao = (Dao<UserSystem, Integer>) simpleDao;
		UserSystem user = (UserSystem) deleteBean;
		// Returns the number of rows the Dao removed.
		return userDao.delete(user);
	}

	/**
	 * Deletes rows one at a time after loading them all. With an empty table selectAll gives null
	 * and nothing is deleted.
	 */
	@Override
	public void deleteAll(Dao simpleDao) throws SQLException {
		Dao<UserSystem, Integer> userDao = (Dao<UserSystem, Integer>) simpleDao;
		List<UserSystem> list = selectAll(userDao);
		if(list!=null &&list.size()>0){
			int size = list.size();
			for (int i = 0; i < size; i++) {
				delete(userDao, list.get(i));
			}
		}
	}

	@Override
	public void deleteById(Dao simpleDao, int id) throws SQLException {
		Dao<UserSystem, Integer> userDao = (Dao<UserSystem, Integer>) simpleDao;
		UserSystem user = (UserSystem) select(userDao, id);
		userDao.delete(user);
	}

	

	/**
	 * The password is cleared on the caller's object before the post, and the post runs before the
	 * local save, so if the post throws, the local row is not updated.
	 */
	@Override
	public void updateToServer(Context context, Dao simpleDao,
			Object updateBean) throws Exception {
		Dao<UserSystem, Integer> userDao = (Dao<UserSystem, Integer>) simpleDao;
		UserSystem ob = (UserSystem) updateBean;
		ob.getPassword();
		// the password is not sent to the server and is cleared locally as well
		ob.setPassword(null);
		FactoryManager.getPostObject().postUserSaveToServer(ob, context);
		update(userDao, ob);
	}
	/**
	 * Saves locally only, without posting and without clearing the password.
	 */
	public void updateNoToServer(Dao simpleDao,
			Object updateBean)throws SQLException{
		Dao<UserSystem, Integer> userDao = (Dao<UserSystem, Integer>) simpleDao;
		UserSystem ob = (UserSystem) updateBean;
		
		update(userDao, ob);
	}

	/**
	 * Returns one row with isLoginUser 1, or null when there is none. As a side effect extra
	 * flagged rows are deleted, so three flagged rows leave only the first one the query returned.
	 */
	@Override
	public UserSystem getUserSystem(Dao<UserSystem, Integer> dao)throws SQLException {
		List<UserSystem> list = getByIsLoginUser(dao, 1);
		if(list!=null && list.size()>0){
			// keep only the first logged-in user
			if(list.size()>1){
				for (int i = 1; i < list.size(); i++) {
					delete(dao, list.get(i));
				}
			}
			return list.get(0);
		}else{
			return null;
		}
	}

	
	/**
	 * Copies fields onto nowUser in memory without touching the database. _id, isLoginUser, note,
	 * userLevel, askCount, replyCount and the opinion counts are not copied, so nowUser keeps its
	 * own values for them.
	 */
	@Override
	public void copyUserSystem(UserSystem nowUser, UserSystem copyUser) {
		nowUser.setAddressGPS(copyUser.getAddressGPS());
		nowUser.setAim(copyUser.getAim());
		nowUser.setBirthday(copyUser.getBirthday());
		nowUser.setCity(copyUser.getCity());
		nowUser.setConstellation(copyUser.getConstellation());
		nowUser.setFrameOfMind(copyUser.getFrameOfMind());
		nowUser.setImpression(copyUser.getImpression());
		nowUser.setLatitude(copyUser.getLatitude());
		nowUser.setLoginName(copyUser.getLoginName());
		nowUser.setLongitude(copyUser.getLongitude());
		nowUser.setNearRegisterDate(copyUser.getNearRegisterDate());
		nowUser.setPassword(copyUser.getPassword());
		nowUser.setPhotos(copyUser.getPhotos());
		nowUser.setSex(copyUser.getSex());
		nowUser.setTelephone(copyUser.getTelephone());
		nowUser.setUserHeadUrl(copyUser.getUserHeadUrl());
		nowUser.setUserId(copyUser.getUserId());
		nowUser.setUserName(copyUser.getUserName());
		nowUser.setIsLocked(copyUser.getIsLocked());
		nowUser.setIsCloseFloatDesk(copyUser.getIsCloseFloatDesk());
		nowUser.setTotalPoints(copyUser.getTotalPoints());
		nowUser.setHadUsePoints(copyUser.getHadUsePoints());
		nowUser.setMembershipLevel(copyUser.getMembershipLevel());
		nowUser.setLookCount(copyUser.getLookCount());
		nowUser.setAppraise(copyUser.getAppraise());
		nowUser.setFssl(copyUser.getFssl());
		nowUser.setHssl(copyUser.getHssl());
		nowUser.setCnts(copyUser.getCnts());
		nowUser.setZts(copyUser.getZts());
		nowUser.setTwCount(copyUser.getTwCount());
		nowUser.setAppraiseType(copyUser.getAppraiseType());
		nowUser.setVersionCode(copyUser.getVersionCode());
		nowUser.setShareimgUrl(copyUser.getShareimgUrl());
		nowUser.setGetuiId(copyUser.getGetuiId());
		nowUser.setConstellationType(copyUser.getConstellationType());
		nowUser.setAskCountStatus1(copyUser.getAskCountStatus1());
		nowUser.setAskCountStatus2(copyUser.getAskCountStatus2());
		nowUser.setReplyCountkind1(copyUser.getReplyCountkind1());
		nowUser.setReplyCountkind2(copyUser.getReplyCountkind2());
		nowUser.setQc_price(copyUser.getQc_price());
		nowUser.setProtest_status(copyUser.getProtest_status());
		}
		
	
	/**
	 * Matches loginName exactly. One match is returned and no match gives null. With several
	 * matches all but the first are deleted, so two rows with the same name leave only the first.
	 */
	@Override
	public UserSystem getUserSystemByLoginName(Dao<UserSystem, Integer> simpleDao,
			String loginName) throws SQLException {
		UserSystem userSystemFomSql ;
		Dao<UserSystem, Integer> userDao = simpleDao;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("loginName", loginName);
		@SuppressWarnings("unchecked")
		List<UserSystem> list = userDao.queryForFieldValues(map);
		if(list!=null && list.size()==1){
			userSystemFomSql = list.get(0);
		}else if(list==null || list.size()==0){
			userSystemFomSql = null;
		}else{
			int listSize = list.size();
			for (int i = 1; i < listSize; i++) {
				delete(userDao, list.get(i));
			}
			userSystemFomSql = list.get(0);
		}
		return userSystemFomSql;
		
	}



	/**
	 * Reads the flag from the login-user row and falls back to the default a new UserSystem holds
	 * when there is none. The lookup may delete duplicate login-user rows.
	 */
	@Override
	public int getIsLocked(Dao<UserSystem, Integer> dao)throws SQLException {
		System.out.println("===>getIsLocked");
		UserSystem userSystem = getUserSystem(dao);
		if(userSystem==null){
			return new UserSystem().getIsLocked();
		}
		return userSystem.getIsLocked();
	}



	/**
	 * Does nothing when there is no login-user row, and otherwise changes and saves that row.
	 */
	@Override
	public void setIsLocked(Dao<UserSystem, Integer> dao, int isLocked)throws SQLException {
		System.out.println("==>setIsLocked");
		UserSystem userSystem = getUserSystem(dao);
		if(userSystem!=null){
			userSystem.setIsLocked(isLocked);
			update(dao, userSystem);
		}
	}




	/**
	 * Same pattern as setIsLocked, applied to the isCloseFloatDesk value.
	 */
	@Override
	public void setIsCloseFloatDesk(Dao<UserSystem, Integer> dao,
			int isCloseFloatDesk) throws SQLException {
		System.out.println("===>setIsCloseFloatDesk");
		UserSystem userSystem = getUserSystem(dao);
		if(userSystem!=null){
			userSystem.setIsCloseFloatDesk(isCloseFloatDesk);
			update(dao, userSystem);
		}
		
	}



	/**
	 * Same fallback to a fresh object's default as getIsLocked.
	 */
	@Override
	public int getIsCloseFloatDesk(Dao<UserSystem, Integer> dao)throws SQLException {
		System.out.println("==>getIsCloseFloatDesk");
		UserSystem userSystem = getUserSystem(dao);
		if(userSystem==null){
			return new UserSystem().getIsCloseFloatDesk();
		}
		return userSystem.getIsCloseFloatDesk();
	}
	
	
	
	
	/**
	 * Performs the same local save as update, with no post to the server.
	 */
	@Override
	public void updateUser(Context context,Dao<UserSystem, Integer> dao, Object updateBean)throws Exception 
	{
		Dao<UserSystem, Integer> userDao = dao;
		UserSystem ob = (UserSystem) updateBean;
		update(userDao, ob);

	}

	
	/**
	 * True only when a login-user row exists and its trimmed userName is non-empty and does not
	 * begin with "...". For example "Tom" gives true, "...Tom" and "   " give false, and "a...b"
	 * gives true because its dots are not at position 0.
	 */
	@Override
	public boolean getUserInfo(Context context,Dao<UserSystem, Integer> userDao) throws SQLException{
		System.out.println("=====>getUserInfo");
		UserSystem userSystem = this.getUserSystem(userDao);
		if(userSystem==null){
			return false;
		}
		String username = userSystem.getUserName();
		if(username!=null && username.trim().length()>0 && username.trim().indexOf("...")!=0){
			return true;
		}else{
			return false;
		}
	}



	/**
	 * Exact match on isLoginUser, returning null instead of an empty list.
	 */
	@Override
	public List<UserSystem> getByIsLoginUser(Dao<UserSystem, Integer> dao,
			int isLoginUser) throws SQLException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("isLoginUser", isLoginUser);
		List<UserSystem> list = dao.queryForFieldValues(map);
		if(list!=null && list.size()>0){
			return list;
		}
		else{
			return null;
		}
	}



	/**
	 * Deletes each row with the given flag one by one and keeps rows with other values.
	 */
	@Override
	public void DeleteByIsLoginUser(Dao<UserSystem, Integer> dao,
			int isLoginUser) throws SQLException {
		List<UserSystem> list = getByIsLoginUser(dao, isLoginUser);
		if(list!=null && list.size()>0){
			int size = list.size();
			for(int i=0;i<size;i++){
				delete(dao,list.get(i));
			}
		}
	}
	

}
