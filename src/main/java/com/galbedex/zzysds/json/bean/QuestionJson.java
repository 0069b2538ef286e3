/*
 * Declares nothing, so an instance of this class carries no fields or behaviour.
 */
package com.galbedex.zzysds.json.bean;

public class QuestionJson {
}
