/*
 * Reads an input stream as text in a charset named by CharTables and parses it into a JSONObject
 * held in static fields that every caller shares.
 */
package com.kt.SimpleLogin.simplelogin_lib;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http 통신 - response stream reader , json 파서
 *
 */
class JsonReader {

    static JSONObject returnJSON = null;
    static String contents = "";

    static JSONObject readJson(InputStream is) {

        try {

            BufferedReader reader = new BufferedReader(new InputStreamReader(is, StringDecoder.decodeDefault(CharTables.charTable74)), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so each line gets a newline back.
                sb.append(line + "\n");
            }
            is.close();
            contents = sb.toString();

        } catch (Exception e) {
        }

        try {
            // If the read or the parse fails, the fields keep their earlier values and the
            // previous object is returned; after clearCache resets both, a failed parse returns
            // null.
            returnJSON = new JSONObject(contents);
        } catch (JSONException e) {
            DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable5), StringDecoder.decodeDefault(CharTables.charTable75) + e.toString(), 2);
        }

        return returnJSON;

    }

    static void clearCache() {
        if (null != returnJSON) {
            returnJSON = null;
        }
        contents = "";
    }
}
