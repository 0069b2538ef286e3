/*
 * Holds a single private Date field with no constructor or accessors, so only reflection can read
 * or set it.
 */
package com.galbedex.zzysds.json;

import java.util.Date;

public class DateBean {

	private Date date;
}
