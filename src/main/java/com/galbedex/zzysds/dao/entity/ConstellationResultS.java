/*
 * Maps rows of the ORMLite table db_consResult_s to objects. Each annotated String field becomes a
 * column named after the field, and id is a database-generated key. Objects come either from
 * ORMLite, which uses the no-argument constructor while reading rows, or from the eleven-argument
 * constructor, which fills everything in one call.
 */
package com.galbedex.zzysds.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName="db_consResult_s")
public class ConstellationResultS implements Serializable {
	/**
	 * Java serialization compares this id when reading a saved object. Changing it makes
	 * previously serialized instances fail to load.
	 */
	private static final long serialVersionUID = -6783377014711619602L;
	/**
	 * The database assigns this key on insert. A new object keeps id null until ORMLite writes the
	 * row and sets the generated value back.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	
	@DatabaseField
	private String name;
	@DatabaseField
	private String explain;
	@DatabaseField
	private String mean;
	@DatabaseField
	private String ben_fate;
	@DatabaseField
	private String fate;
	@DatabaseField
	private String character;
	@DatabaseField
	private String cause;
	@DatabaseField
	private String fortune;
	@DatabaseField
	private String marriage;
	@DatabaseField
	private String healthy;
	
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getExplain() {
		return explain;
	}
	public void setExplain(String explain) {
		this.explain = explain;
	}
	public String getMean() {
		return mean;
	}
	public void setMean(String mean) {
		this.mean = mean;
	}
	public String getBen_fate() {
		return ben_fate;
	}
	public void setBen_fate(String ben_fate) {
		this.ben_fate = ben_fate;
	}
	public String getFate() {
		return fate;
	}
	public void setFate(String fate) {
		this.fate = fate;
	}
	public String getCharacter() {
		return character;
	}
	public void setCharacter(String character) {
		this.character = character;
	}
	public String getCause() {
		return cause;
	}
	public void setCause(String cause) {
		this.cause = cause;
	}
	public String getFortune() {
		return fortune;
	}
	public void setFortune(String fortune) {
		this.fortune = fortune;
	}
	public String getMarriage() {
		return marriage;
	}
	public void setMarriage(String marriage) {
		this.marriage = marriage;
	}
	public String getHealthy() {
		return healthy;
	}
	public void setHealthy(String healthy) {
		this.healthy = healthy;
	}
	/**
	 * Static helper that returns the fixed serialization id without touching any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * ORMLite needs this constructor to create an empty instance before it sets each column value
	 * on it.
	 */
	public ConstellationResultS() {
		super();
	}
	/**
	 * Copies all eleven arguments, including id, into their fields unchanged. Null arguments are
	 * stored as null.
	 */
	public ConstellationResultS(Integer id, String name, String explain,
								String mean, String ben_fate, String fate, String character,
								String cause, String fortune, String marriage, String healthy) {
		super();
		this.id = id;
		this.name = name;
		this.explain = explain;
		this.mean = mean;
		this.ben_fate = ben_fate;
		this.fate = fate;
		this.character = character;
		this.cause = cause;
		this.fortune = fortune;
		this.marriage = marriage;
		this.healthy = healthy;
	}

	
	
}
