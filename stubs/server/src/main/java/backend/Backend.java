package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * 后台服务替身（应用的服务器无法获得）：服务器的数据和各个接口。数据从 /backend/seed.json 起步，全在内存里；
 * 回复的 JSON 用应用里实体类的字段名。以 x_ 开头的字段只在服务器内部用，不发给应用。
 */
public class Backend {

	public static final String[] TABLES = {"users", "follows", "questions", "replies", "appraisals", "testUsers",
			"favorites", "signins", "history", "rechargeOrders", "qsOrders", "accounts", "cashOrders", "goods",
			"goodsBuys", "feedback", "chats", "masterApplies", "activityNews", "appActivities", "luckyRecords",
			"pushIds", "appRecords"};

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final int PAGE = 10;

	private JsonObject seed;
	private Divination div;
	private final Map<String, List<JsonObject>> t = new HashMap<String, List<JsonObject>>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Map<Integer, Integer> popularity = new HashMap<Integer, Integer>();
	private String alipayKey;

	public Backend() {
		reset();
	}

	/** 运势按这一天算，不跟着今天走（reset 后又跟着今天） */
	public synchronized void fortuneDay(LocalDate day) {
		div.today = day;
	}

	public synchronized void reset() {
		InputStream in = Backend.class.getResourceAsStream("/backend/seed.json");
		seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		div = new Divination(seed);
		t.clear();
		uploads.clear();
		popularity.clear();
		for (String name : TABLES) {
			t.put(name, new ArrayList<JsonObject>());
		}
		copyInto("users", "users");
		for (JsonElement f : seed.getAsJsonArray("follows")) {
			t.get("follows").add(obj("from", f.getAsJsonArray().get(0).getAsInt(), "to", f.getAsJsonArray().get(1).getAsInt()));
		}
		copyInto("questions", "questions");
		copyInto("replies", "replies");
		copyInto("appraisals", "appraisals");
		copyInto("testUsers", "testUsers");
		copyInto("accounts", "accounts");
		copyInto("goods", "goods");
		copyInto("activityNews", "activityNews");
		copyInto("appActivities", "appActivities");
		copyInto("luckyRecords", "luckyRecords");
		for (JsonElement e : seed.getAsJsonArray("selfTests")) {
			JsonObject st = e.getAsJsonObject();
			popularity.put(i(st, "smSelfTestingId"), i(st, "w_popularity"));
		}
	}

	private void copyInto(String table, String seedKey) {
		for (JsonElement e : seed.getAsJsonArray(seedKey)) {
			t.get(table).add(e.getAsJsonObject().deepCopy());
		}
	}

	// ---------- 给测试看的 ----------

	public synchronized int gold(int userId) {
		JsonObject u = find("users", "userId", userId);
		return u == null ? -1 : gold(u);
	}

	public synchronized JsonObject user(int userId) {
		JsonObject u = find("users", "userId", userId);
		return u == null ? null : userJson(u, 0, true);
	}

	public synchronized JsonObject userByPhone(String telephone) {
		for (JsonObject u : t.get("users")) {
			if (telephone.equals(s(u, "telephone")) || telephone.equals(s(u, "loginName"))) {
				return userJson(u, 0, true);
			}
		}
		return null;
	}

