/*
 * Maps rows of the ORMLite table db_cons_result_double to objects. Each annotated field becomes a
 * column, named after the field by default. ORMLite builds instances through the no-argument
 * constructor and fills their fields, while the full constructor lets code build a row by hand.
 */
package com.galbedex.zzysds.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "db_cons_result_double")
public class ConstellationResultD implements Serializable{
private static final long serialVersionUID = -7993510583864217809L;
	
	/**
	 * generatedId lets the database assign the key on insert. The id is null for a new object and
	 * is filled in after ORMLite creates the row.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;    //主键 
	@DatabaseField
	private String relation_name;    //关系命名
	@DatabaseField
	private String assessment;   //点评内容 
	@DatabaseField
	private String distance_close;    //相距不远
	@DatabaseField
	private String distance_middle;    //距离拉远 
	@DatabaseField
	private String distance_far;    //相距甚远 
	@DatabaseField
	private String distance_no;    //没有距离
	@DatabaseField
	private String distance;
	
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getRelation_name() {
		return relation_name;
	}
	public void setRelation_name(String relation_name) {
		this.relation_name = relation_name;
	}
	
	public String getAssessment() {
		return assessment;
	}
	public void setAssessment(String assessment) {
		this.assessment = assessment;
	}
	public String getDistance_close() {
		return distance_close;
	}
	public void setDistance_close(String distance_close) {
		this.distance_close = distance_close;
	}
	public String getDistance_middle() {
		return distance_middle;
	}
	public void setDistance_middle(String distance_middle) {
		this.distance_middle = distance_middle;
	}
	public String getDistance_far() {
		return distance_far;
	}
	public void setDistance_far(String distance_far) {
		this.distance_far = distance_far;
	}
	public String getDistance_no() {
		return distance_no;
	}
	public void setDistance_no(String distance_no) {
		this.distance_no = distance_no;
	}
	/**
	 * Static helper that returns the fixed serialization id. It reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Copies every argument into its field unchanged. The distance field is not among the
	 * arguments, so it stays null.
	 */
	public ConstellationResultD(Integer id, String relation_name,
								String assessment, String distance_close, String distance_middle,
								String distance_far, String distance_no) {
		super();
		this.id = id;
		this.relation_name = relation_name;
		this.assessment = assessment;
		this.distance_close = distance_close;
		this.distance_middle = distance_middle;
		this.distance_far = distance_far;
		this.distance_no = distance_no;
	}

	
	/**
	 * ORMLite needs this no-argument constructor to create objects when it reads query results.
	 */
	public ConstellationResultD() {
		super();
	}
}
