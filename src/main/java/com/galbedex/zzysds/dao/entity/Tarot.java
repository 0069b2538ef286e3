/*
 * Carries one tarot card's name, kind, related words, horoscope, moral and image as read-only
 * values; it is Serializable but, unlike TarotParaphrase, has no ORMLite mapping.
 */
package com.galbedex.zzysds.dao.entity;

import java.io.Serializable;

public class Tarot implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tarotname;
	private int kind;
	private String relatedwords;
	private String horoscope;
	private String moral;
	private String tarotimage;

	public String getTarotname() {
		return tarotname;
	}

	public int getKind() {
		return kind;
	}

	public String getRelatedwords() {
		return relatedwords;
	}

	public String getHoroscope() {
		return horoscope;
	}

	public String getMoral() {
		return moral;
	}

	public String getTarotimage() {
		return tarotimage;
	}
}
