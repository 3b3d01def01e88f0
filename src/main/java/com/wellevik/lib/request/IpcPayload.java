/*
 * A JSON object carrying the sender id under "ID" and the message under "MSG_DATA"; the accessors
 * log errors instead of throwing.
 */
package com.wellevik.lib.request;

import com.wellevik.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class IpcPayload extends JSONObject
{
	public IpcPayload()
	{
		super();
	}

	/**
	 * Throws JSONException when the text is not a JSON object; callers use this to detect non-JSON
	 * payloads.
	 */
	public IpcPayload(String json) throws JSONException
	{
		super(json);
	}

	public final String getId()
	{
		// Stays empty when the key is missing or its value is not a string, since both failures
		// are caught.
		String result = "";

		try
		{
			result = (String) this.get("ID");
		}
		catch (JSONException e)
		{
			Logger.e(getClass(), e);
		}
		catch (Exception e)
		{
			Logger.e(getClass(), e);
		}

		return result;
	}

	public final void setId(String value)
	{
		// Failures are logged, not rethrown.
		try
		{
			this.put("ID", value);
		}
		catch (JSONException e)
		{
			Logger.e(getClass(), e);
		}
		catch (Exception e)
		{
			Logger.e(getClass(), e);
		}
	}

	public final String getMsgData()
	{
		String result = "";

		try
		{
			result = (String) this.get("MSG_DATA");
		}
		catch (JSONException e)
		{
			Logger.e(getClass(), e);
		}
		catch (Exception e)
		{
			Logger.e(getClass(), e);
		}

		return result;
	}

	public final void setMsgData(String value)
	{
		try
		{
			this.put("MSG_DATA", value);
		}
		catch (JSONException e)
		{
			Logger.e(getClass(), e);
		}
		catch (Exception e)
		{
			Logger.e(getClass(), e);
		}
	}
}
