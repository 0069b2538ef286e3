package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import static backend.Backend.i;
import static backend.Backend.obj;
import static backend.Backend.s;

/** 后台服务替身的一部分：算出来的内容（黄历、运势、自测结果、塔罗）。文字素材来自 seed.json。 */
class Divination {

	private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
	private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
	private static final String[] NAYIN = {"海中金", "炉中火", "大林木", "路旁土", "剑锋金", "山头火", "涧下水", "城头土",
			"白蜡金", "杨柳木", "泉中水", "屋上土", "霹雳火", "松柏木", "长流水", "沙中金", "山下火", "平地木", "壁上土", "金箔金",
			"覆灯火", "天河水", "大驿土", "钗钏金", "桑柘木", "大溪水", "沙中土", "天上火", "石榴木", "大海水"};
	private static final String[] STEM_TABOO = {"甲不开仓财物耗散", "乙不栽植千株不长", "丙不修灶必见灾殃", "丁不剃头头必生疮",
			"戊不受田田主不祥", "己不破券二比并亡", "庚不经络织机虚张", "辛不合酱主人不尝", "壬不汲水更难提防", "癸不词讼理弱敌强"};
	private static final String[] BRANCH_TABOO = {"子不问卜自惹祸殃", "丑不冠带主不还乡", "寅不祭祀神鬼不尝", "卯不穿井水泉不香",
			"辰不哭泣必主重丧", "巳不远行财物伏藏", "午不苫盖屋主更张", "未不服药毒气入肠", "申不安床鬼祟入房", "酉不会客醉坐颠狂",
			"戌不吃犬作怪上床", "亥不嫁娶不利新郎"};
	private static final String MANSIONS = "角亢氐房心尾箕斗牛女虚危室壁奎娄胃昴毕觜参井鬼柳星张翼轸";
	private static final String[] SHA = {"南", "东", "北", "西"};
	private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
	private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
	private static final String DIGITS = "一二三四五六七八九十";
	private static final String WEEK = "一二三四五六日";

	private final JsonObject seed;
	private final Random random = new Random();
	/** 运势按这一天算，null 时是今天 */
	LocalDate today;

	Divination(JsonObject seed) {
		this.seed = seed;
	}

	// ---------- 黄历 ----------

