/*
 * Implements GetObject as a client for one web server's action endpoints, and keeps no state of
 * its own. Methods follow three styles: some block the calling thread and read the reply through
 * HttpClientUtil, some hand a URL or form to HttpUtil.get/post with the caller's
 * AsyncHttpResponseHandler, and some only build and return a URL string. Blocking replies mostly
 * pass through getHtml, getStringLight or updateCheck. These turn a null body into a network-error
 * BearException and treat the bodies "1", "0", "" and "null" as signals rather than data. Friend
 * lists, received messages and update flags are cached through ORMLite DAOs, and several blocking
 * calls use SmBackService.deskService as their Context.
 */
package com.galbedex.zzysds.net.impl;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.SmBackService;
import com.galbedex.zzysds.dao.MessagesDao;
import com.galbedex.zzysds.dao.entity.Messages;
import com.galbedex.zzysds.dao.entity.Syhc;
import com.galbedex.zzysds.dao.entity.UserBase;
import com.galbedex.zzysds.dao.entity.UserFriends;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.json.MessagesDesc;
import com.galbedex.zzysds.json.bean.CustomerPhotoKindGson;
import com.galbedex.zzysds.json.bean.PiazzaSocialChatGosn;
import com.galbedex.zzysds.json.bean.QuestionJson;
import com.galbedex.zzysds.json.bean.SmAskTypeJson;
import com.galbedex.zzysds.json.bean.SysparGosn;
import com.galbedex.zzysds.net.GetObject;
import com.galbedex.zzysds.net.base.GZIPUtil;
import com.galbedex.zzysds.net.base.HttpClientUtil;
import com.galbedex.zzysds.net.util.HttpUtil;
import com.galbedex.zzysds.ui.util.LoginUtil;
import com.galbedex.zzysds.util.BearException;
import com.galbedex.zzysds.util.JudgeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Has no fields, so one instance can serve any number of callers. Most URLs are built by plain
 * string concatenation, so ids and other arguments go into the query unencoded unless a method
 * calls URLEncoder or uses RequestParams.
 */
