/*
 * Builds upload URLs on the upload.example endpoint and sends files or streams to it through the
 * HttpClientUtil that FactoryManager returns for the given Context. It also downloads a URL into a
 * local file. Each upload method adds a doAction, a category or type, and user or target ids to
 * the query string. It then passes either a file path to writeFileToServer or an InputStream to
 * uploadFile. Some photo and social methods check the server's reply, turning a short, null or
 * non-numeric response into a BearException. Photo URLs share one private builder,
 * uploadUserPhotoUrl, which leaves doAction for the caller to append.
 */
package com.galbedex.zzysds.net.impl;

import android.content.Context;

import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.net.FileHttpManager;
import com.galbedex.zzysds.net.base.HttpClientUtil;
import com.galbedex.zzysds.util.BearException;
import com.galbedex.zzysds.util.Formater;
import com.galbedex.zzysds.util.SDCardUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FileHttpManagerImpl implements FileHttpManager {
	
	@Override
	public String uploadFileToServer(String filePath, Context context)
			throws BearException {
	// filePath must contain a dot: lastIndexOf gives -1 otherwise, and substring(-1) throws. For
	// "/sdcard/a/pic.jpg" the suffix is ".jpg", dot included.
	String suffixName = filePath.substring(filePath.lastIndexOf("."));
		// The server-side file name is the value from Formater.formatAsNumbShort() with the
		// original extension kept, so the local name is never sent.
		String url="http://upload.example/sm/and_clt_upload.html?doAction=androidUploadFile&uploadCategory=smfiles&fileName="+Formater.formatAsNumbShort()+suffixName;
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
		return hcu.writeFileToServer(url, filePath, context);
	}
	
	@Override
	public String uploadFileToServerSm(String filePath, Context context)
			throws BearException {
	String suffixName = filePath.substring(filePath.lastIndexOf("."));
		// Same as uploadFileToServer except for the extra fileSize=sm parameter.
		String url="http://upload.example/sm/and_clt_upload.html?doAction=androidUploadFile&fileSize=sm&uploadCategory=smfiles&fileName="+Formater.formatAsNumbShort()+suffixName;
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
		return hcu.writeFileToServer(url, filePath, context);
	}

	@Override
	public String uploadFileToServerOriginal(String filePath, Context context,UserSystem us)
			throws BearException {
		String suffixName = filePath.substring(filePath.lastIndexOf("."));
		// The artwork category carries the user's id as auid, so us must not be null.
		String url="http://upload.example/sm/and_clt_upload.html?doAction=androidUploadFile&uploadCategory=artwork&auid="+us.getUserId()+"&fileName="+Formater.formatAsNumbShort()+suffixName;
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
		return hcu.writeFileToServer(url, filePath, context);
	}


	@Override
	public String uploadFileToServerOriginal(InputStream inputStream, String suffixName, Context context,UserSystem us)
			throws BearException {
		// suffixName is appended as given, so the caller supplies the leading dot, for example
		// ".png".
		String url="http://upload.example/sm/and_clt_upload.html?doAction=androidUploadFile&uploadCategory=artwork&auid="+us.getUserId()+"&fileName="+Formater.formatAsNumbShort()+suffixName;
		return FactoryManager.getHttpClientUtil(context).uploadFile(url, inputStream, context);
	}


	@Override
	public String uploadFileToServerLtVoice(String filePath, Context context,
			String toUserId, String time_length,String msg,
			UserSystem us)
			throws BearException {
		// This keeps only the part after the last slash. "/sdcard/rec/123.amr" gives "123.amr",
		// and a path with no slash gives -1 + 1 = 0, the whole string.
		String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
		String url="http://upload.example/sm/and_clt_upload.html?doAction=androidUploadFileVoice&uid="
				+ us.getUserId() + "&fileName=" + fileName+
				"&time_length=" + time_length+
				"&toUid="+toUserId +
				"&ltype=lt";
        try {
            // A message is sent only when it has non-whitespace text, trimmed and UTF-8
            // URL-encoded so spaces and non-ASCII characters survive the query string.
            if(msg!=null&&msg.trim().length()>0){
                url+="&msg="+ URLEncoder.encode(msg.trim(), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, only the msg parameter is lost and the upload still goes ahead.
            e.printStackTrace();
        }
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
		return hcu.writeFileToServer(url, filePath, context);
	}

	@Override
	public String uploadFileToServerPlVoice(String filePath, Context context,
			String photoId, String time_length,String msg,boolean isNeedPoint,
			UserSystem us)
			throws BearException {
		String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
		String url="http://upload.example/sm/and_clt_upload.html?doAction=androidUploadFileVoice&uid="
				+ us.getUserId() + "&fileName=" + fileName+
				"&time_length=" + time_length+
				"&photoId="+photoId +
				"&ltype=pl";
		// needPoint=1 is added only when requested; otherwise the parameter is absent, not sent as
		// 0.
		if(isNeedPoint){
			url+="&needPoint=1";
		}
        try {
            if(msg!=null&&msg.trim().length()>0){
                url+="&msg="+ URLEncoder.encode(msg.trim(), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
		return hcu.writeFileToServer(url, filePath, context);
	}

	@Override
	public String uploadPoto(InputStream inputStream,String fileName,int ptype,int customerPhotoTypeId,String tabDes,String mood,String address,
			int time_length,String voiceUrl,Context c,UserSystem us) throws BearException {
        // The shared builder adds no doAction, so each caller appends its own after it.
        String url=uploadUserPhotoUrl(fileName,ptype,customerPhotoTypeId,tabDes,mood,address,us);
		url+="&doAction=uploadUserPhoto";
        HttpClientUtil hcu = FactoryManager.getHttpClientUtil(c);
		String imgurl=hcu.uploadFile(url, inputStream,c);
		// Any reply of five characters or fewer, or null, counts as a failed upload and becomes a
		// BearException instead of a returned URL.
		if(imgurl==null||imgurl.length()<=5){
			throw new BearException("上传失败！");
		}else return imgurl;
	}
	
	@Override
	public String uploadHead(Context c,InputStream inputStream,UserSystem us) throws BearException{
		// Avatar uploads use ptype=1, so none of the typeId, mood or tabDes fields that photo
		// types 2 and 3 carry are added. The stored name always ends in ".jpg", whatever the
		// stream holds.
		String url="http://upload.example/sm/and_clt_upload.html?doAction=uploadUserPhoto&ptype=1&fileName="+Formater.formatAsNumbShort()+".jpg";
		url+="&uid="+us.getUserId();
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(c);
		String imgurl=hcu.uploadFile(url, inputStream,c);
		if(imgurl==null||imgurl.length()<=5){
			throw new BearException("上传失败！");
		}else return imgurl;
	}

	@Override
	public int uploadSocialPoto(InputStream inputStream,String imgName,int customerPhotoTypeId,String tabDes,String mood,String address,
								int time_length,String voiceUrl,Integer piazzaSocialId,Context c,UserSystem us) throws BearException {
		// ptype is fixed at 3, so the builder adds typeId and any mood and tabDes. A null
		// piazzaSocialId is concatenated as the text "null".
		String url=uploadUserPhotoUrl(imgName,3,customerPhotoTypeId,tabDes,mood,address,us);
		url+="&doAction=uploadUserPhoto";
		url+="&piazzaSocialId="+piazzaSocialId;
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(c);
		try {
			// The server must answer with a bare integer. A null reply also throws
			// NumberFormatException from parseInt, so both cases end as BearException.
			return Integer.parseInt(hcu.uploadFile(url, inputStream,c));
		} catch (NumberFormatException e) {
			throw new BearException("上传失败！");
		}

	}


	@Override
	public String uploadFileToServer(InputStream inputStream, String fileName,
			Context context) throws BearException {
		// Unlike the path-based overload, fileName is sent as given, with no generated name.
		String url="http://upload.example/sm/and_clt_upload.html?doAction=androidUploadFile&uploadCategory=smfiles&fileName="+fileName;
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
		return hcu.uploadFile(url, inputStream, context);
	}

	@Override
	public void downloadFileFromServer(String url, String filePath,
			Context context) throws BearException {
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
		// The stream is fetched before the try, so a failure here propagates from getInputStream
		// before any local file is touched.
		InputStream input = hcu.getInputStream(url, context);
		RandomAccessFile randomAccessFile = null;
		try {
			// The target path is prepared through SDCardUtil before the file is opened for
			// writing.
			SDCardUtil.getInstance().writeFileToSDCard(filePath);
			// Mode "rwd" makes each write reach storage synchronously along with the file content.
			randomAccessFile = new RandomAccessFile(filePath, "rwd");
			int length = 0;
			byte[] buffer = new byte[1024 * 4];
			// The data is copied in 4 KB chunks until read returns -1 at end of stream; only the
			// bytes actually read are written.
			while ((length = input.read(buffer)) != -1) {
				randomAccessFile.write(buffer, 0, length);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure in the copy, whether storage or network, is reported to the caller as
			// the same network-error BearException.
			throw new BearException("网络连接出错，请您检查网络!");
		} finally {
			// Both streams are closed, each only if it was opened, and a failure to close is only
			// logged.
			try {
				if (input != null) {
					input.close();
				}
				if (randomAccessFile != null) {
					randomAccessFile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public String[] uploadPoto_id(InputStream inputStream, String fileName,int ptype,
			int customerPhotoTypeId, String tabDes, String mood,String address,
			Context c, UserSystem us) throws BearException {
		String url=uploadUserPhotoUrl(fileName,ptype,customerPhotoTypeId,tabDes,mood,address,us);
		url+="&doAction=uploadUserPhoto";
        HttpClientUtil hcu = FactoryManager.getHttpClientUtil(c);
		String imgurl=hcu.uploadFile(url, inputStream,c);
		if(imgurl==null||imgurl.length()<=5){
			throw new BearException("上传失败！");
		}else{
			// The reply is split on "=", so "abc=12" gives {"abc", "12"}. A reply with no "="
			// gives a one-element array.
			return imgurl.split("=");
		}
	}

	/**
	 * Builds the shared photo-upload query: file name, uid and ptype always, plus photo-type
	 * extras only for ptype 2 or 3. It leaves doAction to the caller.
	 */
	private String uploadUserPhotoUrl(String fileName,int ptype,
			int customerPhotoTypeId, String tabDes, String mood,String address,
			UserSystem us){
		String url="http://upload.example/sm/and_clt_upload.html?fileName="+fileName;
		url+="&uid="+us.getUserId();
		url+="&ptype="+ptype;
		// For ptype 2 or 3, typeId is always sent. mood and tabDes are sent only when non-empty,
		// encoded with the one-argument URLEncoder.encode, which uses the platform default
		// charset.
		if(ptype==2||ptype==3){
			url+="&typeId="+customerPhotoTypeId;
            if(mood!=null&&mood.length()>0){
                url+="&mood="+ URLEncoder.encode(mood);
            }
            if(tabDes!=null&&tabDes.length()>0){
                url+="&tabDes="+ URLEncoder.encode(tabDes);
            }
		}
		return url;

	}

	@Override
	public int saveSocialVoice(String filePath, String voiceLength,
			String piazzaSocialId, String piazzaSocialChatFaId, String msg,
			Context c, UserSystem us) throws BearException {
		String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
		String url="http://upload.example/sm/and_clt_upload.html?doAction=androidUploadFileVoice&uid="
				+ us.getUserId() + "&fileName=" + fileName+
				"&time_length=" + voiceLength+
				"&piazzaSocialId="+piazzaSocialId +
				"&ltype=qz";
        try {
            if(msg!=null&&msg.trim().length()>0){
                url+="&msg="+ URLEncoder.encode(msg.trim(), "UTF-8");
            }
			// This sits in the same try as the msg encoding, so an encoding failure also skips
			// piazzaSocialChatFaId. A blank id is left out.
			if(piazzaSocialChatFaId!=null&&piazzaSocialChatFaId.trim().length()>0){
				url+="&piazzaSocialChatFaId="+piazzaSocialChatFaId;
			}
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(c);
		try {
			// Like uploadSocialPoto, the reply must parse as an integer or the call fails with
			// BearException.
			return Integer.parseInt(hcu.writeFileToServer(url, filePath, c));
		} catch (NumberFormatException e) {
			throw new BearException("上传失败！");
		}
	}
}
