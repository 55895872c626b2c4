/*
 * Inspects server JSON replies with Gson's tree parser.
 */
package com.belnonex.gameguider.helpers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 服务器返回的 json：status 为 1 成功，数据字段在顶层；status 为 0 失败，msg 为原因
 */
public class JsonResultHelper {

	public static boolean isSuccess(String json) {
		try {
			JsonElement status = JsonParser.parseString(json).getAsJsonObject().get("status");
			// Missing status, non-numeric status, a top level that is not an object, and malformed
			// JSON all give false instead of throwing.
			return status != null && status.getAsInt() == 1;
		} catch (Exception e) {
			return false;
		}
	}

	public static String getErrorMessage(String json) {
		try {
			JsonElement msg = JsonParser.parseString(json).getAsJsonObject().get("msg");
			// Uses the same tolerance: a parse failure or an absent msg gives null.
			return msg == null ? null : msg.getAsString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 顶层字段的值，对象和数组返回其 json 文本，没有该字段返回 null
	 */
	public static String getSuccessData(String json, String key) {
		// Unlike the two methods above, this has no catch, so malformed JSON or a top level that
		// is not an object throws to the caller.
		JsonObject object = JsonParser.parseString(json).getAsJsonObject();
		JsonElement value = object.get(key);
		if (value == null || value.isJsonNull()) {
			return null;
		}
		// For key "a", {"a":5} gives the text 5, {"a":[1,2]} gives [1,2], and {"a":null} gives
		// null.
		return value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}
}
