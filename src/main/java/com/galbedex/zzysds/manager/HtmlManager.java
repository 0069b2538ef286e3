/*
 * Declares getHtmlUrl, which turns a url into a String using a Syhc Dao and lets SQLException
 * reach the caller.
 */
package com.galbedex.zzysds.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.entity.Syhc;

import java.sql.SQLException;

public interface HtmlManager {
	public String getHtmlUrl(Dao<Syhc, Integer> syhcDao, String url,Context context)throws SQLException;
}
