/*
 * Carries a single receive count; nothing here sets it, so it reads 0 unless filled from outside.
 */
package com.galbedex.zzysds.dao.entity;

import java.io.Serializable;

public class ActivePackageJson implements Serializable {

	private static final long serialVersionUID = 1L;

	private int receiveCount;

	public int getReceiveCount() {
		return receiveCount;
	}
}
