/*
 * Turns JSON text into Java objects with Gson: single objects by Class, lists whose element type
 * is picked by a string key, a map of lists, a nested list for the home feed, and date-aware
 * objects and lists. Every method except the two date ones shares one default Gson. fromJsonDate
 * and fromJsonDateList instead configure a shared GsonBuilder with a custom Date adapter and build
 * a new Gson on each call. Failures are handled in three ways: fromJsonIm prints the error and
 * returns null, fromJsonIm1 and the date methods let exceptions escape, and the list, map and
 * notice methods turn any exception into a BearException with a user-facing message. main parses a
 * sample nested feed through FactoryManager.getFromJson().
 */
package com.galbedex.zzysds.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.dao.entity.Account;
import com.galbedex.zzysds.dao.entity.ActivePackageJson;
import com.galbedex.zzysds.dao.entity.ActivitiesNewsJson;
import com.galbedex.zzysds.dao.entity.AmountDescription;
import com.galbedex.zzysds.dao.entity.AppActivityJson;
import com.galbedex.zzysds.dao.entity.AppTj;
import com.galbedex.zzysds.dao.entity.BankType;
import com.galbedex.zzysds.dao.entity.CashOrderTemp;
import com.galbedex.zzysds.dao.entity.CouponJson;
import com.galbedex.zzysds.dao.entity.DearCountInfo;
import com.galbedex.zzysds.dao.entity.DetailsHoroscope;
import com.galbedex.zzysds.dao.entity.ExamTopic;
import com.galbedex.zzysds.dao.entity.ExamTopicOption;
import com.galbedex.zzysds.dao.entity.HuangliJson;
import com.galbedex.zzysds.dao.entity.LotteryRecord;
import com.galbedex.zzysds.dao.entity.MasterEvaluation;
import com.galbedex.zzysds.dao.entity.MasterQuestionType;
import com.galbedex.zzysds.dao.entity.PayTips;
import com.galbedex.zzysds.dao.entity.Record;
import com.galbedex.zzysds.dao.entity.SignCycleJson;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.SmAskQuestionKind;
import com.galbedex.zzysds.dao.entity.SmAskQuestionType;
import com.galbedex.zzysds.dao.entity.SmAskReplyJson;
import com.galbedex.zzysds.dao.entity.SmTestType;
import com.galbedex.zzysds.dao.entity.Tarot;
import com.galbedex.zzysds.dao.entity.TestUser;
import com.galbedex.zzysds.dao.entity.TheUser;
import com.galbedex.zzysds.dao.entity.TopAd;
import com.galbedex.zzysds.dao.entity.TotalRank;
import com.galbedex.zzysds.dao.entity.TurntablePrizeJson;
import com.galbedex.zzysds.dao.entity.UserFriends;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.dao.entity.VirtualGoodsGosn;
import com.galbedex.zzysds.dao.entity.ZixunToutiaoJson;
import com.galbedex.zzysds.json.bean.CustomerPhotoKindGson;
import com.galbedex.zzysds.json.bean.PiazzaSocialChatGosn;
import com.galbedex.zzysds.json.bean.PointHistory;
import com.galbedex.zzysds.json.bean.QuestionJson;
import com.galbedex.zzysds.json.bean.SmAskTypeJson;
import com.galbedex.zzysds.json.bean.SmFtJson;
import com.galbedex.zzysds.json.bean.SmFtReplyJson;
import com.galbedex.zzysds.json.bean.SmSelfTestingJson;
import com.galbedex.zzysds.json.bean.SmSelfTestingValuesJson;
import com.galbedex.zzysds.json.bean.SysparGosn;
import com.galbedex.zzysds.json.bean.VirtualGoodsBuyGosn;
import com.galbedex.zzysds.sf.SfPzG;
import com.galbedex.zzysds.util.BearException;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * gson解析类
 * 
 *
 */
