/*
 * A Serializable class with no fields and a fixed serialVersionUID of 1.
 */
package com.galbedex.zzysds.sf;

import java.io.Serializable;

/**
 * 话费充值配置（json 解析用，应用中没有读它的字段）
 */
public class SfPzG implements Serializable {
	private static final long serialVersionUID = 1L;
}
