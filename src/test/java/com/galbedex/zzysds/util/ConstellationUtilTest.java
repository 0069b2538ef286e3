package com.galbedex.zzysds.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The sign a birth date gives (personal data, fortune): the edge days of each sign. */
public class ConstellationUtilTest {

	@Test
	public void signChangesOnItsFirstDay() {
		assertEquals("摩羯座", ConstellationUtil.JudgeByTime(1, 19));
		assertEquals("水瓶座", ConstellationUtil.JudgeByTime(1, 20));
		assertEquals("天蝎座", ConstellationUtil.JudgeByTime(10, 24));
		assertEquals("摩羯座", ConstellationUtil.JudgeByTime(12, 22));
		assertNull(ConstellationUtil.JudgeByTime(13, 1));
	}
}
