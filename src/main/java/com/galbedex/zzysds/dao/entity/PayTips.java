/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.galbedex.zzysds.dao.entity;

public class PayTips {
}
