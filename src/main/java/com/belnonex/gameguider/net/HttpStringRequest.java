/*
 * Sends string requests through one shared Volley queue built on the application context. Callers
 * obtain the singleton through getinstance and then call request. For GET the params are appended
 * to the address as query parameters; for other methods Volley reads them from getParams as a form
 * body. Optional cookies are joined into one Cookie header, responses are never cached, and each
 * request is tagged per handler and address so it can be cancelled.
 */
package com.belnonex.gameguider.net;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnonex.gameguider.common.ViewActionHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley 字符串请求：method 0 为 GET（参数拼在地址后），1 为 POST（参数为表单）。
 * 请求的 tag 为 handler 的 hashCode 加上请求地址，ProviderClient 据此取消。
 */
public class HttpStringRequest {

	/**
	 * Created on the first call; later calls ignore their context argument.
	 */
	private static HttpStringRequest instance;
	private RequestQueue requestQueue;

	/**
	 * The queue keeps the application context, so it never holds on to an Activity.
	 */
	private HttpStringRequest(Context context) {
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized HttpStringRequest getinstance(Context context) {
		if (instance == null) {
			instance = new HttpStringRequest(context);
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public void request(Context context, ViewActionHandle actionHandle, int method, String url,
			Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		request(context, actionHandle, method, url, params, null, listener, errorListener);
	}

	/**
	 * For GET, params must not be null, because its entries are iterated to build the query.
	 */
	public void request(Context context, ViewActionHandle actionHandle, int method, String url,
			final Map<String, String> params, final Map<String, String> cookies,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		String requestUrl = url;
		if (method == Request.Method.GET) {
			Uri.Builder builder = Uri.parse(url).buildUpon();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
			requestUrl = builder.build().toString();
		}
		StringRequest request = new StringRequest(method, requestUrl, listener, errorListener) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				if (cookies != null) {
					// Entries are joined as key=value pairs separated by "; ". For example, a=1
					// and b=2 become "a=1; b=2", in the map's iteration order.
					StringBuilder cookie = new StringBuilder();
					for (Map.Entry<String, String> entry : cookies.entrySet()) {
						if (cookie.length() > 0) {
							cookie.append("; ");
						}
						cookie.append(entry.getKey()).append("=").append(entry.getValue());
					}
					headers.put("Cookie", cookie.toString());
				}
				return headers;
			}
		};
		request.setShouldCache(false);
		// The tag is built from the address without the query parameters, so every GET that one
		// handler sends to one address shares a tag.
		request.setTag(actionHandle.hashCode() + url);
		requestQueue.add(request);
	}
}
