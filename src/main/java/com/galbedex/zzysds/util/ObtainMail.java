package com.galbedex.zzysds.util;

/**
 * FactoryManager.getObtainMail() 只创建它,没有调用成员
 */
public class ObtainMail {
}
