package com.galbedex.zzysds.sf;

/**
 * 短信工具（由 FactoryManager 提供，应用中没有调用它的方法）
 */
public class SmsUtil {
}
