/*
 * Serializable id and type name pair, read-only here, so both stay 0 or null unless filled from
 * outside.
 */
package com.galbedex.zzysds.dao.entity;

import java.io.Serializable;

public class MasterQuestionType implements Serializable {

	private static final long serialVersionUID = 1L;

	private int typeId;
	private String typename;

	public int getTypeId() {
		return typeId;
	}

	public String getTypename() {
		return typename;
	}
}
