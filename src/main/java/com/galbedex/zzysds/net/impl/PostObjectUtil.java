/*
 * Sends the client's user, messaging, friend, photo, question, share, payment and profile requests
 * to the app server and turns the replies into results, exceptions or local database changes.
 * Methods come in two styles. Blocking methods fill the shared postParameters list, send it
 * through FactoryManager's HTTP client, then check the reply string, throwing BearException with a
 * user-facing message or writing the outcome through the DAO helpers. Async methods build a loopj
 * RequestParams and hand it to HttpUtil, and the caller's AsyncHttpResponseHandler receives the
 * reply. Each blocking method must clear postParameters before adding its own pairs, because the
 * list for a thread keeps whatever the previous call on that thread left in it.
 */
package com.galbedex.zzysds.net.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.SmBackService;
import com.galbedex.zzysds.dao.entity.Messages;
import com.galbedex.zzysds.dao.entity.Syhc;
import com.galbedex.zzysds.dao.entity.Todo;
import com.galbedex.zzysds.dao.entity.UserFriends;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.net.PostObject;
import com.galbedex.zzysds.net.util.HttpUtil;
import com.galbedex.zzysds.ui.util.LoginUtil;
import com.galbedex.zzysds.util.BearException;
import com.galbedex.zzysds.util.SystemInfoUtil;

import java.sql.SQLException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements PostObject. The class keeps no per-instance state, so any instance shares the same
 * static parameter list with every other instance.
 */
public class PostObjectUtil implements PostObject {

    /**
     * Backing storage for the parameter list: each thread lazily gets its own ArrayList, so
     * requests built on different threads do not see each other's pairs.
     */
    private final static ThreadLocal<List<NameValuePair>> threadParameters = new ThreadLocal<List<NameValuePair>>() {
        @Override
        protected List<NameValuePair> initialValue() {
            return new ArrayList<NameValuePair>();
        }
    };

    /**
     * A List view whose reads and writes go to the calling thread's list in threadParameters.
     * Overriding get, size, add(int, E), set and remove is enough for AbstractList to supply
     * add(E) as add(size(), e), plus iteration. Blocking methods clear it, add pairs, then pass it
     * to the HTTP client, all on one thread.
     */
    private final static List<NameValuePair> postParameters = new AbstractList<NameValuePair>() {
        @Override
        public NameValuePair get(int index) {
            return threadParameters.get().get(index);
        }

        @Override
        public int size() {
            return threadParameters.get().size();
        }

        @Override
        public void add(int index, NameValuePair element) {
            threadParameters.get().add(index, element);
        }

        @Override
        public NameValuePair set(int index, NameValuePair element) {
            return threadParameters.get().set(index, element);
        }

        @Override
        public NameValuePair remove(int index) {
            return threadParameters.get().remove(index);
        }

        @Override
        public void clear() {
            // clear() is overridden so it empties the current thread's list in one call rather
            // than removing items one at a time through the view.
            threadParameters.get().clear();
        }
    };

    /**
     * Async profile upload: the user is serialized to JSON and posted under the key userJosn, and
     * the reply goes only to the handler. No local state is changed here.
     */
    @Override
    public void postUserSaveToServer(UserSystem us, Context context,
            AsyncHttpResponseHandler asyc) {
        String usJson = FactoryManager.getToJson().toJson(us);
        String url = "http://api.example:9183/sm/and_clt_userDo.html?doAction=updateUser";

        RequestParams rparams = new RequestParams();
        // The perfectInfo flag is sent only when the user object says its info is complete.
        // Otherwise the key is left out, not sent as "no".
        if (us.isPerfectInfo()) {
            rparams.put("perfectInfo", "yes");
        }
        rparams.put("userJosn", usJson);
        HttpUtil.post(context, url, rparams, asyc);

    }

    /**
     * Blocking version of the profile upload. It returns normally for an empty, null or non-error
     * reply, and throws BearException carrying the raw reply when the reply ends in "_error".
     */
    @Override
    public void postUserSaveToServer(UserSystem us, Context context) throws BearException {
        String usJson = FactoryManager.getToJson().toJson(us);
        String url = "http://api.example/sm/and_clt_userDo.html?doAction=updateUser";
        // Clearing first drops pairs left on this thread's list by an earlier request.
        postParameters.clear();
        if (us.isPerfectInfo()) {
            postParameters.add(new BasicNameValuePair("perfectInfo", "yes"));
        }
        postParameters.add(new BasicNameValuePair("userJosn", usJson));
        String json = FactoryManager.getHttpClientUtil(context).postObjectWithResponse(
                postParameters, url, context);
        System.out.println("zhege " + json);
        if (json != null && !json.trim().equals("")) {
            if (json.endsWith("_error")) {
                BearException be = new BearException(json);
                throw be;
            } else if (json.contains("success=")) {
                json.replace("success=", "");
            }
        }
        return;

    }

