/*
 * Maps Volley error types to Chinese messages for the user.
 */
package com.belnonex.gameguider.helpers;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * 把网络错误转成提示文字，未知错误返回 null
 */
public class VolleyErrorHelper {

	public static String getMessage(VolleyError error) {
		if (error instanceof TimeoutError) {
			return "网络超时，请稍后再试！";
		} else if (error instanceof NoConnectionError) {
			return "网络连接失败，请检查网络！";
		} else if (error instanceof ServerError) {
			return "服务器错误，请稍后再试！";
		}
		// Types are tested with instanceof in order. Any other type, such as AuthFailureError or
		// ParseError, gets null, so callers supply their own text.
		return null;
	}
}
