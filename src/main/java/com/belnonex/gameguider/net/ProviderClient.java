/*
 * Wraps each server call for one screen handler: it adds device and app fields to the parameters,
 * sends the call through the shared HttpStringRequest, and reports progress to the
 * ViewActionHandle under the action name given at construction. In each response path the handler
 * sees handleActionStart first, then zero or more handleActionError calls, then one
 * handleActionFinish. A successful result goes to the caller's DataParse, while failed server
 * results, parse errors and Volley errors are reported under the keys below. Cancellation matches
 * request tags against the handler's hashCode.
 */
package com.belnonex.gameguider.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.belnonex.gameguider.MainApplication;
import com.belnonex.gameguider.common.ViewActionHandle;
import com.belnonex.gameguider.helpers.CommonFuncationHelper;
import com.belnonex.gameguider.helpers.JsonResultHelper;
import com.belnonex.gameguider.helpers.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: ProviderClient
 * @Description: 统一调用接口，管理请求状态
 */
public class ProviderClient
{

	/**
	 * Sent as the first argument of handleActionError for errors not tied to one action: the
	 * Volley key carries the VolleyError, the Server key a message text.
	 */
	public static final String ViewActionHandle_Error_VOLLEY = "volleyError";
	public static final String ViewActionHandle_Error_Server = "serverError";
	public static final String ViewActionHandle_Error_Exception = "exception";

	private HttpStringRequest httpStringRequest = null;

	private Context context = null;

	private ViewActionHandle actionHandle = null;

	private String actionName = null;

	/**
	 * The Context's getApplicationContext() must be a MainApplication, since both request methods
	 * cast it.
	 */
	public ProviderClient(Context context, ViewActionHandle actionHandle, String actionName)
	{

		this.context = context;
		this.actionHandle = actionHandle;
		this.actionName = actionName;
		httpStringRequest = HttpStringRequest.getinstance(context);
	}

	/**
	 * 根据Tag删除某一个request
	 */
	public void cancleRequest(String tag)
	{

		Log.i(null, "----cancle----" + tag + actionHandle.hashCode());
		RequestQueue rqqueue = httpStringRequest.getRequestQueue();
		// Matches only the exact tag made of the handler's hashCode followed by tag, e.g. hash
		// 12345 and tag "list" give "12345list"; the same tag under another handler is untouched.
		rqqueue.cancelAll(actionHandle.hashCode() + tag);
	}

	public void cancleAllRequest()
	{

		Log.i(null, "----cancleAllRequest----" + actionHandle.hashCode());
		RequestQueue rqqueue = httpStringRequest.getRequestQueue();
		// Drops each queued request whose String tag begins with this handler's hashCode as text,
		// e.g. "12345list" for hash 12345; requests with a null tag are kept.
		rqqueue.cancelAll(new RequestQueue.RequestFilter()
		{

			@Override
			public boolean apply(Request<?> request)
			{

				String tagPre = actionHandle.hashCode() + "";
				String tag = (String) request.getTag();
				if (tag != null && tag.startsWith(tagPre))
				{
					return true;
				}
				return false;
			}

		});
	}

	public void request(int method, Map<String, String> params, String url, DataParse dataParse)
	{

		// Sent before the parameters are built, so the handler hears of the start even when the
		// call later fails.
		actionHandle.handleActionStart(actionName, null);
		// Writes the shared device and app fields into the caller's map, overwriting any
		// same-named keys, so the map passed in must be mutable.
		params.put("gid", ((MainApplication) context.getApplicationContext()).getGid() + "");
		params.put("imei", ((MainApplication) context.getApplicationContext()).getImei());
		params.put("phonetype", ((MainApplication) context.getApplicationContext()).getPhoneType());
		params.put("phonebrand", ((MainApplication) context.getApplicationContext()).getPhoneBrand());
		params.put("osversion", ((MainApplication) context.getApplicationContext()).getOsVersion());
		params.put("market", ((MainApplication) context.getApplicationContext()).getMarket());
		params.put("versioncode", CommonFuncationHelper.getVersion(context));
		httpStringRequest.request(context, actionHandle, method, url, params, new Response.Listener<String>()
		{

			@Override
			public void onResponse(String result)
			{

				Log.i(null, "------" + actionName + "------" + result);
				// A null body is treated as empty: the handler gets finish with no error.
				if (result == null)
				{
					actionHandle.handleActionFinish(actionName, null);
					return;
				}
				// Only results that JsonResultHelper.isSuccess accepts reach the parser; the rest
				// take the else branch.
				if (JsonResultHelper.isSuccess(result))
				{
					try
					{
						dataParse.onParse(result);
					} catch (Exception e1)
					{
						// Matched by exact class name, so a subclass not named here falls to the
						// last branch and is only printed; the handler has already received the
						// null-detail error for actionName.
						String ex = e1.getClass().getName();
						actionHandle.handleActionError(actionName, null);
						if (ex.equals("com.google.gson.JsonParseException"))
						{
							actionHandle.handleActionError(ViewActionHandle_Error_Server, "数据解析错误，请稍后重试！");
						} else if (ex.equals("com.google.gson.JsonSyntaxException"))
						{
							actionHandle.handleActionError(ViewActionHandle_Error_Server, "数据解析错误，请稍后重试！");
						} else if (ex.equals("com.google.gson.JsonIOException"))
						{
							actionHandle.handleActionError(ViewActionHandle_Error_Server, "数据解析错误，请稍后重试！");
						} else
						{
							e1.printStackTrace();
						}
					}
				} else
				{
					// The server's message goes out under the Server key, then actionName is
					// marked failed with that key as detail.
					actionHandle.handleActionError(ViewActionHandle_Error_Server, JsonResultHelper.getErrorMessage(result));
					actionHandle.handleActionError(actionName, ViewActionHandle_Error_Server);
				}

				// Reached after both success and failure, so each non-null result ends with one
				// finish.
				actionHandle.handleActionFinish(actionName, null);
			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError arg0)
			{

				// Volley failure: actionName is marked with the Volley key, the raw VolleyError is
				// passed under that key, and finish closes the action.
				actionHandle.handleActionError(actionName,ViewActionHandle_Error_VOLLEY);
				actionHandle.handleActionError(ViewActionHandle_Error_VOLLEY, arg0);
				actionHandle.handleActionFinish(actionName, null);
			}

		});
	}