public class GetObjectUtil implements GetObject {
	/**
	 * Blocking fetch of user userId; when the caller's own user is given, its id also goes out as
	 * getuid. Any exception while requesting or unzipping returns null at once, and an empty body
	 * or a JSON parse failure also ends in null, so callers see only a UserSystem or null.
	 */
	@Override
	public UserSystem getUserById(Context context, int userId, UserSystem user) {
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
		String getUserHtml = null;
		try {
			String url = "http://api.server.example/sm/and_clt_au.html?doAction=getUser&is_zip=1"
					+ "&uid=" + userId;
			if (user != null) {
				url += "&getuid=" + user.getUserId();
			}
			// is_zip=1 in the URL is paired with GZIPUtil.unzip here; the bytes become a String in
			// the platform default charset.
			byte[] b = GZIPUtil.unzip((hcu.getInputStream(url, context)));
			getUserHtml = new String(b);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// A null or empty body skips parsing and falls through to the null return.
		if (getUserHtml != null && !getUserHtml.equals("")) {
			try {
				UserSystem us = (UserSystem) FactoryManager.getFromJson()
						.fromJsonIm(getUserHtml, UserSystem.class);
				return us;
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Asynchronous page request for the promotion list of appType; user is dereferenced without a
	 * check, so it must not be null.
	 */
	@Override
	public void getAppTjByNet(AsyncHttpResponseHandler async, Context context,
			UserSystem user, int pageid, int appType) {
		String url = "http://api.server.example/sm/mrkj_appPromotion.html?doAction=getAppPromotion"
				+ "&pageIndex=" + pageid + "&userid=" + user.getUserId()
				+ "&appType=" + appType;
		HttpUtil.get(context, url, async);
	}

	/**
	 * Asynchronous saveRecord call for one promotion id; user must not be null, as above.
	 */
	@Override
	public void setAppTjTagByNet(AsyncHttpResponseHandler async,
			Context context, UserSystem user, int appPromotionId) {
		String url = "http://api.server.example/sm/mrkj_appPromotion.html?doAction=saveRecord"
				+ "&appPromotionId=" + appPromotionId + "&userid="
				+ user.getUserId();
		HttpUtil.get(context, url, async);
	}

	/**
	 * Asynchronous parseGold request; versionCode is always sent as the fixed literal shown,
	 * whatever the installed build is.
	 */
	@Override
	public void parseMyGold(Context context, Integer appuserId,
			AsyncHttpResponseHandler handler) {
		String url = "http://api.server.example/sm/and_clt_au.html?doAction=parseGold"
				+ "&userId=" + appuserId + "&versionCode="
				+ "57";
		HttpUtil.get(context, url, handler);

	}

	/**
	 * Blocking refresh of an existing user. It returns null when user is null, when the request
	 * fails (the exception is only logged) or when the body is empty.
	 */
	@Override
	public UserSystem getUserById(Context context, UserSystem user) {
		UserSystem userS = null;
		if (user != null) {
			HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
			String getUserHtml = null;
			try {
				String url = "http://api.server.example/sm/and_clt_au.html?doAction=getUser&is_zip=1"
						+ "&uid=" + user.getUserId();
				byte[] b = GZIPUtil.unzip((hcu.getInputStream(url, context)));
				// On an exception getUserHtml stays null, so the method goes on and returns null
				// rather than leaving early as the other blocking overload does.
				getUserHtml = new String(b);
			} catch (Exception e) {
				e.printStackTrace();

			}
			if (getUserHtml != null && !getUserHtml.equals("")) {
				userS = (UserSystem) FactoryManager.getFromJson().fromJsonIm(
						getUserHtml, UserSystem.class);
				// The parsed object's _id and password are overwritten with the caller's values,
				// so the result carries the same local row id and stored password as the passed
				// user.
				if (userS != null) {
					userS.set_id(user.get_id());
					userS.setPassword(user.getPassword());
				}
			}

		}
		return userS;
	}

	/**
	 * Asynchronous form of the refresh above, sent to the port 9183 host without is_zip. With a
	 * null user nothing is sent and the handler is never called.
	 */
	@Override
	public void getUserById(Context context, UserSystem user,
			AsyncHttpResponseHandler async) {
		if (user != null) {
			String url = "http://api.server.example:9183/sm/and_clt_au.html?doAction=getUser"
					+ "&uid=" + user.getUserId();
			HttpUtil.get(context, url, async);
		}
	}

	/**
	 * Asynchronous lookup of any user id on the port 9183 host; getuid is added only when
	 * loginUser is given.
	 */
	@Override
	public void getUserById(Context context, int userId, UserSystem loginUser,
			AsyncHttpResponseHandler async) {
		String url = "http://api.server.example:9183/sm/and_clt_au.html?doAction=getUser"
				+ "&uid=" + userId;
		if (loginUser != null) {
			url += "&getuid=" + loginUser.getUserId();
		}
		HttpUtil.get(context, url, async);
	}

	/**
	 * Asynchronous isMaster query for the user; with a null user nothing is sent.
	 */
	@Override
	public void getUserAppriseType(Context context, UserSystem user,
			AsyncHttpResponseHandler async) {
		if (user != null) {
			String url = "http://api.server.example/sm//and_clt_au.html?doAction=isMaster"
					+ "&uid=" + user.getUserId();
			HttpUtil.get(context, url, async);
		}
	}

	/**
	 * 获取用户家人
	 */
	@Override
	public List<UserFriends> getUserFriends(Context context, int id,
			final UserSystem user, final Dao<Syhc, Integer> syhcDao,
			final Dao<UserFriends, Integer> friendsDao) throws Exception {
		// Stays null, and is returned as null, when getUserWin does not return 10, or when id is 0
		// and user is null.
		List<UserFriends> listUs = null;

		// The whole lookup is gated on getUserWin returning 10; any other value skips both the
		// cache and the network.
		if (FactoryManager.getUserManager().getUserWin(context, user) == 10) {
			// id 0 means the caller's own list, which goes through the local cache; any other id
			// is always fetched fresh for that id and never stored.
			if (id == 0) {
				// Cache path for the case where the Syhc record says "UserFriends" was already
				// refreshed today. Cached rows are read and passed through deleteMyItem with the
				// user before being returned.
				if (user != null
						&& FactoryManager.getSyhcDao(context).isUpdateToday(
								syhcDao, "UserFriends")) {
					List rsList = FactoryManager.getUserFriendsDao(context)
							.getAllFriends(friendsDao, 1);
					listUs = FactoryManager.getUserFriendsDao(context)
							.deleteMyItem(friendsDao, rsList, user);
					// A fresh but empty result still falls back to a blocking network fetch, so
					// the caller is not left with an empty list.
					if (listUs == null || listUs.size() <= 0) {
						listUs = getFriendsFromNet(context, id, user, syhcDao,
								friendsDao);
					}
				} else if (user != null) {
					// Stale-cache path: cached rows are still used when present, so the UI gets
					// data without waiting on the network.
					List rsList = FactoryManager.getUserFriendsDao(context)
							.getAllFriends(friendsDao, 1);
					if (rsList != null && rsList.size() > 0) {
						listUs = FactoryManager.getUserFriendsDao(context)
								.deleteMyItem(friendsDao, rsList, user);
						// When exactly one row remains after deleteMyItem, the list is fetched
						// again synchronously. With more rows the cached list is returned at once
						// and refreshed in the background.
						if (listUs.size() == 1) {
							listUs = getFriendsFromNet(
									SmBackService.deskService, id, user,
									syhcDao, friendsDao);
						} else {
							// The background refresh discards its result; its only effect is the
							// rewritten friendsDao rows and the Syhc flag, which the next call
							// reads. It checks deskService for null because that static may be
							// unset when the thread runs.
							new Thread(new Runnable() {
								@Override
								public void run() {
									if (SmBackService.deskService != null) {
										try {
											getFriendsFromNet(
													SmBackService.deskService,
													0, user, syhcDao,
													friendsDao);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}).start();

						}
					} else {
						// With no cached rows there is nothing to show, so the fetch runs
						// synchronously with deskService as its Context.
						listUs = getFriendsFromNet(SmBackService.deskService,
								id, user, syhcDao, friendsDao);
					}
				}
			} else {
				// Another user's list is fetched with the caller's context and, inside
				// getFriendsFromNet, is returned without touching the cache.
				listUs = getFriendsFromNet(context, id, user, syhcDao,
						friendsDao);
			}
		}
		return listUs;
	}

	/**
	 * Asynchronous friends request without is_zip; the id is appended directly as fuid.
	 */
	@Override
	public void getMyFriendsFromNet(Context contexs,
			AsyncHttpResponseHandler async, int id) {
		String url = "http://api.server.example/sm/and_clt_books.html?doAction=friends"
				+ "&is15=1&fuid=";
		HttpUtil.get(contexs, url + id, async);
	}

	/**
	 * Blocking friends fetch through getHtml, so network and bad-body errors arrive as
	 * BearException and a "1" body gives null. For id 0 the list is stored and the method returns
	 * rows read back from friendsDao. For any other id the parsed list is returned directly.
	 */
	@Override
	public List<UserFriends> getFriendsFromNet(Context context, int id,
			final UserSystem user, final Dao<Syhc, Integer> syhcDao,
			final Dao<UserFriends, Integer> friendsDao) throws Exception {
		String url = "http://api.server.example/sm/and_clt_books.html?doAction=friends"
				+ "&is15=1&is_zip=1" + "&fuid=";
		if (id == 0) {
			if (user != null) {
				Log.e("getFriendsFromNet", url + user.getUserId());
				String ss = getHtml(context, url + user.getUserId());
				if (ss != null) {
					List<UserFriends> ls = FactoryManager.getFromJson()
							.fromJson(ss, "UserFriends");

					// Rows are inserted before hadUpdate marks "UserFriends" as refreshed, so if
					// the insert throws, the today flag is not set and the next getUserFriends
					// call will try again.
					FactoryManager.getUserFriendsDao(context).insertObject(
							friendsDao, ls);
					FactoryManager.getSyhcDao(context).hadUpdate(syhcDao,
							"UserFriends");
					// Returns the table contents through getAllFriends with argument 1, not the
					// parsed list, so rows already stored before this fetch are included too.
					List listUs = FactoryManager.getUserFriendsDao(context)
							.getAllFriends(friendsDao, 1);
					return listUs;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} else {
			String ss = getHtml(context, url + id);
			if (ss != null) {
				List<UserFriends> ls = FactoryManager.getFromJson().fromJson(
						ss, "UserFriends");
				return ls;
			} else {
				return null;
			}
		}

	}

	/**
	 * Blocking request that links a friend by phone number; the telephone is URL-encoded as UTF-8
	 * but the login name is not. Any request or unzip exception returns "net_error".
	 */
	@Override
	public String makeFriendByTel(String telephone, Context context,
			UserSystem user, Dao<UserFriends, Integer> friendDao) {
		String ss = null;
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
		try {
			ss = new String(GZIPUtil.unzip(hcu.getInputStream(
					"http://api.server.example/sm/and_clt_books.html?doAction=makeFriendByTel"
					+ "&is_zip=1" + "&loginName="
					+ user.getLoginName() + "&telephone="
					+ URLEncoder.encode(telephone, "UTF-8"), context)));
		} catch (Exception e2) {
			e2.printStackTrace();
			return "net_error";
		}
		// The server reply "flase_no_ex" is passed back to the caller unchanged; every other reply
		// is treated as a friend record.
		if (ss != null && ss.equals("flase_no_ex")) {

		} else {
			try {
				// A parse or storage failure here is only logged, and the method still returns
				// "true_yes" below.
				UserFriends uFriends = (UserFriends) FactoryManager
						.getFromJson().fromJsonIm(ss, UserFriends.class);
				// Rows for that user id are deleted before the insert, so a repeat add replaces
				// the cached friend instead of duplicating it.
				FactoryManager
						.getUserFriendsDao(context)
						.deleteByUserId(friendDao, uFriends.getUserId());
				FactoryManager.getUserFriendsDao(context).insertInto(friendDao,
						uFriends);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ss = "true_yes";
		}
		return ss;
	}

	/**
	 * Blocking makeFriend call; updateCheck throws BearException on a null body or on "", "null"
	 * or "0", and any other reply counts as success.
	 */
	@Override
	public void makeFriend(Context context, UserFriends uFriends,
			UserSystem user) throws BearException {

		String url = "http://api.server.example/sm/and_clt_books.html?doAction=makeFriend"
				+ "&uid=" + user.getUserId() + "&aid=" + uFriends.getUserId();
		updateCheck(context, url);
	}

	/**
	 * Asynchronous form of makeFriend; both user and uFriends must not be null, since their ids
	 * are read without checks.
	 */
	@Override
	public void makeFriend(Context context, UserFriends uFriends,
			UserSystem user, AsyncHttpResponseHandler handler) {
		String url = "http://api.server.example/sm/and_clt_books.html?doAction=makeFriend"
				+ "&uid=" + user.getUserId() + "&aid=" + uFriends.getUserId();
		HttpUtil.get(context, url, handler);
	}

	@Override
	public UserBase getUserBase(boolean isHave, int userId, Context context)
			throws BearException {
		return null;
	}

	/**
	 * Blocking poll for pending messages; it does nothing when user is null or its id is 0. It
	 * reads HttpClientUtil.getHtml directly, so the sentinel handling in this class's getHtml does
	 * not apply and only null or blank bodies are skipped.
	 */
	@Override
	public void getMpInScreenOn(Context context, Dao<Messages, Integer> messDao,
			UserSystem user) throws Exception {
		if (user != null && user.getUserId() != 0) {
			String url = "http://api.server.example/sm/and_clt_sends.html?doAction=getMpInScreenOn"
					+ "&is_zip=1" + "&utd="
					+ user.getLoginName();
			String msg = FactoryManager.getHttpClientUtil(context).getHtml(url,
					context);
			if (msg != null && !msg.trim().equals("")) {
				List<MessagesDesc> messDescList = FactoryManager
						.getFromJson().fromJson(msg.trim(), "MessagesDesc");
				// Each item is handled in its own try block, so one bad entry is logged and the
				// rest are still stored.
				if (messDescList != null && messDescList.size() != 0) {
					MessagesDao mdao = FactoryManager.getMessagesDao(context);
					Messages messages = null;
					MessagesDesc mdesc;
					for (int i = 0; i < messDescList.size(); i++) {
						try {
							mdesc = messDescList.get(i);
							messages = new Messages();
							initMessages(messages, mdesc, context);
							// isReceiver filters messages already in messDao, so polling the same
							// list twice does not insert duplicates or notify twice.
							if (!mdao.isReceiver(messDao, messages)) {
								// Overrides the media type 3 that initMessages has just set.
								messages
										.setMediaType(12);
								mdao.insertInto(messDao, messages);
								// Runs after the insert; if deskService is null, the exception is
								// caught by the per-item handler with the row already saved.
								SmBackService.deskService.receiverMsg(messages);
							}
						} catch (Exception exception) {
							exception.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Completes a message according to its media type. -1 fetches the full message and rewrites
	 * the row; -2 reports it as received and, on success, moves it to type 3. Any other type,
	 * including null input, makes no request. Failures are logged and rethrown.
	 */
	@Override
	public Messages openMpInitiative(Messages messages, Context context,
			Dao<Messages, Integer> messDao, UserSystem user) throws Exception {
		if (messages == null) {
			return null;
		} else {
			MessagesDesc mdss = null;
			String mess;
			String url = "";

			// HTTP goes through deskService as its Context, while the DAO update uses the caller's
			// context.
			if (messages.getMediaType() == -1) {
				url = "http://api.server.example/sm/and_clt_sends.html?doAction=getMpHttp";
				// In this branch both Java null and the literal text "null" count as a missing
				// csId; the video, sender and receiver ids are sent instead.
				if (messages.getCsId() != null
						&& !messages.getCsId().equals("null")) {
					url += "&csId=" + messages.getCsId();
				} else {
					url += "&mrVideoId=" + messages.getMrVideoId()
							+ "&fromUid=" + messages.getUserId() + "&toUid="
							+ user.getUserId();
				}
				try {
					mess = FactoryManager.getHttpClientUtil(
							SmBackService.deskService).getStringLight(url,
							SmBackService.deskService);
					mdss = (MessagesDesc) FactoryManager.getFromJson()
							.fromJsonIm(mess, MessagesDesc.class);
					// initMessages resets mediaType to 3, so the -1 marker is replaced before the
					// row is updated.
					initMessages(messages, mdss, context);

					FactoryManager.getMessagesDao(context).update(messDao,
							messages);
				} catch (Exception exception) {
					exception.printStackTrace();
					throw exception;
				}
			} else if (messages.getMediaType() == -2) {
				url = "http://api.server.example/sm/and_clt_sends.html?doAction=setRec";
				if (messages.getCsId() != null) {
					url += "&csId=" + messages.getCsId();
				} else {
					url += "&fromUid=" + messages.getUserId() + "&toUid="
							+ user.getUserId();
				}
				try {
					mess = FactoryManager.getHttpClientUtil(
							SmBackService.deskService).getStringLight(url,
							SmBackService.deskService);
					// Only the exact reply "1" counts as success; anything else, including null,
					// becomes the "post error" exception, which the catch below logs and rethrows.
					if (mess != null && mess.equals("1")) {
						messages.setMediaType(3);
						FactoryManager.getMessagesDao(context).update(messDao,
								messages);
					} else {
						throw new Exception("post error");
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
			}
		}
		return messages;
	}

	/**
	 * Blocking bdTel request whose raw body is returned, null included; a BearException from the
	 * client is replaced by one whose message is "net_error".
	 */
	@Override
	public String getBdTel() throws BearException {
		String url = "http://api.server.example/sm/and_clt_userDo.html?doAction=bdTel";
		try {
			String result = FactoryManager.getHttpClientUtil(
					SmBackService.deskService).getStringLight(url,
					SmBackService.deskService);
			return result;
		} catch (BearException e) {
			e.printStackTrace();
			throw new BearException("net_error");
		}
	}

	/**
	 * Blocking update check. The Syhc "isUpgradeApp" flag is set after every request that returns
	 * without an exception, whatever the answer, so a caller that gates on the flag checks at most
	 * once per period. The method returns null for "no", for errors and for a null body.
	 */
	@Override
	public String isUpgradeApp(String versionName, Context context,
			Dao<Syhc, Integer> syhcDao) {
		String url = "http://api.server.example/sm/android_client_update.html?doAction=checkUpdateRtV&and_code=mrkj_sm_jj"
				+ "&version=" + versionName + "&tg_key=13";
		try {
			String isupgrade = FactoryManager.getHttpClientUtil(
					SmBackService.deskService).getStringLight(url, context);
			FactoryManager.getSyhcDao(SmBackService.deskService).hadUpdate(
					syhcDao, "isUpgradeApp");
			if (isupgrade != null && isupgrade.startsWith("yes")) {
				// Returns the text after the first '#': "yes#notes" gives "notes". With no '#'
				// indexOf gives -1, so substring(0) returns the whole body, such as "yes".
				return isupgrade.substring(isupgrade.indexOf("#") + 1);
			}
		} catch (BearException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void isUpgradeApps(String versionName, Context context,
			AsyncHttpResponseHandler async) {

		// 带http
		String url = "http://api.server.example/sm/android_client_update.html?doAction=checkUpdateRtV&and_code=mrkj_sm_jj"
				+ "&version=" + versionName;

		// Asynchronous form of the update check; unlike isUpgradeApp it sends no tg_key and sets
		// no Syhc flag.
		HttpUtil.get(context, url, async);
	}

	/**
	 * Blocking impression lookup that never returns null: a null body or a BearException both
	 * yield "".
	 */
	@Override
	public String justGetImpression(int userId) {
		try {
			// 带http
			String url = "http://api.server.example/sm/and_clt_userDo.html?doAction=getImpression"
					+ "&userId=" + userId;
			String stringLight = FactoryManager.getHttpClientUtil(
					SmBackService.deskService).getStringLight(url,
					SmBackService.deskService);
			if (stringLight != null) {
				return stringLight;
			}
		} catch (BearException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Copies the server fields of desc onto msg, overwriting whatever msg held. It also forces
	 * msgType 2 and mediaType 3, so callers that need another media type must set it after this
	 * call.
	 */
	private void initMessages(Messages msg, MessagesDesc desc, Context context) {
		msg.setUserId(desc.getUserId());
		msg.setKind(desc.getSendType());
		msg.setSubType(desc.getSubType());
		msg.setUserName(desc.getUserName());
		msg.setUserHeadUrl(desc.getUserHeadUrl());
		msg.setUserSex(desc.getSex());
		msg.setLoginName(desc.getLoginName());
		msg.setTelephone(desc.getTelephone());
		msg.setMrVideoId(desc.getMrVideoId());
		msg.setDesName(desc.getDesName());
		msg.setImgUrl(desc.getImgUrl());
		msg.setFileUrl(desc.getFileUrl());
		msg.setCsId(desc.getCsId());

		msg.setMsgType(2);
		msg.setMediaType(3);
		msg.setMessage(desc.getMessage());

		msg.setDoTime(desc.getTelephone());
	}

	@Override
	public void toRegister(Context context, AsyncHttpResponseHandler async) {
		// The device id comes from the application context and is appended unencoded, alongside
		// the fixed keyid literal.
		String phode_sign = LoginUtil.getInstance().getDeviceId(
				context.getApplicationContext());
		String urlString = "http://api.server.example/sm/and_clt_provider.html?doAction=toRegister"
				+ "&keyid=13" + "&phoneSign=" + phode_sign;
		HttpUtil.get(context, urlString, async);
	}

	/**
	 * Blocking, result-ignored look-count report for a photo; uid is added only when a user is
	 * given, and a BearException is only logged.
	 */
	@Override
	public void registerLookCount(Context context, Integer customerPhotoId,
			UserSystem userSystem) {
		String param = "?doAction=registerLookCount";
		String url = "http://api.server.example/sm/and_clt_photos.html" + param
				+ "&customerPhotoId=" + customerPhotoId;
		if (userSystem != null) {
			url = url + "&uid=" + userSystem.getUserId();
		}
		try {
			FactoryManager.getHttpClientUtil(context).getStringLight(url,
					context);
		} catch (BearException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns 0 without any request when userSystem is null.
	 */
	@Override
	public long getAllPhotoLookCount(Context context, UserSystem userSystem)
			throws BearException {
		long ss = 0;
		if (userSystem != null) {
			String param = "?doAction=gaplk";
			String url = "http://api.server.example/sm/and_clt_photos.html"
					+ param + "&uid=" + userSystem.getUserId();
			String html = FactoryManager.getHttpClientUtil(context)
					.getStringLight(url, context);
			try {
				// Long.parseLong also throws NumberFormatException for a null body, so a failed
				// read and a non-numeric reply end up as the same data-error BearException.
				ss = Long.parseLong(html);
			} catch (NumberFormatException e) {
				throw new BearException("数据异常,请您稍后再试!或联系管理员!");
			}
		}

		return ss;
	}

	/**
	 * Blocking vote-count read. A null body throws the network-error BearException; "0" or ""
	 * yields 0; anything else goes to parseInt, whose NumberFormatException is not converted.
	 */
	@Override
	public int refreshElectionVoteCount(Context context, int electionId)
			throws BearException {
		int count = 0;
		String param = "?doAction=rEVCount&electionId=" + electionId;
		String url = "http://api.server.example/sm/and_clt_election.html" + param;
		String html = FactoryManager
				.getHttpClientUtil(context).getStringLight(url, context);
		if (html == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		} else if (html.equals("0") || html.equals("")) {

		} else {
			count = Integer.parseInt(html);
		}
		return count;
	}

	/**
	 * Blocking read of three comma-separated values for a photo: "5,2,9" gives {"5","2","9"},
	 * while "5,2" has length 2 and yields null. "0" or "" also yields null, and a null body throws
	 * the network-error BearException.
	 */
	@Override
	public String[] getPhotoChangeNumb(Context context, Integer customerPhotoId)
			throws BearException {
		String[] listsStrings = null;
		String param = "?doAction=photoChangeNumb&customerPhotoId="
				+ customerPhotoId;
		String url = "http://api.server.example/sm/and_clt_photos.html" + param;
		String html = FactoryManager.getHttpClientUtil(context)
				.getStringLight(url, context);
		if (html == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		} else if (html.equals("0") || html.equals("")) {

		} else {
			listsStrings = html.split(",");
			if (listsStrings == null || listsStrings.length != 3)
				listsStrings = null;
		}
		return listsStrings;
	}

	/**
	 * Blocking lookup of one parameter by pmky: "0" and "" become null, a null body throws, and
	 * any other text is returned as is.
	 */
	@Override
	public String getPars_String(Context context, String pmky)
			throws BearException {
		String param = "?doAction=parNameIsValue&pmky=" + pmky;
		String url = "http://api.server.example/sm/and_clt_par.html" + param;
		String html = FactoryManager
				.getHttpClientUtil(context).getStringLight(url, context);
		if (html == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		} else if (html.equals("0") || html.equals("")) {
			html = null;
		}
		return html;
	}

	/**
	 * Blocking list lookup for a parameter type; "0" or "" leaves the list null instead of
	 * parsing.
	 */
	@Override
	public List<SysparGosn> getPars_SysparGosn(Context context, String pmky)
			throws BearException {
		List<SysparGosn> list = null;
		String param = "?doAction=getSysparGosn&typePmky=" + pmky;
		String url = "http://api.server.example/sm/and_clt_syspar.html" + param;
		String html = FactoryManager
				.getHttpClientUtil(context).getStringLight(url, context);
		if (html == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		} else if (html.equals("0") || html.equals("")) {
		} else {
			list = FactoryManager.getFromJson().fromJson(html, "SysparGosn");
		}
		return list;
	}

	/**
	 * Asynchronous request; nothing is sent for a null user or a user id of 0.
	 */
	@Override
	public void getMyChangeValue(Context context, UserSystem user,
			AsyncHttpResponseHandler async) {
		if (user != null && user.getUserId() != 0) {
			String url = "http://api.server.example/sm/and_clt_au.html?doAction=getMyChangeValue"
					+ "&uid=" + user.getUserId();
			HttpUtil.get(context, url, async);
		}

	}

	/**
	 * Forces a network refresh of the friends list, skipping the cache checks of getUserFriends
	 * under the same getUserWin gate. getUserWin runs before the null test, so it also receives
	 * null users.
	 */
	@Override
	public List<UserFriends> resufeUserFriends(Context context, int id,
			final UserSystem user, final Dao<Syhc, Integer> syhcDao,
			final Dao<UserFriends, Integer> friendsDao) throws Exception {
		List<UserFriends> listUs = null;
		if (FactoryManager.getUserManager().getUserWin(context, user) == 10
				&& user != null) {
			listUs = getFriendsFromNet(context, id, user, syhcDao, friendsDao);
		}
		return listUs;

	}

	/**
	 * Requires a user even though the user id is not put in the URL; getHtml turns a "1" reply
	 * into a null list.
	 */
	@Override
	public List<PiazzaSocialChatGosn> getChats(Context context,
			Integer piazzaSocialId, int page, UserSystem userSystem)
			throws BearException {
		List<PiazzaSocialChatGosn> list = null;
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		} else {
			String param = "?doAction=getChats";
			String url = "http://api.server.example/sm/and_clt_oiazza.html"
					+ param + "&is_zip=1" + "&piazzaSocialId="
					+ piazzaSocialId + "&page=" + page;
			String html = getHtml(context, url);
			if (html != null)
				list = FactoryManager.getFromJson().fromJson(html,
						"PiazzaSocialChatGosn");
		}

		return list;
	}

	/**
	 * Returns false without any request for a missing user or a user id of 0; the reply "1" means
	 * true.
	 */
	@Override
	public boolean checkPoint(Context context, String ywCode, UserSystem user)
			throws BearException {
		if (user == null || user.getUserId() == 0)
			return false;
		String paramStrString = "?doAction=checkPoint&uid=" + user.getUserId()
				+ "&ywCode=" + ywCode;
		String url = "http://api.server.example/sm/and_clt_au.html"
				+ paramStrString;
		String rS = FactoryManager.getHttpClientUtil(context).getStringLight(
				url, context);
		if (rS.equals("1")) {
			return true;
		} else if (rS.startsWith("jf_")) {
			String[] jfmSs = rS.split("_");
			throw new BearException("需积分：" + jfmSs[1] + "，您仅有：" + jfmSs[2]
					+ "积分。");
		} else {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		}

	}

	/**
	 * Returns the raw meet-user body from getHtml, which is null when the server replies "1".
	 */
	@Override
	public String getMeetUsers(Context context, Integer piazzaSocialMeetId,
			int page, UserSystem userSystem) throws BearException {
		String html = null;
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		} else {
			String param = "?doAction=getMeetUsers";
			String url = "http://api.server.example/sm/and_clt_oiazza.html"
					+ param + "&is_zip=1" + "&meetId="
					+ piazzaSocialMeetId + "&page=" + page + "&appuserId="
					+ userSystem.getUserId();
			html = getHtml(context, url);
		}

		return html;
	}

	/**
	 * Returns the integer the server sends back. A non-numeric body leaves 0, since the parse
	 * exception is only logged; only a null body throws.
	 */
	@Override
	public int addMeet(Context context, Integer piazzaSocialMeetId,
			UserSystem userSystem) throws BearException {
		int uid = 0;
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		} else {
			String param = "?doAction=addMeet";
			String url = "http://api.server.example/sm/and_clt_oiazza.html"
					+ param + "&meetId=" + piazzaSocialMeetId + "&auid="
					+ userSystem.getUserId();
			String html = FactoryManager.getHttpClientUtil(context)
					.getStringLight(url, context);
			if (html == null) {
				throw new BearException("网络连接出错,请您检查网络!");
			} else {
				try {
					uid = Integer.parseInt(html);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return uid;
	}

	/**
	 * Requires a user; getHtml turns a "1" reply into a null list.
	 */
	@Override
	public List<CustomerPhotoKindGson> getMyPhotoKind(Context context,
			UserSystem userSystem) throws BearException {
		List<CustomerPhotoKindGson> list = null;
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		} else {
			String param = "?doAction=zpfl";
			String url = "http://api.server.example/sm/and_clt_au.html" + param
					+ "&is_zip=1" + "&auid=" + userSystem.getUserId();
			String html = getHtml(context, url);
			if (html != null)
				list = FactoryManager.getFromJson().fromJson(html,
						"CustomerPhotoKindGson");
		}

		return list;
	}

	/**
	 * Blocking photo page for one kind. Here a "1" reply, which getHtml maps to null, becomes a
	 * data-error BearException.
	 */
	@Override
	public List getUserPhotosByKind(Context context, int userId, int kindId,
			int page) throws BearException {
		String param = "?doAction=photosi";
		String url = "http://api.server.example/sm/and_clt_photos.html" + param
				+ "&is_zip=1" + "&uid=" + userId + "&page=" + page
				+ "&kindId=" + kindId;
		String rS = getHtml(context, url);
		if (rS == null) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		} else {
			// The map is flattened so that each key is followed by the items of its list:
			// {K:[a,b]} gives [K,a,b], in the map's iteration order. An empty or null map returns
			// null.
			Map map = FactoryManager.getFromJson().fromMapJson(rS,
					"CustomerPhotoM");
			List list = null;
			if (map != null && map.size() > 0) {
				list = new ArrayList();
				Iterator it = map.entrySet().iterator();

				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					list.add(entry.getKey());
					list.addAll((List) entry.getValue());
				}
			}
			return list;
		}

	}

	/**
	 * Returns the raw body from getHtml, which is null for a "1" reply.
	 */
	@Override
	public String getAllVirtualGoods(Context context) throws BearException {
		String param = "?doAction=getAllVirtualGoods";
		String url = "http://api.server.example/sm/and_clt_goods.html" + param;
		return getHtml(context, url);
	}
	
	/**
	 * Requires a user, whose id is sent as vuid.
	 */
	@Override
	public String getAllVirtualGoodsInBack(Context context, UserSystem userSystem)
			throws BearException {
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		String param = "?doAction=getAllVirtualGoodsInBack";
		String url = "http://api.server.example/sm/and_clt_goods.html" + param
				+ "&is_zip=1" + "&vuid=" + userSystem.getUserId();
		return getHtml(context, url);
	}

	/**
	 * Requires a user, whose id is sent as auid.
	 */
	@Override
	public String getAllVirtualGoodsBuys(Context context, UserSystem userSystem)
			throws BearException {
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		String param = "?doAction=getAllVirtualGoodsBuys";
		String url = "http://api.server.example/sm/and_clt_goods.html" + param
				+ "&is_zip=1" + "&auid=" + userSystem.getUserId();
		return getHtml(context, url);
	}

	/**
	 * Same checks as getAllVirtualGoodsBuys, for the purchase-record action.
	 */
	@Override
	public String getVirtualGoodsBuysRec(Context context, UserSystem userSystem)
			throws BearException {
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		String param = "?doAction=getVirtualGoodsBuysRec";
		String url = "http://api.server.example/sm/and_clt_goods.html" + param
				+ "&is_zip=1" + "&auid=" + userSystem.getUserId();
		return getHtml(context, url);
	}

	/**
	 * Blocking page of getJoinMe entries; id 0 means the user's own id, and with id 0 and a null
	 * user it makes no request and returns null.
	 */
	@Override
	public List<UserFriends> getMyFs(Context context, int id, int pageId,
			final UserSystem user) throws BearException {
		String param = "http://api.server.example/sm/and_clt_books.html"
				+ "?doAction=getJoinMe" + "&is_zip=1" + "&pageId="
				+ pageId + "&fuid=";
		String html = null;
		if (id == 0) {
			if (user != null) {
				html = getHtml(context, param + user.getUserId());
			}
		} else {
			html = getHtml(context, param + id);
		}
		if (html != null) {
			List<UserFriends> ls = FactoryManager.getFromJson().fromJson(html,
					"UserFriends");
			return ls;
		} else {
			return null;
		}

	}

	/**
	 * Asynchronous form; with id 0 and a null user the request is still sent, with an empty fuid.
	 */
	@Override
	public void getMyFs(Context context, int id, int pageId,
			final UserSystem us, AsyncHttpResponseHandler handler) {

		String param = "http://api.server.example/sm/and_clt_books.html"
				+ "?doAction=getJoinMe&pageId=" + pageId + "&fuid=";
		if (id == 0) {
			if (us != null) {
				param += us.getUserId();
			}
		} else {
			param += id;
		}
		HttpUtil.get(context, param, handler);
	}

	/**
	 * Builds the home-page URL only, with kind fixed at 0; no request is made.
	 */
	@Override
	public String getForIndex(Context context, int page, int ptype,
			UserSystem user) {
		return forSmIndex(context, page, ptype, 0, user);
	}

	/**
	 * Builds the home-page URL only, with ptype fixed at 0; no request is made.
	 */
	@Override
	public String getForIndexSm(Context context, int page, int kind,
			UserSystem user) {
		return forSmIndex(context, page, 0, kind, user);
	}

	/**
	 * 获取首页的url
	 */
	private String forSmIndex(Context context, int page, int ptype, int kind,
			UserSystem user) {
		String urlString = "http://api.server.example/sm/and_clt_smAsk.html"
				+ "?doAction=askIndex&pageId=" + page + "&ptype=" + ptype
				+ "&kind=" + kind +"&clientVersion="+"2.289";
		// The log line is written before auid is appended, so the logged URL never shows the user
		// id.
		Log.d("getObj",urlString);
		if (user != null) {
			urlString += "&auid=" + user.getUserId();
		}

		return urlString;
	}

	/**
	 * Builds the reply-list URL only; the caller performs the request.
	 */
	@Override
	public String getAllAskReplys(Context context, String smAskQuestionId,
			int userId, int pageId) {
		String urlString = "http://api.server.example/sm/and_clt_smAsk.html"
				+ "?doAction=getAskReplys&pageId=" + pageId
				+ "&smAskQuestionId=" + smAskQuestionId + "&userId=" + userId;
		return urlString;
	}

	/**
	 * Builds a URL only; the page argument is sent as type and ptype as pageIndex.
	 */
	@Override
	public String forSmNotice(String page, int ptype, int appUserId) {

		String urlString = "http://api.server.example/sm/and_clt_smAsk.html?doAction=getQuestionByTypeIdNew"
				+ "&type=" + page + "&pageIndex=" + ptype + "&appUserId="
				+ appUserId;
		return urlString;
	}

	/**
	 * Blocking accept call: a null user or a "0" reply throws, and any other body, null included,
	 * is returned as is.
	 */
	@Override
	public String acceptReply(Context context, String smAskQuestionId,
			Integer smAskReplyId, UserSystem user) throws BearException {
		if (user == null) {
			throw new BearException("用户数据异常。");
		}
		String param = "?doAction=acceptReplyBy30" + "&uid="
				+ user.getUserId() + "&smAskQuestionId=" + smAskQuestionId
				+ "&smAskReplyId=" + smAskReplyId;
		String url = "http://api.server.example/sm/and_clt_smAsk.html" + param;
		String listStr = FactoryManager.getHttpClientUtil(context)
				.getStringLight(url, context);
		if (listStr != null && listStr.equals("0")) {
			throw new BearException("提交失败，请您重试。");
		} else {
			return listStr;
		}
	}
	
	/**
	 * Asynchronous form; user must not be null, since its id is read without a check.
	 */
	@Override
	public void acceptReply(Context context, String smAskQuestionId,
			Integer smAskReplyId, UserSystem user, AsyncHttpResponseHandler async) {
		String param = "?doAction=acceptReplyBy30" + "&uid="
				+ user.getUserId() + "&smAskQuestionId=" + smAskQuestionId
				+ "&smAskReplyId=" + smAskReplyId;

		String url = "http://api.server.example/sm/and_clt_smAsk.html" + param;
		HttpUtil.get(context, url, async);
	}

	/**
	 * userId 0 means the user's own id, in which case user must not be null. A null or empty reply
	 * and "0" both throw, "1" means no photos and returns null, and "a.jpg#b.jpg" splits into two
	 * entries.
	 */
	@Override
	public String[] getMyPhotos(Context context, int userId, UserSystem user)
			throws BearException {
		String param = "?doAction=getMyPhotos" + "&uid="
				+ (userId == 0 ? user.getUserId() : userId);
		String url = "http://api.server.example/sm/and_clt_smAsk.html" + param;
		String listStr = FactoryManager.getHttpClientUtil(context)
				.getStringLight(url, context);
		if (listStr == null || listStr.equals("")) {
			throw new BearException("用户数据异常。");
		} else if (listStr.equals("0")) {
			throw new BearException("提交失败，请您重试。");
		} else if (listStr.equals("1")) {
			return null;
		} else {
			return listStr.split("#");
		}

	}

	/**
	 * Asynchronous request that always asks for images with isShowImg=1.
	 */
	@Override
	public void getAskInfo_Replys(Context context, String smAskQuestionId,
			int userId, AsyncHttpResponseHandler async) {
		String param = "?doAction=getAskInfo_Replys"
				+ "&smAskQuestionId=" + smAskQuestionId + "&userId=" + userId
				+ "&isShowImg=1";
		String url = "http://api.server.example/sm/and_clt_smAsk.html" + param;
		HttpUtil.get(context, url, async);
	}

	/**
	 * Blocking czReply call returning the raw body; uid is added only when a user is given.
	 */
	@Override
	public String czReply(Context context, String smAskReplyId, UserSystem user)
			throws BearException {
		String param = "?doAction=czReply" + "&smAskReplyId=" + smAskReplyId;
		String url = "http://api.server.example/sm/and_clt_smAsk.html" + param;
		if (user != null) {
			url += "&uid=" + user.getUserId();
		}
		String rs = FactoryManager.getHttpClientUtil(context).getStringLight(
				url, context);
		return rs;
	}
	
	/**
	 * Asynchronous form of czReply with the same optional uid.
	 */
	@Override
	public void czReply(Context context, String smAskReplyId, UserSystem user,
			AsyncHttpResponseHandler async) {
		String param = "?doAction=czReply" + "&smAskReplyId=" + smAskReplyId;
		String url = "http://api.server.example/sm/and_clt_smAsk.html" + param;
		if (user != null) {
			url += "&uid=" + user.getUserId();
		}
		HttpUtil.get(context, url, async);
	}

	/**
	 * Builds the point-history URL only; no request is made.
	 */
	@Override
	public String getPointHistorys(Context context, int userId, int type,
			int page) {
		String param = "http://api.server.example/sm/and_clt_phis.html?doAction=getHs"
				+ "&appuserId=" + userId
				+ "&pageId=" + page + "&type=" + type;
		return param;
	}

	/**
	 * Builds the ask-status URL only; no request is made.
	 */
	@Override
	public String getAskStatus(Context context, Integer smAskQuestionId) {
		String param = "http://api.server.example/sm/and_clt_smAsk.html?doAction=getAskStatus"
				+ "&smAskQuestionId=" + smAskQuestionId;
		return param;
	}

	/**
	 * Asynchronous request with no parameters.
	 */
	@Override
	public void getGoodsHis(Context context, AsyncHttpResponseHandler handler) {
		String url = "http://api.server.example/sm/and_clt_phis.html?doAction=getNewGoodsBuyHis";
		HttpUtil.get(context, url, handler);
	}
	
	
	/**
	 * Asynchronous request for one page of the user's questions with the given status.
	 */
	@Override
	public void getMyAsks(Context context, int userId, int page, int status,
			AsyncHttpResponseHandler async) {
		String param = "http://api.server.example/sm/and_clt_smAsk.html"
				+ "?doAction=getMyAsks" + "&status=" + status
				+ "&page=" + page + "&uid=" + userId;
		HttpUtil.get(context, param, async);

	}

	/**
	 * The wrapper getStringLight passes "0" and "1" through, so the parse sees them: "30" gives
	 * 30, while "0" or a non-numeric body leaves rg at 0 and raises the data-error BearException.
	 */
	@Override
	public int getAskNeedPoint(Context context) throws BearException {
		int rg = 0;
		try {
			rg = Integer
					.parseInt(getStringLight(
							context,
							"http://api.server.example/sm/and_clt_syspar.html?doAction=getDefaultValue&pmky=mrkj_sm_newpayPoint"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (rg == 0) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		} else {
			return rg;
		}

	}

	
	/**
	 * Blocking type list read through the wrapper getStringLight, so "0" or "1" replies reach the
	 * JSON parser unchanged.
	 */
	@Override
	public List<SmAskTypeJson> getSmAskTypeJson(Context context)
			throws BearException {
		List<SmAskTypeJson> list = null;
		String param = "http://api.server.example/sm/and_clt_smAsk.html?doAction=getSmAskTypes";
		String html = getStringLight(context, param);
		if (html != null)
			list = FactoryManager.getFromJson().fromJson(html, "SmAskTypeJson");
		return list;
	}
	
	/**
	 * Asynchronous form of the type list request.
	 */
	@Override
	public void getSmAskTypeJson(Context context,
			AsyncHttpResponseHandler async) {
		String url = "http://api.server.example/sm/and_clt_smAsk.html?doAction=getSmAskTypes";
		HttpUtil.get(context, url, async);
	}

	/**
	 * auid is added only for a non-null user, and monthCount only when it is above 0, so 0 or
	 * negative counts leave the parameter out.
	 */
	@Override
	public void dy(Context context, UserSystem user, Integer smAskReplyId,
			int monthCount, String doType, AsyncHttpResponseHandler async) {
		String url;
		String param = "?doAction=dy"
				+ "&smAskReplyId=" + smAskReplyId + "&doType=" + doType;
		url = "http://api.server.example/sm/and_clt_smAsk.html" + param;
		if (user != null) {
			url += "&auid=" + user.getUserId();
		}
		if (monthCount > 0) {
			url += "&monthCount=" + monthCount;
		}
		HttpUtil.get(context, url, async);
	}

	/**
	 * Builds the URL only, with a fixed version literal; no request is made and the declared
	 * BearException is never thrown.
	 */
	@Override
	public String getSmSelfTestingJson(Context context) throws BearException {
		String url = "http://api.server.example/sm/and_clt_testing.html?doAction=getTestings"
				+ "&version=" + "2.289";
		return url;
	}

	@Override
	public void getSmSelfTestingValuesJson(Context context, UserSystem user,
			Integer smSelfTestingId, String inputMsg,
			AsyncHttpResponseHandler async) {
		String url;
		String param = "http://api.server.example/sm/and_clt_testing.html?doAction=getValues"
				+ "&smSelfTestingId=" + smSelfTestingId;
		// inputMsg is URL-encoded as UTF-8; if encoding throws, the parameter is left out
		// entirely.
		if (inputMsg != null) {
			try {
				param += "&inputMsg=" + URLEncoder.encode(inputMsg, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		url = param;
		if (user != null) {
			url += "&ausdid=" + user.getUserId();
		}
		HttpUtil.get(context, url, async);
	}

	/**
	 * Builds a URL only; fuid is added only for a non-null user.
	 */
	@Override
	public String getLzzj(Context context, UserSystem user) {
		String param = "http://api.server.example/sm/and_clt_au.html"
				+ "?doAction=getLzds";
		if (user != null) {
			param += "&fuid=" + user.getUserId();
		}
		return param;
	}

	/**
	 * Builds a URL only, in the same way as getLzzj.
	 */
	@Override
	public String getGs(Context context, UserSystem user) {
		String param = "http://api.server.example/sm/and_clt_au.html"
				+ "?doAction=getCnlg";
		if (user != null) {
			param += "&fuid=" + user.getUserId();
		}
		return param;

	}

	/**
	 * Asynchronous reply page filtered by isAccept, sent for the given user id.
	 */
	@Override
	public void getMyReplys(Context context, int userId, int isAccept, int page,
			AsyncHttpResponseHandler async) {
		String param = "http://api.server.example/sm/and_clt_smAsk.html?doAction=getMyReplys"
				+ "&pageId=" + page
				+ "&isAccept=" + isAccept;
		param += "&appuserId=" + userId;
		HttpUtil.get(context, param, async);
	}

	/**
	 * Builds the index URL only; appuserId is added only for a non-null user.
	 */
	@Override
	public String getSmFtJsons(Context context, int page, UserSystem user) {
		String param = "http://api.server.example/sm/and_clt_st.html"
				+ "?doAction=getIndex&pageId=" + page;
		if (user != null) {
			param += "&appuserId=" + user.getUserId();
		}
		return param;
	}

	/**
	 * Asynchronous reply page for one post; appuserId is optional.
	 */
	@Override
	public void getSmFtReplyJsons(Context context, UserSystem user,
			Integer smFtId, int page, AsyncHttpResponseHandler async) {
		String param = "http://api.server.example/sm/and_clt_st.html"
				+ "?doAction=smFtReps&pageId=" + page + "&smFtId=" + smFtId;
		if (user != null) {
			param += "&appuserId=" + user.getUserId();
		}
		HttpUtil.get(context, param, async);
	}

	/**
	 * Asynchronous look record for one post; appuserId is optional.
	 */
	@Override
	public void lookSmFt(Context context, UserSystem user, Integer smFtId,
			AsyncHttpResponseHandler async) {
		String param = "http://api.server.example/sm/and_clt_st.html"
				+ "?doAction=smFtLook&smFtId="
				+ smFtId;
		if (user != null) {
			param += "&appuserId=" + user.getUserId();
		}
		HttpUtil.get(context, param, async);
	}

	/**
	 * Asynchronous fetch of one post; appuserId is optional.
	 */
	@Override
	public void getSmFtJson(Context context, UserSystem user, Integer smFtId,
			AsyncHttpResponseHandler async) {
		String param = "http://api.server.example/sm/and_clt_st.html"
				+ "?doAction=getSmFt&smFtId="
				+ smFtId;
		if (user != null) {
			param += "&appuserId=" + user.getUserId();
		}
		HttpUtil.get(context, param, async);
	}

	/**
	 * Shared blocking read used by most list and page methods. A null body throws the
	 * network-error BearException, "1" is returned as null to mean no data, and "", "null" or "0"
	 * throw the data-error BearException, so callers only need to check for null.
	 */
	@Override
	public String getHtml(Context context, String url) throws BearException {
		String html = FactoryManager.getHttpClientUtil(context).getHtml(url,
				context);
		if (html == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		} else if (html.equals("1")) {
			html = null;
		} else if (html.equals("") || html.equals("null") || html.equals("0")) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		}
		return html;
	}

	/**
	 * Like getHtml but never returns null: "1" and "0" are returned as text for the caller to
	 * interpret, and only "" and "null" throw the data error.
	 */
	@Override
	public String getStringLight(Context context, String url)
			throws BearException {
		String html = FactoryManager.getHttpClientUtil(context).getStringLight(
				url, context);
		if (html == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		} else if (html.equals("1") || html.equals("0")) {
		} else if (html.equals("") || html.equals("null")) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		}
		return html;
	}

	/**
	 * Same checks as getHtml with no result: the method returns normally for "1" and for any body
	 * outside the error set.
	 */
	private void updateCheck(Context context, String url) throws BearException {
		String html = FactoryManager.getHttpClientUtil(context).getStringLight(
				url, context);
		if (html == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		} else if (html.equals("1")) {
		} else if (html.equals("") || html.equals("null") || html.equals("0")) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		}
	}

	/**
	 * Returns the wrapper getStringLight result, which is never null.
	 */
	@Override
	public String getBuyNum(Context context) throws BearException {

		String url = "http://api.server.example/sm/appUserHyd.html?doAction=getRecommendInt";
		String html = getStringLight(context, url);
		if (html == null) {
			html = null;
		}
		return html;
	}

	@Override
	public void isActivityTime(Context context, int appUserId,
			AsyncHttpResponseHandler async) {

		// The installed version from JudgeUtil is appended only when it is not null.
		String version = JudgeUtil.getInstallApkInfo(context);
		String param = "http://api.server.example/sm/mrkj_activity.html?doAction=isActivityTime"
				+ "&auid=" + appUserId;
		if (version != null) {
			param += "&version=" + version;
		}
		HttpUtil.get(context, param, async);
	}

	/**
	 * Asynchronous activity request; with a null user it is still sent, with an empty appUserId.
	 */
	@Override
	public void unclaimed(Context context, UserSystem user,
			AsyncHttpResponseHandler async) {

		String param = "http://api.server.example/sm/mrkj_activity.html?doAction=Unclaimed"
				+ "&appUserId=";
		if (user != null) {
			param += user.getUserId();
		}
		HttpUtil.get(context, param, async);
	}

	/**
	 * Same shape as unclaimed: an empty appUserId is sent for a null user.
	 */
	@Override
	public void qualifications(Context context, UserSystem user,
			AsyncHttpResponseHandler async) {
		String param = "http://api.server.example/sm/mrkj_activity.html?doAction=qualifications"
				+ "&appUserId=";
		if (user != null) {
			param += user.getUserId();
		}
		HttpUtil.get(context, param, async);
	}

	/**
	 * prizeId is always sent; appUserId only for a non-null user.
	 */
	@Override
	public void saveLuckydraw(Context context, UserSystem user,
			Integer prizeId, AsyncHttpResponseHandler async) {
		String param = "http://api.server.example/sm/mrkj_activity.html?doAction=saveLuckydraw"
				+ "&prizeId="
				+ prizeId;
		if (user != null) {
			param += "&appUserId=" + user.getUserId();
		}
		HttpUtil.get(context, param, async);
	}

	/**
	 * Same shape as unclaimed, for the prize action.
	 */
	@Override
	public void getPrize(Context context, UserSystem user,
			AsyncHttpResponseHandler async) {
		String param = "http://api.server.example/sm/mrkj_activity.html?doAction=getPrize"
				+ "&appUserId=";
		if (user != null) {
			param += user.getUserId();
		}
		HttpUtil.get(context, param, async);
	}

	/**
	 * Same shape as unclaimed, for the addIsAsd action.
	 */
	@Override
	public void addIsAsd(Context context, UserSystem user,
			AsyncHttpResponseHandler async) {

		String param = "http://api.server.example/sm/mrkj_activity.html?doAction=addIsAsd"
				+ "&appUserId=";
		if (user != null) {
			param += user.getUserId();
		}
		HttpUtil.get(context, param, async);
	}

	/**
	 * Blocking question page; a "1" reply from getHtml gives a null list.
	 */
	@Override
	public List<QuestionJson> getQuestionByTypeId(Context context, String type,
			Integer pageIndex, Integer pageSize) throws BearException {
		List<QuestionJson> list = null;
		String param = "http://api.server.example/sm/and_clt_smAsk.html?doAction=getQuestionByTypeId"
				+ "&type="
				+ type + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
		String html = getHtml(context, param);
		if (html != null) {
			list = FactoryManager.getFromJson().fromJson(html, "QuestionJson");
		}
		return list;
	}
	
	/**
	 * Asynchronous form of getQuestionByTypeId; type is appended unencoded.
	 */
	@Override
	public void getQuestionByTypeId(Context context, String type,
			Integer pageIndex, Integer pageSize, AsyncHttpResponseHandler async) {
		String param = "http://api.server.example/sm/and_clt_smAsk.html?doAction=getQuestionByTypeId"
				+ "&type="
				+ type + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
		HttpUtil.get(context, param, async);
	}

	/**
	 * Asynchronous zodiac request by id.
	 */
	@Override
	public void getZodiac(Context context, Integer zodiacId,
			AsyncHttpResponseHandler async) {

		String param = "http://api.server.example/sm/and_clt_testing.html?doAction=getZodiac"
				+ "&zodiacId=" + zodiacId;
		HttpUtil.get(context, param, async);

	}

	/**
	 * Asynchronous parameter read for the fixed key lotteryURL.
	 */
	@Override
	public void getLotteryUrl(Context context, AsyncHttpResponseHandler async) {

		String param = "http://api.server.example/sm/and_clt_syspar.html?doAction=getDefaultValue&pmky=lotteryURL";
		HttpUtil.get(context, param, async);
	}

	/**
	 * Asynchronous request that adds popularity for one test, sent as testId.
	 */
	@Override
	public void addPopularity(Context context, Integer smSelfTestingId,
			AsyncHttpResponseHandler async) {

		String param = "http://api.server.example/sm/and_clt_testing.html?doAction=addSmSelfTestingPl"
				+ "&testId="
				+ smSelfTestingId;
		HttpUtil.get(context, param, async);

	}

	/**
	 * Asynchronous parameter read for the fixed key indexShowURL.
	 */
	@Override
	public void getDefaultValue(Context context, AsyncHttpResponseHandler async) {

		String param = "http://api.server.example/sm/and_clt_syspar.html?doAction=getDefaultValue&pmky=indexShowURL";
		HttpUtil.get(context, param, async);
	}

	@Override
	public void getSelfResult(Context context, String name,
			AsyncHttpResponseHandler async) {

		// The name is UTF-8 encoded before concatenation; a null name stays null and is appended
		// as the text "null".
		if (name != null) {
			try {
				name = URLEncoder.encode(name, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		String param = "http://api.server.example/sm/and_clt_testing.html?doAction=getEnrichmentAge"
				+ "&userName=" + name;

		// Sent as POST with no form body; all data travels in the query string.
		HttpUtil.post(context, param, null, async);
	}

	/**
	 * Asynchronous request with no parameters.
	 */
	@Override
	public void getTopTest(Context context, AsyncHttpResponseHandler async) {
		String param = "http://api.server.example/sm/and_clt_testing.html?doAction=n";
		HttpUtil.get(context, param, async);
	}

	/**
	 * Asynchronous lucky-draw record request for the given user id.
	 */
	@Override
	public void getWinRecord(Context context, int appUserId,
			AsyncHttpResponseHandler async) {

		String param = "http://api.server.example/sm/mrkj_activity.html?doAction=getluckydrwaInfo"
				+ "&appUserId="
				+ appUserId;
		HttpUtil.get(context, param, async);
	}

	/**
	 * Asynchronous page of appraisals for masterId at the given level.
	 */
	@Override
	public void getMasterAppraise(Context context, int pageid, int masterId,
			int level, AsyncHttpResponseHandler async) {
		String param = "http://api.server.example/sm/and_clt_userDo.html?doAction=getMasterAppraise"
				+ "&pageId=" + pageid
				+ "&masterId=" + masterId + "&leveltype=" + level;
		HttpUtil.get(context, param, async);
	}

	/**
	 * Asynchronous ranking request with a fixed type.
	 */
	@Override
	public void getTheUsers(Context context, AsyncHttpResponseHandler async) {
		String param = "http://api.server.example/sm/and_clt_au.html?doAction=getRankByType&type=2";
		HttpUtil.get(context, param, async);
	}

	/**
	 * Builds a save-favorite URL only.
	 */
	@Override
	public String getForSaveFavorite(int appUserId, int qId) {
		String param = "http://api.server.example/sm/mrkj_myFavorites.html?doAction=save"
				+ "&appUserId="
				+ appUserId + "&qId=" + qId;
		return param;
	}

	/**
	 * Builds a favorites-page URL that always sets isShowImg=1.
	 */
	@Override
	public String getForSelectFavorites(int appUserId, int page, int askKind) {
		String param = "http://api.server.example/sm/mrkj_myFavorites.html?doAction=getMyAll"
				+ "&appUserId="
				+ appUserId + "&page=" + page + "&askKind=" + askKind
				+ "&isShowImg=1";
		return param;
	}

	/**
	 * Builds a delete URL; qIds is passed through unencoded, so any separators reach the server as
	 * they are.
	 */
	@Override
	public String getForDeleteFavorites(int appUserId, String qIds) {
		String param = "http://api.server.example/sm/mrkj_myFavorites.html?doAction=delete"
				+ "&appUserId="
				+ appUserId + "&qId=" + qIds;
		return param;
	}

	/**
	 * Blocking type list: a null body throws, "0" or "" becomes null, and any other text is
	 * returned.
	 */
	@Override
	public String getAskQuesTypeString(Context context, String pmky)
			throws BearException {
		String param = "?doAction=getAllType";
		String url = "http://api.server.example/sm/mrkj_smk_type.html" + param;
		String html = FactoryManager.getHttpClientUtil(context)
				.getStringLight(url, context);
		if (html == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		} else if (html.equals("0") || html.equals("")) {
			html = null;
		}
		return html;
	}

	/**
	 * Asynchronous request to the port 9183 host with appuserId in the query.
	 */
	@Override
	public void activityswitch(Context context, Integer userId,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		String param = "http://api.server.example:9183/sm/common/activityswitch_6_1.html?appuserId="
				+ userId;
		HttpUtil.get(context, param, asyncHttpResponseHandler);
	}

	/**
	 * Asynchronous parameter read for sharing points.
	 */
	@Override
	public void getAddGolds(Context context, AsyncHttpResponseHandler async) {
		String param = "http://api.server.example/sm/and_clt_testing.html?doAction=getSharePoint";
		HttpUtil.get(context, param, async);
	}

	@Override
	public String getIsFree_String(Context context, String pmky)
			throws BearException {

		// Reads through the wrapper getStringLight, so a null, "" or "null" reply has already
		// thrown; "0" also throws here, and "1" or any other value is returned.
		String isFree = getStringLight(context,
				"http://api.server.example/sm/and_clt_syspar.html?doAction=getDefaultValue&pmky=isFree");
		if ("0".equals(isFree)) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		} else {
			return isFree;
		}
	}
	
	/**
	 * Asynchronous form of the isFree read.
	 */
	@Override
	public void getIsFree_String(Context context, AsyncHttpResponseHandler async) {
		String param = "http://api.server.example/sm/and_clt_syspar.html?doAction=getDefaultValue&pmky=isFree";
		HttpUtil.get(context, param, async);
	}

	/**
	 * Returns the wrapper getStringLight result, which is never null.
	 */
	@Override
	public String getDynamicMessage(Context context, String pmky)
			throws BearException {
		String isFree = getStringLight(context,
				"http://api.server.example/sm/mrkj_top_message.html?doAction=getTopMsg");
		return isFree;
	}

	/**
	 * Asynchronous form of the top-message read.
	 */
	@Override
	public void getTopDynamicMessage(Context context,
			AsyncHttpResponseHandler async) {
		String param = "http://api.server.example/sm/mrkj_top_message.html?doAction=getTopMsg";
		HttpUtil.get(context, param, async);
	}

	
	@Override
	public void getConstellation(Context context, String constellationDate,
			AsyncHttpResponseHandler async) {

		// constellationDate is appended unencoded and sent as POST with no form body.
		String param = "http://api.server.example/sm/and_clt_testing.html?doAction=getConstellation"
				+ "&constellationDate=" + constellationDate;
		HttpUtil.post(context, param, null, async);

	}

	/**
	 * Asynchronous ad list request for the given type.
	 */
	@Override
	public void getAds(Context context, int type, AsyncHttpResponseHandler async) {
		String param = "http://api.server.example/sm/mrkj_top_ad.html?doAction=getAds&type=" + type;
		HttpUtil.get(context, param, async);
	}

	/**
	 * Asynchronous request with no parameters.
	 */
	@Override
	public void getPayTips(Context context, AsyncHttpResponseHandler async) {

		String param = "http://api.server.example/sm/mrkj_payTips.html?doAction=getPts";
		HttpUtil.get(context, param, async);

	}

	@Override
	public void getDefaultValueByPmky(Context context, String pmky,
			AsyncHttpResponseHandler async) {

		// pmky is used as the doAction value itself, not as a pmky parameter.
		String param = "http://api.server.example/sm/and_clt_testing.html?doAction=" + pmky;
		HttpUtil.get(context, param, async);
	}

	/**
	 * Asynchronous sign-in info request on the port 9183 host.
	 */
	@Override
	public void getSignInInfo(Context context, int userId,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example:9183/sm/mrkj_singIn.html?doAction=getSignInInfo03"
				+ "&uid=" + userId;

		HttpUtil.get(context, param, handler);

	}
	
	
	/**
	 * Asynchronous sign-in request on the port 9183 host.
	 */
	@Override
	public void checkin(Context context, int userId,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example:9183/sm/appusersignin/signIn.html"
				+ "?appuserId=" + userId;
		HttpUtil.get(context, param, handler);
	}
	
	
	/**
	 * date is appended unencoded, so it must already be URL-safe.
	 */
	@Override
	public void fillCheckin(Context context, int userId,String date,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example:9183/sm/mrkj_singIn.html?doAction=fillCheck03"
				+ "&uid=" + userId + "&date="+date;
		HttpUtil.get(context, param, handler);
		
	}
	
	
	/**
	 * Asynchronous request for one user's chest key.
	 */
	@Override
	public void addChestKey(Context context, int userId,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/mrkj_activity.html?doAction=addChestKey"
				+ "&uid=" + userId;
		HttpUtil.get(context, param, handler);
	}
	
	/**
	 * Asynchronous request on the port 9183 host to open a user's chest.
	 */
	@Override
	public void openTheChest(Context context, int userId,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example:9183/sm/mrkj_activity.html?doAction=openTheChest03"
				+ "&uid=" + userId;
		HttpUtil.get(context, param, handler);
	}

	@Override
	public void getAppendAskGolds(Context context,
			AsyncHttpResponseHandler async) {
		// 获取追问金币
		String param = "http://api.server.example/sm/and_clt_syspar.html?doAction=getDefaultValue&pmky=askAgainPoint";
		HttpUtil.get(context, param, async);
	}

	/**
	 * Asynchronous request for one user's index messages.
	 */
	@Override
	public void getInsexMessage(Context context, int userId,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_au.html?doAction=getInsexMessage"
				+ "&uid=" + userId;
		HttpUtil.get(context, param, handler);

	}

	/**
	 * Asynchronous first-login request for one user.
	 */
	@Override
	public void firstLogin(Context context, int userId,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_au.html?doAction=firstLogin"
				+ "&uid=" + userId;
		HttpUtil.get(context, param, handler);
	}

	/**
	 * Posts a form rather than a query string. clientVersion and versionCode are fixed literals,
	 * and the device id is read with the given context here, not its application context as in
	 * toRegister.
	 */
	@Override
	public void askSortIndex(Context context, int pageId, int kind,
			int sortType, int status, int auid, AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_smAsk.html"
				+ "?doAction=askSortIndex";
		RequestParams ps = new RequestParams();
		ps.put("pageId", pageId + "");
		ps.put("kind", kind + "");
		ps.put("sortType", sortType + "");
		ps.put("status", status + "");
		ps.put("clientVersion", "2.289");
		ps.put("auid", auid + "");
		ps.put("versionCode",
				   "3")	;
		ps.put(
				"uniqueIdentifier",
				LoginUtil.getInstance().getDeviceId(
						context));
		HttpUtil.post(context, param, ps, handler );
	}

	/**
	 * Posts appuserId as a form field; the three methods after this one do the same for their
	 * actions.
	 */
	@Override
	public void getCashAccount(Context cotnext, int appuserId,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_cashorder.html"
				+ "?doAction=getCashAccount";
		RequestParams ps = new RequestParams();
		ps.put("appuserId", appuserId+"");
		HttpUtil.post(cotnext, param, ps, handler);
	}

	@Override
	public void getBankType(Context context, int appuserId,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_cashorder.html"
				+ "?doAction=getBankType";
		RequestParams ps = new RequestParams();
		ps.put("appuserId", appuserId+"");
		HttpUtil.post(context, param, ps, handler);
	}

	@Override
	public void getCashSumMonth(Context context, int appuserId,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_cashorder.html"
				+ "?doAction=getCashSumMonth";
		RequestParams ps = new RequestParams();
		ps.put("appuserId", appuserId+"");
		HttpUtil.post(context, param, ps, handler);
	}

	@Override
	public void getCashRecords(Context context, int appuserId,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_cashorder.html"
				+ "?doAction=getCashRecords";
		RequestParams ps = new RequestParams();
		ps.put("appuserId", appuserId+"");
		HttpUtil.post(context, param, ps, handler);
	}

	/**
	 * Posts an empty form; the ranking request carries no user data.
	 */
	@Override
	public void getTotalRankings(Context context,AsyncHttpResponseHandler handler)
	{
		String param = "http://api.server.example:9183/sm/and_clt_au.html?doAction=getTotalRankings";
		RequestParams ps = new RequestParams();
		HttpUtil.post(context, param, ps, handler);
		
	}

	/**
	 * Posts an empty form for the weekly ranking, like getTotalRankings.
	 */
	@Override
	public void getWeekRankings(Context context,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example:9183/sm/and_clt_au.html?doAction=getWeekRankings";
		RequestParams ps = new RequestParams();
		HttpUtil.post(context, param, ps, handler);
	}

	/**
	 * Asynchronous gold-record request with appuserId and type in the query.
	 */
	@Override
	public void getMyGoldNotes(Context context, int appuserId,int type,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_phis.html?doAction=getMyGoldNotes"+"&appuserId="+appuserId+"&type="+type;
		HttpUtil.get(context, param, handler);
	}

	/**
	 * Asynchronous parameter read for the fixed key gz.
	 */
	@Override
	public void getDefaultValues(Context context, AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_syspar.html?doAction=getDefaultValue&pmky=gz";
		HttpUtil.get(context, param, handler);
	}

	/**
	 * firstname and uid are posted exactly as given, so a null argument goes into the form as
	 * null.
	 */
	@Override
	public void searchUser(Context context,String firstname,String uid,int pageid,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_userDo.html?doAction=searchUser";
		RequestParams ps = new RequestParams();
		ps.put("firstname", firstname);
		ps.put("uid", uid);
		ps.put("pageid", pageid+"");
		HttpUtil.post(context, param, ps, handler);
	}

	/**
	 * Asynchronous parameter read for the fixed key searchkeys.
	 */
	@Override
	public void getDefaultValueGZ(Context context,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_syspar.html?doAction=getDefaultValue&pmky=searchkeys";
		HttpUtil.get(context, param, handler);
	}

	/**
	 * Asynchronous parameter read for any key; pmky is appended unencoded.
	 */
	@Override
	public void getDefaultValue(Context context, String pmky,AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_syspar.html?doAction=getDefaultValue&pmky=" + pmky;
		HttpUtil.get(context, param, handler);
	}

	/**
	 * Asynchronous reply page for one user and kind.
	 */
	@Override
	public void getMyReplys30(Context context, int pageId, int appuserId,int kind, AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_smAsk.html?doAction=getMyReplys30"
				+"&pageId="+pageId+"&appuserId="+appuserId+"&kind="+kind;
		HttpUtil.get(context, param, handler);
	}

	/**
	 * Posts page and appuserId; getAppActivitysBy4Dot0 posts the same form plus status to the same
	 * action.
	 */
	@Override
	public void getAppActivitys(Context context, int page, int appuserId,AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_appActivity.html?doAction=getAppActivitys";
		RequestParams ps = new RequestParams();
		ps.put("page", page+"");
		ps.put("appuserId", appuserId+"");
		HttpUtil.post(context, param, ps, handler);
	}
	
	/**
	 * Same action as getAppActivitys with an extra status field.
	 */
	@Override
	public void getAppActivitysBy4Dot0(Context context, int page,
			int appuserId, int status, AsyncHttpResponseHandler handler) {
			String param = "http://api.server.example/sm/and_clt_appActivity.html?doAction=getAppActivitys";
			RequestParams ps = new RequestParams();
			ps.put("page", page+"");
			ps.put("appuserId", appuserId+"");
			ps.put("status", status+"");
			HttpUtil.post(context, param, ps, handler);
			
	}

	/**
	 * Posts the activity and user ids to fetch activity packages.
	 */
	@Override
	public void getActivePackages(Context context, int appActivityId,
			int appuserId, AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_appActivity.html?doAction=getActivePackages";
		RequestParams ps = new RequestParams();
		ps.put("appActivityId", appActivityId+"");
		ps.put("appuserId", appuserId+"");
		HttpUtil.post(context, param, ps, handler);
	}

	@Override
	public void getHotPapar(Context context, int appActivityId, int appuserId,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_appActivity.html?doAction=receiveActivity";
		RequestParams ps = new RequestParams();
		ps.put("appActivityId", "2");
		ps.put("appuserId", appuserId+"");
		HttpUtil.post(context, param, ps, handler);
		
	}

	/**
	 * Posts appuserId to the popup action.
	 */
	@Override
	public void getPopup(Context context, int appuserId,AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_appActivity.html?doAction=getPopup";
		RequestParams ps = new RequestParams();
		ps.put("appuserId", appuserId+"");
		HttpUtil.post(context, param, ps, handler);
	}

	/**
	 * Posts uid to the master lookup action.
	 */
	@Override
	public void getMasterBySearch(Context context, int uid,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_userDo.html?doAction=getMasterBySearch";
		RequestParams ps = new RequestParams();
		ps.put("uid", uid+"");
		HttpUtil.post(context, param, ps, handler);
	}

	/**
	 * firstname is posted as given; uid and pageid are converted to text.
	 */
	@Override
	public void searchMaster(Context context, String firstname, int uid,
			int pageid, AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_userDo.html?doAction=searchMaster";
		RequestParams ps = new RequestParams();
		ps.put("firstname", firstname);
		ps.put("uid", uid+"");
		ps.put("pageid", pageid+"");
		HttpUtil.post(context, param, ps, handler);
	}

	/**
	 * Posts the page and user id; getUsersShare and getShareNews below use the same form for their
	 * actions.
	 */
	@Override
	public void getAllUsersShare(Context context, int page, int appuserId,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_share.html?doAction=getAllUsersShare";
		RequestParams ps = new RequestParams();
		ps.put("page", page+"");
		ps.put("appuserId", appuserId+"");
		HttpUtil.post(context, param, ps, handler);
	}

	@Override
	public void getUsersShare(Context context, int appuserId, int page,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_share.html?doAction=getUsersShare";
		RequestParams ps = new RequestParams();
		ps.put("page", page+"");
		ps.put("appuserId", appuserId+"");
		HttpUtil.post(context, param, ps, handler);
		
	}

	@Override
	public void getShareNews(Context context, int appuserId, int page,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_share.html?doAction=getShareNews";
		RequestParams ps = new RequestParams();
		ps.put("page", page+"");
		ps.put("appuserId", appuserId+"");
		HttpUtil.post(context, param, ps, handler);
	}

	/**
	 * Posts the user, share id and page to fetch the replies to one share.
	 */
	@Override
	public void getAllReply(Context context, int appuserId, int usersShareId,
			int page, AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_share.html?doAction=getAllReply";
		RequestParams ps = new RequestParams();
		ps.put("appuserId", appuserId+"");
		ps.put("usersShareId", usersShareId+"");
		ps.put("page", page+"");
		HttpUtil.post(context, param, ps, handler);
	}

	/**
	 * Posts the user and share id to fetch a single share.
	 */
	@Override
	public void getUsersShareById(Context context, int appuserId,
			int usersShareId, AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_share.html?doAction=getUsersShareById";
		RequestParams ps = new RequestParams();
		ps.put("appuserId", appuserId+"");
		ps.put("usersShareId", usersShareId+"");
		HttpUtil.post(context, param, ps, handler);
	}

	/**
	 * Asynchronous request with no parameters.
	 */
	@Override
	public void getNoticeStr(Context context, AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example/sm/and_clt_smAsk.html?doAction=getNoticeStr";
		HttpUtil.get(context, param, handler);
	}

	@Override
	public void searchNotice(Context context, String queDes, int pageId,
			AsyncHttpResponseHandler handler) {
		// queDes is encoded as UTF-8 before concatenation; a null value is appended as the text
		// "null".
		if (queDes != null) {
			try {
				queDes = URLEncoder.encode(queDes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		String param = "http://api.server.example/sm/and_clt_smAsk.html?doAction=searchNotice"
				+"&queDes="+queDes+"&pageId="+pageId;
		HttpUtil.get(context, param, handler);
	}

	/**
	 * us must not be null; unlike getAllVirtualGoodsInBack, this request omits is_zip and does no
	 * user check.
	 */
	@Override
	public void getAllVirtualGoodsDh(Context context, UserSystem us,
			AsyncHttpResponseHandler async) {
		String param = "http://api.server.example/sm/and_clt_goods.html?doAction=getAllVirtualGoodsInBack"+"&vuid="+us.getUserId();
		HttpUtil.get(context, param, async);
	}
	/**
	 * Asynchronous request with no parameters to the port 9183 host.
	 */
	@Override
	public void GetOrder(Context context,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		String param = "http://api.server.example:9183/sm/smSelf/getOrder";
		
		HttpUtil.get(context, param, asyncHttpResponseHandler);
	}

	@Override
	public void GetValues(Context context, int id, String tag,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example:9183/sm/smSelf/getValues";
		RequestParams ps = new RequestParams();
		ps.put("id", id+"");
		ps.put("tag", tag);
		
		HttpUtil.post(context, param, ps, handler);
		// Logged after the post is handed to HttpUtil, joining the URL and the form's toString
		// output with '&' for reading only.
		Log.e("GetValues", param + "&" + ps.toString());
	}

	/**
	 * search + "" turns a null search into the text "null" in the form.
	 */
	@Override
	public void PublicSearch(Context context, int appuserId, int page,
			int size, String search, int kind,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example:9183/sm/askquestion/allsearch.html";
		RequestParams ps = new RequestParams();
		ps.put("appuserId", appuserId+"");
		ps.put("page", page+"");
		ps.put("size", size+"");
		ps.put("search", search+"");
		ps.put("kind", kind+"");
		HttpUtil.post(context, param, ps, handler);
	}

	/**
	 * Every numeric argument is converted to text before it is added to the form.
	 */
	@Override
	public void VipList(Context context, int appuserId, int page, int kind,
			int size,int isvip,int sorttype,int status, AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example:9183/sm/askquestion/viplist.html";
		RequestParams ps = new RequestParams();
		ps.put("appuserId", appuserId+"");
		ps.put("page", page+"");
		ps.put("kind", kind+"");
		ps.put("size", size+"");
		ps.put("isvip", isvip+"");
		ps.put("sorttype", sorttype+"");
		ps.put("status", status+"");
		HttpUtil.post(context, param, ps, handler);
	}

	/**
	 * Posts appuserId to the VIP index action on the port 9183 host.
	 */
	@Override
	public void VipIndex(Context context, int appuserId,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example:9183/sm/askquestion/vipindex.html";
		RequestParams ps = new RequestParams();
		ps.put("appuserId", appuserId+"");
		HttpUtil.post(context, param, ps, handler);
	}

	/**
	 * The Integer id goes into the form as an object, without the text conversion used by most
	 * methods.
	 */
	@Override
	public void reward_list(Context context, Integer userid,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example:9183/sm/askquestion/rewardlist.html";
		RequestParams ps = new RequestParams();
		ps.put("appuserId", userid);
		HttpUtil.post(context, param, ps, handler);
	}

	/**
	 * The int id goes into the form directly, without text conversion.
	 */
	@Override
	public void getsmaskquestionkind1(Context context, int appuserId,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example:9183/sm/askquestion/getsmaskquestionkind1.html";
		RequestParams ps = new RequestParams();
		ps.put("appuserId", appuserId);
		HttpUtil.post(context, param, ps, handler);
	}

	/**
	 * Posts to the same viplist action as VipList, but puts the int values in the form directly
	 * instead of converting them to text first.
	 */
	@Override
	public void getQuestion(Context context, int appuserId, int page, int kind,
			int size, int isvip, int sorttype, int status,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example:9183/sm/askquestion/viplist.html";
		RequestParams ps = new RequestParams();
		ps.put("appuserId", appuserId);
		ps.put("page", page);
		ps.put("kind", kind);
		ps.put("size", size);
		ps.put("isvip", isvip);
		ps.put("sorttype", sorttype);
		ps.put("status", status);
		
		HttpUtil.post(context, param, ps, handler);
	}

	/**
	 * Posts an empty form to the port 9183 host.
	 */
	@Override
	public void requestBackInfo(Context context,
			AsyncHttpResponseHandler handler) {
		String param = "http://api.server.example:9183/sm/master_ques/requestBackInfo.html";
		RequestParams ps = new RequestParams();
		HttpUtil.post(context, param, ps, handler);
	}

}