public class FromJsonUtil {
	/**
	 * Default Gson with no custom adapters, used by every parsing method except the date ones.
	 * Fields are matched to JSON keys by field name, with no renaming policy.
	 */
	private final Gson finalGson = new Gson();
	/**
	 * Builder shared by fromJsonDate and fromJsonDateList. Each of their calls registers the Date
	 * adapter and the LONG date style on this same builder before calling create(), so settings
	 * added by one call are still on the builder for the next.
	 */
	private final GsonBuilder gsonBuilder = new GsonBuilder();

	/**
	 * 通过传入json和class来解析
	 * 
	 * @param jss json串
	 * @param cls 实体类class
	 */
	public Object fromJsonIm(String jss, Class cls) {
		// Result is a raw Object that the caller must cast to cls. Gson returns null for a null or
		// empty input string, so a null result can mean either empty input or a failed parse.
		Object mm = null;
		try {
			// Malformed JSON, or a JSON shape that does not fit cls (for example an array given
			// for a plain bean class), throws here and is handled by the catch below.
			mm = finalGson.fromJson(jss, cls);
		} catch (Exception e) {
			e.printStackTrace();
			// mm is already null at this point because the failed assignment never completed. The
			// line only makes the failure result explicit.
			mm = null;
		}
		return mm;
	}
	/**
	 * Same parse as fromJsonIm but without a catch, so Gson's exceptions reach the caller, which
	 * can then tell a failure apart from a null result.
	 */
	public Object fromJsonIm1(String jss, Class cls) throws Exception {
		return finalGson.fromJson(jss, cls); 
	}

