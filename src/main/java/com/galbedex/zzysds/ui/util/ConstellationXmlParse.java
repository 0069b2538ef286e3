/*
 * Reads sign data from an XML pull parser into a list of entity objects, one per matching start
 * tag. The type argument chooses both the element name and the entity class. The loop starts at
 * the parser's current event and calls next until END_DOCUMENT, so the rest of the document is
 * consumed in one call. Tags with other names are skipped.
 */
package com.galbedex.zzysds.ui.util;

import android.content.res.XmlResourceParser;

import com.galbedex.zzysds.dao.entity.Constellation;
import com.galbedex.zzysds.dao.entity.ConstellationRelation;
import com.galbedex.zzysds.dao.entity.ConstellationResultD;
import com.galbedex.zzysds.dao.entity.ConstellationResultS;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 解析res/xml下的星座数据，按属性名读取
 * type 1：constellation.xml 的 constellation 元素
 * type 2：single_result.xml 的 result 元素
 * type 3：double_result.xml 的 result 元素
 * type 4：constellation_relation.xml 的 relation 元素
 */
public class ConstellationXmlParse {

	/**
	 * The list is raw: its elements are Constellation, ConstellationResultS, ConstellationResultD
	 * or ConstellationRelation for types 1 to 4, and any other type gives an empty list, so
	 * callers cast by the type they passed.
	 */
	public ArrayList parseConstellationXml(XmlResourceParser parser, int type)
			throws XmlPullParserException, IOException {
		ArrayList list = new ArrayList();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (type == 1 && "constellation".equals(name)) {
					Constellation cons = new Constellation();
					// A missing type attribute gives 0, and absent string attributes below are set
					// as null.
					cons.setType(parser.getAttributeIntValue(null, "type", 0));
					cons.setName(parser.getAttributeValue(null, "name"));
					cons.setDate(parser.getAttributeValue(null, "date"));
					cons.setElement(parser.getAttributeValue(null, "element"));
					list.add(cons);
				} else if (type == 2 && "result".equals(name)) {
					ConstellationResultS result = new ConstellationResultS();
					result.setName(parser.getAttributeValue(null, "name"));
					result.setExplain(parser.getAttributeValue(null, "explain"));
					result.setMean(parser.getAttributeValue(null, "mean"));
					result.setBen_fate(parser.getAttributeValue(null, "ben_fate"));
					result.setFate(parser.getAttributeValue(null, "fate"));
					result.setCharacter(parser.getAttributeValue(null, "character"));
					result.setCause(parser.getAttributeValue(null, "cause"));
					result.setFortune(parser.getAttributeValue(null, "fortune"));
					result.setMarriage(parser.getAttributeValue(null, "marriage"));
					result.setHealthy(parser.getAttributeValue(null, "healthy"));
					list.add(result);
				} else if (type == 3 && "result".equals(name)) {
					ConstellationResultD result = new ConstellationResultD();
					result.setRelation_name(parser.getAttributeValue(null, "relation_name"));
					result.setAssessment(parser.getAttributeValue(null, "assessment"));
					result.setDistance_close(parser.getAttributeValue(null, "distance_close"));
					result.setDistance_middle(parser.getAttributeValue(null, "distance_middle"));
					result.setDistance_far(parser.getAttributeValue(null, "distance_far"));
					result.setDistance_no(parser.getAttributeValue(null, "distance_no"));
					list.add(result);
				} else if (type == 4 && "relation".equals(name)) {
					ConstellationRelation relation = new ConstellationRelation();
					// Absent cons1 or cons2 attributes become 0.
					relation.setCons1(parser.getAttributeIntValue(null, "cons1", 0));
					relation.setCons2(parser.getAttributeIntValue(null, "cons2", 0));
					relation.setRelation_name(parser.getAttributeValue(null, "relation_name"));
					list.add(relation);
				}
			}
			eventType = parser.next();
		}
		return list;
	}
}