	/** yyyy-MM 这个月的月历格子：从 1 号所在周的周日到月末所在周的周六，一天一条 HuangliJson */
	JsonArray almanacMonth(String yyyyMM) {
		LocalDate first = LocalDate.parse(yyyyMM + "-01");
		LocalDate start = first.minusDays(first.getDayOfWeek().getValue() % 7);
		LocalDate last = first.plusMonths(1).minusDays(1);
		LocalDate end = last.plusDays(6 - last.getDayOfWeek().getValue() % 7);
		JsonArray a = new JsonArray();
		for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
			a.add(almanacDay(d));
		}
		return a;
	}

	JsonObject almanacDay(LocalDate d) {
		long jdn = d.toEpochDay() + 2440588;
		int g = (int) ((jdn + 49) % 60); // 0 = 甲子日
		int stem = g % 10;
		int branch = g % 12;
		int[] lunar = lunar(d); // 月, 日, 闰
		int year = d.getYear() - (lunar[0] >= 11 && d.getMonthValue() <= 2 ? 1 : 0);
		int yg = Math.floorMod(year - 4, 60);
		int monthStem = ((yg % 10) % 5 * 2 + 2 + lunar[0] - 1) % 10;
		int monthBranch = (lunar[0] + 1) % 12;
		JsonObject al = seed.getAsJsonObject("almanac");
		List<String> yi = pick(al.getAsJsonArray("yi"), g, 4, null);
		List<String> ji = pick(al.getAsJsonArray("ji"), g * 7 + 3, 3, yi);
		int clash = (g + 30) % 60;
		JsonArray taishen = al.getAsJsonArray("taishen");
		return obj("date", d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
				"gongliriqi", d + " 星期" + WEEK.charAt(d.getDayOfWeek().getValue() - 1),
				"nongliriqi", (lunar[2] == 1 ? "闰" : "") + MONTHS[lunar[0] - 1] + "月" + dayName(lunar[1]),
				"nonglinianyueri", ganzhi(yg) + "年 " + STEMS.charAt(monthStem) + BRANCHES.charAt(monthBranch) + "月 " + ganzhi(g) + "日",
				"yi", "宜#" + String.join(" ", yi),
				"ji", "忌#" + String.join(" ", ji),
				"chongsha", "冲煞#冲" + seed.getAsJsonArray("zodiacs").get(clash % 12).getAsString() + "(" + ganzhi(clash) + ")煞" + SHA[branch % 4],
				"wuxing", "五行#" + NAYIN[g / 2],
				"xingxiu", "星宿#" + MANSIONS.charAt((int) (jdn % 28)) + "宿",
				"taishen", "胎神#" + taishen.get(g % taishen.size()).getAsString(),
				"pengzu", "彭祖百忌#" + STEM_TABOO[stem] + " " + BRANCH_TABOO[branch],
				"zhushen", "诸神#吉神宜趋：" + String.join(" ", pick(al.getAsJsonArray("goodGods"), g, 3, null))
						+ "#凶神宜忌：" + String.join(" ", pick(al.getAsJsonArray("badGods"), g * 3 + 1, 3, null)));
	}

	private static String ganzhi(int g) {
		return "" + STEMS.charAt(g % 10) + BRANCHES.charAt(g % 12);
	}

	private static String dayName(int day) {
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		return DAY_TENS[day / 10] + DIGITS.charAt(day % 10 - 1);
	}

	private static List<String> pick(JsonArray from, int seed, int n, List<String> not) {
		List<String> out = new ArrayList<String>();
		for (int k = 0; out.size() < n && k < from.size() * 2; k++) {
			String v = from.get(Math.floorMod(seed + k * 5, from.size())).getAsString();
			if (!out.contains(v) && (not == null || !not.contains(v))) {
				out.add(v);
			}
		}
		return out;
	}

	/** 农历月、日、是否闰月 */
	private static int[] lunar(LocalDate d) {
		Lunar l = Solar.fromYmd(d.getYear(), d.getMonthValue(), d.getDayOfMonth()).getLunar();
		return new int[] {Math.abs(l.getMonth()), l.getDay(), l.getMonth() < 0 ? 1 : 0};
	}

	// ---------- 运势 ----------

	/** 星座（kind 8）或生肖（kind 7）的日/周/月运势：askTitle 和 queDes */
	JsonObject periodFortune(int kind, int type, int timeType) {
		LocalDate start = periodStart(timeType);
		Random r = new Random(kind * 100003L + type * 1009L + timeType * 31L + start.toEpochDay());
		String name = kind == 7 ? "属" + seed.getAsJsonArray("zodiacs").get(type - 1).getAsString()
				: seed.getAsJsonArray("signs").get(type - 1).getAsString();
		String period = timeType == 1 ? "今日" : timeType == 2 ? "本周" : "本月";
		JsonObject f = seed.getAsJsonObject("fortune");
		String html = "<p>综合运势：" + one(f, "levels", r) + "</p><p>事业：" + one(f, "career", r) + "</p><p>爱情："
				+ one(f, "love", r) + "</p><p>财运：" + one(f, "wealth", r) + "</p>";
		return obj("askTitle", name + period + "运势", "queDes", html, "typeName", kind == 7 ? "生肖福财" : "星座运势");
	}

	/** CustomFortuneJson：用户星座在日（1）/周（2）/月（3）的个人运势 */
	JsonObject customFortune(JsonObject user, int timeType) {
		int sign = Math.max(1, Math.min(12, i(user, "constellationType")));
		LocalDate start = periodStart(timeType);
		Random r = new Random(i(user, "userId") * 7919L + sign * 104729L + start.toEpochDay() * 4 + timeType);
		JsonObject f = seed.getAsJsonObject("fortune");
		String index = (2 + r.nextInt(4)) + "#" + (1 + r.nextInt(5)) + "#" + (1 + r.nextInt(5)) + "#" + (1 + r.nextInt(5));
		return obj("customfortuneId", i(user, "userId") * 10 + timeType, "appuserid", i(user, "userId"),
				"firstname", s(user, "userName"), "sex", i(user, "sex") == 2 ? "女士" : "先生",
				"overallfortune", one(f, "levels", r), "allindex", index, "kind", 1, "fortunetype", sign,
				"context", one(f, "career", r) + one(f, "love", r) + "#" + one(f, "wealth", r), "fortunetimetype", timeType,
				"createtime", millis(periodStart(1)) + "#" + millis(periodStart(2)) + "#" + millis(periodStart(3)));
	}

	private LocalDate periodStart(int timeType) {
		LocalDate today = this.today != null ? this.today : LocalDate.now();
		if (timeType == 2) {
			return today.with(DayOfWeek.MONDAY);
		}
		return timeType == 3 ? today.withDayOfMonth(1) : today;
	}

	private static long millis(LocalDate d) {
		return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	private static String one(JsonObject o, String key, Random r) {
		JsonArray a = o.getAsJsonArray(key);
		return a.get(r.nextInt(a.size())).getAsString();
	}

	// ---------- 塔罗 ----------

	/** 从牌堆里不重复地抽 n 张，kind 1 正位、2 逆位 */
	JsonArray drawTarots(int n) {
		List<JsonElement> deck = new ArrayList<JsonElement>();
		for (JsonElement e : seed.getAsJsonArray("tarots")) {
			deck.add(e);
		}
		Collections.shuffle(deck, random);
		JsonArray a = new JsonArray();
		for (int k = 0; k < n && k < deck.size(); k++) {
			JsonObject c = deck.get(k).getAsJsonObject().deepCopy();
			c.addProperty("kind", 1 + random.nextInt(2));
			a.add(c);
		}
		return a;
	}

	// ---------- 自测 ----------

	/** SmSelfTestingValuesJson {outMsg, outMsgTag}，按测试 id 从输入算出 */
	JsonObject selfTest(int id, String tag) {
		switch (id) {
			case 1:
			case 24:
			case 25:
			case 26: {
				JsonArray lots = seed.getAsJsonArray("lots");
				JsonObject lot = lots.get(random.nextInt(lots.size())).getAsJsonObject();
				return obj("outMsgTag", s(lot, "name"), "outMsg", "<p>" + s(lot, "name") + "</p><p>" + s(lot, "text") + "</p>");
			}
			case 16:
				return signPair(term(tag));
			case 18:
				return bloodPair(term(tag));
			case 23: {
				String fingers = s(term(tag), "con1");
				int whorls = fingers.split("斗", -1).length - 1;
				JsonArray texts = seed.getAsJsonArray("fingerprint");
				return obj("outMsgTag", whorls + "斗", "outMsg", "<p>" + fingers.replace("#", " ") + "</p><p>"
						+ texts.get(Math.min(whorls, texts.size() - 1)).getAsString() + "</p>");
			}
			case 22: {
				JsonObject q = term(tag);
				String time = s(q, "time");
				int hour = Math.max(0, BRANCHES.indexOf(time.replaceAll(".*\\((.)时\\).*", "$1")));
				JsonArray texts = seed.getAsJsonObject("eyeJump").getAsJsonArray(String.valueOf(i(q, "direction") == 1 ? 1 : 0));
				return obj("outMsgTag", time, "outMsg", "<p>" + time + "</p><p>" + texts.get(hour % texts.size()).getAsString() + "</p>");
			}
			default:
				return numberLuck(tag == null ? "" : tag);
		}
	}

	private static JsonObject term(String tag) {
		try {
			return JsonParser.parseString(tag).getAsJsonObject();
		} catch (Exception e) {
			return new JsonObject();
		}
	}

	private JsonObject signPair(JsonObject q) {
		List<String> signs = strings(seed.getAsJsonArray("signs"));
		int a = Math.max(0, signs.indexOf(s(q, "con1")));
		int b = Math.max(0, signs.indexOf(s(q, "con2")));
		String ea = seed.getAsJsonArray("signElements").get(a).getAsString();
		String eb = seed.getAsJsonArray("signElements").get(b).getAsString();
		int level = ea.equals(eb) ? 2 : (ea + eb).matches("火风|风火|土水|水土") ? 2 : (ea + eb).matches("火水|水火|土风|风土") ? 0 : 1;
		int base = 55 + level * 15;
		int fri = Math.min(100, base + (a * 7 + b * 3) % 15);
		int love = Math.min(100, base + (a * 5 + b * 11) % 15);
		int marr = Math.min(100, base - 5 + (a + b * 13) % 15);
		int fam = Math.min(100, base + (a * 3 + b) % 12);
		String tag = Backend.GSON.toJson(obj("frinum", fri, "lovenum", love, "marrnum", marr, "famnum", fam));
		String html = "<p>【" + signs.get(a) + "】（" + ea + "象）和【" + signs.get(b) + "】（" + eb + "象）</p><p>"
				+ seed.getAsJsonArray("pairTexts").get(level).getAsString() + "</p>";
		return obj("outMsgTag", tag, "outMsg", html);
	}

	private JsonObject bloodPair(JsonObject q) {
		JsonObject traits = seed.getAsJsonObject("bloodTypes");
		String a = s(q, "con1");
		String b = s(q, "con2");
		int score = a.equals(b) ? 85 : (a + b).contains("O") ? 78 : (a + b).contains("AB") ? 66 : 72;
		int level = score >= 80 ? 2 : score >= 70 ? 1 : 0;
		String html = "<p>" + a + "型：" + s(traits, a) + "；" + b + "型：" + s(traits, b) + "</p><p>配对指数：" + score + "</p><p>"
				+ seed.getAsJsonArray("pairTexts").get(level).getAsString() + "</p>";
		return obj("outMsgTag", String.valueOf(score), "outMsg", html);
	}

	/** 号码吉凶：取末四位除以 80 的余数定数理 */
	private JsonObject numberLuck(String text) {
		String digits = text.replaceAll("\\D", "");
		int n = digits.length() == 0 ? Math.abs(text.hashCode()) % 80
				: Integer.parseInt(digits.substring(Math.max(0, digits.length() - 4))) % 80;
		if (n == 0) {
			n = 80;
		}
		JsonArray texts = seed.getAsJsonArray("numberLuck");
		String verdict = texts.get(n % texts.size()).getAsString();
		return obj("outMsgTag", String.valueOf(n), "outMsg", "<p>" + text + "</p><p>数理：" + n + "</p><p>" + verdict + "</p>");
	}

	/** 另一半：按名字和性别（1 男，对方为女）算出 */
	JsonObject otherHalf(String name, int mySex) {
		JsonObject pool = seed.getAsJsonObject("otherHalf").getAsJsonObject(mySex == 1 ? "female" : "male");
		int h = Math.abs(name.hashCode());
		int k = h % pool.getAsJsonArray("names").size();
		List<String> signs = strings(seed.getAsJsonArray("signs"));
		return obj("myName", name, "otherHalfName", pool.getAsJsonArray("names").get(k).getAsString(),
				"photoUrl", pool.getAsJsonArray("photos").get(k).getAsString(),
				"otherHalfHeight", pool.getAsJsonArray("height").get(h / 7 % 3).getAsString() + "cm",
				"otherHalfWeight", pool.getAsJsonArray("weight").get(h / 11 % 3).getAsString() + "kg",
				"otherHalfConstellation", signs.get(h / 13 % 12), "otherHalfhobby", pool.getAsJsonArray("hobbies").get(h / 17 % 3).getAsString());
	}

	private static List<String> strings(JsonArray a) {
		List<String> out = new ArrayList<String>();
		for (JsonElement e : a) {
			out.add(e.getAsString());
		}
		return out;
	}
}
