/*
 * Checks the rules behind the forms directly, with no screens: id numbers, mobile numbers and
 * emails, plus Util's JSON reading, URL encoding and one entry of its lookup map.
 */
package com.pelvavio.myjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvavio.myjob.activity.Util.IdcardValidator;
import com.pelvavio.myjob.activity.Util.Util;

import org.json.JSONObject;
import org.junit.Test;

public class RulesTest extends AppTest {

	@Test
	public void idNumbersNeedTheirCheckDigitAndARealBirthDate() {
		IdcardValidator v = new IdcardValidator();
		// The 18th character is a check digit over the first 17, so changing it from 9 to 8 fails.
		assertTrue(v.isValidatedAllIdcard("110105199003151239"));
		// A lowercase x is accepted as the check digit.
		assertTrue(v.isValidatedAllIdcard("11010519491231002x"));
		assertFalse(v.isValidatedAllIdcard("110105199003151238"));
		// 1990-02-30 is no real date.
		assertFalse(v.isValidatedAllIdcard("110105199002301236"));
		// A 15-digit number has a two-digit year and no check digit; month 13 fails.
		assertTrue(v.isValidatedAllIdcard("110105900315123"));
		assertFalse(v.isValidatedAllIdcard("110105901315123"));
		assertFalse(v.isValidatedAllIdcard("11010519900315"));
	}

	@Test
	public void mobileAndEmailChecks() {
		// The number must start with 1 and have 11 digits.
		assertTrue(Util.isMobileNO("13800138000"));
		assertFalse(Util.isMobileNO("23800138000"));
		assertFalse(Util.isMobileNO("1380013800"));
		assertTrue(Util.checkEmail("a.b@example.com.cn"));
		assertFalse(Util.checkEmail(""));
		assertFalse(Util.checkEmail("a@b"));
	}

	@Test
	public void jsonValuesComeBackAsTextAndNeverNull() throws Exception {
		JSONObject o = new JSONObject("{\"start\":1400000000,\"name\":\"x\",\"gone\":null}");
		// Numbers come back as text, and a JSON null or a missing key gives "".
		assertEquals("1400000000", Util.getJson(o, "start"));
		assertEquals("", Util.getJson(o, "gone"));
		assertEquals("", Util.getJson(o, "missing"));
		// UTF-8 percent-encoding in which a space becomes + and & is escaped.
		assertEquals("%E5%8C%97%E4%BA%AC+a%26b", Util.URLencode("北京 a&b"));
		assertEquals("每2周", Util.map.get("14"));
	}
}
