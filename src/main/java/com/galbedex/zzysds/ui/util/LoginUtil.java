/*
 * Produces a device identifier and keeps it both in a static field and in the database. It tries,
 * in turn, a stored value, a native IMEI lookup, the phone's device ID and the SIM serial.
 * getInstance loads the static syhcDao from the application's database helper, and getDeviceId
 * hands that DAO to SyhcDao for every read and write, so getInstance has to run first. The static
 * helpers build a UserSystem from profile fields and split comma-separated id lists.
 */
package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.galbedex.imei.GetIMEI;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.SmBackService;
import com.galbedex.zzysds.dao.SyhcDao;
import com.galbedex.zzysds.dao.base.SmDbOpenHelper;
import com.galbedex.zzysds.dao.entity.Syhc;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.util.ConstellationUtil;

import java.sql.SQLException;

public class LoginUtil {
	/**
	 * Shared by all instances and set again by each getInstance call. It stays null if the helper
	 * lookup throws, since that exception is only printed.
	 */
	private static Dao<Syhc, Integer> syhcDao;
	/**
	 * Process-wide cache of the resolved id. An empty value counts as unset, so the whole lookup
	 * chain runs again on the next call.
	 */
	public static String device_signid;
	static String tag = "devid";
	String TAG = "LoginUtil";

	public static LoginUtil getInstance() {
		try {
			SmDbOpenHelper dbopenHelper = FloatDeskApplication.getHelper();
			syhcDao = dbopenHelper.getSyhcDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new LoginUtil();
	}

	public  String getDeviceId(Context context) {
		if (device_signid != null && device_signid.trim().length() > 0) {
			return device_signid;
		}
		// A null context falls back to the running service, then to the application instance.
		if (context ==null) {
			context =SmBackService.deskService;
		}
		if (context ==null) {
			context =FloatDeskApplication.getInstance();
		}
		SyhcDao dao = FactoryManager.getSyhcDao(context);
		try {
			// A stored id is returned without filling device_signid, so each call that reaches
			// here reads the database again.
			if (dao.isReDevId(syhcDao, tag)) {
				String devid = dao.getDevId(syhcDao, tag);
				if (!TextUtils.isEmpty(devid)) {
					return devid;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Each source prefixes its value with its kind: a device ID of 123 is stored and returned
		// as imei123, and a SIM serial of 89 as sn89.
		StringBuilder deviceId = new StringBuilder();
		try {
			GetIMEI getImei = new GetIMEI();
			String jniImei = getImei.getIMEI(context);
			if (jniImei != null && jniImei.length() > 0) {
				deviceId.append("imei");
				deviceId.append(jniImei);
				
				Log.d("getDeviceId-imei : ", ""+deviceId.toString());
				dao.setDevId(syhcDao, tag, deviceId.toString());
				device_signid = deviceId.toString();
				return deviceId.toString();
			}
		} catch (Exception e) {
			// Any exception from the native lookup falls through to the TelephonyManager path.
			e.printStackTrace();
		}
		try {
			// Clears anything the native path appended before throwing, such as imei plus a value
			// whose database write failed.
			deviceId.setLength(0);
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			// An empty IMEI string is skipped the same as a null one.
			if (!TextUtils.isEmpty(imei)) {
				deviceId.append("imei");
				deviceId.append(imei);
				Log.d("getDeviceId-imei : ", ""+deviceId.toString());
				dao.setDevId(syhcDao, tag, deviceId.toString());

				device_signid = deviceId.toString();
				return deviceId.toString();
			}
			deviceId.setLength(0);
		
			String sn = tm.getSimSerialNumber();
			if (!TextUtils.isEmpty(sn)) {
				deviceId.append("sn");
				deviceId.append(sn);
				Log.d("getDeviceId-sn : ", ""+deviceId.toString());
				dao.setDevId(syhcDao, tag, deviceId.toString());

				device_signid = deviceId.toString();
				return deviceId.toString();
			}
			deviceId.setLength(0);
		
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		// deviceId is empty here unless an exception broke off a branch after appending. Only a
		// non-empty result is written, and an empty one leaves the cache effectively unset.
		device_signid = deviceId.toString();
		Log.d("getDeviceId-end : ", "" +device_signid);
		if (!TextUtils.isEmpty(device_signid)) {
			try {
				dao.setDevId(syhcDao, tag, device_signid);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return device_signid;
	}

	private static boolean isEmpty(String wifiMac) {
		if (wifiMac == null) {
			return true;
		}
		return false;
	}

	public static UserSystem returnUserSystem(String nick, String figureurl,
			String figureurl1, String introduction, int sex, int year,
			int month, int day, String location, String name, String origin,
			long latitude, long longitude) {

		// Only non-null, non-empty strings are copied, so absent fields keep the UserSystem
		// defaults; sex is always copied.
		UserSystem us = new UserSystem();
		if (nick != null && !"".equals(nick))
			us.setUserName(nick);
		if (figureurl != null && !"".equals(figureurl))
			us.setUserHeadUrl(figureurl);
		if (introduction != null && !"".equals(introduction))
			us.setFrameOfMind(introduction);
		us.setSex(sex);
		String birthday = null;
		// Builds a zero-padded date: 1990, 3, 7 gives "1990-03-07". A year of 0 leaves birthday
		// null.
		if (year > 0) {
			birthday = year + "-";
		}
		if (month > 0) {
			if (month < 10) {
				birthday = birthday + "0" + month + "-";
			} else {
				birthday = birthday + month + "-";
			}
		}
		if (day > 0) {
			if (day < 10) {
				birthday = birthday + "0" + day;
			} else {
				birthday = birthday + day;
			}
		}
		us.setBirthday(year > 0 ? birthday : null);
		
		if (location != null && !"".equals(location))
			us.setCity(location);
		// The constellation needs both month and day, even when year is 0 and no birthday is
		// stored.
		if (month > 0 && day > 0) {
			String constellation = ConstellationUtil.JudgeByTime(month, day);
			us.setConstellation(constellation);
		}
		if (name != null && !"".equals(name))
			us.setLoginName(name);
		// origin also goes to FrameOfMind and, being written after introduction, replaces it when
		// both are given.
		if (origin != null && !"".equals(origin))
			us.setFrameOfMind(origin);
		// A zero latitude or longitude is treated as absent and leaves that field unset.
		if (latitude != 0 && String.valueOf(latitude) != null
				&& !"".equals(String.valueOf(latitude)))
			us.setLatitude(latitude);
		
		if (longitude != 0 && String.valueOf(longitude) != null
				&& !"".equals(String.valueOf(longitude)))
			us.setLongitude(longitude);

		return us;
	}
	/**
	 * 将用逗号隔开的字符串拆分成字符串数组
	 * 
	 * @param ids
	 * @return 为null时返回null
	 */
	public static String[] parseCommaIds(String ids) {
		if (ids == null)
			return null;
		// String.split drops trailing empty strings but keeps inner ones, so 1,,2, gives 1, an
		// empty string and 2.
		String[] strs = ids.split(",");
		return strs;
	}

}
