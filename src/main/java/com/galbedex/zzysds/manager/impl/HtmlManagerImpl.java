/*
 * Serves a cached copy of a web page. The URL's MD5 plus ".html" names a file on the SD card, and
 * a Syhc record tracks whether that file was refreshed today. When it was not, a background thread
 * downloads the page, writes it and records the update.
 */
package com.galbedex.zzysds.manager.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.MD5;
import com.galbedex.zzysds.dao.SyhcDao;
import com.galbedex.zzysds.dao.entity.Syhc;
import com.galbedex.zzysds.manager.HtmlManager;
import com.galbedex.zzysds.util.SDCardUtil;

import java.sql.SQLException;

public class HtmlManagerImpl implements HtmlManager {

	@Override
	public String getHtmlUrl(final Dao<Syhc, Integer> syhcDao,final String url,final Context context) throws SQLException {
		String name= MD5.getMD5(url)+".html";
		SyhcDao dao = FactoryManager.getSyhcDao(context);
		
		if(!dao.isUpdateToday(syhcDao, name))//今天未更新则在后台下载页面
		{
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						String str = FactoryManager.getGetObject().getHtml(context, url);
						
				if(str != null){
					String nameString= MD5.getMD5(url)+".html";
					sDCardUtil.writeToFile(str, nameString);
					SyhcDao syhc  = FactoryManager.getSyhcDao(context);
					// The day is marked only after a non-null page has been written, so a failed
					// download leaves it unmarked and the next call tries again.
					syhc.hadUpdate(syhcDao, nameString);	
				}
					}catch (Exception e) {
						e.printStackTrace();
					}
						}
					
					});
			thread.start();
		}
		// The thread is not awaited, so this check can run before the download writes the file. In
		// that case the remote url is returned, and the local copy is only used on a later call.
		if(sDCardUtil.hadFile(name))//本地存在
			return "file:///"+sDCardUtil.getAppPath()+name;
		else 
			return url;
		
	}
	
	SDCardUtil sDCardUtil  = new SDCardUtil();

}
