/*
 * Turns JSON response text into nested HashMaps: objects become maps, arrays become lists of maps,
 * and every scalar becomes its string form, with JSON null kept as a null value. parseJsonToMap is
 * the entry point and recurses through jsonObjectToMap and jsonArrayToList. On malformed JSON it
 * instead returns a map that holds only an error code under "result", built by resultCodeMap.
 * parsePushResult handles push payloads separately through PushSubstitution.
 */
package com.eltarix.widgets.uucloud.util;

import com.eltarix.widgets.uucloud.config.ErrorCodes;
import com.eltarix.widgets.uucloud.network.response.PushSubstitution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json String 객체를 HashMap객체로 변환함;
 */

public class ResponseParser
{

  @SuppressWarnings({ "unchecked", "rawtypes" })
  private static ArrayList<?> jsonArrayToList(JSONArray array) throws JSONException
  {
    final int length = array.length();
    ArrayList lst = new ArrayList();

    for (int i = 0; i < length; i++)
    {
      // Every element must be an object; an array of strings or numbers makes getJSONObject throw
      // JSONException, which parseJsonToMap turns into an error-code map.
      lst.add(jsonObjectToMap(array.getJSONObject(i)));
    }

    return lst;
  }

  public static HashMap<String, Object> resultCodeMap(final int errorCode)
  {
    HashMap<String, Object> errMap = new HashMap<String, Object>();
    // The code is stored as a string, the same as parsed scalars, so callers read "result" the
    // same way in both cases.
    errMap.put("result", String.valueOf(errorCode));

    return errMap;
  }

  public static HashMap<String, Object> parseJsonToMap(final String jsonText)
  {
    HashMap<String, Object> result;

    try
    {
      JSONObject json = new JSONObject(jsonText);
      result = jsonObjectToMap(json);

    }
    catch (JSONException e)
    {
      Logger2.error(e);

      int errorCode = ErrorCodes.toErrorCode(e);
      result = ResponseParser.resultCodeMap(errorCode);
    }

    return result;
  }

  private static HashMap<String, Object> jsonObjectToMap(final JSONObject json) throws JSONException
  {
    HashMap<String, Object> map = new HashMap<String, Object>();
    Iterator<?> keys = json.keys();

    while (keys.hasNext())
    {
      String key = (String) keys.next();
      Object nValue = json.get(key);
      // Both JSON null and the literal string "null" become null here, so the two cannot be told
      // apart afterwards.
      if (null == nValue || "null".equals(nValue.toString()))
        nValue = null;

      if (nValue instanceof JSONArray)
      {
        map.put(key, jsonArrayToList((JSONArray) nValue));
      }
      else if (nValue instanceof JSONObject)
      {
        map.put(key, jsonObjectToMap((JSONObject) nValue));
      }
      else if (nValue != null)
      {
        // Numbers and booleans are stored as strings, so 42 becomes "42" and true becomes "true".
        map.put(key, String.valueOf(nValue));
      }
      else
      {
        map.put(key, null);
      }
    }

    return map;
  }

  /**
   * 푸시 결과 문자열에서 RESULT와 MSG 값을 꺼내 HashMap으로 리턴함.
   * 
   * @param jsonStr
   *          푸시 결과 문자열
   */
  public static HashMap<String, Object> parsePushResult(String jsonStr)
  {
    HashMap<String, Object> result = new HashMap<String, Object>();
    PushSubstitution obj = new PushSubstitution(jsonStr);

    // Upper-case payload keys are stored under lower-case map keys, matching the "result" key that
    // resultCodeMap uses.
    result.put("result", obj.getValue("RESULT"));
    result.put("msg", obj.getValue("MSG"));

    return result;
  }
  

}
