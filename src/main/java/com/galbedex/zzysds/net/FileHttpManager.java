/*
 * Declares the app's file transfers with the server: uploads of data given either as a file path
 * or as an InputStream, and one download to a local path. Most uploads return a String;
 * uploadSocialPoto and saveSocialVoice return an int, uploadPoto_id a String array, and
 * downloadFileFromServer returns nothing. Every method may throw BearException, and several also
 * take the current UserSystem.
 */
package com.galbedex.zzysds.net;

import android.content.Context;

import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.util.BearException;

import java.io.InputStream;

/**
 * 文件上传下载
 */
public interface FileHttpManager {

	String uploadFileToServer(String filePath, Context context) throws BearException;

	String uploadFileToServerSm(String filePath, Context context) throws BearException;

	String uploadFileToServerOriginal(String filePath, Context context, UserSystem us)
			throws BearException;

	/**
	 * Overload of the path form above: the data comes from a stream, with suffixName given
	 * separately.
	 */
	String uploadFileToServerOriginal(InputStream inputStream, String suffixName,
			Context context, UserSystem us) throws BearException;

	String uploadFileToServerLtVoice(String filePath, Context context, String toUserId,
			String time_length, String msg, UserSystem us) throws BearException;

	String uploadFileToServerPlVoice(String filePath, Context context, String photoId,
			String time_length, String msg, boolean isNeedPoint, UserSystem us)
			throws BearException;

	String uploadPoto(InputStream inputStream, String fileName, int ptype,
			int customerPhotoTypeId, String tabDes, String mood, String address,
			int time_length, String voiceUrl, Context c, UserSystem us) throws BearException;

	String uploadHead(Context c, InputStream inputStream, UserSystem us) throws BearException;

	/**
	 * Takes uploadPoto's inputs plus piazzaSocialId, and returns an int instead of a String.
	 */
	int uploadSocialPoto(InputStream inputStream, String imgName, int customerPhotoTypeId,
			String tabDes, String mood, String address, int time_length, String voiceUrl,
			Integer piazzaSocialId, Context c, UserSystem us) throws BearException;

	String uploadFileToServer(InputStream inputStream, String fileName, Context context)
			throws BearException;

	void downloadFileFromServer(String url, String filePath, Context context)
			throws BearException;

	/**
	 * Takes uploadPoto's inputs without time_length and voiceUrl, and returns an array instead of
	 * one String.
	 */
	String[] uploadPoto_id(InputStream inputStream, String fileName, int ptype,
			int customerPhotoTypeId, String tabDes, String mood, String address,
			Context c, UserSystem us) throws BearException;

	int saveSocialVoice(String filePath, String voiceLength, String piazzaSocialId,
			String piazzaSocialChatFaId, String msg, Context c, UserSystem us)
			throws BearException;
}