	/**
	 * 通过传入json和classname来解析
	 * 
	 * @param jstString
	 * @param classname
	 * @throws BearException
	 */
	@SuppressWarnings("unchecked")
	public List fromJson(String jstString, String classname) throws BearException {
		// Dispatches on an exact, case-sensitive key to a TypeToken for List of that type. For
		// example, fromJson("[\"a\",\"b\"]", "String") returns a list of the two strings "a" and
		// "b". A key with no branch here falls through and returns null without error. A null
		// classname throws NullPointerException at the first equals, and the catch turns that into
		// a BearException.
		try {
			List cts = null;
			if (classname.equals("String")) {
				// The anonymous TypeToken subclass keeps the full generic type List<String>, so
				// Gson builds elements of the named type. Given only List.class, Gson would build
				// object elements as generic maps instead of the named bean type.
				cts = finalGson.fromJson(jstString, new TypeToken<List<String>>() {
				}.getType());
			} else if (classname.equals("DateBean")) {
				// DateBean and MessagesDesc are not imported, so they resolve to classes in this
				// class's own package. This shared default Gson has no custom Date adapter; that
				// adapter is only in the date methods.
				cts = finalGson.fromJson(jstString, new TypeToken<List<DateBean>>() {
				}.getType());
			} else if (classname.equals("Bookmark")) {
			} else if (classname.equals("UserFriends")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<UserFriends>>() {
				}.getType());
			} else if (classname.equals("PiazzaSocialChatGosn")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<PiazzaSocialChatGosn>>() {
				}.getType());
			} else if (classname.equals("SysparGosn")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<SysparGosn>>() {
				}.getType());
			} else if (classname.equals("CustomerPhotoKindGson")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<CustomerPhotoKindGson>>() {
				}.getType());
			} else if (classname.equals("VirtualGoodsGosn")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<VirtualGoodsGosn>>() {
				}.getType());
			} else if (classname.equals("VirtualGoodsBuyGosn")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<VirtualGoodsBuyGosn>>() {
				}.getType());
			} else if (classname.equals("SmAskQuestionJson")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<SmAskQuestionJson>>() {
				}.getType());
			} else if (classname.equals("SmAskReplyJson")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<SmAskReplyJson>>() {
				}.getType());
			} else if (classname.equals("PointHistory")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<PointHistory>>() {
				}.getType());
			} else if (classname.equals("MessagesDesc")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<MessagesDesc>>() {
				}.getType());
			} else if (classname.equals("SfPzG")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<SfPzG>>() {
				}.getType());
			} else if (classname.equals("SmAskTypeJson")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<SmAskTypeJson>>() {
				}.getType());
			} else if (classname.equals("SmSelfTestingJson")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<SmSelfTestingJson>>() {
				}.getType());
			} else if (classname.equals("SmSelfTestingValuesJson")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<SmSelfTestingValuesJson>>() {
				}.getType());
			} else if (classname.equals("UserSystem")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<UserSystem>>() {
				}.getType());
			} else if (classname.equals("SmFtJson")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<SmFtJson>>() {
				}.getType());
			} else if (classname.equals("SmFtReplyJson")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<SmFtReplyJson>>() {
				}.getType());
			} else if (classname.equals("QuestionJson")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<QuestionJson>>() {
				}.getType());
			} else if (classname.equals("AppTj")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<AppTj>>() {
				}.getType());
			} else if (classname.equals("Record")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<Record>>() {
				}.getType());
			} else if (classname.equals("TheUser")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<TheUser>>() {
				}.getType());
			} else if (classname.equals("SmAskQuestionType")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<SmAskQuestionType>>() {
				}.getType());
			} else if (classname.equals("TopAd")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<TopAd>>() {
				}.getType());
			} else if (classname.equals("PayTips")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<PayTips>>() {
				}.getType());
			} else if (classname.equals("DetailsHoroscope")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<DetailsHoroscope>>() {
				}.getType());
			} else if (classname.equals("Account")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<Account>>() {
				}.getType());
			} else if (classname.equals("BankType")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<BankType>>() {
				}.getType());
			} else if (classname.equals("CashOrderTemp")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<CashOrderTemp>>() {
				}.getType());
			} else if (classname.equals("TotalRank")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<TotalRank>>() {
				}.getType());
			} else if (classname.equals("MasterEvaluation")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<MasterEvaluation>>() {
				}.getType());
			} else if (classname.equals("AppActivityJson")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<AppActivityJson>>() {
				}.getType());
			} else if (classname.equals("ActivePackageJson")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<ActivePackageJson>>() {
				}.getType());
			} else if (classname.equals("TurntablePrizeJson")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<TurntablePrizeJson>>() {
				}.getType());
			} else if (classname.equals("LotteryRecord")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<LotteryRecord>>() {
				}.getType());
			} else if (classname.equals("SmTestType")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<SmTestType>>() {
				}.getType());
			} else if (classname.equals("Tarot")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<Tarot>>() {
				}.getType());
			} else if (classname.equals("ExamTopic")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<ExamTopic>>() {
				}.getType());
			} else if (classname.equals("ExamTopicOption")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<ExamTopicOption>>() {
				}.getType());
			} else if (classname.equals("SmAskQuestionKind")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<SmAskQuestionKind>>() {
				}.getType());
			} else if (classname.equals("AmountDescription")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<AmountDescription>>() {
				}.getType());
			} else if (classname.equals("MasterQuestionType")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<MasterQuestionType>>() {
				}.getType());
			} else if (classname.equals("DearCountInfo")) {
				cts = finalGson.fromJson(jstString, new TypeToken<List<DearCountInfo>>() {
				}.getType());
			}else if ("ActivitiesNewsJson".equals(classname)) { //活动
				cts = finalGson.fromJson(jstString, new TypeToken<List<ActivitiesNewsJson>>() {
				}.getType());
			}else if ("TestUserJsonJ".equals(classname)) { //特邀用户
				// The key here is "TestUserJsonJ", not the class name, so callers must pass
				// exactly this string to get a List of TestUser.
				cts = finalGson.fromJson(jstString, new TypeToken<List<TestUser>>() {
				}.getType());
			}else if ("CouponJson".equals(classname)) { //优惠券
				cts = finalGson.fromJson(jstString, new TypeToken<List<CouponJson>>() {
				}.getType());
			}else if ("TurntablePrizeJson_6".equals(classname)) { //积分抽奖项
				// Uses the fully qualified json.bean TurntablePrizeJson, because the simple name
				// TurntablePrizeJson is imported from dao.entity. The plain key
				// "TurntablePrizeJson" gives the entity type, while "TurntablePrizeJson_6" gives
				// this bean type.
				cts = finalGson.fromJson(jstString, new TypeToken<List<com.galbedex.zzysds.json.bean.TurntablePrizeJson>>() {
				}.getType());
			}else if ("HuangliJson".equals(classname)) { //黄历
				cts = finalGson.fromJson(jstString, new TypeToken<List<HuangliJson>>() {
				}.getType());
			}else if ("SignCycleJson".equals(classname)) { //签到
				cts = finalGson.fromJson(jstString, new TypeToken<List<SignCycleJson>>() {
				}.getType());
			}else if ("ZixunToutiaoJson".equals(classname)) { //资讯
				cts = finalGson.fromJson(jstString, new TypeToken<List<ZixunToutiaoJson>>() {
				}.getType());
			}
			// null when no branch matched or when the JSON text is null. An empty array "[]" gives
			// an empty list, not null.
			return cts;
		} catch (Exception e) {
			e.printStackTrace();
			// Only the fixed message is passed to BearException. The original cause shows up only
			// in the stack trace printed just above.
			throw new BearException("数据解析出错，请稍后再试！");
		}
	}
	/**
	 * 首页json解析方法
	 * @param jstString
	 */
	public List fromNoticeJson(String jstString) throws BearException {
		try {
			// Leading and trailing whitespace is trimmed before parsing. A null input throws
			// NullPointerException at trim, which is caught and rethrown as a BearException. The
			// JSON must be an array of arrays; the sample in main has six inner arrays holding 3,
			// 4, 4, 4, 4 and 1 items, so the outer list has size 6.
			return finalGson.fromJson(jstString.trim(), new TypeToken<List<List<SmAskQuestionJson>>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			// The wording differs slightly from fromJson's message, so the two failure paths can
			// be told apart by their text.
			throw new BearException("数据解析出错了，请稍后再试！");
		}
	}
	/**
	 * 通过传入json和classname来解析
	 * 
	 * @param jstString
	 * @param classname
	 * @throws BearException
	 */
	@SuppressWarnings("unchecked")
	public Map fromMapJson(String jstString, String classname) throws BearException {
		try {
			Map cts = null;
			// Only the key "VirtualGoodsGosn" is handled; any other key returns null. The JSON
			// must be an object whose values are arrays. For example, {"a":[…],"b":[…]} gives a
			// map with keys a and b, each holding a List of VirtualGoodsGosn.
			if (classname.equals("VirtualGoodsGosn")) {
				cts = finalGson.fromJson(jstString, new TypeToken<Map<String, List<VirtualGoodsGosn>>>() {
				}.getType());
			}
			return cts;
		} catch (Exception e) {
			e.printStackTrace();
			throw new BearException("数据解析出错，请稍后再试！");
		}

	}

	/**
	 * 通过传入json和classname来解析
	 * 
	 */
	public Object fromJsonDate(String jstString, String classname) {
		// A new deserializer instance is made on every call and registered for java.util.Date on
		// the shared builder.
		DateDeserializerUtils dsu = new DateDeserializerUtils();
		// setDateFormat(DateFormat.LONG) sets the date style on the builder alongside the
		// registered adapter. create() then builds a new Gson from everything registered on the
		// builder so far.
		Gson mGson = gsonBuilder.
				registerTypeAdapter(Date.class, dsu).setDateFormat(DateFormat.LONG).create();
		Object cts = null;
		Type type = null;
		// Only "DateBean" produces a result; any other key returns null. Unlike fromJson there is
		// no try block, so Gson's parse exceptions and a NullPointerException from a null
		// classname reach the caller directly.
		if (classname.equals("DateBean")) {
			// TypeToken of the non-generic DateBean gives the same Type as DateBean.class.
			type = new TypeToken<DateBean>() {
			}.getType();
			cts = mGson.fromJson(jstString, type);
		} else if (classname.equals("Bookmark")) {
		}
		return cts;
	}

	/**
	 * List version of fromJsonDate with the same builder setup. It returns a List of DateBean for
	 * the key "DateBean" and null for any other key, with no exception handling.
	 */
	@SuppressWarnings("unchecked")
	public List fromJsonDateList(String jstString, String classname) {
		DateDeserializerUtils dsu = new DateDeserializerUtils();
		Gson mGson = gsonBuilder.
				registerTypeAdapter(Date.class, dsu).setDateFormat(DateFormat.LONG).create();
		List cts = null;
		if (classname.equals("DateBean")) {
			Type type = new TypeToken<List<DateBean>>() {
			}.getType();
			// Calling toString on a String returns that same string. A null jstString throws
			// NullPointerException here, and nothing in this method catches it.
			cts = mGson.fromJson(jstString.toString(), type);
		} else if (classname.equals("Bookmark")) {
		}
		return cts;
	}
	public static void main(String[] args) throws BearException {
		// Sample feed shaped as an array of six inner arrays of question objects, 20 objects in
		// all, each with askTime, smAskQuestionId, photoUrl, askTitle, week, kind, userHeadUrl and
		// weekNum.
		String jsonString ="[[{\"askTime\":\"2013-12-27 10:30:00\",\"smAskQuestionId\":4701,\"photoUrl\":\"smphotos/131226/lianaiceshi.jpg\",\"askTitle\":\"看你的恋爱能力！请问你是恋爱操盘手吗？\",\"week\":\"星期5\",\"kind\":\"2\",\"userHeadUrl\":\"users/131023/p1992627914.jpg\",\"weekNum\":5},{\"askTime\":\"2013-12-27 09:30:00\",\"smAskQuestionId\":4700,\"photoUrl\":\"smphotos/131226/1227.jpg\",\"askTitle\":\"12月27日星座运势，\",\"week\":\"星期5\",\"kind\":\"2\",\"userHeadUrl\":\"users/131023/p1992627914.jpg\",\"weekNum\":5},{\"askTime\":\"2013-12-27 09:00:00\",\"smAskQuestionId\":4699,\"photoUrl\":\"smphotos/131226/27.jpg\",\"askTitle\":\"十一月廿四黄历：属相狗的小心控制吉数\",\"week\":\"星期5\",\"kind\":\"2\",\"userHeadUrl\":\"users/131023/p1992627914.jpg\",\"weekNum\":5}],[{\"askTime\":\"2013-12-26 17:00:14\",\"smAskQuestionId\":4709,\"photoUrl\":\"smphotos/131226/17mm1227.jpg\",\"askTitle\":\"八字看未来老公会爱你多一点吗？\",\"week\":\"星期4\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":4},{\"askTime\":\"2013-12-26 16:00:43\",\"smAskQuestionId\":4706,\"photoUrl\":\"smphotos/131226/16mm1227.jpg\",\"askTitle\":\"健康密码——德美素食：一品香锅（香锅茶树菇）\",\"week\":\"星期4\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":4},{\"askTime\":\"2013-12-26 15:00:35\",\"smAskQuestionId\":4704,\"photoUrl\":\"smphotos/131226/15mm1226.jpg\",\"askTitle\":\"灵异故事系列之14年猎鬼人——第二十八章水渍（上）\",\"week\":\"星期4\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":4},{\"askTime\":\"2013-12-26 14:00:38\",\"smAskQuestionId\":4688,\"photoUrl\":\"smphotos/131226/1226_138809664.jpg\",\"askTitle\":\"咔嚓！拍照闪出你的心底秘密！\",\"week\":\"星期4\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":4}],[{\"askTime\":\"2013-12-26 12:00:59\",\"smAskQuestionId\":4693,\"photoUrl\":\"smphotos/131226/12mm1226.jpg\",\"askTitle\":\"你是永远不败的女人吗？\",\"week\":\"星期4\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":4},{\"askTime\":\"2013-12-26 11:00:25\",\"smAskQuestionId\":4691,\"photoUrl\":\"smphotos/131226/1226_138809915.jpg\",\"askTitle\":\"命理故事：三条忠告\",\"week\":\"星期4\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":4},{\"askTime\":\"2013-12-26 09:50:02\",\"smAskQuestionId\":4687,\"photoUrl\":\"smphotos/131226/1226.jpg\",\"askTitle\":\"12月26日星座运势：双子在经济上会有意外收获\",\"week\":\"星期4\",\"kind\":\"2\",\"userHeadUrl\":\"users/131023/p1992627914.jpg\",\"weekNum\":4},{\"askTime\":\"2013-12-26 09:03:37\",\"smAskQuestionId\":4685,\"photoUrl\":\"smphotos/131226/26.jpg\",\"askTitle\":\"十一月廿四黄历:属相马是日不宜赌博投机\",\"week\":\"星期4\",\"kind\":\"2\",\"userHeadUrl\":\"users/131023/p1992627914.jpg\",\"weekNum\":4}],[{\"askTime\":\"2013-12-25 17:00:07\",\"smAskQuestionId\":4666,\"photoUrl\":\"smphotos/131225/17mm1225.jpg\",\"askTitle\":\"必知：风水球的摆放禁忌及其作用\",\"week\":\"星期3\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":3},{\"askTime\":\"2013-12-25 16:03:35\",\"smAskQuestionId\":4664,\"photoUrl\":\"smphotos/131225/16mm1225.jpg\",\"askTitle\":\"健康密码——圣诞节吃什么？吃货的养生菜单\",\"week\":\"星期3\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":3},{\"askTime\":\"2013-12-25 15:00:56\",\"smAskQuestionId\":4580,\"photoUrl\":\"smphotos/131225/15mm1225.jpg\",\"askTitle\":\"灵异故事系列之14年猎鬼人——第二十七章猫眼（下）\",\"week\":\"星期3\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":3},{\"askTime\":\"2013-12-25 14:00:18\",\"smAskQuestionId\":4653,\"photoUrl\":\"smphotos/131225/1225_138801039.jpg\",\"askTitle\":\"温馨测试，从选花看出你对家庭的依赖程度\",\"week\":\"星期3\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":3}],[{\"askTime\":\"2013-12-25 12:00:15\",\"smAskQuestionId\":4656,\"photoUrl\":\"smphotos/131225/12mm1222.jpg\",\"askTitle\":\"圣诞节！推倒十二星座攻略\",\"week\":\"星期3\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":3},{\"askTime\":\"2013-12-25 10:59:28\",\"smAskQuestionId\":4654,\"photoUrl\":\"smphotos/131225/1225_138801237.jpg\",\"askTitle\":\"命理故事：点一盏心灯\",\"week\":\"星期3\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":3},{\"askTime\":\"2013-12-25 09:42:57\",\"smAskQuestionId\":4652,\"photoUrl\":\"smphotos/131225/1225_138800760.jpg\",\"askTitle\":\"12月25日星座运势：射手可能遇上有趣的新桃花\",\"week\":\"星期3\",\"kind\":\"2\",\"userHeadUrl\":\"users/131023/p1992627914.jpg\",\"weekNum\":3},{\"askTime\":\"2013-12-25 09:00:55\",\"smAskQuestionId\":4651,\"photoUrl\":\"smphotos/131225/1225.jpg\",\"askTitle\":\"十一月廿三黄历:羊饮食不要过度\",\"week\":\"星期3\",\"kind\":\"2\",\"userHeadUrl\":\"users/131023/p1992627914.jpg\",\"weekNum\":3}],[{\"askTime\":\"2013-12-24 17:00:50\",\"smAskQuestionId\":4630,\"photoUrl\":\"smphotos/131224/17mm1224.jpg\",\"askTitle\":\"圣诞节风水漫谈：饰品招财纳福，兴旺发达\",\"week\":\"星期2\",\"kind\":\"2\",\"userHeadUrl\":\"users/131106/%E8%AE%A4%E8%AF%81%E6%A8%A1%E6%9D%BF.png\",\"weekNum\":2}]]";

		// This instance is discarded. Parsing below goes through the object returned by
		// FactoryManager.getFromJson(), not through this instance.
		new FromJsonUtil();
		// The raw List returned is assigned to the nested generic type without a check. Element
		// types are only checked when the elements are read.
		List<List<SmAskQuestionJson>> mdss = FactoryManager.getFromJson().fromNoticeJson(jsonString);

		// Prints the outer list size, which is the number of groups (6 for the sample), not the 20
		// individual items.
		System.out.println(mdss.size());

	}

}
