/*
 * Builds form-parameter requests for the question-and-answer, fortune, tarot and test endpoints
 * and hands each one to HttpUtil along with the caller's response handler. Results come back only
 * through that handler, and every method returns void. The endpoint strings are static fields
 * joined to the shared base address once, when the class is initialised; only addaskcz joins its
 * path at call time. Every method except addaskcz takes a syncOrAsync flag: 0 routes the request
 * to HttpUtil.syncPost, 1 to HttpUtil.post, and any other value sends nothing and leaves the
 * handler uncalled. No state is kept between calls.
 */
package com.galbedex.zzysds.manager.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galbedex.zzysds.manager.StarsignTarotManager;
import com.galbedex.zzysds.net.util.HttpUtil;

public class StarsignTarotManagerImpl implements StarsignTarotManager {

	// 测试地址
	private static String webVersion = "http://test.api.example:9183/sm/";
	// 星座塔罗列表
	private static String stList = webVersion
			+ "askquestion/gettarot.html";
	// 星座塔罗详情+回复
	private static String tarotDetailAndReplys = webVersion + "askquestion/tarotindex.html";
	// 星座塔罗回复列表
	private static String tarotReplys = webVersion + "askquestion/tarotreplys.html";
	// 回复提问
	private static String addReply = webVersion + "askquestion/addReply.html";
	// 运势预测
	private static String addFortune = webVersion + "askquestion/fortune.html";
	// 推荐专家列表
	private static String expertlist = webVersion + "askquestion/expertlist.html";
	// 发布提问
	private static String addquestion = webVersion + "askquestion/addquestion.html";
	// 获取测试结果
	private static String examresult = webVersion + "askquestion/examresult.html";
	// 塔罗占卜
	private static String divination = webVersion + "askquestion/divination.html";
	
	// 塔罗首页刷新
	private static String indextarot = webVersion + "askquestion/indextarot.html";
	// 搜索塔罗
	private static String searchtarot = webVersion + "askquestion/searchtarot.html";

	@Override
	public void getStarsignTarotSubList(Context context, int appUserId,
			int page, int kind, int toExperId, int syncOrAsync,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		// appuserId, page and kind are sent on every call to the list endpoint.
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appUserId);
		requestParams.put("page", page);
		requestParams.put("kind", kind);
		
		// touser is added only for a positive id: a toExperId of 0 or -1 sends just appuserId,
		// page and kind, while 12 adds touser=12.
		if (toExperId > 0) {
			requestParams.put("touser", toExperId);
		}

