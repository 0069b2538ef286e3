/*
 * Stores a user's full profile in db_usersystem through ORMLite: the UserBase columns plus login
 * data, location, points, counters and flags. Each field is a column with a plain getter and
 * setter, and none of them validates a value or relates it to another. The one derived value is
 * the spendable point balance, which is computed on each call from totalPoints and hadUsePoints
 * rather than stored.
 */
package com.galbedex.zzysds.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "db_usersystem")
public class UserSystem extends UserBase {

	/**
	 * isLoginUser, isLocked and isCloseFloatDesk are int columns rather than boolean, so any
	 * integer can be stored; the class gives particular values no meaning.
	 */
	@DatabaseField
	private int isLoginUser;
	@DatabaseField
	private int isLocked;
	@DatabaseField
	private int isCloseFloatDesk;
	/**
	 * loginName and telephone are unconstrained strings; nothing here enforces uniqueness or a
	 * phone format.
	 */
	@DatabaseField
	private String loginName;
	@DatabaseField
	private String password;
	@DatabaseField
	private String telephone;
	@DatabaseField
	private String frameOfMind;
	/**
	 * birthday and, further down, nearRegisterDate are free-form strings; the class neither parses
	 * nor checks their format.
	 */
	@DatabaseField
	private String birthday;
	@DatabaseField
	private String city;
	@DatabaseField
	private String aim;
	/**
	 * constellation holds a name string and constellationType an int; setting one does not update
	 * the other.
	 */
	@DatabaseField
	private String constellation;
	@DatabaseField
	private int constellationType;
	/**
	 * latitude and longitude are stored as long, so they hold whole numbers only, and their
	 * setters take no fractional input.
	 */
	@DatabaseField
	private long latitude;
	@DatabaseField
	private long longitude;
	@DatabaseField
	private String addressGPS;
	/**
	 * photos is a single String column; the class does not split or parse it.
	 */
	@DatabaseField
	private String photos;
	@DatabaseField
	private String nearRegisterDate;
	@DatabaseField
	private int lookCount;
	@DatabaseField
	private int membershipLevel;
	/**
	 * totalPoints is an int while hadUsePoints below is a long; they are set independently and are
	 * combined only in getUserPoints.
	 */
	@DatabaseField
	private int totalPoints;
	@DatabaseField
	private long hadUsePoints;
	/**
	 * appraise and the counters fssl, hssl, sdlp, xxsl, cnl, cnts and zts are unchecked ints, so
	 * negative values are accepted.
	 */
	@DatabaseField
	private int appraise;
	@DatabaseField
	private int fssl;
	@DatabaseField
	private int hssl;
	@DatabaseField
	private int sdlp;
	@DatabaseField
	private int xxsl;
	@DatabaseField
	private int cnl;
	@DatabaseField
	private int cnts;
	@DatabaseField
	private String note;
	@DatabaseField
	private int zts;
	/**
	 * twCount, userLevel and the accept, reply and ask counts below are each stored separately;
	 * nothing here recomputes one from another.
	 */
	@DatabaseField
	private int twCount;
	@DatabaseField
	private int userLevel;
	@DatabaseField
	private String userLevelName;
	@DatabaseField
	private int acceptCount;
	@DatabaseField
	private int replyCount;
	@DatabaseField
	private int askCount;
	/**
	 * goodopinion, normalopinion and badopinion are separate ints, and no total or ratio is
	 * derived from them here.
	 */
	@DatabaseField
	private int goodopinion;
	@DatabaseField
	private int normalopinion;
	@DatabaseField
	private int badopinion;
	@DatabaseField
	private int shareinto;
	@DatabaseField
	private int collectionCount;
	/**
	 * versionCode is a plain int column set by callers; the class does not read it from the
	 * running app.
	 */
	@DatabaseField
	private int versionCode;
	@DatabaseField
	private String shareimgUrl;
	@DatabaseField
	private String getuiId;
	/**
	 * askCountStatus1/2 and replyCountkind1/2 are independent of askCount and replyCount; for
	 * example, setting askCountStatus1 to 3 leaves askCount unchanged, so their sums need not
	 * match.
	 */
	@DatabaseField
	private int askCountStatus1;
	@DatabaseField
	private int askCountStatus2;
	@DatabaseField
	private int replyCountkind1;
	@DatabaseField
	private int replyCountkind2;
	/**
	 * qc_price is a double, so amounts carry binary floating-point rounding; for example, 0.1
	 * cannot be represented exactly.
	 */
	@DatabaseField
	private double qc_price;
	/**
	 * protest_status is an int whose values the class does not restrict.
	 */
	@DatabaseField
	private int protest_status;
	/**
	 * perfectInfo is the only boolean column here, read through isPerfectInfo rather than a get
	 * method.
	 */
	@DatabaseField
	private boolean perfectInfo;

	public int getIsLoginUser() {
		return isLoginUser;
	}

	public void setIsLoginUser(int isLoginUser) {
		this.isLoginUser = isLoginUser;
	}

	public int getIsLocked() {
		return isLocked;
	}

	public void setIsLocked(int isLocked) {
		this.isLocked = isLocked;
	}

	public int getIsCloseFloatDesk() {
		return isCloseFloatDesk;
	}

