/*
 * Returns true only for exactly eleven digits, a 1 followed by 3 to 9; otherwise it shows a short
 * toast saying the number is missing or malformed and returns false.
 */
package com.lanbemex.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Checks a mobile phone number (11 digits starting with 1) and tells the user when it is not one.
 */
public class JudgePhone {

	public static boolean jedge(Context context, String phone) {
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showShort(context, "请输入手机号码");
			return false;
		}
		if (!phone.matches("1[3-9]\\d{9}")) {
			ToastUtils.showShort(context, "手机号码格式不正确");
			return false;
		}
		return true;
	}
}