    @Override
    public boolean bdUser(Context context, Dao<UserSystem, Integer> userSystemDao,
            Dao<Todo, Integer> todoDao) throws Exception {
        UserSystem myus = FactoryManager.getUserManager().getUserSystem(userSystemDao, context);
        // Short-circuit: a result of 10 from getUserWin skips the network call and the local
        // writes entirely.
        if (FactoryManager.getUserManager().getUserWin(context, myus) == 10) {
            return true;
        }
        String url = "http://api.example/sm/and_clt_userDo.html?doAction=bdUser";
        postParameters.clear();
        // The credentials come from SystemInfoUtil, the values saved by register(), not from the
        // user row in the database.
        postParameters
                .add(new BasicNameValuePair("loginName", SystemInfoUtil.getInstance(context)
                        .getUsernameReg()));
        postParameters.add(new BasicNameValuePair("pwd", SystemInfoUtil.getInstance(context)
                .getPassword()));
        String json = FactoryManager.getHttpClientUtil(context).postObjectWithResponseLight(
                postParameters, url, context);
        Log.v("json", "json++now" + json);
        try {
            if (json == null || json.trim().equals("")) {
                return false;
            } else if (json.endsWith("_error")) {
                return false;
            }
            // Any failure from parsing or the DAO writes below is caught and turned into
            // BearException("json_error"). A plain false return therefore means the server
            // answered with an empty or error reply.
            UserSystem us = (UserSystem) FactoryManager.getFromJson().fromJsonIm(json,
                    UserSystem.class);
            // With no local user the returned user is inserted. Otherwise the server fields are
            // copied onto the existing row, which keeps that row's identity, and the row is saved
            // through UpdateByIsLoginUser.
            if (myus == null) {
                FactoryManager.getUserSystemDao(context).InsertUser(userSystemDao, us, 1);
            } else {
                FactoryManager.getUserSystemDao(context).copyUserSystem(myus, us);
                FactoryManager.getUserSystemDao(context).UpdateByIsLoginUser(userSystemDao, myus, 1);
            }
            FactoryManager.getTodoDao(context).justPutDokey(todoDao, "ps_conn", 2);
            if (us.getTelephone() != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BearException("json_error");
        }
        return false;
    }

    /**
     * Sends one chat message and keeps its stored status in step with the outcome. The message is
     * first stored as sending, then posted by sendMpHttp, then marked success or failing by its
     * stored _id. A BearException marks it failing and is rethrown to the caller. SQLExceptions
     * from the DAO propagate. The return value is the constant "6".
     */
    @Override
    public String sendMp(Messages messagesN, Context context, UserSystem userSystem,
            Dao<Messages, Integer> messDao) throws BearException, SQLException {
        // Tells the running background service, when there is one, that the chat view needs
        // refreshing, before the message is stored.
        if (SmBackService.deskService != null) {
            SmBackService.deskService.setChatNeedFlash();
        }

        // The stored copy returned here is the one whose _id is used for the status updates below,
        // not the caller's messagesN.
        Messages messages = FactoryManager.getMessagesDao(context).sendMessagesSendding(messDao,
                messagesN);
        try {
            String rs = sendMpHttp(messages, userSystem, context);
            if (rs.startsWith("1")) {
                FactoryManager.getMessagesDao(context).sendMessagesSuccess(messDao,
                        messages.get_id());
            } else {
                FactoryManager.getMessagesDao(context).sendMessagesFailing(messDao,
                        messages.get_id());
            }
        } catch (BearException be) {
            FactoryManager.getMessagesDao(context).sendMessagesFailing(messDao, messages.get_id());
            throw be;
        }
        return "6";
    }

    private void sendMessageToHandler(Messages messages, Handler handler, int whatFlag) {
        Message msg = Message.obtain();
        Bundle b = new Bundle();
        msg.what = whatFlag;
        b.putSerializable("Messages", messages);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    /**
     * Posts one message and returns "1" only when the server replies exactly "1". Every other
     * outcome, including a null reply, an "xmpp_error" throw, a null message field or a client
     * exception, is caught by the outer handler and rethrown as a BearException built from that
     * exception's message.
     */
    private String sendMpHttp(Messages messages, UserSystem userSystem, Context context)
            throws BearException {
        try {
            String url = "http://api.example/messages.html?action=sendMp";
            postParameters.clear();
            // mrVideoId 0 means no attachment, so the pair is left out.
            if (messages.getMrVideoId() != 0) {
                postParameters.add(new BasicNameValuePair("mrVideoId", messages.getMrVideoId() + ""));
            }
            postParameters.add(new BasicNameValuePair("message", messages.getMessage()));
            // A non-zero userId addresses the recipient by account. Only when it is 0 is the
            // telephone used, and with neither set no recipient pair is sent.
            if (messages.getUserId() != 0) {
                postParameters.add(new BasicNameValuePair("toUserId", messages.getUserId() + ""));
            } else if (messages.getTelephone() != null) {
                postParameters.add(new BasicNameValuePair("toTel", messages.getTelephone()));
            }
            postParameters.add(new BasicNameValuePair("fromUserId", userSystem.getUserId() + ""));
            String rs = FactoryManager.getHttpClientUtil(context).postObjectWithResponseLightLong(
                    postParameters, url, context);
            if (rs != null && rs.equals("1")) {
                return rs;
            } else {
                throw new BearException("xmpp_error");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BearException(e.getMessage());
        }
    }

    /**
     * Sends a message to telephone numbers from the contact list and returns a three-slot array:
     * [0] the part the server reports as sent, [1] the numbers that still need a separate send,
     * [2] the "?id=" result of that separate send. An empty or null reply returns all three slots
     * null.
     */
    @Override
    public String[] sendMpFromTxl(Messages messages, Context context, UserSystem userSystem)
            throws BearException {
        String[] rts = new String[3];
        String url = "http://api.example/sm/and_clt_sends.html?doAction=fromTxl";
        postParameters.clear();
        String telephones = messages.getTelephone();
        postParameters.add(new BasicNameValuePair("loginName", userSystem.getLoginName()));
        postParameters.add(new BasicNameValuePair("telephone", userSystem.getTelephone()));
        postParameters.add(new BasicNameValuePair("appuserId", userSystem.getUserId() + ""));
        postParameters.add(new BasicNameValuePair("telephones", telephones));
        postParameters.add(new BasicNameValuePair("mrVideoId", messages.getMrVideoId() + ""));
        String rs = FactoryManager.getHttpClientUtil(context).postObjectWithResponseLight(
                postParameters, url, context);
        if (rs == null || rs.trim().equals("")) {
            return rts;
        } else if (rs.endsWith("_error")) {
            throw new BearException(rs);
        } else if (rs.startsWith("scs=")) {
            rts[0] = rs.substring(4);
        } else if (rs.trim().equals("allNot")) {
            rts[1] = messages.getTelephone();
            rts[2] = sendMpToNotInsertTel(messages, userSystem, context);
        } else {
            // A mixed reply splits on '+'. Example: "12+13800001111" gives rts[0] = "12" and
            // rts[1] = "13800001111". The message is then readdressed to rts[1] with userId 0, so
            // the follow-up send goes by telephone. A reply with no '+' leaves coton with one
            // element, and coton[1] throws ArrayIndexOutOfBoundsException.
            String[] coton = rs.split("\\+");
            rts[0] = coton[0];
            rts[1] = coton[1];
            messages.setTelephone(coton[1]);
            messages.setUserId(0);
            rts[2] = sendMpToNotInsertTel(messages, userSystem, context);
        }
        return rts;
    }

    /**
     * Sends each message in order through sendMp. A BearException or SQLException for one message
     * is printed and the loop goes on, so later messages are still tried. Because sendMp catches
     * only BearException itself, an SQLException raised during the send (including the success or
     * failing marking) means the message's status is not updated on that path.
     */
    @Override
    public void sendMpToFriends(ArrayList<Messages> messages, Context context,
            UserSystem userSystem, Dao<Messages, Integer> messDao) {
        int messSize = messages.size();
        for (int i = 0; i < messSize; i++) {
            try {
                Messages messages1 = messages.get(i);
                sendMp(messages.get(i), context, userSystem, messDao);
            } catch (BearException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a message addressed by telephone and returns "?id=" followed by the server reply.
     * Example: reply "42" gives "?id=42". A reply below 1, a non-numeric reply or a null reply all
     * end in BearException("xmpp_error"), because the outer catch rewraps everything.
     */
    private String sendMpToNotInsertTel(Messages messages, UserSystem userSystem, Context context)
            throws BearException {
        String url = "http://api.example/messages.html?action=sendMpTel";
        try {
            postParameters.clear();
            if (messages.getMrVideoId() != 0) {
                postParameters.add(new BasicNameValuePair("mrVideoId", messages.getMrVideoId() + ""));
            }
            postParameters.add(new BasicNameValuePair("message", messages.getMessage()));
            if (messages.getTelephone() != null) {
                postParameters.add(new BasicNameValuePair("toTel", messages.getTelephone()));
            }
            postParameters.add(new BasicNameValuePair("fromUserId", userSystem.getUserId() + ""));
            String rs = FactoryManager.getHttpClientUtil(context).postObjectWithResponseLight(
                    postParameters, url, context);
            // The reply must parse as an integer. new Integer(null) or a non-numeric string throws
            // NumberFormatException, which the catch turns into xmpp_error.
            Integer isInteger = new Integer(rs);
            if (isInteger < 1) {
                throw new BearException("xmpp_error");
            }
            return "?id=" + rs;
        } catch (Exception e) {
            e.printStackTrace();
            throw new BearException("xmpp_error");
        }
    }

    /**
     * Removes a friend on the server, then deletes the local row for otherUserId. A null user, a
     * network failure, an empty, "null" or "0" reply (all through updateCheck), or a reply ending
     * in "_error" stops before the local delete.
     */
    @Override
    public void delFriend(int otherUserId, Context context, UserSystem userSystem,
            Dao<UserFriends, Integer> userFriendsDao) throws Exception {
        String url = "http://api.example/sm/and_clt_books.html?doAction=delFriend";
        if (userSystem == null) {
            throw new BearException("请您先注册用户！");
        }
        postParameters.clear();
        postParameters.add(new BasicNameValuePair("userId", otherUserId + ""));
        postParameters.add(new BasicNameValuePair("appuserId", userSystem.getUserId() + ""));
        // updateCheck sends the pairs just added. They must be in place before this call, since it
        // reads the shared list rather than taking parameters.
        String rS = updateCheck(context, url);
        if (rS.endsWith("_error")) {
            throw new BearException(rS);
        }
        FactoryManager.getUserFriendsDao(context).deleteByUserId(userFriendsDao, otherUserId);
    }

    /**
     * Sets the join type for a friend on the server and mirrors it locally. Only a reply ending in
     * "_error" prevents the local write; any other reply, including null, lets setJoinType run.
     */
    @Override
    public void setFriendJoinType(int joinType, int otherUserId, Context context,
            UserSystem userSystem, Dao<UserFriends, Integer> userFriendsDao) throws Exception {
        String url = "http://api.example/sm/and_clt_books.html?doAction=setJoinType";
        if (userSystem == null) {
            throw new BearException("请您先注册用户！");
        }
        postParameters.clear();
        postParameters.add(new BasicNameValuePair("userId", otherUserId + ""));
        postParameters.add(new BasicNameValuePair("appuserId", userSystem.getUserId() + ""));
        postParameters.add(new BasicNameValuePair("joinType", joinType + ""));
        String rS = FactoryManager.getHttpClientUtil(context).postObjectWithResponse(postParameters,
                url, context);
        // 返回错误信息
        if (rS != null && rS.endsWith("_error")) {
            throw new BearException("error");
        } else {
            FactoryManager.getUserFriendsDao(context).setJoinType(userFriendsDao, joinType,
                    otherUserId);
        }
    }

    /**
     * Sends an impression of a friend and appends it to the locally stored impressions. Entries
     * are joined with '#': existing "kind" plus new "funny" becomes "kind#funny". With no local
     * row for the friend, the method returns after the server call and stores nothing.
     */
    @Override
    public void yxFriend(int otherUserId, String impression, Context context, UserSystem userSystem,
            Dao<UserFriends, Integer> userFriendsDao) throws Exception {
        String url = "http://api.example/sm/and_clt_books.html?doAction=yxFriend";
        if (userSystem == null) {
            throw new BearException("请您先注册用户！");
        }
        postParameters.clear();
        postParameters.add(new BasicNameValuePair("userId", otherUserId + ""));
        postParameters.add(new BasicNameValuePair("appuserId", userSystem.getUserId() + ""));
        // impression must be non-null here, because trim() is called on it before the request is
        // sent.
        postParameters.add(new BasicNameValuePair("impression", impression.trim()));
        String rS = FactoryManager.getHttpClientUtil(context).postObjectWithResponse(postParameters,
                url, context);
        // 返回错误信息
        if (rS != null && rS.endsWith("_error")) {
            throw new BearException(rS);
        } else {
            UserFriends uf = FactoryManager.getUserFriendsDao(context).getByUserId(
                    userFriendsDao, otherUserId);
            if (uf == null) {
                return;
            }
            if (uf.getImpression() != null) {
                uf.setImpression(uf.getImpression() + "#" + impression);
            } else {
                uf.setImpression(impression);
            }
            FactoryManager.getUserFriendsDao(context).update(userFriendsDao, uf);
        }
    }

    /**
     * Builds a copy of a message as seen from the other side. The sender fields are replaced by
     * the given user's, _id is reset to 0 so the copy is not tied to the original row, and the
     * type is set to 2.
     */
    private Messages setMessagesToOtherSide(Messages messages, UserSystem user) {
        Messages ms = new Messages();
        messages.copyTo(ms);
        ms.setLoginName(user.getLoginName());
        ms.setUserHeadUrl(user.getUserHeadUrl());
        ms.setUserId(user.getUserId());
        ms.setUserName(user.getUserName());
        ms.setTelephone(user.getTelephone());
        ms.setUserSex(user.getSex());
        ms.set_id(0);
        ms.setMsgType(2);
        return ms;
    }

    /**
     * Fetches a friend's record from the server and upserts it by userId. An existing local row
     * keeps its _id and is updated; otherwise the record is inserted and the inserted instance is
     * returned. A null parse result skips the database and returns null.
     */
    @Override
    public UserFriends getFriend(int otherUserId, Context context, UserSystem userSystem,
            Dao<UserFriends, Integer> userFriendsDao) throws Exception {
        String url = "http://api.example/sm/and_clt_books.html?doAction=getFriend&is15=1";
        if (userSystem == null) {
            throw new BearException("请您先注册用户！");
        }
        postParameters.clear();
        postParameters.add(new BasicNameValuePair("userId", otherUserId + ""));
        postParameters.add(new BasicNameValuePair("appuserId", userSystem.getUserId() + ""));
        String rS = FactoryManager.getHttpClientUtil(context).postObjectWithResponse(postParameters,
                url, context);
        // 返回错误信息
        if (rS == null) {
            throw new BearException("error");
        } else if (rS.endsWith("_error")) {
            throw new BearException("error");
        } else {
            UserFriends uFriends = (UserFriends) FactoryManager.getFromJson().fromJsonIm(rS,
                    UserFriends.class);
            if (uFriends != null) {
                UserFriends old = FactoryManager.getUserFriendsDao(context).getByUserId(
                        userFriendsDao, otherUserId);
                if (old != null) {
                    uFriends.set_id(old.get_id());
                    FactoryManager.getUserFriendsDao(context)
                            .update(userFriendsDao, uFriends);
                } else {
                    uFriends = FactoryManager.getUserFriendsDao(context).insertInto(
                            userFriendsDao, uFriends);
                }
            }
            return uFriends;
        }
    }

    public static void main(String[] args) {
        BearException be = new BearException("pwd_error");
    }

    /**
     * Sends the lock flag for the stored login user as query parameters on a GET. It returns true
     * and saves the flag locally only when the reply is exactly "1". Any other reply, or a
     * BearException from the client (printed), returns false. SQLException from reading or saving
     * the user propagates.
     */
    @Override
    public boolean setIsLocked(int isLocked, Context context, Dao<UserSystem, Integer> dao)
            throws SQLException {
        // The user is read from the database here and used without a null check, so a login user
        // must already exist.
        UserSystem userSystem = FactoryManager.getUserManager().getUserSystem(dao, context);
        String url = "http://api.example/sm/and_clt_userDo.html?doAction=setIsLocked&appuserId="
                + userSystem.getUserId() + "&isLocked=" + isLocked;
        try {
            String rs = FactoryManager.getHttpClientUtil(context).getStringLight(url, context);
            if (rs.equals("1")) {
                FactoryManager.getUserSystemDao(context).setIsLocked(dao, isLocked);
                return true;
            } else if (rs.equals("0")) {
            }
        } catch (BearException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Adds a tag to a customer photo through a GET whose parameters are appended to the query
     * string. It returns true only for reply "1"; other replies and client BearExceptions give
     * false. A null user is rejected with BearException before any request.
     */
    @Override
    public boolean addPhotoTag(long cPhId, long auid, int tagId, Context context,
            UserSystem userSystem) throws BearException {
        if (userSystem == null) {
            throw new BearException("请您先注册用户！");
        }
        String url = "http://api.example/sm/and_clt_cstPhotoTag.html?doAction=addPhotoTag&auid="
                + userSystem.getUserId() + "&cPhId=" + cPhId + "&auid=" + auid + "&tagId=" + tagId;
        try {
            String rs = FactoryManager.getHttpClientUtil(context).getStringLight(url, context);
            if (rs.equals("1")) {
                return true;
            } else if (rs.equals("0")) {
            }
        } catch (BearException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Tags a photo and returns the server's numeric result. Reply "0" or null throws; any other
     * reply is parsed with Integer.parseInt, so a non-numeric reply surfaces as
     * NumberFormatException.
     */
    @Override
    public int tagPhoto(Context context, Integer customerPhotoId, int tagId, String msg,
            UserSystem userSystem, Dao<Syhc, Integer> syhcDao) throws Exception {
        if (userSystem == null) {
            throw new BearException("请您先注册用户！");
        }
        String url = "http://api.example/sm/and_clt_photos.html?doAction=tag";
        postParameters.clear();
        if (msg != null) {
            postParameters.add(new BasicNameValuePair("msg", msg));
        }
        postParameters.add(new BasicNameValuePair("customerPhotoId", customerPhotoId.toString()));
        postParameters.add(new BasicNameValuePair("tagId", tagId + ""));
        postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId() + ""));
        boolean isadd = false;
        // The daily bonus request is added only for tagId 1 and only while the CustomerUpOther
        // flag is not marked for today. The flag is marked only when this request asked for the
        // bonus and the server answered 9, so a request without the bonus never marks it.
        if (tagId == 1 && !FactoryManager.getSyhcDao(context).isUpdateToday(syhcDao, "CustomerUpOther")) {
            postParameters.add(new BasicNameValuePair("needPoint", "1"));
            isadd = true;
        }
        String rS = FactoryManager.getHttpClientUtil(context).postObjectWithResponseLight(
                postParameters, url, context);
        if (rS == null) {
            throw new BearException("数据异常,请您稍后再试!或联系管理员!");
        } else if (rS.equals("0")) {
            throw new BearException("数据异常,请您稍后再试!或联系管理员!");
        } else {
            int rsi = Integer.parseInt(rS);
            if (isadd && rsi == 9) {
                FactoryManager.getSyhcDao(context).hadUpdate(syhcDao, "CustomerUpOther");
            }
            return rsi;
        }
    }

    /**
     * Posts a comment on a photo and returns the server's numeric result. The message check runs
     * before the user check, so an empty comment is reported even without a user. The same
     * daily-bonus rule as tagPhoto applies, using the CustomerPl flag and result 9.
     */
    @Override
    public int comPhoto(Context context, Integer customerPhotoId, String msg,
            UserSystem userSystem, Dao<Syhc, Integer> syhcDao) throws Exception {
        if (msg == null || msg.equals("")) {
            throw new BearException("请您输入评论信息！");
        }
        if (userSystem == null) {
            throw new BearException("请您先注册用户！");
        }
        String url = "http://api.example/sm/and_clt_photos.html?doAction=com";
        postParameters.clear();
        postParameters.add(new BasicNameValuePair("msg", msg));
        postParameters.add(new BasicNameValuePair("customerPhotoId", customerPhotoId.toString()));
        postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId() + ""));
        boolean isadd = false;
        if (!FactoryManager.getSyhcDao(context).isUpdateToday(syhcDao, "CustomerPl")) {
            postParameters.add(new BasicNameValuePair("needPoint", "1"));
            isadd = true;
        }
        String rS = FactoryManager.getHttpClientUtil(context).postObjectWithResponseLight(
                postParameters, url, context);
        if (rS == null) {
            throw new BearException("数据异常,请您稍后再试!或联系管理员!");
        } else if (rS.equals("0")) {
            throw new BearException("数据异常,请您稍后再试!或联系管理员!");
        } else {
            int rsi = Integer.parseInt(rS);
            if (isadd && rsi == 9) {
                FactoryManager.getSyhcDao(context).hadUpdate(syhcDao, "CustomerPl");
            }
            return rsi;
        }
    }

    /**
     * Fetches one page of a user's photos. It returns null for reply "0". Otherwise it returns a
     * two-slot array: [0] the photo count as a string, taken from the key that starts with
     * "phcount", and [1] a flat list. A null reply throws.
     */
    @Override
    public Object[] getUserPhotosB(Context context, int userId, int page) throws BearException {
        String url = "http://api.example/sm/and_clt_photos.html?doAction=photosi&is_zip=1";
        postParameters.clear();
        postParameters.add(new BasicNameValuePair("uid", userId + ""));
        postParameters.add(new BasicNameValuePair("page", page + ""));
        String rS = FactoryManager.getHttpClientUtil(context).postObjectWithResponse(postParameters,
                url, context);
        List<String> rss = new ArrayList();
        Object[] objects = new Object[2];
        if (rS == null) {
            throw new BearException("数据异常,请您稍后再试!或联系管理员!");
        } else if (rS.equals("0")) {
            objects = null;
        } else {
            Map<String, List> map = FactoryManager.getFromJson().fromMapJson(rS,
                    "CustomerPhotoM");
            if (map != null && map.size() > 0) {
                Set<Map.Entry<String, List>> ms = map.entrySet();
                Iterator<Map.Entry<String, List>> iter = ms.iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = iter.next();
                    String key = (String) entry.getKey();
                    // Example: key "phcount17" gives objects[0] = "17". When the map has no such
                    // key, objects[0] stays null.
                    if (key.startsWith("phcount")) {
                        objects[0] = key.substring(7);
                    } else {

                        // Every other entry contributes its key followed by its list values.
                        // Example: entry "k1" -> ["a","b"] adds "k1","a","b". The result follows
                        // the map's iteration order.
                        rss.add(((String) entry.getKey()));
                        rss.addAll(((List) entry.getValue()));
                    }
                }
            }
            objects[1] = rss;
        }
        return objects;
    }

    /**
     * Registers a new account and returns the parsed user. A reply shorter than 3 characters is
     * treated as a status code and always throws: 11 to 14 map to specific messages and any other
     * short code to a generic one. Longer replies are taken as user JSON.
     */
    @Override
    public UserSystem register(Context context, String longinName, String pwd)
            throws BearException {
        String url = "http://api.example/sm/and_clt_au.html?doAction=register_user";
        postParameters.clear();
        postParameters.add(new BasicNameValuePair("uname", longinName));
        postParameters.add(new BasicNameValuePair("pwd", pwd));
        postParameters.add(new BasicNameValuePair("uniqueIdentifier", LoginUtil.getInstance()
                .getDeviceId(context.getApplicationContext())));
        String json = FactoryManager.getHttpClientUtil(context).postObjectWithResponseLight(
                postParameters, url, context);
        if (json == null) {
            throw new BearException("网络连接出错,请您检查网络!");
        } else if (json.length() < 3) {
            if (json.equals("11")) {
                throw new BearException("名称重复");
            } else if (json.equals("12")) {
                throw new BearException("邮箱非法");
            } else if (json.equals("13")) {
                throw new BearException("电话号码非法");
            } else if (json.equals("14")) {
                throw new BearException("请输入名称");
            } else {
                throw new BearException("数据异常,请您稍后再试!或联系管理员!");
            }
        }
        // The name and password are saved locally before the JSON is parsed, so they are stored
        // even when parsing returns null.
        SystemInfoUtil.getInstance(context).saveRegisterInfo(longinName, pwd);
        UserSystem us = (UserSystem) FactoryManager.getFromJson().fromJsonIm(json,
                UserSystem.class);
        return us;
    }

    /**
     * Registers through a third-party login name with a prefilled user and returns the server's
     * user. Among short replies only "0" throws here; other short replies go on to JSON parsing,
     * and a null parse result is reported as a network error. The saved credentials come from the
     * returned user, not the argument.
     */
    @Override
    public UserSystem register(Context context, String dlname, UserSystem userSystem)
            throws BearException {
        String url = "http://api.example/sm/and_clt_au.html?doAction=register_user_dl";
        postParameters.clear();
        postParameters.add(new BasicNameValuePair("dlname", dlname));
        String userjson = FactoryManager.getToJson().toJson(userSystem);
        postParameters.add(new BasicNameValuePair("userSystem", userjson));
        postParameters.add(new BasicNameValuePair("uniqueIdentifier", LoginUtil.getInstance()
                .getDeviceId(context.getApplicationContext())));
        String json = FactoryManager.getHttpClientUtil(context).postObjectWithResponseLight(
                postParameters, url, context);
        if (json == null) {
            throw new BearException("网络连接出错,请您检查网络!");
        } else if (json.length() < 3) {
            if (json.equals("0")) {
                throw new BearException("服务器异常");
            }
        }
        UserSystem us = (UserSystem) FactoryManager.getFromJson().fromJsonIm(json,
                UserSystem.class);
        if (us == null) {
            throw new BearException("网络连接出错,请您检查网络!");
        }
        SystemInfoUtil.getInstance(context).saveRegisterInfo(us.getLoginName(), us.getPassword());
        return us;

    }

    /**
     * Async form of the third-party registration. It sends the same fields with the device id
     * taken from the context as passed, and does not save credentials; the handler gets the reply.
     */
    @Override
    public void register(Context context, String dlname, UserSystem userSystem,
            AsyncHttpResponseHandler async) {
        String url = "http://api.example:9183/sm/and_clt_au.html?doAction=register_user_dl";
        RequestParams rparams = new RequestParams();
        rparams.put("dlname", dlname);
        String userjson = FactoryManager.getToJson().toJson(userSystem);
        rparams.put("userSystem", userjson);
        rparams.put("uniqueIdentifier",
                LoginUtil.getInstance().getDeviceId(context));
        HttpUtil.post(context, url, rparams, async);
    }

    /**
     * Logs in and returns the parsed user. Short replies "11" and "12" throw specific messages.
     * Any other reply, including other short codes, is handed to fromJsonIm, and that result is
     * returned, whatever it is.
     */
    @Override
    public UserSystem login(Context context, String longinName, String pwd) throws BearException {
        String url = "http://api.example/sm/and_clt_au.html?doAction=login";
        postParameters.clear();
        postParameters.add(new BasicNameValuePair("uname", longinName));
        postParameters.add(new BasicNameValuePair("pwd", pwd));
        String json = FactoryManager.getHttpClientUtil(context).postObjectWithResponseLight(
                postParameters, url, context);
        if (json == null) {
            throw new BearException("网络连接出错,请您检查网络!");
        } else if (json.length() < 3) {
            if (json.equals("11")) {
                throw new BearException("用户名不存在");
            } else if (json.equals("12")) {
                throw new BearException("密码错误 ");
            }
        }
        UserSystem us = (UserSystem) FactoryManager.getFromJson().fromJsonIm(json,
                UserSystem.class);
        return us;

    }

    /**
     * Reports a visit for the user along with the fixed client version string, and accepts only
     * reply "1" through checkReturnJson.
     */
    @Override
    public void visiteReg(Context context, UserSystem userSystem) throws BearException {
        if (userSystem == null) {
            throw new BearException("请您先注册用户！");
        }
        String url = "http://api.example/sm/and_clt_au.html?doAction=visiteReg";
        postParameters.clear();
        postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId() + ""));
        postParameters.add(new BasicNameValuePair("clientVersion", "2.289"));
        String json = FactoryManager.getHttpClientUtil(context).postObjectWithResponseLight(
                postParameters, url, context);
        checkReturnJson(json);
    }

    /**
     * Updates the user's mood text on the server. Success is only reply "1"; the local user row is
     * not touched here.
     */
    @Override
    public void frameOfMind(Context context, String frameOfMind, UserSystem userSystem)
            throws BearException {
        if (userSystem == null) {
            throw new BearException("请您先注册用户！");
        }
        String url = "http://api.example/sm/and_clt_au.html?doAction=frameOfMind";
        postParameters.clear();
        postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId() + ""));
        postParameters.add(new BasicNameValuePair("frameOfMind", frameOfMind));
        String json = FactoryManager.getHttpClientUtil(context).postObjectWithResponseLight(
                postParameters, url, context);
        checkReturnJson(json);
    }

    /**
     * Updates the user's aim text on the server, with the same "1"-only success rule as
     * frameOfMind.
     */
    @Override
    public void aim(Context context, String aim, UserSystem userSystem) throws BearException {
        if (userSystem == null) {
            throw new BearException("请您先注册用户！");
        }
        String url = "http://api.example/sm/and_clt_au.html?doAction=aim";
        postParameters.clear();
        postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId() + ""));
        postParameters.add(new BasicNameValuePair("aim", aim));
        String json = FactoryManager.getHttpClientUtil(context).postObjectWithResponseLight(
                postParameters, url, context);
        checkReturnJson(json);
    }

    /**
     * Shared reply check for simple update calls. Only "1" returns. "0" throws the data-error
     * message, and null or any other reply throws the network-error message.
     */
    private void checkReturnJson(String json) throws BearException {
        if (json == null) {
            throw new BearException("网络连接出错,请您检查网络!");
        } else if (json.equals("1")) {
            return;
        } else if (json.equals("0")) {
            throw new BearException("数据异常,请您稍后再试!或联系管理员!");
        } else {
            throw new BearException("网络连接出错,请您检查网络!");
        }
    }

    /**
     * Changes the password on the server. The new password is not written to SystemInfoUtil or the
     * database here.
     */
    @Override
    public void savePwd(Context context, String pwd, UserSystem userSystem) throws BearException {
        if (userSystem == null) {
            throw new BearException("请您先注册用户！");
        }
        String url = "http://api.example/sm/and_clt_au.html?doAction=uppwd";
        postParameters.clear();
        postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId() + ""));
        postParameters.add(new BasicNameValuePair("pwd", pwd));
        String json = FactoryManager.getHttpClientUtil(context).postObjectWithResponseLight(
                postParameters, url, context);
        checkReturnJson(json);
    }

    /**
     * Casts a vote and returns {code, count} parsed from a "code,count" reply. Example: "9,15"
     * gives {9, 15} and marks today's CustomerTpJf flag; "6,120" gives {6, 120}. Only codes 9, 5,
     * 6, 1 and 8 are accepted. "0" throws the data-error message and anything else the
     * network-error message.
     */
    @Override
    public int[] vote(Context context, String electionPhotoId, String electionId, String msg,
            UserSystem userSystem, Dao<Syhc, Integer> syhcDao) throws Exception {
        if (userSystem == null) {
            throw new BearException("请您先注册用户！");
        }
        String url = "http://api.example/sm/and_clt_election.html?doAction=vote";
        postParameters.clear();
        postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId() + ""));
        postParameters.add(new BasicNameValuePair("electionPhotoId", electionPhotoId));
        postParameters.add(new BasicNameValuePair("electionId", electionId));
        // needPoint is always sent, "1" or "0", depending on whether the daily vote-bonus flag is
        // already marked today.
        if (!FactoryManager.getSyhcDao(context).isUpdateToday(syhcDao, "CustomerTpJf")) {
            postParameters.add(new BasicNameValuePair("needPoint", "1"));
        } else {
            postParameters.add(new BasicNameValuePair("needPoint", "0"));
        }
        postParameters.add(new BasicNameValuePair("msg", msg));
        String json = FactoryManager.getHttpClientUtil(context).postObjectWithResponseLight(
                postParameters, url, context);
        if (json == null) {
            throw new BearException("网络连接出错,请您检查网络!");
        } else {
            int[] ri = new int[2];
            if (json.startsWith("9,")) {
                FactoryManager.getSyhcDao(context).hadUpdate(syhcDao, "CustomerTpJf");
                ri[0] = 9;
                ri[1] = Integer.parseInt(json.substring(2));
            } else if (json.startsWith("5,") || json.startsWith("6,")
                    || json.startsWith("1,") || json.startsWith("8,")) {
                // The code is the single first character and the count is everything after the
                // comma, so these codes are assumed to be one digit.
                ri[0] = Integer.parseInt(json.substring(0, 1));
                ri[1] = Integer.parseInt(json.substring(2));
            } else if (json.equals("0")) {
                throw new BearException("数据异常,请您稍后再试!或联系管理员!");
            } else {
                throw new BearException("网络连接出错,请您检查网络!");
            }
            return ri;
        }
    }

    /**
     * Requests a password reset for a login name. Only reply "1" succeeds; 11 and 13 have their
     * own messages, and null and any other reply throw the generic data error.
     */
    @Override
    public void forgetPwd(Context context, String longinName) throws BearException {
        String url = "http://api.example/sm/and_clt_au.html?doAction=forgetPwd";
        postParameters.clear();
        postParameters.add(new BasicNameValuePair("uname", longinName));
        String json = FactoryManager.getHttpClientUtil(context).postObjectWithResponseLight(
                postParameters, url, context);
        if (json == null) {
            throw new BearException("数据异常,请您稍后再试!或联系管理员!");
        } else if (json.equals("11")) {
            throw new BearException("用户名不存在！");
        } else if (json.equals("13")) {
            throw new BearException("邮箱地址错误！");
        } else if (!json.equals("1")) {
            throw new BearException("数据异常,请您稍后再试!或联系管理员!");
        }
    }

    /**
     * Deletes one photo comment on the server, accepting only reply "1".
     */
    @Override
    public void delCom(Context context, long customerPhotoComId, UserSystem userSystem)
            throws BearException {
        if (userSystem == null) {
            throw new BearException("请您先注册用户！");
        }
        String url = "http://api.example/sm/and_clt_photos.html?doAction=comDel";
        postParameters.clear();
        postParameters.add(new BasicNameValuePair("customerPhotoComId", customerPhotoComId + ""));
        postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId() + ""));
        String json = FactoryManager.getHttpClientUtil(context).postObjectWithResponseLight(
                postParameters, url, context);
        if (json == null) {
            throw new BearException("数据异常,请您稍后再试!或联系管理员!");
        } else if (!json.equals("1")) {
            throw new BearException("数据异常,请您稍后再试!或联系管理员!");
        }
    }

    /**
     * Deletes one customer photo on the server, accepting only reply "1". No local rows are
     * touched.
     */
    @Override
    public void delPhoto(Context context, Integer customerPhotoId, UserSystem userSystem)
            throws BearException {
        if (userSystem == null) {
            throw new BearException("请您先注册用户！");
        }
        String url = "http://api.example/sm/and_clt_photos.html?doAction=delPhoto";
        postParameters.clear();
        postParameters.add(new BasicNameValuePair("customerPhotoId", customerPhotoId + ""));
        postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId() + ""));
        String json = FactoryManager.getHttpClientUtil(context).postObjectWithResponseLight(
                postParameters, url, context);
        if (json == null) {
            throw new BearException("数据异常,请您稍后再试!或联系管理员!");
        } else if (!json.equals("1")) {
            throw new BearException("数据异常,请您稍后再试!或联系管理员!");
        }
    }

    /**
     * Async purchase of a virtual good with delivery details. userSystem and virtualGoodsId must
     * be non-null, since their ids are read without checks.
     */
    @Override
    public void buyGood(Context context, Integer virtualGoodsId, int count, String zip,
            String firstname, String telephone, String QQ, String city, String msg,
            UserSystem userSystem, AsyncHttpResponseHandler async) {
        String url = "http://api.example:9183/sm/and_clt_goods.html?doAction=buyGood";
        RequestParams rparams = new RequestParams();
        rparams.put("auid", userSystem.getUserId() + "");
        rparams.put("virtualGoodsId", virtualGoodsId.toString());
        rparams.put("count", count + "");
        rparams.put("zip", zip);
        rparams.put("firstname", firstname);
        rparams.put("telephone", telephone);
        rparams.put("QQ", QQ);
        rparams.put("city", city);
        rparams.put("msg", msg);
        HttpUtil.post(context, url, rparams, async);
    }

    /**
     * Buys or uses a good and returns the raw server reply unchecked, so callers must interpret
     * it, null included. All three Integer ids must be non-null because toString() is called on
     * them.
     */
    @Override
    public String buyOrUseGood(Context context, Integer virtualGoodsId, Integer refId,
            Integer refAppuserId, UserSystem userSystem) throws BearException {
        if (userSystem == null) {
            throw new BearException("请您先注册用户！");
        }
        String url = "http://api.example/sm/and_clt_goods.html?doAction=buy_useGood";
        postParameters.clear();
        postParameters.add(new BasicNameValuePair("buid", userSystem.getUserId() + ""));
        postParameters.add(new BasicNameValuePair("virtualGoodsId", virtualGoodsId.toString()));
        postParameters.add(new BasicNameValuePair("refId", refId.toString()));
        postParameters.add(new BasicNameValuePair("refAppuserId", refAppuserId.toString()));
        String json = FactoryManager.getHttpClientUtil(context).postObjectWithResponseLight(
                postParameters, url, context);
        return json;
    }

    /**
     * Creates or edits a question by sending every field as GET query parameters. appuserId and
     * payPoint must be non-null because toString() is called on them. voiceLength, askTypeId and
     * the int fields go through string concatenation, so a null Integer is sent as the text "null"
     * rather than being skipped.
     */
    @Override
    public void addAsk(Context context, String smAskQuestionId, String queDes, Integer appuserId,
            String voiceUrl, Integer voiceLength, String videoUrl, String videoLength,
            String askUserName, String askUserRq,
            String askUserSex, String photoUrl, Integer payPoint, String typeName, String photoUrls,
            String joinUsers, Integer askTypeId, String city, int isFree, int questionkindid,
            String testUserId, AsyncHttpResponseHandler asyncHttp) {
        String url = "http://api.example:9183/sm/and_clt_smAsk.html?doAction=add_editAsk";
        RequestParams requestparams = new RequestParams();
        addRequestparams("smAskQuestionId", smAskQuestionId, requestparams);
        addRequestparams("queDes", queDes, requestparams);
        addRequestparams("appuserId", appuserId.toString(), requestparams);
        addRequestparams("voiceUrl", voiceUrl, requestparams);
        addRequestparams("voiceLength", voiceLength + "", requestparams);
        addRequestparams("videoUrl", videoUrl, requestparams);
        addRequestparams("videoLength", videoLength, requestparams);
        if (!TextUtils.isEmpty(askUserName)) {
            addRequestparams("askUserName", askUserName, requestparams);
        }
        if (!TextUtils.isEmpty(askUserRq)) {
            addRequestparams("askUserRq", askUserRq, requestparams);
        }
        if (!TextUtils.isEmpty(askUserSex)) {
            addRequestparams("askUserSex", askUserSex, requestparams);
        }
        addRequestparams("photoUrl", photoUrl, requestparams);
        addRequestparams("payPoint", payPoint.toString(), requestparams);
        addRequestparams("typeName", typeName, requestparams);
        // kind is fixed at "1" for every question sent through this method.
        addRequestparams("kind", "1", requestparams);
        addRequestparams("photoUrls", photoUrls, requestparams);
        addRequestparams("joinUsers", joinUsers, requestparams);
        addRequestparams("askType", askTypeId + "", requestparams);
        if (!TextUtils.isEmpty(city)) {
            addRequestparams("city", city, requestparams);
        }
        if (!TextUtils.isEmpty(testUserId)) {
            addRequestparams("testuserid", testUserId, requestparams);
        }

        addRequestparams("isFree", isFree + "", requestparams);
        addRequestparams("questionkindid", questionkindid + "", requestparams);
        HttpUtil.get(context, url, requestparams, asyncHttp);


        Log.d("FileUpload", askUserSex + "<->" + askUserRq + "<->" + photoUrls + "<-->" + queDes + "<->" + appuserId.toString() + "<-->" + payPoint.toString() + "<-->" + photoUrl);
    }

    /**
     * Attaches photos and an asker name to an existing question via GET. Null or empty fields are
     * left out by addRequestparams.
     */
    @Override
    public void add_myques(Context context, String smAskQuestionId, String photoUrl,
            String photoUrls, String askUserName, AsyncHttpResponseHandler async) {
        String url = "http://api.example/sm/and_clt_smAsk.html?doAction=add_myques";
        RequestParams requestparams = new RequestParams();
        addRequestparams("smAskQuestionId", smAskQuestionId, requestparams);
        addRequestparams("askUserName", askUserName, requestparams);
        addRequestparams("photoUrl", photoUrl, requestparams);
        addRequestparams("photoUrls", photoUrls, requestparams);
        HttpUtil.get(context, url, requestparams, async);
    }

    /**
     * Deletes a question and returns the raw reply. addParameter drops an empty id, so the request
     * can go out with only uid.
     */
    @Override
    public String delAsk(Context context, String smAskQuestionId, UserSystem userSystem)
            throws BearException {
        if (userSystem == null) {
            throw new BearException("请您先注册用户！");
        }
        String url = "http://api.example/sm/and_clt_smAsk.html?doAction=delAsk";
        postParameters.clear();
        addParameter("smAskQuestionId", smAskQuestionId);
        postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId() + ""));
        String json = FactoryManager.getHttpClientUtil(context).postObjectWithResponseLight(
                postParameters, url, context);
        return json;
    }

    /**
     * Search without a type filter: it delegates with null type id and description, which
     * addRequestparams then leaves out of the request.
     */
    @Override
    public void search(Context context, String typeName, String searchKey, String xqah,
            String status, int page, AsyncHttpResponseHandler async) {
        search(context, typeName, searchKey, xqah, status, page, null, null, async);
    }

    /**
     * Type-based search: it delegates with null name, keyword, xqah and status, so only the type
     * fields, the page and, when there is a user, auid are sent.
     */
    @Override
    public void searchZX(Context context, UserSystem uc, String smAskTypeId, String smAskTypeDesc,
            int page, AsyncHttpResponseHandler async) {
        searchZX(context, uc, null, null, null, null, page, smAskTypeId, smAskTypeDesc, async);
    }

    /**
     * Builds the shared search request. Every field goes through addRequestparams, so null or
     * empty filters are omitted instead of being sent blank.
     */
    private void search(Context context, String typeName, String searchKey, String xqah,
            String status, int page, String smAskTypeId, String smAskTypeDesc,
            AsyncHttpResponseHandler async) {
        String url = "http://api.example/sm/and_clt_smAsk.html?doAction=cSearch";
        RequestParams requestparams = new RequestParams();
        addRequestparams("typeName", typeName, requestparams);
        addRequestparams("queDes", searchKey, requestparams);
        addRequestparams("xqah", xqah, requestparams);
        addRequestparams("status", status, requestparams);
        addRequestparams("smAskTypeId", smAskTypeId, requestparams);
        addRequestparams("smAskTypeDesc", smAskTypeDesc, requestparams);
        addRequestparams("pageId", page + "", requestparams);
        HttpUtil.get(context, url, requestparams, async);
    }

    /**
     * 查询服务, 有用户时附带用户 id.
     *
     * @param context
     * @param uc              用户对象
     * @param typeName
     * @param searchKey       关键词
     * @param xqah
     * @param status
     * @param page            页码
     * @param smAskTypeId
     * @param smAskTypeDesc
     * @param async
     */
    private void searchZX(Context context, UserSystem uc, String typeName, String searchKey,
            String xqah, String status, int page,
            String smAskTypeId, String smAskTypeDesc, AsyncHttpResponseHandler async) {
        String url = "http://api.example/sm/and_clt_smAsk.html?doAction=cSearch";
        RequestParams requestparams = new RequestParams();
        // The user id is sent as auid only when a user is given, so anonymous searches still work.
        if (uc != null) {
            addRequestparams("auid", uc.getUserId() + "", requestparams);
        }
        addRequestparams("typeName", typeName, requestparams);
        addRequestparams("queDes", searchKey, requestparams);
        addRequestparams("xqah", xqah, requestparams);
        addRequestparams("status", status, requestparams);
        addRequestparams("smAskTypeId", smAskTypeId, requestparams);
        addRequestparams("smAskTypeDesc", smAskTypeDesc, requestparams);
        addRequestparams("pageId", page + "", requestparams);
        HttpUtil.get(context, url, requestparams, async);
    }

    /**
     * Posts a reply to a question as GET parameters. The three fields built with + "" turn a null
     * argument into the text "null", which is then sent, while the other null fields are dropped.
     */
    @Override
    public void askReply(Context context, String replyDes, String appuserId, String voiceUrl,
            String voiceLength, String imgUrl, String parentsId, String smAskQuestionId,
            String isAskAgain, String askAgainPoint,
            String toUid, AsyncHttpResponseHandler hanlder) {
        String url = "http://api.example/sm/and_clt_smAsk.html?doAction=askReplyBy30";
        RequestParams requestparams = new RequestParams();
        addRequestparams("replyDes", replyDes, requestparams);
        addRequestparams("appuserId", appuserId, requestparams);
        addRequestparams("voiceUrl", voiceUrl, requestparams);
        addRequestparams("voiceLength", voiceLength, requestparams);
        addRequestparams("imgUrl", imgUrl, requestparams);
        addRequestparams("parentsId", parentsId, requestparams);
        addRequestparams("smAskQuestionId", smAskQuestionId, requestparams);
        addRequestparams("isAskAgain", isAskAgain + "", requestparams);
        addRequestparams("askAgainPoint", askAgainPoint + "", requestparams);
        addRequestparams("toUid", toUid + "", requestparams);
        HttpUtil.get(context, url, requestparams, hanlder);
        Log.d("PostObjUtil", replyDes + "<->" + appuserId + "<-->" + voiceUrl
                + "<->" + voiceLength + "<->" + imgUrl + "<->" + parentsId + "<->"
                + smAskQuestionId + "<->" + isAskAgain + "<->" + askAgainPoint + "<->"
                + toUid);
        System.out.println("url:" + url);
    }

    /**
     * Async report of an ad-reward completion. All fields are passed through as given, with device
     * fixed at "1".
     */
    @Override
    public void submitYoumiNew(Context context, String orderID, String appID, String adName,
            String userID, String channel, String points, String reTime, String signature,
            AsyncHttpResponseHandler async) {

        String url = "http://api.example/sm/and_clt_youmi.html?doAction=addYoumi";

        RequestParams rparams = new RequestParams();
        rparams.put("order", orderID);
        rparams.put("app", appID);
        rparams.put("ad", adName);
        rparams.put("user", userID);
        rparams.put("device", "1");
        rparams.put("chn", channel);
        rparams.put("points", points);
        rparams.put("time", reTime);
        rparams.put("sig", signature);
        HttpUtil.post(context, url, rparams, async);
    }

    /**
     * Posts a point grant to the same action as submitYoumiNew. Only ad, user, points and channel
     * come from arguments; order, app, chn, time and sig are given a null value, and device is
     * fixed at "1".
     */
    @Override
    public void addPoint(Context context, String adName, String userID, String points,
            String channel, AsyncHttpResponseHandler async) {
        String url = "http://api.example/sm/and_clt_youmi.html?doAction=addYoumi";

        RequestParams rparams = new RequestParams();
        String order = null;
        rparams.put("order", order);
        rparams.put("app", order);
        rparams.put("ad", adName);
        rparams.put("user", userID);
        rparams.put("device", "1");
        rparams.put("chn", order);
        rparams.put("points", points);
        rparams.put("time", order);
        rparams.put("sig", order);
        rparams.put("channel", channel);
        HttpUtil.post(context, url, rparams, async);
    }

    /**
     * Async report against a question. userSystem must be non-null; the Integer ids are
     * concatenated, so a null id becomes "null".
     */
    @Override
    public void twjb(Context context, UserSystem userSystem, Integer smAskQuestionId,
            Integer appuserId, AsyncHttpResponseHandler async) {
        String url = "http://api.example/sm/and_clt_smAsk.html?doAction=jbtw";
        RequestParams rparams = new RequestParams();
        rparams.put("uid", "" + userSystem.getUserId());
        rparams.put("smAskQuestionId", "" + smAskQuestionId);
        rparams.put("quid", "" + appuserId);
        HttpUtil.post(context, url, rparams, async);
    }

    /**
     * Saves the user's photo list on the server. updateCheck's reply is not returned, so success
     * only means no exception was thrown.
     */
    @Override
    public void updateMyPhotos(Context context, String photos, UserSystem userSystem)
            throws BearException {
        if (userSystem == null) {
            throw new BearException("请您先注册用户！");
        }
        String url = "http://api.example/sm/and_clt_au.html?doAction=upMyPhotos";
        postParameters.clear();
        postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId() + ""));
        postParameters.add(new BasicNameValuePair("photosUrl", photos));
        updateCheck(context, url);

    }

    /**
     * Logs in with a login name only, no password. Reply handling matches login: "11" and "12"
     * throw and anything else is parsed as user JSON.
     */
    @Override
    public UserSystem loginKf(Context context, String longinName) throws BearException {
        String url = "http://api.example/sm/and_clt_au.html?doAction=loginKf";
        postParameters.clear();
        postParameters.add(new BasicNameValuePair("uname", longinName));
        String json = FactoryManager.getHttpClientUtil(context).postObjectWithResponseLight(
                postParameters, url, context);
        if (json == null) {
            throw new BearException("网络连接出错,请您检查网络!");
        } else if (json.length() < 3) {
            if (json.equals("11")) {
                throw new BearException("用户名不存在");
            } else if (json.equals("12")) {
                throw new BearException("密码错误 ");
            }
        }
        UserSystem us = (UserSystem) FactoryManager.getFromJson().fromJsonIm(json,
                UserSystem.class);
        return us;
    }

    /**
     * Fetches a login name from the server. The fixed pairs are sent as they are, and getHtml
     * turns reply "1" into null.
     */
    @Override
    public String getKfLonginName(Context context) throws BearException {
        String url = "http://api.example/sm/and_clt_au.html?doAction=getKfUname" + "&is_android=1";
        postParameters.clear();
        postParameters.add(new BasicNameValuePair("sqlld", "sqws"));
        postParameters.add(new BasicNameValuePair("sdf3k", "spte"));
        return getHtml(context, url);
    }

    /**
     * Looks up login names like the given one; the result follows getHtml's rules.
     */
    @Override
    public String getKfLonginName(Context context, String loginName) throws BearException {
        String url = "http://api.example/sm/and_clt_au.html?doAction=getKfUnameLike&is_android=1";
        postParameters.clear();
        postParameters.add(new BasicNameValuePair("loginName", loginName));
        return getHtml(context, url);
    }

    /**
     * Records a top-up for a phone number. The float is sent through string concatenation, so 10f
     * is sent as "10.0".
     */
    @Override
    public void savePoint(Context context, String tel, float money, UserSystem userSystem)
            throws BearException {
        if (userSystem == null) {
            throw new BearException("请您先注册用户！");
        }
        String url = "http://api.example/sm/and_clt_phis.html?doAction=dxcz";
        postParameters.clear();
        postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId() + ""));
        postParameters.add(new BasicNameValuePair("point", money + ""));
        postParameters.add(new BasicNameValuePair("tel", tel));
        updateCheck(context, url);
    }

    /**
     * Same top-up action as savePoint with the operator name and a fixed czType "xm" added.
     */
    @Override
    public void savePointXm(Context context, String tel, String yysName, float money,
            UserSystem userSystem) throws BearException {
        if (userSystem == null) {
            throw new BearException("请您先注册用户！");
        }
        String url = "http://api.example/sm/and_clt_phis.html?doAction=dxcz";
        postParameters.clear();
        postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId() + ""));
        postParameters.add(new BasicNameValuePair("point", money + ""));
        postParameters.add(new BasicNameValuePair("yysName", yysName));
        postParameters.add(new BasicNameValuePair("tel", tel));
        postParameters.add(new BasicNameValuePair("czType", "xm"));
        updateCheck(context, url);
    }

    /**
     * Async login by device id alone: the id from LoginUtil is sent under the key ldf62sing. A
     * null or empty id leaves the request without it.
     */
    @Override
    public void loginOne(Context context, AsyncHttpResponseHandler async) {
        String sign = LoginUtil.getInstance().getDeviceId(context.getApplicationContext());
        String url = "http://api.example:9183/sm/and_clt_au.html?doAction=loginOne";
        postParameters.clear();
        RequestParams requestparams = new RequestParams();
        addRequestparams("ldf62sing", sign, requestparams);
        HttpUtil.get(context, url, requestparams, async);

    }

    /**
     * Updates selected profile fields and returns updateCheck's reply. Through addParameter, null
     * or empty fields are not sent, so only the supplied fields change on the server. uid is
     * always sent.
     */
    @Override
    public String upuser(Context context, int uid, String userHeadUrl, String frameOfMind,
            String userName, String impression, String tel, String birthday, String sex)
            throws BearException {
        String url = "http://api.example/sm/and_clt_au.html?doAction=upuser";
        postParameters.clear();
        addParameter("userHeadUrl", userHeadUrl);
        addParameter("frameOfMind", frameOfMind);
        addParameter("userName", userName);
        addParameter("impression", impression);
        addParameter("uid", uid + "");
        addParameter("tel", tel);
        addParameter("birthday", birthday);
        addParameter("sex", sex);
        return updateCheck(context, url);
    }

    /**
     * Async form of upuser. Unlike the blocking form, every field is put into RequestParams,
     * including null ones.
     */
    @Override
    public void upuser(Context context, int uid, String userHeadUrl, String frameOfMind,
            String userName, String impression, String tel, String birthday, String sex,
            AsyncHttpResponseHandler async) {
        String url = "http://api.example/sm/and_clt_au.html?doAction=upuser";
        RequestParams rparams = new RequestParams();
        rparams.put("userHeadUrl", userHeadUrl);
        rparams.put("frameOfMind", frameOfMind);
        rparams.put("userName", userName);
        rparams.put("impression", impression);
        rparams.put("uid", uid + "");
        rparams.put("tel", tel);
        rparams.put("birthday", birthday);
        rparams.put("sex", sex);
        HttpUtil.post(context, url, rparams, async);
    }

    /**
     * Async feedback submission. The user check happens before anything is sent, so a missing user
     * throws instead of reaching the handler.
     */
    @Override
    public void addFeedback(Context context, UserSystem userSystem, String msg, String tel,
            AsyncHttpResponseHandler async) throws BearException {
        if (userSystem == null) {
            throw new BearException("请您先注册用户！");
        }
        String url = "http://api.example/sm/and_clt_feedback.html?doAction=add";
        postParameters.clear();
        RequestParams requestparams = new RequestParams();
        addRequestparams("appuserId", userSystem.getUserId() + "", requestparams);
        addRequestparams("msg", msg, requestparams);
        addRequestparams("tel", tel, requestparams);
        HttpUtil.get(context, url, requestparams, async);
    }

    /**
     * Creates a post through GET parameters after checking for a user. Empty optional fields such
     * as voice data are dropped.
     */
    @Override
    public void addSmFt(Context context, UserSystem userSystem, String ftName, String imgUrl,
            String voiceUrl, String voiceLength, String contents, AsyncHttpResponseHandler async)
            throws BearException {
        String url = "http://api.example/sm/and_clt_st.html?doAction=addSmFt";
        if (userSystem == null) {
            throw new BearException("请您先注册用户！");
        }
        RequestParams requestparams = new RequestParams();
        addRequestparams("appuserId", userSystem.getUserId() + "", requestparams);
        addRequestparams("ftName", ftName, requestparams);
        addRequestparams("imgUrl", imgUrl, requestparams);
        addRequestparams("voiceUrl", voiceUrl, requestparams);
        addRequestparams("voiceLength", voiceLength, requestparams);
        addRequestparams("contents", contents, requestparams);
        HttpUtil.get(context, url, requestparams, async);
    }

    /**
     * Adds a reply to a post. appuserId is sent only when there is a user, and smFtId must be
     * non-null.
     */
    @Override
    public void addSmFtReply(Context context, UserSystem userSystem, Integer smFtId, String msg,
            String voiceUrl, String voiceLength, AsyncHttpResponseHandler async) {
        String url = "http://api.example/sm/and_clt_st.html?doAction=addSmFtReply";
        RequestParams requestparams = new RequestParams();
        if (userSystem != null) {
            addRequestparams("appuserId", userSystem.getUserId() + "", requestparams);
        }
        addRequestparams("smFtId", smFtId.toString(), requestparams);
        addRequestparams("msg", msg, requestparams);
        addRequestparams("voiceUrl", voiceUrl, requestparams);
        addRequestparams("voiceLength", voiceLength, requestparams);
        HttpUtil.get(context, url, requestparams, async);
    }

    /**
     * Transfers points from the current user (fiudu, sent only when there is a user) to another
     * user (tiudu).
     */
    @Override
    public void dsUser(Context context, UserSystem userSystem, int tuid, int point,
            AsyncHttpResponseHandler async) {
        String url = "http://api.example/sm/and_clt_au.html?doAction=dsYhBy30";
        RequestParams requestparams = new RequestParams();
        if (userSystem != null) {
            addRequestparams("fiudu", userSystem.getUserId() + "", requestparams);
        }
        addRequestparams("tiudu", tuid + "", requestparams);
        addRequestparams("point", point + "", requestparams);
        HttpUtil.get(context, url, requestparams, async);
    }

    /**
     * Async operator top-up with the operator name fixed rather than taken from an argument. uid
     * is omitted when there is no user.
     */
    @Override
    public void savePointXm(Context context, UserSystem userSystem, String tel, float money,
            AsyncHttpResponseHandler async) {
        String url = "http://api.example/sm/and_clt_phis.html?doAction=dxcz";
        RequestParams requestparams = new RequestParams();
        if (userSystem != null) {
            addRequestparams("uid", userSystem.getUserId() + "", requestparams);
        }

        addRequestparams("point", money + "", requestparams);
        addRequestparams("yysName", "移动", requestparams);
        addRequestparams("tel", tel, requestparams);
        addRequestparams("czType", "xm", requestparams);
        HttpUtil.get(context, url, requestparams, async);
    }

    // 添加参数 value=NULL 不予
    private void addParameter(String name, String value) {
        // An empty string is skipped as well, so the server gets no pair at all for that name
        // rather than an empty value.
        if (value != null && value.length() > 0) {
            postParameters.add(new BasicNameValuePair(name, value));
        }
    }

    /**
     * Same rule as addParameter, for async RequestParams: a null or empty value leaves the key
     * out.
     */
    private void addRequestparams(String name, String value, RequestParams requestparams) {
        if (value != null && value.length() > 0) {
            requestparams.put(name, value);
        }
    }

    /**
     * Posts the current thread's postParameters and returns the reply text. null throws the
     * network error; "", "null" and "0" throw the data error; "1" is returned as null; any other
     * text is returned unchanged.
     */
    private String getHtml(Context context, String url)
            throws BearException {
        String html = FactoryManager.getHttpClientUtil(context).postObjectWithResponse(
                postParameters, url, context);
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
     * Like getHtml but through the light client call, and reply "1" is returned as "1" rather than
     * null. Callers must fill postParameters first; the reply comes back so callers can look for
     * "_error".
     */
    private String updateCheck(Context context, String url)
            throws BearException {
        String html = FactoryManager.getHttpClientUtil(context).postObjectWithResponseLight(
                postParameters, url, context);
        if (html == null) {
            throw new BearException("网络连接出错,请您检查网络!");
        } else if (html.equals("1")) {
        } else if (html.equals("") || html.equals("null") || html.equals("0")) {
            throw new BearException("数据异常,请您稍后再试!或联系管理员!");
        }
        return html;
    }

    /**
     * Sends the id as the uid query parameter appended directly to the URL, with no other
     * parameters.
     */
    @Override
    public void addBuyNumber(final Context context, final int buyId,
            AsyncHttpResponseHandler async) {
        String url = "http://api.example/sm/appUserHyd.html?doAction=addRecommendInt&uid=";
        url += buyId;
        HttpUtil.get(context, url, async);
    }

	/**
	 * Asks whether sharing this self-test earns points. Both ids are appended to the query string;
	 * a null Integer becomes "null".
	 */
	@Override
	public void JudgeToShare(Context context, Integer appUserId,
			Integer selfTestingTypeId, AsyncHttpResponseHandler async) {
	    String url = "http://api.example/sm/and_clt_testing.html?doAction=isAddPoint&appUserId=";
	    url += appUserId;
	    url += "&selfTestingTypeId=";
	    url += selfTestingTypeId;
	    HttpUtil.get(context, url, async);
	}

	/**
	 * Records that the user shared this self-test result, with the same query-string parameters as
	 * JudgeToShare.
	 */
	@Override
	public void AddShareLog(Context context, Integer appUserId,
			Integer selfTestingTypeId, AsyncHttpResponseHandler async) {
	    String url = "http://api.example/sm/and_clt_testing.html?doAction=addShareRecord&appUserId=";
	    url += appUserId;
	    url += "&selfTestingTypeId=";
	    url += selfTestingTypeId;
	    HttpUtil.get(context, url, async);
	}

	/**
	 * Saves the push service id for the user. Both values are appended to the query string without
	 * encoding.
	 */
	@Override
	public void savePushBindInfo(Context context, Integer appUserId, String userId,
			AsyncHttpResponseHandler async) {
        String url = "http://api.example/sm/and_clt_au.html?doAction=saveGtPushId&auid=";
        url += appUserId;
        url += "&gtid=";
        url += userId;
        HttpUtil.get(context, url, async);
	}


    /**
     * Blocking private-chat send. It stores the message as sending, posts it, and returns true
     * only for reply "1", marking success. Any other reply, or any exception, marks the stored
     * message failing when it exists and returns false; nothing is thrown to the caller.
     */
    @Override
    public boolean sendPrivateChat(Messages messagesN, Context context, UserSystem userSystem,
            Dao<Messages, Integer> messDao) {
        if (SmBackService.deskService != null) {
            SmBackService.deskService.setChatNeedFlash();
        }
        Messages messages = null;
        try {
            messages = FactoryManager.getMessagesDao(context).sendMessagesSendding(messDao, messagesN);
            String url = "http://api.example/sm/mrkj_privateChat.html?doAction=privateChat";
            postParameters.clear();
            // The "" + prefix turns a null message or time into the text "null", which
            // addParameter then sends since it is non-empty.
            addParameter("uid", "" + messages.getUserId());
            addParameter("doUid", "" + userSystem.getUserId());
            addParameter("msg", "" + messages.getMessage());
            addParameter("doTime", "" + messages.getDoTime());
            String rs = FactoryManager.getHttpClientUtil(context).postObjectWithResponseLight(
                    postParameters, url, context);
            // A null reply throws NullPointerException here, which the catch below handles like
            // any other failure.
            if (rs.equals("1")) {
                FactoryManager.getMessagesDao(context).sendMessagesSuccess(messDao, messages.get_id());
                return true;
            } else {
                FactoryManager.getMessagesDao(context).sendMessagesFailing(messDao, messages.get_id());
            }
        } catch (Exception e) {
            if (messages != null) {
                try {
                    FactoryManager.getMessagesDao(context).sendMessagesFailing(messDao, messages.get_id());
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Async private-chat send. No local record is created or updated here; storing and status
     * marking are left to the handler's owner.
     */
    @Override
    public void sendPrivateChat(Messages messagesN, Context context, UserSystem userSystem,
            Dao<Messages, Integer> messDao, AsyncHttpResponseHandler async) {
        if (SmBackService.deskService != null) {
            SmBackService.deskService.setChatNeedFlash();
        }
        String url = "http://api.example/sm/mrkj_privateChat.html?doAction=privateChat";
        RequestParams rparams = new RequestParams();
        rparams.put("uid", "" + messagesN.getUserId());
        rparams.put("doUid", "" + userSystem.getUserId());
        rparams.put("msg", "" + messagesN.getMessage());
        rparams.put("doTime", "" + messagesN.getDoTime());
        HttpUtil.post(context, url, rparams, async);
    }

	/**
	 * Async advance payment of points for a question. Null Integers are sent as the text "null".
	 */
	@Override
	public void payInAdvance(Context context, Integer appUserId, Integer payPoints,
			AsyncHttpResponseHandler res) {
	    String url = "http://api.example/sm/and_clt_smAsk.html?doAction=payInAdvance";
	    RequestParams rparams = new RequestParams();
	    rparams.put("uid", "" + appUserId);
	    rparams.put("payPoint", "" + payPoints);
	    HttpUtil.post(context, url, rparams, res);
	}

    /**
     * Submits an application with personal details as GET parameters. Empty fields are omitted,
     * and userId is sent as "null" when absent.
     */
    @Override
    public void ApplyForForecaster(Context context, AsyncHttpResponseHandler asyc, Integer userId,
            String username, String telPhone, String qq, String IDCardNo, String address,
            String replyReson) throws BearException {
        String url = "http://api.example/sm/mrkj_check_master.html?doAction=saveCheckMaster";
        postParameters.clear();
        RequestParams requestparams = new RequestParams();
        addRequestparams("uid", userId + "", requestparams);
        addRequestparams("masterName", username, requestparams);
        addRequestparams("masterTel", telPhone, requestparams);
        addRequestparams("QQ", qq, requestparams);
        addRequestparams("IDCard", IDCardNo, requestparams);
        addRequestparams("masterAddress", address, requestparams);
        addRequestparams("masterDescription", replyReson, requestparams);
        HttpUtil.get(context, url, requestparams, asyc);
    }

	/**
	 * Async friend removal for explicit user ids. Unlike the blocking delFriend, the local friend
	 * row is not deleted here.
	 */
	@Override
	public void delFriend(Context context, int loginUserId, int otherUserId,
			AsyncHttpResponseHandler res) {
        String url = "http://api.example/sm/and_clt_books.html?doAction=delFriend";
        RequestParams params = new RequestParams();
        params.put("userId", "" + otherUserId);
        params.put("appuserId", "" + loginUserId);
        HttpUtil.post(context, url, params, res);
	}

	/**
	 * Async friend request from the login user (uid) to the other user (aid).
	 */
	@Override
	public void makeFriend(Context context, int loginUserId, int otherUserId,
			AsyncHttpResponseHandler res) {
        String url = "http://api.example/sm/and_clt_books.html?doAction=makeFriend";
        RequestParams params = new RequestParams();
        params.put("uid", loginUserId + "");
        params.put("aid", otherUserId + "");
        HttpUtil.post(context, url, params, res);
	}

	/**
	 * Async request matching the given name and sex, posted as two plain fields.
	 */
	@Override
	public void getOtherHalf(Context context, String myName, int mySex,
			AsyncHttpResponseHandler handler) {
        String url = "http://api.example/sm/and_clt_testing.html?doAction=getOtherHalf";
        RequestParams params = new RequestParams();
        params.put("myName", myName);
        params.put("mySex", mySex + "");
        HttpUtil.post(context, url, params, handler);
	}

	/**
	 * Async fetch of data for one constellation type for the user.
	 */
	@Override
	public void getConstellation(Context context, int constellationType, int appuserId,
			AsyncHttpResponseHandler handler) {
        String url = "http://api.example/sm/and_clt_constellation.html?doAction=getConstellation";
        RequestParams params = new RequestParams();
        params.put("constellationType", constellationType + "");
        params.put("appuserId", appuserId + "");
        HttpUtil.post(context, url, params, handler);
		
	}

	/**
	 * Async increment of a count for one fortune entry of the user.
	 */
	@Override
	public void addCzcount(Context context, int appuserId, int fortuneId,
			AsyncHttpResponseHandler handler) {
        String url = "http://api.example/sm/and_clt_constellation.html?doAction=addCzcount";
        RequestParams params = new RequestParams();
        params.put("appuserId", appuserId + "");
        params.put("fortuneId", fortuneId + "");
        HttpUtil.post(context, url, params, handler);
		
	}

	/**
	 * Async rating of a reply to a question. The int fields are sent as decimal strings and
	 * ma_content is passed as given.
	 */
	@Override
	public void addMasterAppraise(Context context, int ma_level, String ma_content,
			int smAskQuestionId, int master_UserId, int reply_id,
			int reply_userId, int isDefault,AsyncHttpResponseHandler handler) {
		String url = "http://api.example/sm/and_clt_userDo.html?doAction=addMasterAppraise";
		RequestParams params=new RequestParams();
		params.put("ma_level", ma_level+"");
		params.put("ma_content", ma_content);
		params.put("smAskQuestionId",smAskQuestionId+"");
		params.put("master_UserId", master_UserId+"");
		params.put("reply_id", reply_id+"");
		params.put("reply_userId", reply_userId+"");
		params.put("isDefault", isDefault+"");
		HttpUtil.post(context, url, params, handler);
	}

	/**
	 * Async creation of a cash-out account. The + "" conversions send a null string argument as
	 * the text "null".
	 */
	@Override
	public void addCashAccount(Context context, int appuserId, int accounttypeId,
			int banktypeId, String banknumber, String name, int isdefaul,
			String phonenumber, String remarks, AsyncHttpResponseHandler handler) {
		String url = "http://api.example/sm/and_clt_cashorder.html?doAction=addCashAccount";
		RequestParams params=new RequestParams();
		params.put("appuserId", appuserId+"");
		params.put("accounttypeId", accounttypeId+"");
		params.put("banktypeId", banktypeId+"");
		params.put("banknumber", banknumber+"");
		params.put("name", name+"");
		params.put("isdefaul", isdefaul+"");
		params.put("phonenumber", phonenumber+"");
		params.put("remarks", remarks+"");
		HttpUtil.post(context, url, params, handler);
	}
		
	/**
	 * Async withdrawal order against an existing cash account.
	 */
	@Override
	public void addCashOrder(Context context, int appuserId, int cashaccountId,
			int consumegold, AsyncHttpResponseHandler handler) {
		String url = "http://api.example/sm/and_clt_cashorder.html?doAction=addCashOrder";
		RequestParams params=new RequestParams();
		params.put("appuserId", appuserId+"");
		params.put("cashaccountId", cashaccountId+"");
		params.put("consumegold", consumegold+"");
		HttpUtil.post(context, url, params, handler);
		
	}

	/**
	 * Async edit of a cash account, with the same field rules as addCashAccount plus the account
	 * id.
	 */
	@Override
	public void updateCashAccount(Context context, int appuserId,
			int cashaccountId, int banktypeId, String banknumber, String name,
			int isdefaul, String phonenumber, String remarks,
			AsyncHttpResponseHandler handler) {
		String url = "http://api.example/sm/and_clt_cashorder.html?doAction=updateCashAccount";
		RequestParams params=new RequestParams();
		params.put("appuserId", appuserId+"");
		params.put("cashaccountId", cashaccountId+"");
		params.put("banktypeId", banktypeId+"");
		params.put("banknumber", banknumber+"");
		params.put("name", name+"");
		params.put("isdefaul", isdefaul+"");
		params.put("phonenumber", phonenumber+"");
		params.put("remarks", remarks+"");
		HttpUtil.post(context, url, params, handler);
	}

	/**
	 * Async reminder for a question. A null id is sent as "null".
	 */
	@Override
	public void sendRemindMaster(Context context, Integer smAskQuestionId,
			AsyncHttpResponseHandler handler) {
		String url = "http://api.example/sm/and_clt_smAsk.html?doAction=sendRemindMaster";
		RequestParams params=new RequestParams();
		params.put("smAskQuestionId", smAskQuestionId+"");
		HttpUtil.post(context, url, params, handler);
		
	}

	/**
	 * Async removal of one cash account owned by the user.
	 */
	@Override
	public void deleteCashAccount(Context context, int appuserId,
			int cashaccountId, AsyncHttpResponseHandler handler) {
		String url = "http://api.example/sm/and_clt_cashorder.html?doAction=deleteCashAccount";
		RequestParams params=new RequestParams();
		params.put("appuserId", appuserId+"");
		params.put("cashaccountId", cashaccountId+"");
		HttpUtil.post(context, url, params, handler);
	}
	
	/**
	 * Async activity reward report. device is fixed at "1" and the other fields are passed through
	 * as given.
	 */
	@Override
	public void addYoumi(Context context,String adName,String userID,String channel, String activePackageId,AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_appActivity.html?doAction=addActivityYoumi";
		RequestParams rparams = new RequestParams();
        rparams.put("ad", adName);
		rparams.put("user", userID);
		rparams.put("device", "1");
		rparams.put("chn", channel);
		rparams.put("activePackageId", activePackageId);
		HttpUtil.post(context, url, rparams, async);
	}

	/**
	 * Async creation of a shared post. Null image, description or link values are sent as "null"
	 * because of the "" + concatenation.
	 */
	@Override
	public void addUsersShare(Context context, int appuserId, int kind, String imgUrls,
			String queDes, String interLink, AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_share.html?doAction=addUsersShare";
        RequestParams rparams = new RequestParams();
        rparams.put("appuserId", "" + appuserId);
        rparams.put("kind", "" + kind);
        rparams.put("imgUrls", ""+imgUrls);
        rparams.put("queDes", ""+queDes);
        rparams.put("interLink", ""+interLink);
		HttpUtil.post(context, url, rparams, async);
	}

	/**
	 * Async update of the image of a share.
	 */
	@Override
	public void updateShareImg(Context context, int appuserId, String shareimgUrl,
			AsyncHttpResponseHandler async) {
	    String url = "http://api.example/sm/and_clt_share.html?doAction=updateShareImg";
	    RequestParams rparams = new RequestParams();
	    rparams.put("appuserId", "" + appuserId);
	    rparams.put("shareimgUrl", ""+shareimgUrl);
	    HttpUtil.post(context, url, rparams, async);
	}

	/**
	 * Async removal of one share owned by the user.
	 */
	@Override
	public void deleteUsersShare(Context context, int appuserId, int usersShareId,
			AsyncHttpResponseHandler async) {
	    String url = "http://api.example/sm/and_clt_share.html?doAction=deleteUsersShare";
	    RequestParams rparams = new RequestParams();
	    rparams.put("appuserId", "" + appuserId);
	    rparams.put("usersShareId", ""+usersShareId);
	    HttpUtil.post(context, url, rparams, async);
	}

	/**
	 * Async bookmark of a share for the user.
	 */
	@Override
	public void addCollection(Context context, int appuserId, int usersShareId,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_share.html?doAction=addCollection";
        RequestParams rparams = new RequestParams();
        rparams.put("appuserId", "" + appuserId);
        rparams.put("usersShareId", "" + usersShareId);
		HttpUtil.post(context, url, rparams, async);
	}

	/**
	 * Async increment of a count on a share.
	 */
	@Override
	public void addCzCount(Context context, int appuserId, int usersShareId,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_share.html?doAction=addCzCount";
        RequestParams rparams = new RequestParams();
        rparams.put("appuserId", "" + appuserId);
        rparams.put("usersShareId", "" + usersShareId);
		HttpUtil.post(context, url, rparams, async);
	}

	/**
	 * Async top-level reply on a share.
	 */
	@Override
	public void addParentReply(Context context, int appuserId, int usersShareId,
			String replyDes, AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_share.html?doAction=addParentReply";
        RequestParams rparams = new RequestParams();
        rparams.put("appuserId", "" + appuserId);
        rparams.put("usersShareId", "" + usersShareId);
        rparams.put("replyDes", replyDes);
		HttpUtil.post(context, url, rparams, async);
	}

	/**
	 * Async nested reply, tied to its parent reply by parentReplyId.
	 */
	@Override
	public void addChildrenReply(Context context, int appuserId, int usersShareId,
			int parentReplyId, String replyDes, AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_share.html?doAction=addChildrenReply";
        RequestParams rparams = new RequestParams();
        rparams.put("appuserId", "" + appuserId);
        rparams.put("usersShareId", "" + usersShareId);
        rparams.put("parentReplyId", ""+parentReplyId);
        rparams.put("replyDes", replyDes);
		HttpUtil.post(context, url, rparams, async);		
	}

	/**
	 * Async increment of a share's share count.
	 */
	@Override
	public void addShareCount(Context context, int appuserId, int usersShareId,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_share.html?doAction=addShareCount";
        RequestParams rparams = new RequestParams();
        rparams.put("appuserId", "" + appuserId);
        rparams.put("usersShareId", "" + usersShareId);
		HttpUtil.post(context, url, rparams, async);	
	}

	/**
	 * Async removal of one reply on a share.
	 */
	@Override
	public void deleteShareReply(Context context, int appuserId,
			int shareReplyId, AsyncHttpResponseHandler async) {
	    String url = "http://api.example/sm/and_clt_share.html?doAction=deleteShareReply";
        RequestParams rparams = new RequestParams();
        rparams.put("appuserId", "" + appuserId);
        rparams.put("shareReplyId", "" + shareReplyId);
		HttpUtil.post(context, url, rparams, async);	
	}

	/**
	 * Async fetch of one page of the user's bookmarks.
	 */
	@Override
	public void getCollections(Context context, int appuserId, int page,
			AsyncHttpResponseHandler async) {
	    String url = "http://api.example/sm/and_clt_share.html?doAction=getCollections";
        RequestParams rparams = new RequestParams();
        rparams.put("appuserId", "" + appuserId);
        rparams.put("page", "" + page);
		HttpUtil.post(context, url, rparams, async);	
	}

	/**
	 * Async removal of one bookmark.
	 */
	@Override
	public void deleteCollection(Context context, int appuserId,
			int sharecollectionId, AsyncHttpResponseHandler async) {
	    String url = "http://api.example/sm/and_clt_share.html?doAction=deleteCollection";
        RequestParams rparams = new RequestParams();
        rparams.put("appuserId", "" + appuserId);
        rparams.put("sharecollectionId", "" + sharecollectionId);
		HttpUtil.post(context, url, rparams, async);	
	}

	/**
	 * Async removal of all of the user's bookmarks; only the user id is sent.
	 */
	@Override
	public void deleteAllCollection(Context context, int appuserId,
			AsyncHttpResponseHandler async) {
	    String url = "http://api.example/sm/and_clt_share.html?doAction=deleteAllCollection";
        RequestParams rparams = new RequestParams();
        rparams.put("appuserId", "" + appuserId);
		HttpUtil.post(context, url, rparams, async);	
	}

	/**
	 * Async removal of one share notice.
	 */
	@Override
	public void deleteShareNews(Context context, int appuserId, int shareNewsId,
			AsyncHttpResponseHandler async) {
	    String url = "http://api.example/sm/and_clt_share.html?doAction=deleteShareNews";
        RequestParams rparams = new RequestParams();
        rparams.put("appuserId", "" + appuserId);
        rparams.put("shareNewsId", "" + shareNewsId);
		HttpUtil.post(context, url, rparams, async);	
	}

	/**
	 * Async removal of all share notices for the user.
	 */
	@Override
	public void deleteAllShareNews(Context context, int appuserId, AsyncHttpResponseHandler async) {
	    String url = "http://api.example/sm/and_clt_share.html?doAction=deleteAllShareNews";
        RequestParams rparams = new RequestParams();
        rparams.put("appuserId", "" + appuserId);
		HttpUtil.post(context, url, rparams, async);	
	}

	/**
	 * Async increment of a question's share count, on the question action rather than the share
	 * action.
	 */
	@Override
	public void addShareCountZT(Context context, int appuserId, int smAskQuestionId,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_smAsk.html?doAction=addShareCount";
        RequestParams rparams = new RequestParams();
        rparams.put("appuserId", "" + appuserId);
        rparams.put("smAskQuestionId", "" + smAskQuestionId);
		HttpUtil.post(context, url, rparams, async);	
	}

	/**
	 * Async payment-order request. buqiandate is added only when non-empty, so an empty string is
	 * treated as absent.
	 */
	@Override
	public void getZfbPay(Context context, int appuserId, int money, int gold,
			int freegold,String buqiandate, AsyncHttpResponseHandler async) {
		String url = "http://api.example:9183/sm/and_clt_zfbPay.html?doAction=getZfbPay";
		RequestParams rparams = new RequestParams();
		rparams.put("appuserId", "" + appuserId);
		rparams.put("money","" + money);
		rparams.put("gold","" + gold);
		rparams.put("freegold","" + freegold);
		if (!TextUtils.isEmpty(buqiandate)) {
			rparams.put("buqiandate","" + buqiandate);
		}
		HttpUtil.post(context, url, rparams, async);
	}

	/**
	 * Async payment-order request for another channel, with the same fields and the same
	 * buqiandate rule as getZfbPay.
	 */
	@Override
	public void getWeiXinPay(Context context, int appuserId, int money, int gold,
			int freegold, String buqiandate, AsyncHttpResponseHandler async) {
		String url = "http://api.example:9183/sm/bzsmpay/getweixin.html";
		RequestParams rparams = new RequestParams();
		rparams.put("appuserId", "" + appuserId);
		rparams.put("money","" + money);
		rparams.put("gold","" + gold);
		rparams.put("freegold","" + freegold);
		if (!TextUtils.isEmpty(buqiandate)) {
			rparams.put("buqiandate","" + buqiandate);
		}
		HttpUtil.post(context, url, rparams, async);	    
	}

	/**
	 * Async fetch of a pending count. The same id is sent under both appuserId and uid.
	 */
	@Override
	public void getNoAcceptCount(Context context, int appuserId,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_au.html?doAction=getNoAcceptCount";
		RequestParams rparams = new RequestParams();
		rparams.put("appuserId", "" + appuserId);
		rparams.put("uid","" + appuserId);
		HttpUtil.post(context, url, rparams, async);	    
	}
    
    /**
     * Async upload of a content string for a question, posted as a single field.
     */
    @Override
    public void GoldCoin(Context context, String content, AsyncHttpResponseHandler async) {
        String url = "http://api.example:9183/sm/master_ques/addData.html";
        RequestParams rparams = new RequestParams();
        rparams.put("content", content);
        HttpUtil.post(context, url, rparams, async);
    }

	/**
	 * Async payment request with string amounts passed through, money as text and clientType fixed
	 * at 1.
	 */
	@Override
	public void AlipayCoin(Context context, String appuserId, int money, String gold,
			String freegold, String content, AsyncHttpResponseHandler async) {
		String url = "http://api.example:9183/sm/m_pay/getZfbPay.html";
		RequestParams rparams = new RequestParams();
		rparams.put("appuserId", appuserId);
		rparams.put("money","" + money);
		rparams.put("gold", gold);
		rparams.put("freegold", freegold);
        rparams.put("clientType","" + 1);
		rparams.put("content", content);
		HttpUtil.post(context, url, rparams, async);	  
	}

	/**
	 * Async payment request for another channel, built the same way as AlipayCoin.
	 */
	@Override
	public void WeChatCoid(Context context, String appuserId, int money, String gold,
			String freegold, String content, AsyncHttpResponseHandler async) {
		String url = "http://api.example:9183/sm/m_pay/getWxPay.html";
		RequestParams rparams = new RequestParams();
		rparams.put("appuserId", appuserId);
		rparams.put("money","" + money);
		rparams.put("gold", gold);
		rparams.put("freegold", freegold);
        rparams.put("clientType","" + 1);
		rparams.put("content", content);
		HttpUtil.post(context, url, rparams, async);	    
	}

	/**
	 * Async request using RequestParams' int overload, so the values are not converted to strings
	 * here.
	 */
	@Override
	public void returnType(Context context, int userid, int type,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example:9183/sm/master_ques/returnType.html";
		RequestParams rparams = new RequestParams();
		rparams.put("userid", userid);
		rparams.put("type", type);
		HttpUtil.post(context, url, rparams, async);	    
	}

	/**
	 * Async paged request filtered by status and type for a user, sending int values directly.
	 */
	@Override
	public void requestDate(Context context, int status, int pageid, int userid,
			int type, AsyncHttpResponseHandler async) {
		String url = "http://api.example:9183/sm/master_ques/requestDate.html";
		RequestParams rparams = new RequestParams();
		rparams.put("status", status);
		rparams.put("pageid", pageid);
		rparams.put("userid", userid);
		rparams.put("type", type);
		HttpUtil.post(context, url, rparams, async);	    
	}

	/**
	 * Async status change for a question order, sending the order and contact fields as given.
	 */
	@Override
	public void commitStatus(Context context, int userid, int status,
			int m_userid, int type, String orderid, String phone, String questype,
			String quescontent, AsyncHttpResponseHandler async) {
		String url = "http://api.example:9183/sm/master_ques/commitStatus.html";
		RequestParams rparams = new RequestParams();
		rparams.put("userid", userid);
		rparams.put("status", status);
		rparams.put("m_userid", m_userid);
		rparams.put("type", type);
		rparams.put("orderid", orderid);
		rparams.put("phone", phone);
		rparams.put("questype", questype);
		rparams.put("quescontent", quescontent);
		HttpUtil.post(context, url, rparams, async);	    
	}

	/**
	 * Async rating of a question order. isDefault and orderid are strings here, unlike
	 * addMasterAppraise.
	 */
	@Override
	public void addMasterAppraises(Context context, int ma_level, String ma_content,
			int mqid, int master_UserId, int reply_userId, String isDefault,
			String orderid, AsyncHttpResponseHandler async) {
		String url = "http://api.example:9183/sm/master_ques/addMasterAppraise.html";
		RequestParams rparams = new RequestParams();
		rparams.put("ma_level", ma_level);
		rparams.put("ma_content", ma_content);
		rparams.put("mqid", mqid);
		rparams.put("master_UserId", master_UserId);
		rparams.put("reply_userId", reply_userId);
		rparams.put("isDefault", isDefault);
		rparams.put("orderid", orderid);
		HttpUtil.post(context, url, rparams, async);	    
	}
    /**
     * Async fetch of self-test data for the user.
     */
    @Override
    public void SelfTestingForSixData(Context context, int appuserId,
                                      AsyncHttpResponseHandler async) {
        String url = "http://api.example:9183/sm/askquestion/selftest.html";
        RequestParams rparams = new RequestParams();
        rparams.put("appuserId", appuserId);
        HttpUtil.post(context, url, rparams, async);
    }

	/**
	 * Async update check: the fixed and_code identifies the app and version is the caller's
	 * version name.
	 */
	@Override
	public void checkUpdateApp(String versionName, Context context,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example:9183/sm/android_client_update.html?doAction=checkUpdateJson";
		RequestParams requestParams = new RequestParams();
		requestParams.put("and_code", "mrkj_sm_jj");
		requestParams.put("version", versionName);
		HttpUtil.post(context, url, requestParams, async);	    
	}

	/**
	 * Async submission of a complaint with contact details and an int price.
	 */
	@Override
	public void addprotest(Context context, String userid, String phone,
			String username, int price, AsyncHttpResponseHandler async) {
		String url = "http://api.example:9183/sm/master_ques/addprotest.html";
		RequestParams rparams = new RequestParams();
		rparams.put("userid", userid);
		rparams.put("phone", phone);
		rparams.put("username", username);
		rparams.put("price", price);
		HttpUtil.post(context, url, rparams, async);
	}

	/**
	 * Async fetch of top-up options. The prepaidlist value comes from Configuration rather than
	 * from an argument.
	 */
	@Override
	public void prepaidlist(Context context, int appuserId, int kind,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example:9183/sm/common/prepaidlist_new.html";
		RequestParams rparams = new RequestParams();
		rparams.put("appuserId", appuserId);
		rparams.put("kind", kind);
		rparams.put("prepaidlist", Configuration.prepaidlist);
		HttpUtil.post(context, url, rparams, async);
	}

	/**
	 * Async fetch of one page of activity news for the user.
	 */
	@Override
	public void getActivitiesNews(Context context, int appuserId, int page,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example:9183/sm/appuser/activitynews.html";
		RequestParams rparams = new RequestParams();
		rparams.put("appuserId", appuserId);
		rparams.put("page", page);
		HttpUtil.post(context, url, rparams, async);
	}

	/**
	 * Async marking of one activity news item as read.
	 */
	@Override
	public void setActivitiesNewsRead(Context context, int appuserId,
			int activitycodeid, AsyncHttpResponseHandler async) {
		String url = "http://api.example:9183/sm/appuser/activitynewsread.html";
		RequestParams rparams = new RequestParams();
		rparams.put("appuserId", appuserId);
		rparams.put("activitycodeid", activitycodeid);
		HttpUtil.post(context, url, rparams, async);
	}

	/**
	 * Async fetch of self-test data. page is sent only when positive, so 0 or a negative page asks
	 * the server for its default.
	 */
	@Override
	public void SelfTestingForFiveData(Context context, int appuserId, int page,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example:9183/sm/askquestion/selftest_s5.html";
		RequestParams rparams = new RequestParams();
		rparams.put("appuserId", appuserId);
		if(page>0){
			rparams.put("page", page);
		}
		HttpUtil.post(context, url, rparams, async);
		
	}

	/**
	 * Async payment-order request for another channel. buqiandate is added only when non-empty.
	 */
	@Override
	public void getUnionPay(Context context, int appuserId, int money, int gold,
			int freegold, String buqiandate, AsyncHttpResponseHandler async) {
		String url = "http://api.example:9183/sm/unionpay/gettn.html";
		RequestParams rparams = new RequestParams();
		rparams.put("appuserId", "" + appuserId);
		rparams.put("money","" + money);
		rparams.put("gold","" + gold);
		rparams.put("freegold","" + freegold);
		if (!TextUtils.isEmpty(buqiandate)) {
			rparams.put("buqiandate","" + buqiandate);
		}
		HttpUtil.post(context, url, rparams, async);
	}

	/**
	 * Async status query for an earlier payment order. A null orderId is sent as "null".
	 */
	@Override
	public void unionpayQuery(Context context, int appuserId, String orderId,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example:9183/sm/unionpay/query.html";
		RequestParams rparams = new RequestParams();
		rparams.put("appuserId", "" + appuserId);
		rparams.put("orderId","" + orderId);
		HttpUtil.post(context, url, rparams, async);
	}

	/**
	 * Async payment request using int overloads, with clientType 1 and paykind 5 fixed. buqiandate
	 * is added whenever it is non-null, so an empty string is still sent.
	 */
	@Override
	public void getIapplePay(Context context, int appuserId, int money, int gold,
			int freegold, String buqiandate, AsyncHttpResponseHandler async) {
		String url = "http://api.example:9183/sm/iapppay/gettransid.html";
		RequestParams rparams = new RequestParams();
		rparams.put("appuserId", appuserId);
		rparams.put("money",money);
		rparams.put("freegold",freegold);
		rparams.put("clientType",1);
		rparams.put("gold",gold);
		rparams.put("paykind",5);
		if (buqiandate!=null) {
			rparams.put("buqiandate",buqiandate);
		}
		HttpUtil.post(context, url, rparams, async);
	}

    /**
     * Async fetch of calendar data for a month string; a null dateyue is sent as "null".
     */
    @Override
    public void getHuangLiData(Context context, int appuserId, String dateyue, AsyncHttpResponseHandler async) {
        String url = "http://api.example:9183/sm/data/huangli.html";
        RequestParams rparams = new RequestParams();
        rparams.put("appuserId", "" + appuserId);
        rparams.put("dateyue", "" + dateyue);
        HttpUtil.post(context, url, rparams, async);
    }
    /**
     * Async fetch of the user's sign-in information.
     */
    @Override
    public void getSignInInfo(Context context, int userId, AsyncHttpResponseHandler handler) {
        String url = "http://api.example:9183/sm/appusersignin/getSignInInfo.html";
        RequestParams rparams = new RequestParams();
        rparams.put("appuserId", "" + userId);
        HttpUtil.post(context,url,rparams,handler);
    }

    /**
     * Async fetch of the user's sign-in information on its index action, with the same single
     * parameter.
     */
    @Override
    public void getSignInInfoindex(Context context, int userId, AsyncHttpResponseHandler handler) {
        String url = "http://api.example:9183/sm/appusersignin/getSignInInfoindex.html";
        RequestParams rparams = new RequestParams();
        rparams.put("appuserId", "" + userId);
        HttpUtil.post(context,url,rparams,handler);
    }

}
