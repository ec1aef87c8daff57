/*
 * Checks an ID number by its length: 15 digits need only a valid birth date in the 1900s, while 18
 * characters also need a valid yyyyMMdd date and a matching check character. Both paths call
 * isDate, which rejects impossible days, future days and years before 1900.
 */
package com.pelvavio.myjob.activity.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号校验：15位（旧号）与18位（含 ISO 7064 MOD 11-2 校验位，末位可为X）。
 */
public class IdcardValidator {
	private static final int[] POWER = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK = "10X98765432";

	public boolean isValidatedAllIdcard(String idcard) {
		if (idcard == null) {
			return false;
		}
		if (idcard.length() == 15) {
			// Characters 7 to 12 hold yyMMdd, so "850315" becomes "19850315" before it goes to
			// isDate.
			return idcard.matches("\\d{15}") && isDate("19" + idcard.substring(6, 12));
		}
		if (idcard.length() != 18 || !idcard.matches("\\d{17}[\\dXx]")
				|| !isDate(idcard.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idcard.charAt(i) - '0') * POWER[i];
		}
		// The weighted sum modulo 11 selects the expected character: remainder 0 gives '1' and
		// remainder 2 gives 'X'. A lowercase x is upper-cased before the comparison.
		return CHECK.charAt(sum % 11) == Character.toUpperCase(idcard.charAt(17));
	}

	/** yyyyMMdd 是否为不晚于今天的真实日期 */
	private boolean isDate(String s) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing, so 19990230 fails instead of rolling over into March.
		f.setLenient(false);
		try {
			Date d = f.parse(s);
			return !d.after(new Date()) && Integer.parseInt(s.substring(0, 4)) >= 1900;
		} catch (ParseException e) {
			return false;
		}
	}
}
