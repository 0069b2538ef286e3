/*
 * Declares question operations in three groups. Network requests return nothing and report through
 * the AsyncHttpResponseHandler passed to them. Parsers turn a JSON string into lists of
 * SmAskQuestionJson, SmAskReplyJson or other objects. Local operations read, save or delete
 * SmAskQuestionJson rows through a caller-supplied ORMLite Dao. Exceptions differ method by
 * method, so each caller checks the declared throws clause.
 */
package com.galbedex.zzysds.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.dao.entity.MasterEvaluation;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.SmAskReplyJson;
import com.galbedex.zzysds.dao.entity.Syhc;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public interface SmAskQuestionManager {
	/**
	 * getForNoticeIndex is overloaded. This form parses a JSON string and declares BearException,
	 * while the form further down reads a Syhc Dao by typeKey and declares plain Exception. Both
	 * return a list of lists.
	 */
	public List<List<SmAskQuestionJson>> getForNoticeIndex(Context context,
			String json) throws BearException;

	/**
	 * The whole MasterEvaluation travels as one object, so the caller fills it before the call.
	 */
	public void addMasterAppraise(Context context,
			MasterEvaluation evaluation,
			AsyncHttpResponseHandler responseHandler);

	/**
	 * userId and contributeId are adjacent ints, so swapping them still compiles.
	 */
	public void payInAdvance(Context context, int userId, int contributeId,
			AsyncHttpResponseHandler responseHandler);

	public void getActivePackages(Context context, int userId, int packageType,
			AsyncHttpResponseHandler responseHandler);

	/**
	 * limit1 and limit2 arrive as Strings, and title, content, limit1 and limit2 are four adjacent
	 * Strings whose order the compiler cannot check.
	 */
	public void getSearchJson(Context context, String title, String content,
			String limit1, String limit2, int userId,
			AsyncHttpResponseHandler responseHandler);

	/**
	 * page and appuserId are adjacent ints here and in getAppActivitys, so swapping them still
	 * compiles.
	 */
	public void getAppActivitysBy4Dot0(Context context, int page, int appuserId,
			int status, AsyncHttpResponseHandler responseHandler);
	/**
	 * Like the method above it except for the extra int status, so check the arity when choosing
	 * between them.
	 */
	public void getAppActivitys(Context context, int page,
								int appuserId, AsyncHttpResponseHandler responseHandler);
	/**
	 * askId is a boxed Integer, so a null compiles here.
	 */
	public void getAskStatus(Context context,
			Integer askId, AsyncHttpResponseHandler responseHandler);

	/**
	 * getSearchData returns a raw List, so its element type is not checked at compile time.
	 */
	public List getSearchData(String json) throws BearException;

	public List<SmAskReplyJson> getAllAskReplys(Context context,String json) throws BearException;

	/**
	 * getAskInfo_Replys returns one SmAskQuestionJson and, unlike the other JSON parsers here,
	 * declares no BearException.
	 */
	public SmAskQuestionJson getAskInfo_Replys(String json);

	/**
	 * With twenty-two parameters, many of them adjacent Strings, the compiler catches only type
	 * mismatches, not a swapped order. status, askType, kindSex and isPublic are boxed and accept
	 * null, while useAsk and kindValue are plain ints.
	 */
	public void add_editAsk(Context context, String uid, String authorName,
		      Integer status, String title, Integer askType, String tags,
		      String content, String zgpm, String phone, String qq,
		      String address, Integer kindSex, String email,
		      String quesType, String backUrl, Integer isPublic,
		      String isDisplay, int useAsk, int kindValue, String problemYearStr, AsyncHttpResponseHandler handler);
	/**
	 * Like add_editAsk and delAsk, this takes the user id as a String, where several other
	 * requests here take an int.
	 */
	public void add_myques(Context context,
            String userId,
            String title,
            String content,
            String tags,AsyncHttpResponseHandler handler);

	/**
	 * 获取微标  小红点 的数量
	 * @param context
	 * @param userId
	 * @param askType
	 * @param handler
	 */
	public void askSortIndex(Context context,int userId,int askType,int type,int quesStatus, int pageSize,AsyncHttpResponseHandler handler);

	/**
	 * getFxUrl and the next method return a String directly and take no handler, Context or Dao.
	 */
	public String getFxUrl(Integer askId);

	public String getTaobaokeUrl();
	/**
	 * 删除当前的问卷
	 * @param context
	 * @param userId
	 */
	public void delAsk(Context context,String userId,UserSystem user) throws BearException;

	/**
	 * 获得问卷的详细信息
	 * @param context
	 * @param askId
	 * @param handler
	 */
	public void getAllAskReplysJson(Context context, String askId, int replysCount, int type, AsyncHttpResponseHandler handler);
	/**
	 * 获取我的收藏
	 * @param context
	 * @param handler
	 */
	public void getFavoriteSmAskQuesData(Context context, int userid,int askType, int companyKind, AsyncHttpResponseHandler handler) throws BearException;
	/**
	 * 删除我的收藏
	 * @param context
	 * @param askId
	 * @param handler
	 */
	public void deleteFavorites(Context context, int userid, String askId,
			AsyncHttpResponseHandler handler) throws BearException;
	/**
	 * saveMyFavorite takes askId as an int while deleteFavorites takes it as a String, so an id
	 * may need converting between the two calls.
	 */
	public void saveMyFavorite(Context context, int userid, int askId,
			AsyncHttpResponseHandler respnseHandler);
	/**
	 * getForIndex declares plain Exception rather than BearException, so callers catch Exception.
	 */
	public ArrayList<SmAskQuestionJson> getForIndex(Context context,
			Dao<SmAskQuestionJson, Integer> dao, String json) throws Exception;

	/**
	 * quesStatus and type are adjacent ints, so swapping them still compiles.
	 */
	public void getForIndexJson(Context context, UserSystem user, int quesStatus,
			int type, AsyncHttpResponseHandler responseHandler);

	/**
	 * getForMaxJson takes both a UserSystem and a separate int userid.
	 */
	public void getForMaxJson(Context context, UserSystem user, int userid,
			int quesStatus, AsyncHttpResponseHandler responseHandler);

	/**
	 * quesId is a String, while kind and type are adjacent ints.
	 */
	public void getForNoticeJson(Context context, String quesId, int kind,
			int type, AsyncHttpResponseHandler responseHandler);

	public List<List<SmAskQuestionJson>> getForNoticeIndex(Context context,
			Dao<Syhc, Integer> syhcDao, String typeKey) throws Exception;

	/**
	 * getForNoticeIndexBySql reads the Syhc Dao without a typeKey.
	 */
	public List<List<SmAskQuestionJson>> getForNoticeIndexBySql(
			Context context, Dao<Syhc, Integer> syhcDao) throws Exception;

	public void getHotPapar(Context context, int kind, int type,
			AsyncHttpResponseHandler responseHandler);

	/**
	 * limit, kind and userid are three adjacent ints, so the compiler cannot catch a swapped
	 * order.
	 */
	public ArrayList<SmAskQuestionJson> getForIndexBySql(Context context,
			Dao<SmAskQuestionJson, Integer> dao, int limit, int kind, int userid) throws SQLException;

	/**
	 * deleteAskById reports its outcome as a boolean and declares no SQLException.
	 */
	public boolean deleteAskById(Context context,
			Dao<SmAskQuestionJson, Integer> dao, int localId);

	/**
	 * getSaveListNew and getSaveList share one signature, so only the name distinguishes them.
	 */
	public List<SmAskQuestionJson> getSaveListNew(Context context,
			Dao<SmAskQuestionJson, Integer> dao, int limit) throws SQLException;
	public SmAskQuestionJson getOneFavoriteAsk(Context context,Dao<SmAskQuestionJson, Integer> dao, int favoriteAskId);

	/**
	 * createOrUpdateFavoriteAsk returns a boolean, while createOrUpdateAskQuesToDraftBox returns a
	 * SmAskQuestionJson.
	 */
	public boolean createOrUpdateFavoriteAsk(Context context,
			Dao<SmAskQuestionJson, Integer> dao, SmAskQuestionJson ask);
	public List<SmAskQuestionJson> getSaveList(Context context,
			Dao<SmAskQuestionJson, Integer> dao, int limit) throws SQLException;
	
	public SmAskQuestionJson createOrUpdateAskQuesToDraftBox(Context context,Dao<SmAskQuestionJson, Integer> dao,SmAskQuestionJson ask);

	/**
	 * deleteAskByDataTypeAndKind returns nothing and declares no exception, so the call alone does
	 * not tell whether rows were removed.
	 */
	public void deleteAskByDataTypeAndKind(Context context,
			Dao<SmAskQuestionJson, Integer> dao, int dataType, int kind);

	public ArrayList<SmAskQuestionJson> getAskByDataType(Context context,
			Dao<SmAskQuestionJson, Integer> dao, int dataType, int kind);

	public List<SmAskQuestionJson> getAllAsk(Context context,
			Dao<SmAskQuestionJson, Integer> dao);

	/**
	 * DeleteSaveTW returns an int and declares SQLException, unlike deleteAskById, which returns a
	 * boolean.
	 */
	public int DeleteSaveTW(Context context,
			Dao<SmAskQuestionJson, Integer> dao, SmAskQuestionJson ask) 
					throws SQLException ;

	/**
	 * saveAskT takes the fields one by one, mostly adjacent Strings plus the boxed typeId,
	 * quesStatus and problemYear, so a swapped order still compiles. SaveTW takes a whole
	 * SmAskQuestionJson instead.
	 */
	public void saveAskT(Context context,Dao<SmAskQuestionJson, Integer> dao,
			String userId, Integer typeId, String title, Integer quesStatus,
			String flag, String user_phone, String user_name, String qq,
			String email, String address, Integer problemYear,
			String content, String zgpm, String user_sex) throws Exception;
	/**
	 * getHistorySave takes no key and returns a single SmAskQuestionJson.
	 */
	public SmAskQuestionJson getHistorySave(Context context,Dao<SmAskQuestionJson, Integer> dao)
			throws Exception;
	public void SaveTW(Context context, Dao<SmAskQuestionJson, Integer> dao, SmAskQuestionJson smAskQuestionJson)
			throws Exception;

	/**
	 * This is public despite the missing keyword, and it takes its object as Object rather than
	 * SmAskQuestionJson.
	 */
	Integer getLastInsertId(Context context, Dao<SmAskQuestionJson, Integer> dao,
			Object smAskQuestionJson);
	/**
	 * insertAndGetId returns a boxed Integer, so unboxing it to int would throw if an
	 * implementation returned null.
	 */
	public Integer insertAndGetId(Context context,Dao<SmAskQuestionJson, Integer> dao,
			SmAskQuestionJson smAskQuestionJson);
	public boolean saveOneSmAskQuestionJson(Context context,
			Dao<SmAskQuestionJson, Integer> dao, SmAskQuestionJson ask);

	/**
	 * getSmAskQuesData and getSmAskReplyData each take only a JSON string and declare
	 * BearException.
	 */
	public ArrayList<SmAskQuestionJson> getSmAskQuesData(String json) throws BearException;

	public ArrayList<SmAskReplyJson> getSmAskReplyData(String json) throws BearException;
}
