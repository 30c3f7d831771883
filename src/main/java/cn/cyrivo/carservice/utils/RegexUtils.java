/*
 * String-returning checks give "" on success and a message otherwise, so callers test for the
 * empty string. Boolean checks return false for null.
 */
package cn.cyrivo.carservice.utils;

/**
 * 手机号、电话号码、密码的格式验证
 */
public class RegexUtils {

	/**
	 * 验证手机号，通过时返回""，否则返回提示信息
	 */
	public static String checkMobile(String mobile) {
		if (mobile == null || mobile.trim().equals("")) {
			return "请输入手机号";
		}
		// Trimmed, then 11 digits starting with 1 and then 3 to 9: 13812345678 passes, 12812345678
		// fails on its second digit.
		if (!mobile.trim().matches("^1[3-9]\\d{9}$")) {
			return "手机号格式不正确";
		}
		return "";
	}

	/**
	 * 验证固定电话（可带区号和分机号）
	 */
	public static boolean checkPhone(String phone) {
		if (phone == null) {
			return false;
		}
		// Optional area code (0 plus 2 to 3 digits, optional hyphen), a 7- or 8-digit number not
		// starting with 0, and an optional hyphenated 1- to 4-digit extension: 010-12345678-123
		// passes.
		return phone.trim().matches("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,4})?$");
	}

	/**
	 * 验证密码：6-18位数字或字母
	 */
	public static boolean checkPassWord(String pwd) {
		if (pwd == null) {
			return false;
		}
		// Not trimmed, unlike the phone checks, so a leading or trailing space makes it fail.
		return pwd.matches("^[A-Za-z0-9]{6,18}$");
	}

	/**
	 * 验证密码及确认密码，通过时返回""，否则返回提示信息
	 */
	public static String checkPassWord(String pwd, String confirmPwd) {
		if (pwd == null || pwd.equals("")) {
			return "请输入密码";
		}
		if (!checkPassWord(pwd)) {
			return "请输入6-18位数字或字母密码";
		}
		// A null confirmPwd makes equals return false, which gives the mismatch message.
		if (!pwd.equals(confirmPwd)) {
			return "两次输入的密码不一致";
		}
		return "";
	}
}
