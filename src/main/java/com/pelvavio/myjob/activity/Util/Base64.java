/*
 * Wraps android.util.Base64 so the encoded text comes out as a single line with no line breaks.
 */
package com.pelvavio.myjob.activity.Util;

/**
 * Base64 编码（上传头像用），不换行。
 */
public class Base64 {
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
