/*
 * Plays a raw sound resource through one lazily created MediaPlayer and checks the stored ring
 * setting on every call. cloaseLing releases the player, and a later openLing creates a new one.
 */
package com.galbedex.zzysds.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.dao.entity.Syhc;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * 播放摇签铃声(raw资源),设置里关闭铃声时不播放
 */
public class OpenLingUtil {

	private Context context;
	private int rawId;
	private Dao<Syhc, Integer> syhcDao;
	private MediaPlayer player;

	public OpenLingUtil(Context context, int rawId, Dao<Syhc, Integer> syhcDao) {
		this.context = context;
		this.rawId = rawId;
		this.syhcDao = syhcDao;
	}

	public void openLing(Context context) throws SQLException {
		// The setting is read fresh each time, so turning the ring off takes effect on the next
		// call.
		if (FactoryManager.getSyhcDao(context).isCloseLing(syhcDao)) {
			return;
		}
		if (player == null) {
			try {
				// MediaPlayer.create returns null on failure. In that case nothing plays, and
				// creation is tried again on the next call.
				player = MediaPlayer.create(this.context, rawId);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		if (player != null) {
			// Rewinds first, so repeated calls restart the sound from the beginning.
			player.seekTo(0);
			player.start();
		}
	}

	public void cloaseLing() throws SQLException {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