		// 0 selects syncPost and 1 selects post; with 2, neither branch runs and no request is
		// made.
		if (syncOrAsync == 0) {
			HttpUtil.syncPost(context, stList, requestParams,
					asyncHttpResponseHandler);
		} else if (1 == syncOrAsync) {
			HttpUtil.post(context, stList, requestParams, asyncHttpResponseHandler);
		}
	}

	// 星座塔罗详情 + 回复2-in-1
	@Override
	public void getStarsignTarotDetailAndReplys(
			Context context, int appUserId, int stId,
			int syncOrAsync, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		// The question id goes out under the key smAskQuestionId, the same key the reply-list and
		// add-reply methods use for their stId.
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appUserId);
		requestParams.put("smAskQuestionId", stId);
		// isShowImg is fixed at 1, and callers have no parameter to change it.
		requestParams.put("isShowImg", 1);
		if (syncOrAsync == 0) {
			HttpUtil.syncPost(context, tarotDetailAndReplys, requestParams,
					asyncHttpResponseHandler);
		} else if (1 == syncOrAsync) {
			HttpUtil.post(context, tarotDetailAndReplys, requestParams,
					asyncHttpResponseHandler);
		}
	}
	// 星座塔罗回复列表
	@Override
	public void getStarsignTarotReplys(
			Context context, int appUserId, int stId, int page,
			int syncOrAsync, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appUserId);
		// Uses the same question key as the detail call, plus page, so successive pages for one
		// question share appuserId and smAskQuestionId.
		requestParams.put("smAskQuestionId", stId);
		requestParams.put("page", page);
		if (syncOrAsync == 0) {
			HttpUtil.syncPost(context, tarotReplys, requestParams,
					asyncHttpResponseHandler);
		} else if (1 == syncOrAsync) {
			HttpUtil.post(context, tarotReplys, requestParams,
					asyncHttpResponseHandler);
		}
	}
	// 星座塔罗提问回复
	@Override
	public void addStarsignTarotReply(Context context,
			String replyDes, int appUserId, int parentsId, String imageurl,
			int stId, int toappuser, int syncOrAsync,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		// Some names change on the wire: stId is sent as smAskQuestionId and imageurl as imgUrl,
		// while parentsId and toappuser keep their names.
		RequestParams requestParams = new RequestParams();
		requestParams.put("replyDes", replyDes);
		requestParams.put("appuserId", appUserId);
		requestParams.put("parentsId", parentsId);
		requestParams.put("smAskQuestionId", stId);
		requestParams.put("toappuser", toappuser);
		requestParams.put("imgUrl", imageurl);
		if (syncOrAsync == 0) {
			HttpUtil.syncPost(
					context, 
					addReply, 
					requestParams,asyncHttpResponseHandler);
		} else if (1 == syncOrAsync) {
			HttpUtil.post(
					context, 
					addReply, 
					requestParams, asyncHttpResponseHandler);
		}
	}
	
	/**
	 * 星座运势预测
	 * @param context
	 * @param appUserId
	 * @param kind
	 * @param fortuneTimeType
	 * @param fortuneType
	 * @param syncOrAsync
	 * @param asyncHttpResponseHandler
	 */
	@Override
	public void getStarsignTarotFortune(Context context,
			int appUserId,
			int kind,
			int fortuneTimeType,
			int fortuneType,
			int syncOrAsync, 
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		
		// kind, fortuneType and fortuneTimeType are forwarded unchanged as separate keys alongside
		// appuserId.
		RequestParams requestParams = new RequestParams();
		
		requestParams.put("appuserId", appUserId);
		requestParams.put("kind", kind);
		requestParams.put("fortuneType", fortuneType);
		requestParams.put("fortuneTimeType", fortuneTimeType);
		if (syncOrAsync == 0) {
			HttpUtil.syncPost(context, addFortune, requestParams,asyncHttpResponseHandler);
		} else if (1 == syncOrAsync) {
			HttpUtil.post(context, addFortune, requestParams, asyncHttpResponseHandler);
		}
		
	}

	// 推荐专家列表
	@Override
	public void getExpertList(Context context, int appUserId, int syncOrAsync,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		RequestParams requestParams = new RequestParams();
		// appuserId is the only parameter for this endpoint.
		requestParams.put("appuserId", appUserId);

		if (syncOrAsync == 0) {
			HttpUtil.syncPost(context, expertlist, requestParams,asyncHttpResponseHandler);
		} else if (1 == syncOrAsync) {
			HttpUtil.post(context, expertlist, requestParams,asyncHttpResponseHandler);
		}
		
	}

	// 发布提问
	@Override
	public void addStarsingExpertQuestion(Context context, int appUserId,int kind, int expertId,
		String photoUrl,String photoUrls, String replyDes,
			int syncOrAsync, 
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		// Keys differ from the argument names: expertId is sent as touser and replyDes as queDes,
		// while photoUrl and photoUrls go out as two separate keys exactly as given.
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appUserId);
		requestParams.put("kind", kind);
		requestParams.put("touser", expertId);
		requestParams.put("photoUrl", photoUrl);
		requestParams.put("photoUrls", photoUrls);
		requestParams.put("queDes", replyDes);
		if (syncOrAsync == 0) {
			HttpUtil.syncPost(context, addquestion, requestParams,
							asyncHttpResponseHandler);
		} else if (1 == syncOrAsync) {
			HttpUtil.post(context, addquestion, requestParams,
							asyncHttpResponseHandler);
		}
	}

	//心理测试
	@Override
	public void getStarsignTarotMentalExamResult(Context context,
			int appUserId, int examId, String answer, int syncOrAsync,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appUserId);
		requestParams.put("examId", examId);
		// answer is forwarded as one string exactly as given; nothing here formats or validates
		// it.
		requestParams.put("answer", answer);
		if (syncOrAsync == 0) {
			HttpUtil.syncPost(
					context, 
					examresult, 
					requestParams,
					asyncHttpResponseHandler);
		} else if (1 == syncOrAsync) {
			HttpUtil.post(
					context, 
					examresult, 
					requestParams, 
					asyncHttpResponseHandler);
		}
		
	}

	//塔罗占卜
	@Override
	public void getStarsignTarotDivinationResult(Context context,
			int appUserId, int syncOrAsync,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		// Only appuserId is sent; the divination and index-refresh methods build identical
		// parameter sets and differ only in endpoint.
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appUserId);
		if (syncOrAsync == 0) {
			HttpUtil.syncPost(
					context, 
					divination, 
					requestParams,
					asyncHttpResponseHandler);
		} else if (1 == syncOrAsync) {
			HttpUtil.post(context, 
					divination, 
					requestParams, 
					asyncHttpResponseHandler);
		}
	}

	@Override
	public void getStarsignTarotIndexData(Context context, int appUserId,
			int syncOrAsync, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appUserId);

		if (syncOrAsync == 0) {
			HttpUtil.syncPost(
					context, 
					indextarot, 
					requestParams,
					asyncHttpResponseHandler);
		} else if (1 == syncOrAsync) {
			HttpUtil.post(
					context, 
					indextarot, 
					requestParams,
					asyncHttpResponseHandler);
		}
		
	}

	@Override
	public void searchStarsignTarot(Context context,
			int appUserId, int page,
			int kind,int status, String searchKey,
			int syncOrAsync, 
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		// searchKey is passed through unchanged with kind, status and page; it is not trimmed or
		// checked for emptiness.
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appUserId);
		requestParams.put("kind", kind);
		requestParams.put("status", status);
		requestParams.put("searchKey",searchKey);
		requestParams.put("page", page);
		if (syncOrAsync == 0) {
			HttpUtil.syncPost(
					context, 
					searchtarot, 
					requestParams,
					asyncHttpResponseHandler);
		} else if (1 == syncOrAsync) {
			HttpUtil.post(
					context, 
					searchtarot, 
					requestParams,
					asyncHttpResponseHandler);
		}
	}

	/**
	 * Takes no syncOrAsync flag and always sends through HttpUtil.post.
	 */
	@Override
	public void addaskcz(Context context, int appUserId, int smAskQuestionId,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appUserId);
		requestParams.put("smAskQuestionId", smAskQuestionId);
		// The address is concatenated from webVersion on each call instead of coming from a
		// precomputed static like the other methods use.
		HttpUtil.post(context, webVersion+"askquestion/addaskcz.html", requestParams, asyncHttpResponseHandler);
	}

}