	public synchronized List<JsonObject> table(String name) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : t.get(name)) {
			out.add(o.deepCopy());
		}
		return out;
	}

	public synchronized byte[] upload(String path) {
		return uploads.get(path);
	}

	public synchronized boolean payRecharge(String orderId) {
		JsonObject o = find("rechargeOrders", "orderid", orderId);
		if (o == null || i(o, "x_paid") == 1) {
			return false;
		}
		o.addProperty("x_paid", 1);
		JsonObject u = find("users", "userId", i(o, "x_uid"));
		if ("qinsuan".equals(s(o, "x_kind"))) {
			createQsOrder(parse(s(o, "x_content")), orderId);
		} else {
			credit(u, i(o, "x_gold") + i(o, "x_freegold"), "充值获得" + (i(o, "x_gold") + i(o, "x_freegold")) + "金币");
			if (s(o, "x_buqiandate").length() > 0) {
				t.get("signins").add(obj("x_uid", i(u, "userId"), "date", s(o, "x_buqiandate")));
			}
		}
		return true;
	}

	String selfTestName(String page) {
		for (JsonElement e : seed.getAsJsonArray("selfTests")) {
			if (page.equals(s(e.getAsJsonObject(), "page"))) {
				return s(e.getAsJsonObject(), "selfTestingName");
			}
		}
		return page;
	}

	// ---------- 分派 ----------

	/** 回复的文字；null = 没有这个接口（404） */
	public synchronized String handle(Req r) {
		String a = r.p("doAction", "");
		String key = r.path + (a.length() > 0 ? "?" + a : "");
		switch (key) {
			// 账号
			case "appuser/loginmobile.html": return loginMobile(r);
			case "appuser/registermobile.html": return registerMobile(r);
			case "appuser/backmobile.html": return backMobile(r);
			case "and_clt_au.html?loginOne": return loginOne(r);
			case "and_clt_au.html?register_user_dl": return registerDl(r);
			case "and_clt_au.html?getUser": return getUser(r);
			case "and_clt_au.html?getMyChangeValue": return changeValue(r);
			case "and_clt_au.html?getNoAcceptCount": return noAcceptCount(r);
			case "and_clt_au.html?parseGold": return parseGold(r);
			case "and_clt_au.html?isMaster": return isMaster(r);
			case "and_clt_au.html?saveGtPushId": return savePushId(r);
			case "and_clt_au.html?dsYhBy30": return tip(r);
			case "and_clt_au.html?getTotalRankings": return rankings(false);
			case "and_clt_au.html?getWeekRankings": return rankings(true);
			case "and_clt_au.html?getLzds": return masters(r.pi("fuid", 0));
			case "and_clt_userDo.html?updateUser": return updateUser(r);
			case "and_clt_userDo.html?addMasterAppraise": return addAppraise(r, r.pi("smAskQuestionId", 0), r.pi("reply_userId", 0));
			case "and_clt_userDo.html?getMasterAppraise": return getAppraise(r);
			case "and_clt_userDo.html?getMasterAppraiseNews": return appraiseNews();
			case "and_clt_userDo.html?getMasterBySearch": return findUsers(r, "", true);
			case "and_clt_userDo.html?searchMaster": return findUsers(r, r.p("firstname", ""), true);
			case "and_clt_userDo.html?searchUser": return findUsers(r, r.p("firstname", ""), false);
			case "and_clt_feedback.html?add": return feedback(r);
			case "and_clt_provider.html?toRegister": return "1";
			case "mrkj_check_master.html?saveCheckMaster": return applyMaster(r);
			case "and_clt_syspar.html?getDefaultValue": return s(seed.getAsJsonObject("params"), r.p("pmky", ""));
			case "android_client_update.html?checkUpdateJson": return checkUpdate(r, true);
			case "android_client_update.html?checkUpdateRtV": return checkUpdate(r, false);
			case "mrkj_top_message.html?getTopMsg": return GSON.toJson(seed.get("topMessages"));
			// 关注
			case "and_clt_books.html?friends": return friends(r);
			case "and_clt_books.html?getJoinMe": return fans(r);
			case "and_clt_books.html?makeFriend": return follow(r.pi("uid", 0), r.pi("aid", 0), true);
			case "and_clt_books.html?delFriend": return follow(r.pi("appuserId", 0), r.pi("userId", 0), false);
			// 测算对象
			case "testuser/testuserlist.html": return testUsers(r);
			case "testuser/addtestuser.html": return addTestUser(r);
			case "testuser/deletetestuser.html": return delTestUser(r);
			// 悬赏问答、资讯
			case "askquestion/viplist.html": return vipList(r);
			case "askquestion/rewardlist.html": return GSON.toJson(seed.get("rewardAmounts"));
			case "and_clt_smAsk.html?add_editAsk": return addAsk(r);
			case "askquestion/tarotindex.html": return detail(r);
			case "askquestion/tarotreplys.html": return replyPage(r);
			case "askquestion/addReply.html": return addReply(r);
			case "askquestion/addaskcz.html": return likeQuestion(r);
			case "askquestion/addquestion.html": return addExpertQuestion(r);
			case "and_clt_smAsk.html?getAskStatus": return String.valueOf(status(find("questions", "smAskQuestionId", r.pi("smAskQuestionId", 0))));
			case "and_clt_smAsk.html?acceptReplyBy30": return accept(r);
			case "and_clt_smAsk.html?czReply": return likeReply(r);
			case "and_clt_smAsk.html?getMyReplys30": return myReplies(r);
			case "and_clt_smAsk.html?getMyAsks": return myAsks(r);
			case "askquestion/allsearch.html": return search(r);
			case "askquestion/expertlist.html": return a(masters(r.pi("appuserId", 0)), "[]", "1");
			case "askquestion/gettarot.html": return kindList(r);
			case "askquestion/selftest_s5.html": return funTests(r);
			case "askquestion/zixuntoutiao.html": return news(r);
			case "askquestion/greatkindlist.html": return newsKinds(r);
			case "askquestion/fortune.html": return fortune(r);
			case "askquestion/customfortune.html": return customFortune(r, true);
			case "askquestion/getcustomfortune.html": return customFortune(r, false);
			case "askquestion/examresult.html": return examResult(r);
			case "askquestion/divination.html": return GSON.toJson(div.drawTarots(1).get(0));
			case "mrkj_myFavorites.html?save": return favSave(r);
			case "mrkj_myFavorites.html?delete": return favDelete(r);
			case "mrkj_myFavorites.html?getMyAll": return favList(r);
			case "mrkj_myFavorites.html?getCount": return favCount(r);
			// 亲算
			case "master_ques/returnType.html": return orderTypes(r);
			case "master_ques/requestDate.html": return orderList(r);
			case "master_ques/commitStatus.html": return orderStatus(r);
			case "master_ques/addMasterAppraise.html": return orderAppraise(r);
			case "master_ques/addData.html": return orderByGold(r);
			case "master_ques/addprotest.html": return openQinsuan(r);
			case "master_ques/requestBackInfo.html": return GSON.toJson(seed.get("refund"));
			case "m_pay/getWxPay.html": return payOrder(r, "qinsuan", true);
			case "m_pay/getZfbPay.html": return payOrder(r, "qinsuan", false);
			// 金币
			case "common/prepaidlist_new.html": return GSON.toJson(seed.get("prepaid"));
			case "common/activityswitch_6_1.html": return activitySwitch();
			case "and_clt_zfbPay.html?getZfbPay": return payOrder(r, "recharge", false);
			case "iapppay/gettransid.html": return payOrder(r, "recharge", false);
			case "and_clt_phis.html?getHs": return history(r);
			case "and_clt_phis.html?getMyGoldNotes": return goldNotes(r);
			case "and_clt_phis.html?getNewGoodsBuyHis": return list(t.get("goodsBuys"), 0, 20, null);
			case "and_clt_goods.html?getAllVirtualGoodsInBack": return list(t.get("goods"), 0, 100, null);
			case "and_clt_goods.html?buyGood": return buyGood(r);
			case "appusersignin/getSignInInfo.html": return signInfo(r);
			case "appusersignin/signIn.html": return signIn(r);
			case "appusersignin/getSignInInfoindex.html": return signIndex(r);
			case "data/huangli.html": return GSON.toJson(div.almanacMonth(r.p("dateyue", LocalDate.now().toString().substring(0, 7))));
			// 提现
			case "and_clt_cashorder.html?getCashAccount": return accounts(r);
			case "and_clt_cashorder.html?getBankType": return GSON.toJson(seed.get("banks"));
			case "and_clt_cashorder.html?addCashAccount": return saveAccount(r, true);
			case "and_clt_cashorder.html?updateCashAccount": return saveAccount(r, false);
			case "and_clt_cashorder.html?deleteCashAccount": return deleteAccount(r);
			case "and_clt_cashorder.html?addCashOrder": return withdraw(r);
			case "and_clt_cashorder.html?getCashSumMonth": return cashSum(r);
			case "and_clt_cashorder.html?getCashRecords": return list(mine("cashOrders", r.pi("appuserId", 0)), 0, 100, null);
			// 活动、中奖、推荐、私信
			case "appuser/activitynews.html": return activityNews(r);
			case "appuser/activitynewsread.html": return activityNewsRead(r);
			case "and_clt_appActivity.html?getAppActivitys": return appActivities(r);
			case "mrkj_activity.html?getluckydrwaInfo": return list(mine("luckyRecords", r.pi("appUserId", 0)), 0, 100, null);
			case "mrkj_activity.html?saveLuckydraw": return "1";
			case "mrkj_appPromotion.html?getAppPromotion": return appPromotions(r.pi("userid", 0));
			case "mrkj_appPromotion.html?saveRecord": return appRecord(r);
			case "and_clt_youmi.html?addYoumi": return addPoints(r);
			case "mrkj_privateChat.html?privateChat": return chat(r.pi("doUid", 0), r.pi("uid", 0), r.p("msg", ""), r.p("doTime", now()), "");
			case "and_clt_sends.html?getMpInScreenOn": return inbox(r);
			// 自测
			case "smSelf/getOrder": return testOrder();
			case "smSelf/getValues": return selfTest(r.pi("id", -1), r.p("tag"));
			case "and_clt_testing.html?getValues": return "[" + selfTest(r.pi("smSelfTestingId", -1), r.p("inputMsg")) + "]";
			case "and_clt_testing.html?getOtherHalf": return GSON.toJson(div.otherHalf(r.p("myName", ""), r.pi("mySex", 0)));
			case "and_clt_testing.html?getTestings": return testings();
			// 上传
			case "and_clt_upload.html?androidUploadFile": return store(r, r.p("uploadCategory", "files"));
			case "and_clt_upload.html?androidUploadFileVoice": return voice(r);
			default: return null;
		}
	}

	// ---------- 账号 ----------

	private String loginMobile(Req r) {
		String name = r.p("username", "").trim();
		String pwd = r.p("password", "");
		if (name.length() == 0 || pwd.length() == 0) {
			return "-1";
		}
		JsonObject u = byLogin(name);
		if (u == null || !pwd.equalsIgnoreCase(s(u, "password"))) {
			return "not_exist";
		}
		return GSON.toJson(userJson(u, 0, true));
	}

	private String registerMobile(Req r) {
		String name = r.p("username", "").trim();
		if (!name.matches("1[3-9]\\d{9}")) {
			return "error_username";
		}
		if (byLogin(name) != null) {
			return "exist_username";
		}
		JsonObject u = newUser(name, "用户" + name.substring(7));
		u.addProperty("telephone", name);
		u.addProperty("password", r.p("password", "").toLowerCase());
		return "1";
	}

	private String backMobile(Req r) {
		JsonObject u = byLogin(r.p("username", "").trim());
		if (u == null) {
			return "0";
		}
		u.addProperty("password", r.p("password", "").toLowerCase());
		return "1";
	}

	private String loginOne(Req r) {
		String dev = r.p("ldf62sing", "");
		if (dev.length() < 5) {
			return "-1";
		}
		JsonObject u = find("users", "x_device", dev);
		if (u == null) {
			u = newUser("sm" + dev, "游客" + dev.substring(dev.length() - 4));
			u.addProperty("x_device", dev);
		}
		return GSON.toJson(userJson(u, 0, true));
	}

	private String registerDl(Req r) {
		String dl = r.p("dlname", "");
		if (dl.length() == 0) {
			return "-1";
		}
		JsonObject u = byLogin(dl);
		if (u == null) {
			JsonObject in = parse(r.p("userSystem", "{}"));
			u = newUser(dl, s(in, "userName").length() > 0 ? s(in, "userName") : "用户" + (t.get("users").size() + 1));
			for (String k : new String[] {"userHeadUrl", "city"}) {
				if (s(in, k).length() > 0) {
					u.addProperty(k, s(in, k));
				}
			}
			if (i(in, "sex") > 0) {
				u.addProperty("sex", i(in, "sex"));
			}
		}
		return GSON.toJson(userJson(u, 0, true));
	}

	private JsonObject newUser(String loginName, String userName) {
		JsonObject u = obj("userId", nextId("users", "userId"), "loginName", loginName, "password", "", "telephone", "",
				"userName", userName, "userHeadUrl", "", "frameOfMind", "", "sex", 1, "birthday", "", "city", "",
				"constellation", "", "constellationType", 0, "userLevel", 1, "userLevelName", "1级", "totalPoints", 0,
				"hadUsePoints", 0, "appraiseType", 0, "protest_status", 0, "qc_price", 0, "versionCode", 60,
				"perfectInfo", false, "lookCount", 0, "twCount", 0, "impression", "");
		t.get("users").add(u);
		int gift = Integer.parseInt(s(seed.getAsJsonObject("params"), "registerGold"));
		credit(u, gift, "注册赠送" + gift + "金币");
		return u;
	}

	private String getUser(Req r) {
		JsonObject u = find("users", "userId", r.pi("uid", 0));
		return u == null ? "" : GSON.toJson(userJson(u, r.pi("getuid", 0), false));
	}

	private String changeValue(Req r) {
		JsonObject u = find("users", "userId", r.pi("uid", 0));
		if (u == null) {
			return "";
		}
		int id = i(u, "userId");
		return i(u, "lookCount") + "#" + i(u, "totalPoints") + "#" + l(u, "hadUsePoints") + "#"
				+ count("follows", f -> i(f, "to") == id) + "#" + count("follows", f -> i(f, "from") == id);
	}

	private String noAcceptCount(Req r) {
		int id = r.pi("appuserId", r.pi("uid", 0));
		int n = count("questions", q -> i(q, "kind") == 1 && i(q, "appuserId") == id && status(q) == 1);
		return n == 0 ? "0" : GSON.toJson(obj("noAcceptCount", n));
	}

	private String parseGold(Req r) {
		JsonObject u = find("users", "userId", r.pi("userId", 0));
		if (u == null) {
			return "";
		}
		u.addProperty("versionCode", r.pi("versionCode", 57));
		return "1";
	}

	private String isMaster(Req r) {
		JsonObject u = find("users", "userId", r.pi("uid", 0));
		return u == null ? "0" : String.valueOf(i(u, "appraiseType"));
	}

	private String savePushId(Req r) {
		t.get("pushIds").add(obj("x_uid", r.pi("auid", 0), "gtid", r.p("gtid", "")));
		return "1";
	}

	private String updateUser(Req r) {
		JsonObject in = parse(r.p("userJosn", "{}"));
		JsonObject u = find("users", "userId", i(in, "userId"));
		if (u == null) {
			return "user_error";
		}
		String name = s(in, "userName");
		if (name.length() > 0 && !name.equals(s(u, "userName"))) {
			for (JsonObject o : t.get("users")) {
				if (o != u && name.equals(s(o, "userName"))) {
					return "exist_firstname";
				}
			}
			u.addProperty("userName", name);
		}
		for (String k : new String[] {"userHeadUrl", "frameOfMind", "birthday", "city", "constellation", "impression", "aim"}) {
			if (in.has(k) && !in.get(k).isJsonNull()) {
				u.addProperty(k, s(in, k));
			}
		}
		for (String k : new String[] {"sex", "constellationType"}) {
			if (in.has(k) && !in.get(k).isJsonNull()) {
				u.addProperty(k, i(in, k));
			}
		}
		if ("yes".equals(r.p("perfectInfo"))) {
			u.addProperty("perfectInfo", true);
		}
		return "success=" + i(u, "userId");
	}

	private String feedback(Req r) {
		t.get("feedback").add(obj("x_uid", r.pi("appuserId", 0), "msg", r.p("msg", ""), "tel", r.p("tel", ""), "time", now()));
		return "1";
	}

	private String applyMaster(Req r) {
		JsonObject a = obj("x_uid", r.pi("uid", 0), "time", now());
		for (String k : new String[] {"masterName", "masterTel", "QQ", "IDCard", "masterAddress", "masterDescription"}) {
			a.addProperty(k, r.p(k, ""));
		}
		t.get("masterApplies").add(a);
		return "1";
	}

	private String checkUpdate(Req r, boolean json) {
		JsonObject v = seed.getAsJsonObject("version");
		double sent;
		try {
			sent = Double.parseDouble(r.p("version", "0"));
		} catch (NumberFormatException e) {
			sent = 0;
		}
		double latest = Double.parseDouble(s(v, "versionName"));
		if (sent >= latest) {
			return "no";
		}
		if (json) {
			return GSON.toJson(obj("versiondes", s(v, "versionName"), "versioncode", i(v, "versioncode"), "msg", s(v, "msg"),
					"androidname", "mrkj_sm_jj", "isupdate", 0));
		}
		return "yes#0#0#" + s(v, "versionName") + "#" + s(v, "msg");
	}

	// ---------- 用户 JSON ----------

	/** UserSystem 的 JSON：存下的字段加上算出的计数，gxWme 是 viewer 和这个用户的关注关系 */
	private JsonObject userJson(JsonObject u, int viewer, boolean withPassword) {
		JsonObject o = out(u);
		if (!withPassword) {
			o.remove("password");
		}
		int id = i(u, "userId");
		o.addProperty("fssl", count("follows", f -> i(f, "to") == id));
		o.addProperty("hssl", count("follows", f -> i(f, "from") == id));
		o.addProperty("askCount", count("questions", q -> i(q, "kind") == 1 && i(q, "appuserId") == id));
		o.addProperty("askCountStatus1", count("questions", q -> i(q, "kind") == 1 && i(q, "appuserId") == id && status(q) != 2));
		o.addProperty("askCountStatus2", count("questions", q -> i(q, "kind") == 1 && i(q, "appuserId") == id && status(q) == 2));
		o.addProperty("zts", count("replies", x -> i(x, "appuserId") == id));
		o.addProperty("replyCountkind1", count("replies", x -> i(x, "appuserId") == id && qKind(x) == 1));
		o.addProperty("replyCountkind2", count("replies", x -> i(x, "appuserId") == id && qKind(x) != 1));
		int accepted = count("replies", x -> i(x, "appuserId") == id && i(x, "isAccept") == 1);
		o.addProperty("acceptCount", accepted);
		o.addProperty("cnts", accepted);
		o.addProperty("replyCount", count("replies", x -> i(x, "appuserId") != id && qOwner(x) == id));
		o.addProperty("collectionCount", count("favorites", f -> i(f, "x_uid") == id));
		o.addProperty("goodopinion", count("appraisals", a -> i(a, "master_UserId") == id && i(a, "ma_level") >= 4));
		o.addProperty("normalopinion", count("appraisals", a -> i(a, "master_UserId") == id && i(a, "ma_level") == 3));
		o.addProperty("badopinion", count("appraisals", a -> i(a, "master_UserId") == id && i(a, "ma_level") <= 2));
		o.addProperty("gxWme", relation(viewer, id));
		return o;
	}

	/** 0 无关，1 viewer 关注了他，2 他关注了 viewer，3 互相关注 */
	private int relation(int viewer, int other) {
		int r = 0;
		if (follows(viewer, other)) {
			r += 1;
		}
		if (follows(other, viewer)) {
			r += 2;
		}
		return r;
	}

	private boolean follows(int from, int to) {
		return count("follows", f -> i(f, "from") == from && i(f, "to") == to) > 0;
	}

	private JsonObject friendJson(JsonObject u, int viewer) {
		return obj("userId", i(u, "userId"), "userName", s(u, "userName"), "userHeadUrl", s(u, "userHeadUrl"),
				"sex", i(u, "sex"), "appraiseType", i(u, "appraiseType"), "impression", s(u, "impression"),
				"gxWme", relation(viewer, i(u, "userId")), "joinType", 1); // 应用只读 joinType 1 的好友（getAllFriends(…, 1)）
	}

	private JsonObject rankJson(JsonObject u, int accepts) {
		int id = i(u, "userId");
		int all = count("appraisals", a -> i(a, "master_UserId") == id);
		int good = count("appraisals", a -> i(a, "master_UserId") == id && i(a, "ma_level") >= 4);
		String odds = all == 0 ? "100%" : String.format("%.1f%%", good * 100.0 / all);
		return obj("appuserId", id, "firstname", s(u, "userName"), "userHeadUrl", s(u, "userHeadUrl"),
				"totalPoints", i(u, "totalPoints"), "goodOdds", odds, "cnts", accepts, "frameOfMind", s(u, "frameOfMind"),
				"qc_price", d(u, "qc_price"));
	}

	// ---------- 关注 ----------

	private String friends(Req r) {
		int id = r.pi("fuid", 0);
		JsonArray a = new JsonArray();
		for (JsonObject f : t.get("follows")) {
			JsonObject u = i(f, "from") == id ? find("users", "userId", i(f, "to")) : null;
			if (u != null) {
				a.add(friendJson(u, id));
			}
		}
		return GSON.toJson(a);
	}

	private String fans(Req r) {
		int id = r.pi("fuid", 0);
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject f : t.get("follows")) {
			JsonObject u = i(f, "to") == id ? find("users", "userId", i(f, "from")) : null;
			if (u != null) {
				all.add(friendJson(u, id));
			}
		}
		return GSON.toJson(page(all, r.pi("pageId", 0), 20));
	}

	private String follow(int me, int other, boolean on) {
		if (find("users", "userId", me) == null || find("users", "userId", other) == null || me == other) {
			return "0";
		}
		if (on && !follows(me, other)) {
			t.get("follows").add(obj("from", me, "to", other));
		}
		if (!on) {
			t.get("follows").removeIf(f -> i(f, "from") == me && i(f, "to") == other);
		}
		return "1";
	}

	private String masters(int viewer) {
		JsonArray a = new JsonArray();
		for (JsonObject u : t.get("users")) {
			if (i(u, "appraiseType") == 1) {
				a.add(userJson(u, viewer, false));
			}
		}
		return GSON.toJson(a);
	}

	/** 按昵称找用户（pageid 从 0 起）：大师回 TotalRank，用户回 UserSystem；空页回 "" */
	private String findUsers(Req r, String key, boolean masters) {
		List<JsonObject> hits = new ArrayList<JsonObject>();
		for (JsonObject u : t.get("users")) {
			if (s(u, "userName").contains(key) && (!masters || i(u, "appraiseType") == 1)) {
				int id = i(u, "userId");
				hits.add(masters ? rankJson(u, count("replies", x -> i(x, "appuserId") == id && i(x, "isAccept") == 1))
						: userJson(u, r.pi("uid", 0), false));
			}
		}
		List<JsonObject> p = page(hits, r.pi("pageid", 0), PAGE);
		return p.isEmpty() ? "" : GSON.toJson(p);
	}

	private String rankings(boolean week) {
		String since = LocalDateTime.now().minusDays(7).format(TIME);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject u : t.get("users")) {
			if (i(u, "appraiseType") != 1) {
				continue;
			}
			int id = i(u, "userId");
			int n = count("replies", x -> i(x, "appuserId") == id && i(x, "isAccept") == 1
					&& (!week || s(x, "x_acceptTime").compareTo(since) >= 0));
			list.add(rankJson(u, n));
		}
		list.sort(Comparator.comparingInt((JsonObject o) -> i(o, "cnts")).reversed());
		return GSON.toJson(list);
	}

	// ---------- 测算对象 ----------

	private String testUsers(Req r) {
		return list(mine("testUsers", r.pi("appuserId", 0)), 0, 100, null);
	}

	private String addTestUser(Req r) {
		int uid = r.pi("appuserId", 0);
		if (mine("testUsers", uid).size() >= 10) {
			return "out_of";
		}
		JsonObject tu = obj("testuserid", nextId("testUsers", "testuserid"), "appuserid", uid, "realname", r.p("realname", ""),
				"sex", r.p("sex", "1"), "birthtime", r.p("birthtime", ""), "birthaddress", r.p("birthaddress", ""), "isdefault", 0);
		t.get("testUsers").add(tu);
		return GSON.toJson(out(tu));
	}

	private String delTestUser(Req r) {
		int uid = r.pi("appuserId", 0);
		int id = r.pi("testuserid", 0);
		return t.get("testUsers").removeIf(x -> i(x, "appuserid") == uid && i(x, "testuserid") == id) ? "1" : "0";
	}

	// ---------- 问答 ----------

	private static final int[] ARTICLE_KINDS = {2, 5, 6, 7, 8};

	private static boolean isArticle(JsonObject q) {
		for (int k : ARTICLE_KINDS) {
			if (i(q, "kind") == k) {
				return true;
			}
		}
		return false;
	}

	/** 0 没有回复，1 有回复未采纳，2 已采纳 */
	private int status(JsonObject q) {
		if (q == null) {
			return 0;
		}
		int id = i(q, "smAskQuestionId");
		if (count("replies", x -> i(x, "smAskQuestionId") == id && i(x, "isAccept") == 1) > 0) {
			return 2;
		}
		return count("replies", x -> i(x, "smAskQuestionId") == id) > 0 ? 1 : 0;
	}

	private int qKind(JsonObject reply) {
		JsonObject q = find("questions", "smAskQuestionId", i(reply, "smAskQuestionId"));
		return q == null ? 0 : i(q, "kind");
	}

	private int qOwner(JsonObject reply) {
		JsonObject q = find("questions", "smAskQuestionId", i(reply, "smAskQuestionId"));
		return q == null ? 0 : i(q, "appuserId");
	}

	private List<JsonObject> topReplies(int qid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject x : t.get("replies")) {
			if (i(x, "smAskQuestionId") == qid && i(x, "parentsId") == 0) {
				list.add(x);
			}
		}
		return list;
	}

	/** SmAskQuestionJson；detail 时带第一页回复（和塔罗牌） */
	private JsonObject questionJson(JsonObject q, int viewer, boolean detail) {
		JsonObject o = out(q);
		int id = i(q, "smAskQuestionId");
		JsonObject u = find("users", "userId", i(q, "appuserId"));
		o.addProperty("userName", u == null ? "" : s(u, "userName"));
		o.addProperty("userHeadUrl", u == null ? "" : s(u, "userHeadUrl"));
		o.addProperty("sex", u == null ? "1" : String.valueOf(i(u, "sex")));
		o.addProperty("status", status(q));
		o.addProperty("replyCount", count("replies", x -> i(x, "smAskQuestionId") == id));
		List<JsonObject> top = topReplies(id);
		o.addProperty("answercount", top.size());
		o.addProperty("czCount", arr(q, "x_cz").size());
		o.addProperty("isCz", in(q, "x_cz", viewer) ? 1 : 0);
		o.addProperty("isMyFavorites", fav(viewer, id) == null ? 0 : 1);
		for (String k : new String[] {"payPoint", "lookCount", "shareCount", "isHot", "isNew", "istop", "isvip", "isFree", "ptype", "askTypeId"}) {
			if (!o.has(k)) {
				o.addProperty(k, 0);
			}
		}
		for (String k : new String[] {"askTitle", "queDes", "askTime", "typeName", "photoUrls", "joinUsers", "joinInUsers", "city",
				"askUserName", "askUserRq", "askUserSex", "voiceUrl", "videoUrl"}) {
			if (!o.has(k)) {
				o.addProperty(k, "");
			}
		}
		if (s(o, "photoUrl").length() == 0) {
			o.addProperty("photoUrl", "default/questionDefault.jpg");
		}
		o.addProperty("isShowImg", 1);
		o.addProperty("voiceLength", 0);
		o.addProperty("videoLength", 0);
		o.addProperty("longitude", 0);
		o.addProperty("latitude", 0);
		JsonObject hot = null;
		for (JsonObject x : top) {
			if (i(x, "isAccept") == 1) {
				hot = x;
				break;
			}
			if (hot == null || arr(x, "x_cz").size() > arr(hot, "x_cz").size()) {
				hot = x;
			}
		}
		if (hot != null) {
			o.add("smAskReplyHot", replyJson(hot, viewer));
		}
		if (detail) {
			JsonArray replies = new JsonArray();
			for (JsonObject x : page(top, 0, PAGE)) {
				replies.add(replyJson(x, viewer));
			}
			o.add("smAskReplyJsons", replies);
			if (i(q, "kind") == 10) {
				o.add("tarots", div.drawTarots(3));
			}
		}
		return o;
	}

	private JsonObject replyJson(JsonObject x, int viewer) {
		JsonObject o = out(x);
		int id = i(x, "smAskReplyId");
		JsonObject u = find("users", "userId", i(x, "appuserId"));
		o.addProperty("userName", u == null ? "" : s(u, "userName"));
		o.addProperty("userHeadUrl", u == null ? "" : s(u, "userHeadUrl"));
		o.addProperty("sex", u == null ? "1" : String.valueOf(i(u, "sex")));
		o.addProperty("userKind", u == null ? 0 : i(u, "appraiseType"));
		o.addProperty("isAccept", i(x, "isAccept"));
		o.addProperty("parentsId", i(x, "parentsId"));
		o.addProperty("czCount", arr(x, "x_cz").size());
		o.addProperty("isCz", in(x, "x_cz", viewer) ? 1 : 0);
		o.addProperty("voiceLength", 0);
		if (!o.has("imgUrl")) {
			o.addProperty("imgUrl", "");
		}
		JsonArray subs = new JsonArray();
		for (JsonObject c : t.get("replies")) {
			if (i(c, "parentsId") == id) {
				subs.add(replyJson(c, viewer));
			}
		}
		o.add("subAskReplyJsons", subs);
		o.addProperty("childcount", subs.size());
		JsonObject to = find("users", "userId", i(x, "toappuser"));
		o.addProperty("touserName", to == null ? "" : s(to, "userName"));
		o.addProperty("touserHeadUrl", to == null ? "" : s(to, "userHeadUrl"));
		JsonObject q = find("questions", "smAskQuestionId", i(x, "smAskQuestionId"));
		if (q != null) {
			JsonObject asker = find("users", "userId", i(q, "appuserId"));
			o.addProperty("kind", i(q, "kind"));
			o.addProperty("askTitle", s(q, "askTitle"));
			o.addProperty("askques", s(q, "queDes"));
			o.addProperty("askusername", asker == null ? "" : s(asker, "userName"));
			o.addProperty("askuserhead", asker == null ? "" : s(asker, "userHeadUrl"));
		}
		return o;
	}

	private String vipList(Req r) {
		int filter = r.pi("status", 0);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject q : t.get("questions")) {
			if (i(q, "kind") != r.pi("kind", 1)) {
				continue;
			}
			int st = status(q);
			if (filter == 1 && st != 2 || filter == 2 && st == 2) {
				continue;
			}
			list.add(q);
		}
		Comparator<JsonObject> newest = Comparator.comparing((JsonObject q) -> s(q, "askTime")).reversed();
		switch (r.pi("sorttype", 0)) {
			case 3: list.sort(Comparator.comparingInt((JsonObject q) -> i(q, "payPoint")).reversed().thenComparing(newest)); break;
			case 4: list.sort(Comparator.comparingInt((JsonObject q) -> i(q, "payPoint")).thenComparing(newest)); break;
			case 5: list.sort(Comparator.comparingInt((JsonObject q) -> -count("replies", x -> i(x, "smAskQuestionId") == i(q, "smAskQuestionId"))).thenComparing(newest)); break;
			case 1: list.sort(newest); break;
			default: list.sort(Comparator.comparingInt((JsonObject q) -> -i(q, "istop")).thenComparing(newest));
		}
		return questions(page(list, r.pi("page", 1) - 1, r.pi("size", PAGE)), r.pi("appuserId", 0), "[]");
	}

	private String questions(List<JsonObject> list, int viewer, String whenEmpty) {
		if (list.isEmpty()) {
			return whenEmpty;
		}
		JsonArray a = new JsonArray();
		for (JsonObject q : list) {
			a.add(questionJson(q, viewer, false));
		}
		return GSON.toJson(a);
	}

	private String addAsk(Req r) {
		JsonObject u = find("users", "userId", r.pi("appuserId", 0));
		String des = r.p("queDes", "");
		if (u == null || des.length() == 0) {
			return "0";
		}
		int pay = r.pi("payPoint", 0);
		JsonObject old = find("questions", "smAskQuestionId", r.pi("smAskQuestionId", 0));
		if (old == null && !debit(u, pay, "悬赏提问支出" + pay + "金币")) {
			return "n=" + gold(u);
		}
		JsonObject q = old != null ? old : obj("smAskQuestionId", nextId("questions", "smAskQuestionId"), "kind", 1,
				"appuserId", i(u, "userId"), "askTime", now(), "payPoint", pay, "lookCount", 0, "isvip", pay >= 50 ? 1 : 0, "istop", 0);
		q.addProperty("queDes", des);
		q.addProperty("askTitle", des.length() > 20 ? des.substring(0, 20) : des);
		q.addProperty("typeName", r.p("typeName", "悬赏"));
		q.addProperty("photoUrl", r.p("photoUrl", "default/questionDefault.jpg"));
		for (String k : new String[] {"photoUrls", "joinUsers", "askUserName", "askUserRq", "askUserSex", "city"}) {
			q.addProperty(k, r.p(k, ""));
		}
		q.addProperty("isFree", r.pi("isFree", 2));
		JsonObject tu = find("testUsers", "testuserid", r.pi("testuserid", -1));
		if (tu != null) {
			q.addProperty("testuserid", i(tu, "testuserid"));
			q.addProperty("askUserName", s(tu, "realname"));
			q.addProperty("askUserRq", s(tu, "birthtime"));
			q.addProperty("askUserSex", s(tu, "sex"));
			q.addProperty("city", s(tu, "birthaddress"));
		}
		if (old == null) {
			t.get("questions").add(q);
		}
		return String.valueOf(i(q, "smAskQuestionId"));
	}

	private String detail(Req r) {
		JsonObject q = find("questions", "smAskQuestionId", r.pi("smAskQuestionId", 0));
		if (q == null) {
			return "1";
		}
		q.addProperty("lookCount", i(q, "lookCount") + 1);
		return GSON.toJson(questionJson(q, r.pi("appuserId", 0), true));
	}

	private String replyPage(Req r) {
		List<JsonObject> p = page(topReplies(r.pi("smAskQuestionId", 0)), r.pi("page", 0), PAGE);
		if (p.isEmpty()) {
			return "1";
		}
		JsonArray a = new JsonArray();
		for (JsonObject x : p) {
			a.add(replyJson(x, r.pi("appuserId", 0)));
		}
		return GSON.toJson(a);
	}

	private String addReply(Req r) {
		JsonObject q = find("questions", "smAskQuestionId", r.pi("smAskQuestionId", 0));
		JsonObject u = find("users", "userId", r.pi("appuserId", 0));
		String des = r.p("replyDes", "");
		if (q == null || u == null || des.length() == 0) {
			return "";
		}
		JsonObject x = obj("smAskReplyId", nextId("replies", "smAskReplyId"), "smAskQuestionId", i(q, "smAskQuestionId"),
				"appuserId", i(u, "userId"), "replyDes", des, "replyTime", now(), "imgUrl", r.p("imgUrl", ""),
				"parentsId", r.pi("parentsId", 0), "toappuser", r.pi("toappuser", 0));
		t.get("replies").add(x);
		return String.valueOf(i(x, "smAskReplyId"));
	}

	private String addExpertQuestion(Req r) {
		JsonObject u = find("users", "userId", r.pi("appuserId", 0));
		String des = r.p("queDes", "");
		if (u == null || des.length() == 0) {
			return "";
		}
		JsonObject q = obj("smAskQuestionId", nextId("questions", "smAskQuestionId"), "kind", r.pi("kind", 9),
				"appuserId", i(u, "userId"), "touser", r.pi("touser", 0), "askTitle", des.length() > 20 ? des.substring(0, 20) : des,
				"queDes", des, "askTime", now(), "typeName", "大师回答", "photoUrl", r.p("photoUrl", ""), "photoUrls", r.p("photoUrls", ""));
		t.get("questions").add(q);
		return String.valueOf(i(q, "smAskQuestionId"));
	}

	private String likeQuestion(Req r) {
		JsonObject q = find("questions", "smAskQuestionId", r.pi("smAskQuestionId", 0));
		if (q == null) {
			return "-1";
		}
		return addOnce(q, "x_cz", r.pi("appuserId", 0)) ? "1" : "0";
	}

	private String likeReply(Req r) {
		JsonObject x = find("replies", "smAskReplyId", r.pi("smAskReplyId", 0));
		int uid = r.pi("uid", 0);
		if (x == null || find("users", "userId", uid) == null) {
			return "0";
		}
		if (i(x, "appuserId") == uid) {
			return "n0";
		}
		return addOnce(x, "x_cz", uid) ? String.valueOf(arr(x, "x_cz").size()) : "-2";
	}

	/** 把 uid 记进 o 的数组字段 k（点赞的人、读过的人）；已在里面时返回 false */
	private static boolean addOnce(JsonObject o, String k, int uid) {
		if (in(o, k, uid)) {
			return false;
		}
		JsonArray a = arr(o, k);
		a.add(uid);
		o.add(k, a);
		return true;
	}

	private String accept(Req r) {
		int uid = r.pi("uid", 0);
		JsonObject q = find("questions", "smAskQuestionId", r.pi("smAskQuestionId", 0));
		JsonObject x = find("replies", "smAskReplyId", r.pi("smAskReplyId", 0));
		if (q == null || x == null || i(q, "appuserId") != uid || i(x, "smAskQuestionId") != i(q, "smAskQuestionId")
				|| i(x, "appuserId") == uid || status(q) == 2) {
			return "0";
		}
		x.addProperty("isAccept", 1);
		x.addProperty("x_acceptTime", now());
		int pay = i(q, "payPoint");
		credit(find("users", "userId", i(x, "appuserId")), pay, "回答被采纳获得" + pay + "金币");
		return "1";
	}

	private String tip(Req r) {
		JsonObject from = find("users", "userId", r.pi("fiudu", 0));
		JsonObject to = find("users", "userId", r.pi("tiudu", 0));
		int point = r.pi("point", 0);
		if (from == null || to == null || point <= 0 || from == to || !debit(from, point, "打赏大师支出" + point + "金币")) {
			return "0";
		}
		credit(to, point, "收到打赏" + point + "金币");
		return "1";
	}

	private String addAppraise(Req r, int qid, int appraiser) {
		boolean def = r.pi("isDefault", 1) == -1;
		JsonObject a = obj("master_UserId", r.pi("master_UserId", 0), "reply_userId", appraiser,
				"ma_level", def ? 5 : r.pi("ma_level", 5), "ma_content", def ? "默认好评" : r.p("ma_content", ""),
				"createtime", now(), "isDefault", r.pi("isDefault", 1), "smAskQuestionId", qid, "reply_id", r.pi("reply_id", 0));
		t.get("appraisals").add(a);
		return "1";
	}

	private String getAppraise(Req r) {
		int master = r.pi("masterId", 0);
		int level = r.pi("leveltype", 0);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject a : t.get("appraisals")) {
			int ml = i(a, "ma_level");
			if (i(a, "master_UserId") != master || level == 1 && ml < 4 || level == 2 && ml != 3 || level == 3 && ml > 2) {
				continue;
			}
			JsonObject o = out(a);
			JsonObject u = find("users", "userId", i(a, "reply_userId"));
			o.addProperty("reply_username", u == null ? "" : s(u, "userName"));
			o.addProperty("reply_userhead", u == null ? "" : "http://media.example/sm/media/" + s(u, "userHeadUrl"));
			list.add(0, o);
		}
		return GSON.toJson(page(list, r.pi("pageId", 0), PAGE));
	}

	private String appraiseNews() {
		JsonArray a = new JsonArray();
		for (JsonObject ap : t.get("appraisals")) {
			JsonObject u = find("users", "userId", i(ap, "reply_userId"));
			JsonObject m = find("users", "userId", i(ap, "master_UserId"));
			if (u != null && m != null) {
				a.add("#" + s(u, "userName") + "# 评价了 #" + s(m, "userName") + "#：" + s(ap, "ma_content"));
			}
		}
		for (JsonElement e : seed.getAsJsonArray("applyNews")) {
			a.add(e);
		}
		return GSON.toJson(a);
	}

	private String myReplies(Req r) {
		int uid = r.pi("appuserId", 0);
		int kind = r.pi("kind", 1);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject x : t.get("replies")) {
			if (i(x, "appuserId") == uid && (kind == 1) == (qKind(x) == 1)) {
				list.add(0, x);
			}
		}
		JsonArray a = new JsonArray();
		for (JsonObject x : page(list, r.pi("pageId", 0), PAGE)) {
			a.add(replyJson(x, uid));
		}
		return GSON.toJson(a);
	}

	private String myAsks(Req r) {
		int uid = r.pi("uid", 0);
		int st = r.pi("status", 1);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject q : t.get("questions")) {
			if (i(q, "kind") == 1 && i(q, "appuserId") == uid && (st == 2) == (status(q) == 2)) {
				list.add(0, q);
			}
		}
		return questions(page(list, r.pi("page", 0), PAGE), uid, "[]");
	}

	private String search(Req r) {
		String key = r.p("search", "").trim();
		int kind = r.pi("kind", 0);
		int viewer = r.pi("appuserId", 0);
		int pg = r.pi("page", 1) - 1;
		int size = r.pi("size", 20);
		JsonObject o = new JsonObject();
		for (int k = 1; k <= 5; k++) {
			JsonArray a = new JsonArray();
			if (kind == 0 && pg == 0 || kind == k) {
				List<JsonObject> hits = new ArrayList<JsonObject>();
				if (k <= 2) {
					for (JsonObject u : t.get("users")) {
						if (s(u, "userName").contains(key) && (k == 1 || i(u, "appraiseType") == 1)) {
							hits.add(u);
						}
					}
				} else {
					for (JsonObject q : t.get("questions")) {
						boolean inKind = k == 3 ? isArticle(q) : k == 4 ? i(q, "kind") == 10 || i(q, "kind") == 11 : i(q, "kind") == 1;
						if (inKind && (s(q, "askTitle").contains(key) || s(q, "queDes").contains(key))) {
							hits.add(q);
						}
					}
				}
				for (JsonObject h : page(hits, kind == 0 ? 0 : pg, size)) {
					if (k == 1) {
						a.add(userJson(h, viewer, false));
					} else if (k == 2) {
						int id = i(h, "userId");
						a.add(rankJson(h, count("replies", x -> i(x, "appuserId") == id && i(x, "isAccept") == 1)));
					} else {
						a.add(questionJson(h, viewer, false));
					}
				}
			}
			// 第一页的空类别回 ""（应用据此不显示那一栏），之后的空页回 "[]"（没有更多）
			o.addProperty(String.valueOf(k), a.size() == 0 && pg == 0 ? "" : GSON.toJson(a));
		}
		return GSON.toJson(o);
	}

	private String kindList(Req r) {
		int kind = r.pi("kind", 5);
		int touser = r.pi("touser", 0);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject q : t.get("questions")) {
			if (i(q, "kind") == kind && (touser <= 0 || i(q, "touser") == touser)) {
				list.add(0, q);
			}
		}
		return questions(page(list, r.pi("page", 1) - 1, PAGE), r.pi("appuserId", 0), "1");
	}

	private String funTests(Req r) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject q : t.get("questions")) {
			if (i(q, "kind") == 10 || i(q, "kind") == 11) {
				list.add(q);
			}
		}
		return questions(page(list, r.pi("page", 1) - 1, PAGE), r.pi("appuserId", 0), "1");
	}

	private List<JsonObject> articles() {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject q : t.get("questions")) {
			if (isArticle(q)) {
				list.add(q);
			}
		}
		list.sort(Comparator.comparing((JsonObject q) -> s(q, "askTime")).reversed());
		return list;
	}

	private String news(Req r) {
		int pg = r.pi("page", 1);
		int viewer = r.pi("appuserId", 0);
		List<JsonObject> p = page(articles(), pg - 1, 3); // 五篇资讯分两页，好有“加载更多”
		if (p.isEmpty()) {
			return pg == 1 ? "-1" : "1";
		}
		JsonArray items = new JsonArray();
		for (JsonObject q : p) {
			items.add(questionJson(q, viewer, false));
		}
		JsonArray groups = new JsonArray();
		groups.add(obj("page", pg, "groupname", pg == 1 ? "今日头条" : "往期资讯", "list", items));
		if (pg > 1) {
			return GSON.toJson(groups);
		}
		JsonObject u = find("users", "userId", viewer);
		JsonArray first = new JsonArray();
		first.add(div.customFortune(u == null ? obj("userId", 0, "userName", "", "sex", 1, "constellationType", 1) : u, 1));
		first.add(div.almanacDay(LocalDate.now()));
		first.add(groups);
		return GSON.toJson(first);
	}

	private String newsKinds(Req r) {
		Map<String, JsonArray> byType = new LinkedHashMap<String, JsonArray>();
		for (JsonObject q : articles()) {
			byType.computeIfAbsent(s(q, "typeName"), k -> new JsonArray()).add(questionJson(q, r.pi("appuserId", 0), false));
		}
		JsonArray a = new JsonArray();
		for (Map.Entry<String, JsonArray> e : byType.entrySet()) {
			a.add(obj("kindname", e.getKey(), "questionJsons", e.getValue()));
		}
		return GSON.toJson(a);
	}

	private String fortune(Req r) {
		int kind = r.pi("kind", 8);
		int type = Math.max(1, Math.min(12, r.pi("fortuneType", 1)));
		int time = Math.max(1, Math.min(3, r.pi("fortuneTimeType", 1)));
		JsonObject f = div.periodFortune(kind, type, time);
		JsonObject author = find("users", "userId", 2);
		f.addProperty("smAskQuestionId", 100000 + kind * 1000 + type * 10 + time);
		f.addProperty("kind", kind);
		f.addProperty("appuserId", i(author, "userId"));
		f.addProperty("userName", s(author, "userName"));
		f.addProperty("userHeadUrl", s(author, "userHeadUrl"));
		f.addProperty("askTime", now());
		f.addProperty("photoUrl", "");
		f.addProperty("isShowImg", 1);
		f.addProperty("isMyFavorites", 0);
		f.addProperty("payPoint", 0);
		f.addProperty("replyCount", 0);
		f.addProperty("lookCount", 0);
		f.add("smAskReplyJsons", new JsonArray());
		return GSON.toJson(f);
	}

	private String customFortune(Req r, boolean customize) {
		JsonObject u = find("users", "userId", r.pi("appuserId", 0));
		if (u == null) {
			return "-1";
		}
		if (customize) {
			int c = r.pi("constellationtype", 0);
			if (c < 1 || c > 12) {
				return "-1";
			}
			u.addProperty("constellationType", c);
			u.addProperty("constellation", seed.getAsJsonArray("signs").get(c - 1).getAsString());
		}
		if (i(u, "constellationType") < 1 || i(u, "constellationType") > 12) {
			return "-1";
		}
		return GSON.toJson(div.customFortune(u, customize ? 1 : Math.max(1, Math.min(3, r.pi("fortuneTimeType", 1)))));
	}

	private String examResult(Req r) {
		int examId = r.pi("examId", 0);
		for (JsonObject q : t.get("questions")) {
			JsonObject exam = q.has("exam") ? q.getAsJsonObject("exam") : null;
			if (exam == null || i(exam, "examid") != examId) {
				continue;
			}
			int score = 0;
			for (JsonElement e : JsonParser.parseString(r.p("answer", "[]")).getAsJsonArray()) {
				int optionId = i(e.getAsJsonObject(), "answer");
				for (JsonElement topic : exam.getAsJsonArray("examTopics")) {
					for (JsonElement op : topic.getAsJsonObject().getAsJsonArray("examTopicOptions")) {
						if (i(op.getAsJsonObject(), "examtopicoptionid") == optionId) {
							score += i(op.getAsJsonObject(), "number");
						}
					}
				}
			}
			for (JsonElement res : q.getAsJsonArray("x_results")) {
				if (score <= i(res.getAsJsonObject(), "max")) {
					return GSON.toJson(obj("content", s(res.getAsJsonObject(), "content")));
				}
			}
		}
		return "-1";
	}

	// ---------- 收藏 ----------

	private JsonObject fav(int uid, int qid) {
		for (JsonObject f : t.get("favorites")) {
			if (i(f, "x_uid") == uid && i(f, "qId") == qid) {
				return f;
			}
		}
		return null;
	}

	private String favSave(Req r) {
		int uid = r.pi("appUserId", 0);
		int qid = r.pi("qId", 0);
		if (find("questions", "smAskQuestionId", qid) == null) {
			return "-1";
		}
		if (fav(uid, qid) != null) {
			return "0";
		}
		t.get("favorites").add(obj("x_uid", uid, "qId", qid, "date", System.currentTimeMillis()));
		return "1";
	}

	private String favDelete(Req r) {
		int uid = r.pi("appUserId", 0);
		for (String id : r.p("qId", "").split("!")) {
			if (id.trim().length() > 0) {
				t.get("favorites").remove(fav(uid, Integer.parseInt(id.trim())));
			}
		}
		return "1";
	}

	private String favList(Req r) {
		int uid = r.pi("appUserId", 0);
		int askKind = r.pi("askKind", 1);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject f : t.get("favorites")) {
			JsonObject q = find("questions", "smAskQuestionId", i(f, "qId"));
			if (i(f, "x_uid") == uid && q != null && (askKind == 1) == (i(q, "kind") == 1)) {
				JsonObject o = questionJson(q, uid, false);
				o.addProperty("myFavoritesDate", l(f, "date"));
				list.add(0, o);
			}
		}
		List<JsonObject> p = page(list, r.pi("page", 0), PAGE);
		return p.isEmpty() ? "1" : GSON.toJson(p);
	}

	private String favCount(Req r) {
		int uid = r.pi("appUserId", 0);
		int n1 = 0;
		int n2 = 0;
		for (JsonObject f : t.get("favorites")) {
			JsonObject q = find("questions", "smAskQuestionId", i(f, "qId"));
			if (i(f, "x_uid") == uid && q != null) {
				if (i(q, "kind") == 1) {
					n1++;
				} else {
					n2++;
				}
			}
		}
		return "[" + n1 + "," + n2 + "," + (n1 + n2) + "]";
	}

	// ---------- 亲算订单 ----------

	/** 订单状态（按用户）：0 待解答，1 待付款，2 已付款，3 已退款，4 待退款，5 已取消 */
	private String orderTypes(Req r) {
		boolean master = r.pi("type", 0) == 1;
		JsonArray a = new JsonArray();
		a.add(obj("typeId", 0, "typename", master ? "待接单" : "待解答"));
		a.add(obj("typeId", 1, "typename", master ? "待收款" : "待付款"));
		a.add(obj("typeId", 2, "typename", "已完成"));
		return GSON.toJson(a);
	}

	private String orderList(Req r) {
		int uid = r.pi("userid", 0);
		boolean master = r.pi("type", 0) == 1;
		int typeId = r.pi("status", 0);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : t.get("qsOrders")) {
			int st = i(o, "status");
			boolean inTab = typeId == 2 ? st >= 2 : st == typeId;
			if (inTab && i(o, master ? "m_userid" : "userid") == uid) {
				JsonObject c = out(o);
				if (master && (st == 2 || st == 3)) {
					c.addProperty("status", 5 - st); // 大师那边 2 = 已退款，3 = 已收款
				}
				list.add(0, c);
			}
		}
		int pg = r.pi("pageid", 0);
		List<JsonObject> p = page(list, pg, PAGE);
		return GSON.toJson(obj("code", pg > 0 && p.isEmpty() ? 1000 : 2000, "content", GSON.toJson(p)));
	}

	private String orderStatus(Req r) {
		JsonObject o = find("qsOrders", "orderid", r.p("orderid", ""));
		int action = r.pi("status", -1);
		if (o == null) {
			return GSON.toJson(obj("code", 1001, "content", "订单不存在"));
		}
		int st = i(o, "status");
		JsonObject customer = find("users", "userId", i(o, "userid"));
		JsonObject master = find("users", "userId", i(o, "m_userid"));
		int price = i(o, "price");
		boolean ok = true;
		if (r.pi("type", 0) == 1) {
			ok = action == 0 && st == 0 && r.pi("m_userid", 0) == i(o, "m_userid");
			if (ok) {
				o.addProperty("status", 1);
			}
		} else if (action == 1 && st == 1) {
			o.addProperty("status", 2);
			credit(master, price, "亲算收入" + price + "金币");
		} else if (action == 5 && st == 0) {
			o.addProperty("status", 5);
			credit(customer, price, "亲算退还" + price + "金币");
		} else if (action == 4 && (st == 0 || st == 1)) {
			o.addProperty("status", 4);
			o.addProperty("x_refund", r.p("questype", "") + "#" + r.p("phone", "") + "#" + r.p("quescontent", ""));
		} else {
			ok = action == 0; // 提醒大师
		}
		return GSON.toJson(ok ? obj("code", 1000) : obj("code", 1001, "content", "订单状态不允许此操作"));
	}

	private String orderAppraise(Req r) {
		JsonObject o = find("qsOrders", "orderid", r.p("orderid", ""));
		if (o != null) {
			o.addProperty("isassess", 1);
		}
		return addAppraise(r, 0, r.pi("reply_userId", 0));
	}

	private String orderByGold(Req r) {
		JsonObject in = parse(r.p("content", "{}"));
		JsonObject u = find("users", "userId", i(in, "userid"));
		JsonObject m = find("users", "userId", i(in, "m_userid"));
		if (u == null || m == null) {
			return GSON.toJson(obj("code", 1001, "content", "订单信息有误"));
		}
		int price = d(m, "qc_price") > 0 ? (int) d(m, "qc_price") : i(in, "price");
		if (!debit(u, price, "亲算支出" + price + "金币")) {
			return GSON.toJson(obj("code", 1001, "content", "金币不足"));
		}
		JsonObject o = createQsOrder(in, null);
		return GSON.toJson(obj("code", 1000, "content", s(o, "orderid")));
	}

	private JsonObject createQsOrder(JsonObject in, String orderId) {
		JsonObject u = find("users", "userId", i(in, "userid"));
		JsonObject m = find("users", "userId", i(in, "m_userid"));
		int id = nextId("qsOrders", "id");
		JsonObject o = obj("id", id, "orderid", orderId != null ? orderId : "QS" + System.currentTimeMillis() + id,
				"userid", i(u, "userId"), "m_userid", i(m, "userId"), "username", s(u, "userName"), "userurl", s(u, "userHeadUrl"),
				"mastername", s(m, "userName"), "masterheadurl", s(m, "userHeadUrl"),
				"price", d(m, "qc_price") > 0 ? (int) d(m, "qc_price") : i(in, "price"), "sex", i(in, "sex"),
				"birthday", s(in, "birthday"), "incunabulum", s(in, "incunabulum"), "phonenum", s(in, "phonenum"),
				"qqnum", s(in, "qqnum"), "addr", s(in, "addr"), "content", s(in, "content"), "status", 0, "isassess", 0,
				"createTime", now());
		t.get("qsOrders").add(o);
		return o;
	}

	private String openQinsuan(Req r) {
		JsonObject u = find("users", "userId", r.pi("userid", 0));
		int price = r.pi("price", 0);
		if (u == null || i(u, "appraiseType") != 1 || price < 100 || price > 10000) {
			return GSON.toJson(obj("code", 1001, "content", "开通失败"));
		}
		u.addProperty("qc_price", (double) price);
		u.addProperty("protest_status", 1);
		return GSON.toJson(obj("code", 1000));
	}

	// ---------- 金币 ----------

	private static int gold(JsonObject u) {
		return (int) (i(u, "totalPoints") - l(u, "hadUsePoints"));
	}

	private void credit(JsonObject u, int n, String msg) {
		if (u == null || n <= 0) {
			return;
		}
		u.addProperty("totalPoints", i(u, "totalPoints") + n);
		t.get("history").add(obj("x_uid", i(u, "userId"), "x_type", 1, "dates", now(), "msg", msg, "shareds", "+" + n));
	}

	private boolean debit(JsonObject u, int n, String msg) {
		if (u == null || n < 0 || gold(u) < n) {
			return false;
		}
		if (n > 0) {
			u.addProperty("hadUsePoints", l(u, "hadUsePoints") + n);
			t.get("history").add(obj("x_uid", i(u, "userId"), "x_type", -1, "dates", now(), "msg", msg, "shareds", "-" + n));
		}
		return true;
	}

	private String history(Req r) {
		int uid = r.pi("appuserId", 0);
		int type = r.pi("type", 1);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject h : t.get("history")) {
			if (i(h, "x_uid") == uid && i(h, "x_type") == type) {
				list.add(0, h);
			}
		}
		// 没有记录时回 "null"：PublicRecordActivity 只在 HasData 不认时显示“还没有产生”
		return list(list, 0, 1000, "null");
	}

	private String goldNotes(Req r) {
		int uid = r.pi("appuserId", 0);
		int type = r.pi("type", 1);
		String month = now().substring(0, 7);
		int sum = 0;
		for (JsonObject h : t.get("history")) {
			if (i(h, "x_uid") == uid && i(h, "x_type") == type && s(h, "dates").startsWith(month)) {
				sum += Integer.parseInt(s(h, "shareds"));
			}
		}
		return String.valueOf(sum);
	}

	private String buyGood(Req r) {
		JsonObject u = find("users", "userId", r.pi("auid", 0));
		JsonObject g = find("goods", "virtualGoodsId", r.pi("virtualGoodsId", 0));
		int count = Math.max(1, r.pi("count", 1));
		if (u == null || g == null || i(g, "stockCount") < count) {
			return "0";
		}
		int cost = i(g, "needPoint") * count;
		if (!debit(u, cost, "兑换" + s(g, "goodsName") + "支出" + cost + "金币")) {
			return "n=" + gold(u);
		}
		g.addProperty("sellCount", i(g, "sellCount") + count);
		g.addProperty("stockCount", i(g, "stockCount") - count);
		t.get("goodsBuys").add(0, obj("x_uid", i(u, "userId"), "dates", now(), "msg", s(u, "userName") + "兑换了" + s(g, "goodsName"),
				"shareds", String.valueOf(cost), "x_name", r.p("firstname", ""), "x_tel", r.p("telephone", ""),
				"x_city", r.p("city", ""), "x_msg", r.p("msg", "")));
		return "1";
	}

	/** 充值或亲算的支付单：记下待付的单子，回支付参数；应用里的支付替身永远不付 */
	private String payOrder(Req r, String kind, boolean wx) {
		JsonObject u = find("users", "userId", r.pi("appuserId", 0));
		if (u == null) {
			return "-1";
		}
		String id = (wx ? "WX" : "ZF") + System.currentTimeMillis() + t.get("rechargeOrders").size();
		t.get("rechargeOrders").add(obj("orderid", id, "x_uid", i(u, "userId"), "x_kind", kind, "x_money", r.pi("money", 0),
				"x_gold", r.pi("gold", 0), "x_freegold", r.pi("freegold", 0), "x_buqiandate", r.p("buqiandate", ""),
				"x_content", r.p("content", ""), "x_paid", 0, "x_path", r.path, "time", now()));
		if (wx) {
			return GSON.toJson(obj("partnerid", "1000000000", "prepayid", "wx" + id, "noncestr", Long.toHexString(System.nanoTime()),
					"timestamp", System.currentTimeMillis() / 1000, "package_", "Sign=WXPay", "appkey", "", "orderid", id));
		}
		return GSON.toJson(obj("out_trade_no", id, "notify_url", "http://api.example/sm/notify.html", "seller_email",
				"pay@example.com", "private_key", alipayKey(), "prizecode", "", "orderid", id));
	}

	private String alipayKey() {
		if (alipayKey == null) {
			try {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(1024);
				alipayKey = Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return alipayKey;
	}

	private String activitySwitch() {
		JsonObject a = seed.getAsJsonObject("activitySwitch");
		return s(a, "activityimg").length() == 0 ? "0" : GSON.toJson(a);
	}

	// ---------- 签到 ----------

	private boolean signed(int uid, LocalDate d) {
		String ds = d.toString();
		return count("signins", x -> i(x, "x_uid") == uid && ds.equals(s(x, "date"))) > 0;
	}

	private int streak(int uid, LocalDate end) {
		int n = 0;
		while (signed(uid, end.minusDays(n))) {
			n++;
		}
		return n;
	}

	private JsonArray cycle(int uid) {
		LocalDate today = LocalDate.now();
		boolean doneToday = signed(uid, today);
		int k = streak(uid, doneToday ? today : today.minusDays(1));
		int done = k == 0 ? 0 : (k - 1) % 7 + 1;
		if (!doneToday && done == 7) {
			done = 0;
		}
		JsonArray gold = seed.getAsJsonArray("signGold");
		JsonArray a = new JsonArray();
		for (int d = 0; d < 7; d++) {
			a.add(obj("issign", d < done ? 1 : 0, "gold", gold.get(d).getAsInt(), "datecount", d + 1));
		}
		return a;
	}

	private String signInfo(Req r) {
		int uid = r.pi("appuserId", 0);
		if (find("users", "userId", uid) == null) {
			return "0";
		}
		LocalDate today = LocalDate.now();
		boolean doneToday = signed(uid, today);
		int missed = !doneToday && !signed(uid, today.minusDays(1)) ? streak(uid, today.minusDays(2)) : 0;
		return GSON.toJson(obj("today", today.toString(), "isSignIn", doneToday ? "0" : "1", "yesterdaySignInCount", missed,
				"signInText", seed.get("signInText").getAsString(), "signCycles", cycle(uid)));
	}

	private String signIn(Req r) {
		JsonObject u = find("users", "userId", r.pi("appuserId", 0));
		LocalDate today = LocalDate.now();
		if (u == null || signed(i(u, "userId"), today)) {
			return "-1";
		}
		int uid = i(u, "userId");
		t.get("signins").add(obj("x_uid", uid, "date", today.toString()));
		int day = (streak(uid, today) - 1) % 7;
		int g = seed.getAsJsonArray("signGold").get(day).getAsInt();
		credit(u, g, "每日签到获得" + g + "金币");
		return String.valueOf(g);
	}

	private String signIndex(Req r) {
		JsonArray a = new JsonArray();
		a.add(cycle(r.pi("appuserId", 0)));
		a.add(div.almanacDay(LocalDate.now()));
		return GSON.toJson(a);
	}

	// ---------- 提现 ----------

	private String accounts(Req r) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject a : mine("accounts", r.pi("appuserId", 0))) {
			JsonObject o = out(a);
			o.addProperty("accountTypeName", s(seed.getAsJsonObject("accountTypes"), String.valueOf(i(a, "accountType"))));
			JsonObject bank = null;
			for (JsonElement b : seed.getAsJsonArray("banks")) {
				if (i(b.getAsJsonObject(), "banktypeId") == i(a, "banktypeId")) {
					bank = b.getAsJsonObject();
				}
			}
			o.addProperty("bankTypeName", bank == null ? "" : s(bank, "bankname"));
			list.add(o);
		}
		return GSON.toJson(list);
	}

	private String saveAccount(Req r, boolean add) {
		int uid = r.pi("appuserId", 0);
		if (find("users", "userId", uid) == null) {
			return "0";
		}
		JsonObject a;
		if (add) {
			a = obj("cashaccountId", nextId("accounts", "cashaccountId"), "x_uid", uid, "accountType", r.pi("accounttypeId", 1));
			t.get("accounts").add(a);
		} else {
			a = find("accounts", "cashaccountId", r.pi("cashaccountId", 0));
			if (a == null || i(a, "x_uid") != uid) {
				return "0";
			}
		}
		a.addProperty("banktypeId", r.pi("banktypeId", 0));
		a.addProperty("banknumber", r.p("banknumber", ""));
		a.addProperty("name", r.p("name", ""));
		a.addProperty("phonenumber", r.p("phonenumber", ""));
		a.addProperty("remarks", r.p("remarks", ""));
		int def = r.pi("isdefaul", 0);
		if (def == 1) {
			for (JsonObject o : mine("accounts", uid)) {
				o.addProperty("isdefault", 0);
			}
		}
		a.addProperty("isdefault", def);
		return "1";
	}

	private String deleteAccount(Req r) {
		int uid = r.pi("appuserId", 0);
		int id = r.pi("cashaccountId", 0);
		return t.get("accounts").removeIf(a -> i(a, "x_uid") == uid && i(a, "cashaccountId") == id) ? "1" : "0";
	}

	private String withdraw(Req r) {
		JsonObject u = find("users", "userId", r.pi("appuserId", 0));
		JsonObject a = find("accounts", "cashaccountId", r.pi("cashaccountId", 0));
		int g = r.pi("consumegold", 0);
		if (u == null || a == null || i(a, "x_uid") != i(u, "userId") || g <= 0 || !debit(u, g, "提现支出" + g + "金币")) {
			return "0";
		}
		t.get("cashOrders").add(0, obj("x_uid", i(u, "userId"), "x_account", i(a, "cashaccountId"),
				"ordernumber", "TX" + System.currentTimeMillis() + t.get("cashOrders").size(), "consumegold", g,
				"cashmoney", g / 10.0, "sparegold", gold(u), "createtime", System.currentTimeMillis(), "status", 1)); // 1 未审核
		return "1";
	}

	private String cashSum(Req r) {
		int uid = r.pi("appuserId", 0);
		long monthStart = LocalDate.now().withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		long sum = 0;
		long month = 0;
		for (JsonObject o : mine("cashOrders", uid)) {
			sum += i(o, "consumegold");
			if (l(o, "createtime") >= monthStart) {
				month += i(o, "consumegold");
			}
		}
		return GSON.toJson(obj("sum", sum, "sumMonth", month));
	}

	// ---------- 活动、私信 ----------

	private String activityNews(Req r) {
		int uid = r.pi("appuserId", 0);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject n : t.get("activityNews")) {
			if (i(n, "appuserid") == 0 || i(n, "appuserid") == uid) {
				JsonObject o = out(n);
				o.addProperty("isread", in(n, "x_read", uid) ? 1 : 0);
				list.add(o);
			}
		}
		List<JsonObject> p = page(list, r.pi("page", 1) - 1, PAGE);
		// "0"：第一页是“暂无数据”，加载更多是“没有更多了”（"1" 只在第一页算空）
		return p.isEmpty() ? "0" : GSON.toJson(p);
	}

	private String activityNewsRead(Req r) {
		JsonObject n = find("activityNews", "activitycodeid", r.pi("activitycodeid", 0));
		if (n == null) {
			return "0";
		}
		addOnce(n, "x_read", r.pi("appuserId", 0));
		return "1";
	}

	private String appActivities(Req r) {
		int st = r.pi("status", 0);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject a : t.get("appActivities")) {
			if (st == 0 || i(a, "status") == st) {
				list.add(a);
			}
		}
		List<JsonObject> p = page(list, r.pi("page", 1) - 1, PAGE);
		return p.isEmpty() ? "1" : GSON.toJson(p);
	}

	/** 推荐应用；isDownload 1 = 这个用户还没装过（装了送 point 金币），0 = 已完成 */
	private String appPromotions(int uid) {
		JsonArray a = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("appPromotions")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			int id = i(o, "appPromotionId");
			o.addProperty("isDownload", count("appRecords", x -> i(x, "x_uid") == uid && i(x, "appPromotionId") == id) > 0 ? 0 : 1);
			a.add(o);
		}
		return a.size() == 0 ? "1" : GSON.toJson(a);
	}

	private String appRecord(Req r) {
		if (find("users", "userId", r.pi("userid", 0)) == null) {
			return "0";
		}
		t.get("appRecords").add(obj("x_uid", r.pi("userid", 0), "appPromotionId", r.pi("appPromotionId", 0)));
		return "1";
	}

	/** 积分墙（有米）的加金币：ad 是事由，user 是用户 id */
	private String addPoints(Req r) {
		JsonObject u = find("users", "userId", r.pi("user", 0));
		int n = r.pi("points", 0);
		if (u == null || n <= 0) {
			return "0";
		}
		credit(u, n, r.p("ad", "") + "获得" + n + "金币");
		return "1";
	}

	private String chat(int from, int to, String msg, String doTime, String fileUrl) {
		if (find("users", "userId", from) == null || find("users", "userId", to) == null) {
			return "0";
		}
		t.get("chats").add(obj("id", nextId("chats", "id"), "from", from, "to", to, "msg", msg, "doTime", doTime,
				"fileUrl", fileUrl, "x_delivered", 0));
		return "1";
	}

	/** 语音私信：存下文件，再记一条私信 */
	private String voice(Req r) {
		String path = store(r, "voice");
		if (path.length() > 0 && r.pi("toUid", 0) > 0) {
			chat(r.pi("uid", 0), r.pi("toUid", 0), r.p("msg", ""), now(), path);
		}
		return path;
	}

	/** SmBackService 轮询：发给 utd（登录名）而还没取走的私信，作为 MessagesDesc 数组；取过的不再给 */
	private String inbox(Req r) {
		JsonObject me = byLogin(r.p("utd", ""));
		if (me == null) {
			return "";
		}
		JsonArray a = new JsonArray();
		for (JsonObject c : t.get("chats")) {
			JsonObject from = find("users", "userId", i(c, "from"));
			if (i(c, "to") != i(me, "userId") || i(c, "x_delivered") == 1 || from == null) {
				continue;
			}
			c.addProperty("x_delivered", 1);
			// 应用把 telephone 当作 doTime 存（GetObjectUtil.initMessages）
			a.add(obj("userId", i(from, "userId"), "sendType", 0, "subType", 0, "userName", s(from, "userName"),
					"userHeadUrl", s(from, "userHeadUrl"), "sex", i(from, "sex"), "loginName", s(from, "loginName"),
					"telephone", s(c, "doTime"), "mrVideoId", 0, "desName", "", "imgUrl", "", "fileUrl", s(c, "fileUrl"),
					"csId", "chat" + i(c, "id"), "message", s(c, "msg")));
		}
		return a.size() == 0 ? "" : GSON.toJson(a);
	}

	// ---------- 自测 ----------

	private String testOrder() {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : seed.getAsJsonArray("selfTests")) {
			JsonObject st = e.getAsJsonObject();
			int id = i(st, "smSelfTestingId");
			list.add(obj("smSelfTestingId", id, "selfTestingName", s(st, "selfTestingName"), "imgUrl", s(st, "imgUrl"),
					"w_popularity", String.valueOf(popularity.get(id))));
		}
		list.sort(Comparator.comparingInt((JsonObject o) -> Integer.parseInt(s(o, "w_popularity"))).reversed());
		return GSON.toJson(list.subList(0, Math.min(6, list.size())));
	}

	private String selfTest(int id, String tag) {
		popularity.merge(id, 1, Integer::sum);
		return GSON.toJson(div.selfTest(id, tag));
	}

	private String testings() {
		JsonArray a = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("selfTests")) {
			JsonObject st = e.getAsJsonObject();
			String page = s(st, "page");
			a.add(obj("smSelfTestingId", i(st, "smSelfTestingId"), "selfTestingName", s(st, "selfTestingName"),
					"url", page.length() == 0 ? "" : "http://app.example:9183/sm/selfhtml/" + page));
		}
		return GSON.toJson(a);
	}

	// ---------- 上传 ----------

	private String store(Req r, String category) {
		byte[] data = r.files.isEmpty() ? r.body : r.files.values().iterator().next();
		if (data == null || data.length == 0) {
			return "";
		}
		String name = r.p("fileName", "");
		if (name.length() == 0) {
			name = r.files.isEmpty() ? "f" + System.currentTimeMillis() + ".jpg" : r.files.keySet().iterator().next();
		}
		String path = category + "/" + name;
		uploads.put(path, data);
		return path;
	}

	// ---------- 小工具 ----------

	private JsonObject byLogin(String name) {
		for (JsonObject u : t.get("users")) {
			if (name.equals(s(u, "loginName")) || name.equals(s(u, "telephone"))) {
				return u;
			}
		}
		return null;
	}

	private List<JsonObject> mine(String table, int uid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : t.get(table)) {
			if (o.has("x_uid") ? i(o, "x_uid") == uid : i(o, "appuserid") == uid) {
				list.add(o);
			}
		}
		return list;
	}

	private JsonObject find(String table, String key, Object value) {
		for (JsonObject o : t.get(table)) {
			if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(String.valueOf(value))) {
				return o;
			}
		}
		return null;
	}

	private int count(String table, Predicate<JsonObject> p) {
		int n = 0;
		for (JsonObject o : t.get(table)) {
			if (p.test(o)) {
				n++;
			}
		}
		return n;
	}

	private int nextId(String table, String key) {
		int max = 0;
		for (JsonObject o : t.get(table)) {
			max = Math.max(max, i(o, key));
		}
		return max + 1;
	}

	/** reply，或它等于 empty 时的 instead */
	private static String a(String reply, String empty, String instead) {
		return empty.equals(reply) ? instead : reply;
	}

	/** 一页（page 从 0 起） */
	static <T> List<T> page(List<T> list, int page, int size) {
		int from = Math.max(0, page) * size;
		if (from >= list.size() || size <= 0) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
	}

	/** 一页记录的 JSON 数组（去掉 x_ 字段）；空页时回 whenEmpty（null = "[]"） */
	private String list(List<JsonObject> all, int page, int size, String whenEmpty) {
		List<JsonObject> p = page(all, page, size);
		if (p.isEmpty() && whenEmpty != null) {
			return whenEmpty;
		}
		JsonArray a = new JsonArray();
		for (JsonObject o : p) {
			a.add(out(o));
		}
		return GSON.toJson(a);
	}

	/** 副本，去掉服务器内部的 x_ 字段 */
	static JsonObject out(JsonObject o) {
		JsonObject c = new JsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (!e.getKey().startsWith("x_")) {
				c.add(e.getKey(), e.getValue().deepCopy());
			}
		}
		return c;
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int k = 0; k < kv.length; k += 2) {
			Object v = kv[k + 1];
			String key = (String) kv[k];
			if (v instanceof JsonElement) {
				o.add(key, (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty(key, (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty(key, (Boolean) v);
			} else if (v != null) {
				o.addProperty(key, v.toString());
			}
		}
		return o;
	}

	private static JsonObject parse(String json) {
		try {
			JsonElement e = JsonParser.parseString(json);
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (Exception e) {
			return new JsonObject();
		}
	}

	/** o 的数组字段 k 里有没有 uid */
	private static boolean in(JsonObject o, String k, int uid) {
		return arr(o, k).contains(new JsonPrimitive(uid));
	}

	private static JsonArray arr(JsonObject o, String k) {
		return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
	}

	static String s(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() || !o.get(k).isJsonPrimitive() ? "" : o.get(k).getAsString();
	}

	static int i(JsonObject o, String k) {
		return (int) d(o, k);
	}

	static long l(JsonObject o, String k) {
		try {
			return o.get(k).getAsLong();
		} catch (Exception e) {
			return (long) d(o, k);
		}
	}

	static double d(JsonObject o, String k) {
		try {
			return Double.parseDouble(s(o, k));
		} catch (Exception e) {
			return 0;
		}
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}
}