	/**
	 * Same flow as request, but also sends the stored uid and sessionid as cookies; it differs in
	 * reporting only by logging the parse exception and passing null as the per-action error
	 * detail on server and Volley failures.
	 */
	public void requestWithCookie(int method, Map<String, String> params, String url, DataParse dataParse)
	{

		actionHandle.handleActionStart(actionName, null);
		Map<String, String> cookies = new HashMap<String, String>();
		// Missing preferences default to empty strings, so both cookies are still sent with empty
		// values when nothing is stored.
		String uid = PreferenceHelper.getString("uid", "");
		String sessionid = PreferenceHelper.getString("sessionid", "");
		cookies.put("UID", uid);
		cookies.put("SESSIONID", sessionid);
		params.put("gid", ((MainApplication) context.getApplicationContext()).getGid() + "");
		params.put("imei", ((MainApplication) context.getApplicationContext()).getImei());
		params.put("phonetype", ((MainApplication) context.getApplicationContext()).getPhoneType());
		params.put("phonebrand", ((MainApplication) context.getApplicationContext()).getPhoneBrand());
		params.put("osversion", ((MainApplication) context.getApplicationContext()).getOsVersion());
		params.put("market", ((MainApplication) context.getApplicationContext()).getMarket());
		params.put("versioncode", CommonFuncationHelper.getVersion(context));
		httpStringRequest.request(context, actionHandle, method, url, params, cookies, new Response.Listener<String>()
		{

			@Override
			public void onResponse(String result)
			{

				Log.i(null, "------" + actionName + "------" + result);
				if (result == null)
				{
					actionHandle.handleActionFinish(actionName, null);
					return;
				}
				if (JsonResultHelper.isSuccess(result))
				{
					try
					{
						dataParse.onParse(result);
					} catch (Exception e1)
					{
						Log.i(null, "------GsonException------" + e1);
						String ex = e1.getClass().getName();
						actionHandle.handleActionError(actionName, null);
						if (ex.equals("com.google.gson.JsonParseException"))
						{
							actionHandle.handleActionError(ViewActionHandle_Error_Server, "数据解析错误，请稍后重试！");
						} else if (ex.equals("com.google.gson.JsonSyntaxException"))
						{
							actionHandle.handleActionError(ViewActionHandle_Error_Server, "数据解析错误，请稍后重试！");
						} else if (ex.equals("com.google.gson.JsonIOException"))
						{
							actionHandle.handleActionError(ViewActionHandle_Error_Server, "数据解析错误，请稍后重试！");
						} else
						{
							e1.printStackTrace();
						}
					}
				} else
				{
					actionHandle.handleActionError(ViewActionHandle_Error_Server, JsonResultHelper.getErrorMessage(result));
					actionHandle.handleActionError(actionName, null);
				}

				actionHandle.handleActionFinish(actionName, null);

			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError arg0)
			{

				actionHandle.handleActionError(actionName, null);
				actionHandle.handleActionError(ViewActionHandle_Error_VOLLEY, arg0);
				actionHandle.handleActionFinish(actionName, null);
			}

		});
	}

	/**
	 * Callback run only on a result isSuccess accepts; throwing one of the three Gson exceptions
	 * reaches the handler as a parse-error message, while any other exception is only printed.
	 */
	public interface DataParse
	{

		public void onParse(String result) throws JsonParseException,JsonSyntaxException,JsonIOException;
	}

}
