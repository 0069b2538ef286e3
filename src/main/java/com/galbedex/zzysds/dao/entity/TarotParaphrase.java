/*
 * Maps one row of db_tarot_paraphrase through ORMLite: a card number and name with its related
 * words, horoscope, interpretation, and upright and reversed readings. Every column is a plain
 * settable field with no checks, so nothing ties tarotNo to tarotName or stops two rows from
 * sharing a number.
 */
package com.galbedex.zzysds.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "db_tarot_paraphrase")
public class TarotParaphrase {

	/**
	 * The database assigns _id on insert; it has no getter or setter, so only reflection, as
	 * ORMLite uses, reads or writes it.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private int tarotNo;
	@DatabaseField
	private String tarotName;
	@DatabaseField
	private String relatedWords;
	@DatabaseField
	private String horoscope;
	@DatabaseField
	private String interpret;
	@DatabaseField
	private String upright;
	@DatabaseField
	private String reversed;

	public int getTarotNo() {
		return tarotNo;
	}

	public void setTarotNo(int tarotNo) {
		this.tarotNo = tarotNo;
	}

	public String getTarotName() {
		return tarotName;
	}

	public void setTarotName(String tarotName) {
		this.tarotName = tarotName;
	}

	public String getRelatedWords() {
		return relatedWords;
	}

	public void setRelatedWords(String relatedWords) {
		this.relatedWords = relatedWords;
	}

	public String getHoroscope() {
		return horoscope;
	}

	public void setHoroscope(String horoscope) {
		this.horoscope = horoscope;
	}

	public String getInterpret() {
		return interpret;
	}

	public void setInterpret(String interpret) {
		this.interpret = interpret;
	}

	public String getUpright() {
		return upright;
	}

	public void setUpright(String upright) {
		this.upright = upright;
	}

	public String getReversed() {
		return reversed;
	}

	public void setReversed(String reversed) {
		this.reversed = reversed;
	}
}