	public void setIsCloseFloatDesk(int isCloseFloatDesk) {
		this.isCloseFloatDesk = isCloseFloatDesk;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getFrameOfMind() {
		return frameOfMind;
	}

	public void setFrameOfMind(String frameOfMind) {
		this.frameOfMind = frameOfMind;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAim() {
		return aim;
	}

	public void setAim(String aim) {
		this.aim = aim;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public int getConstellationType() {
		return constellationType;
	}

	public void setConstellationType(int constellationType) {
		this.constellationType = constellationType;
	}

	public long getLatitude() {
		return latitude;
	}

	public void setLatitude(long latitude) {
		this.latitude = latitude;
	}

	public long getLongitude() {
		return longitude;
	}

	public void setLongitude(long longitude) {
		this.longitude = longitude;
	}

	public String getAddressGPS() {
		return addressGPS;
	}

	public void setAddressGPS(String addressGPS) {
		this.addressGPS = addressGPS;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public String getNearRegisterDate() {
		return nearRegisterDate;
	}

	public void setNearRegisterDate(String nearRegisterDate) {
		this.nearRegisterDate = nearRegisterDate;
	}

	public int getLookCount() {
		return lookCount;
	}

	public void setLookCount(int lookCount) {
		this.lookCount = lookCount;
	}

	public int getMembershipLevel() {
		return membershipLevel;
	}

	public void setMembershipLevel(int membershipLevel) {
		this.membershipLevel = membershipLevel;
	}

	public int getTotalPoints() {
		return totalPoints;
	}

	public void setTotalPoints(int totalPoints) {
		this.totalPoints = totalPoints;
	}

	public long getHadUsePoints() {
		return hadUsePoints;
	}

	public void setHadUsePoints(long hadUsePoints) {
		this.hadUsePoints = hadUsePoints;
	}

	public int getAppraise() {
		return appraise;
	}

	public void setAppraise(int appraise) {
		this.appraise = appraise;
	}

	public int getFssl() {
		return fssl;
	}

	public void setFssl(int fssl) {
		this.fssl = fssl;
	}

	public int getHssl() {
		return hssl;
	}

	public void setHssl(int hssl) {
		this.hssl = hssl;
	}

	public int getSdlp() {
		return sdlp;
	}

	public void setSdlp(int sdlp) {
		this.sdlp = sdlp;
	}

	public int getXxsl() {
		return xxsl;
	}

	public void setXxsl(int xxsl) {
		this.xxsl = xxsl;
	}

	public int getCnl() {
		return cnl;
	}

	public void setCnl(int cnl) {
		this.cnl = cnl;
	}

	public int getCnts() {
		return cnts;
	}

	public void setCnts(int cnts) {
		this.cnts = cnts;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getZts() {
		return zts;
	}

	public void setZts(int zts) {
		this.zts = zts;
	}

	public int getTwCount() {
		return twCount;
	}

	public void setTwCount(int twCount) {
		this.twCount = twCount;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public String getUserLevelName() {
		return userLevelName;
	}

	public void setUserLevelName(String userLevelName) {
		this.userLevelName = userLevelName;
	}

	public int getAcceptCount() {
		return acceptCount;
	}

	public void setAcceptCount(int acceptCount) {
		this.acceptCount = acceptCount;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public int getAskCount() {
		return askCount;
	}

	public void setAskCount(int askCount) {
		this.askCount = askCount;
	}

	public int getGoodopinion() {
		return goodopinion;
	}

	public void setGoodopinion(int goodopinion) {
		this.goodopinion = goodopinion;
	}

	public int getNormalopinion() {
		return normalopinion;
	}

	public void setNormalopinion(int normalopinion) {
		this.normalopinion = normalopinion;
	}

	public int getBadopinion() {
		return badopinion;
	}

	public void setBadopinion(int badopinion) {
		this.badopinion = badopinion;
	}

	public int getShareinto() {
		return shareinto;
	}

	public void setShareinto(int shareinto) {
		this.shareinto = shareinto;
	}

	public int getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(int collectionCount) {
		this.collectionCount = collectionCount;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getShareimgUrl() {
		return shareimgUrl;
	}

	public void setShareimgUrl(String shareimgUrl) {
		this.shareimgUrl = shareimgUrl;
	}

	public String getGetuiId() {
		return getuiId;
	}

	public void setGetuiId(String getuiId) {
		this.getuiId = getuiId;
	}

	public int getAskCountStatus1() {
		return askCountStatus1;
	}

	public void setAskCountStatus1(int askCountStatus1) {
		this.askCountStatus1 = askCountStatus1;
	}

	public int getAskCountStatus2() {
		return askCountStatus2;
	}

	public void setAskCountStatus2(int askCountStatus2) {
		this.askCountStatus2 = askCountStatus2;
	}

	public int getReplyCountkind1() {
		return replyCountkind1;
	}

	public void setReplyCountkind1(int replyCountkind1) {
		this.replyCountkind1 = replyCountkind1;
	}

	public int getReplyCountkind2() {
		return replyCountkind2;
	}

	public void setReplyCountkind2(int replyCountkind2) {
		this.replyCountkind2 = replyCountkind2;
	}

	public double getQc_price() {
		return qc_price;
	}

	public void setQc_price(double qc_price) {
		this.qc_price = qc_price;
	}

	public int getProtest_status() {
		return protest_status;
	}

	public void setProtest_status(int protest_status) {
		this.protest_status = protest_status;
	}

	public boolean isPerfectInfo() {
		return perfectInfo;
	}

	public void setPerfectInfo(boolean perfectInfo) {
		this.perfectInfo = perfectInfo;
	}

	/**
	 * 可用金币：总金币减去已用金币
	 */
	public long getUserPoints() {
		// totalPoints is widened to long, so the subtraction runs in long arithmetic. For example,
		// a total of 500 with 120 used gives 380, and a total of 100 with 150 used gives -50,
		// since nothing clamps the result at zero.
		return totalPoints - hadUsePoints;
	}
}
