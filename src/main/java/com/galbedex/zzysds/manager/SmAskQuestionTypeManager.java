/*
 * Declares refreshFromServer, which takes a Syhc Dao, a logo and a url and returns nothing.
 * getSmAskQuesType returns SmAskQuestionType objects read through a Syhc Dao and declares
 * SQLException.
 */
package com.galbedex.zzysds.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.dao.entity.SmAskQuestionType;
import com.galbedex.zzysds.dao.entity.Syhc;

import java.sql.SQLException;
import java.util.List;

public interface SmAskQuestionTypeManager {
	void refreshFromServer(Dao<Syhc, Integer> syhcDao, String logo, String url);

	public List<SmAskQuestionType> getSmAskQuesType(Context context, Dao<Syhc, Integer> syhcDao) throws SQLException;
}
