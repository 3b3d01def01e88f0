/*
 * Sends a JSON body as an HTTP/1.1 POST with a token header and gives the response body back as an
 * in-memory stream, or null. performRequest adds one of three base prefixes to the caller's path,
 * chosen from LoginUtils state. It builds a new client for each call, registering a secure or a
 * plain scheme depending on the URL, and shuts that client's connection manager down in finally.
 * The static inProgress flag is shared by all instances, so a call made while another request is
 * running returns null at once. setTimeoutSeconds only affects requests started after it is
 * called.
 */
package com.kt.SimpleLogin.simplelogin_lib;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;

import android.os.SystemClock;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.json.JSONObject;

/**
 * 통신 담당 class 입니다.
 */
class HttpRequester {
    /** 요청 타임아웃 기본값 (seconds) */
    private static final int DEFAULT_TIMEOUT_SECONDS = 30;
    /**
     * Shared by every HttpRequester in the process. It is set just before the client is built and
     * reset on every result branch and every catch, so it stays true only while a request is
     * actually running.
     */
    static boolean inProgress = false;
    /**
     * Holds the body of the last successful response. performRequest clears it at the start of
     * each call, so it only carries a value from the end of one call to the start of the next.
     */
    InputStream stream_inputstream;
    int failureCount = 0;
    /** 요청 타임아웃 값 (milliseconds) */
    int requestTimeoutMs = DEFAULT_TIMEOUT_SECONDS * 1000;

    HttpRequester() {
        stream_inputstream = null;
    }

    /**
     * Results depend on the status code. Any status below 401 gives the body stream (for example
     * 200, or 400), 401 gives a one-field JSON stream built locally, and 402 or above gives null.
     * A call made while another is in progress also gives null. requestBody must not be null,
     * because it is logged before the try block and an exception there reaches the caller.
     */
    final InputStream performRequest(String url, JSONObject requestBody,
                                     String token) {

        InputStream returnStream = null;
        org.apache.http.client.HttpClient requestExecutor = null;

        // Drops any body kept from an earlier call, so a failure before the new body is read
        // returns null rather than the old response.
        clearStream();

        // A state value of 1 takes precedence over isBlockedPackage. Each branch only prepends its
        // own decoded prefix to the path the caller passed.
        if (1 == LoginUtils.getStateF()) {
            url = new StringBuilder(StringDecoder.decodeAlt(SimpleLoginClient.emptyCharsAr)).append(url).toString();
            DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable55), StringDecoder.decodeDefault(CharTables.charTable58), 1);
        } else if(LoginUtils.isBlockedPackage()) {
            url = new StringBuilder(StringDecoder.decodeAlt(SimpleLoginClient.emptyCharsAp)).append(url).toString();
            DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable55), "n\u3157 f", 2);
        } else {
            url = new StringBuilder(StringDecoder.decodeAlt(SimpleLoginClient.emptyCharsAq)).append(url).toString();
        }

        DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable55), "" + StringDecoder.decodeDefault(CharTables.charTable59) + ". " + url, 1);
        DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable55), "" + StringDecoder.decodeDefault(CharTables.charTable59) + ", "+ requestBody.toString(), 1);

        // A rejected call creates no client and leaves the flag untouched, so the finally block
        // has nothing to shut down.
        if (inProgress) {
            return null;
        }
        try {
            DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable55), "" + StringDecoder.decodeDefault(CharTables.charTable59) + "+ " + url, 2);
            DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable55), "" + StringDecoder.decodeDefault(CharTables.charTable59) + "+ "+ requestBody.toString(), 2);

            // 이전 응답 스트림이 남아 있으면 먼저 읽어 둡니다
            if (null != stream_inputstream) {
                DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable55), "1. " + StringDecoder.decodeDefault(CharTables.charTable60) + stream_inputstream, 2);
                JsonReader r = new JsonReader();
                JSONObject retrieveOK = r.readJson(stream_inputstream);
            }
            inProgress = true;
            org.apache.http.conn.scheme.SchemeRegistry sr = new org.apache.http.conn.scheme.SchemeRegistry();

            org.apache.http.params.BasicHttpParams defaultparams = new org.apache.http.params.BasicHttpParams();
            // The same millisecond value is used for both the connect and the read timeout. With
            // the default of 30 seconds, both are 30000.
            org.apache.http.params.HttpConnectionParams.setConnectionTimeout(defaultparams, requestTimeoutMs);
            org.apache.http.params.HttpConnectionParams.setSoTimeout(defaultparams, requestTimeoutMs);
            org.apache.http.params.HttpProtocolParams.setVersion(defaultparams, HttpVersion.HTTP_1_1);

            // Only one scheme is registered per call. If the URL contains the decoded name, it
            // gets an SSL socket factory on port 443; otherwise a plain factory on port 80 is
            // registered under the other name.
            if (null != url && url.contains(StringDecoder.decodeDefault(CharTables.charTable57))) {
                org.apache.http.conn.ssl.SSLSocketFactory sf = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
                sf.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                sr.register(new org.apache.http.conn.scheme.Scheme(StringDecoder.decodeDefault(CharTables.charTable57), sf, 443));
            } else {
                sr.register(new org.apache.http.conn.scheme.Scheme(StringDecoder.decodeDefault(CharTables.charTable56), org.apache.http.conn.scheme.PlainSocketFactory.getSocketFactory(), 80));
            }
            // A new manager and client are created for every call. The finally block shuts the
            // manager down, so no connection outlives the call.
            org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager clientConnectionManager = new org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager(defaultparams, sr);
            requestExecutor = new org.apache.http.impl.client.DefaultHttpClient(clientConnectionManager, defaultparams);

            org.apache.http.entity.StringEntity body = new org.apache.http.entity.StringEntity(requestBody.toString());
            org.apache.http.client.methods.HttpPost methodPost = new org.apache.http.client.methods.HttpPost(url);
            methodPost.setEntity(body);
            methodPost.setParams(defaultparams);
            methodPost.addHeader(StringDecoder.decodeDefault(CharTables.charTable61), StringDecoder.decodeDefault(CharTables.charTable62));
            // The header value is a decoded prefix, one space, then the caller's token.
            methodPost.addHeader(StringDecoder.decodeDefault(CharTables.charTable63), StringDecoder.decodeDefault(CharTables.charTable64) + " " + token);

            DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable55), StringDecoder.decodeDefault(CharTables.charTable65) + org.apache.http.params.HttpConnectionParams.getConnectionTimeout(defaultparams), 1);
            DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable55), StringDecoder.decodeDefault(CharTables.charTable66) + org.apache.http.params.HttpConnectionParams.getSoTimeout(defaultparams), 1);

            HttpResponse httpResponse = requestExecutor.execute(methodPost);

            DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable55), "2. " + StringDecoder.decodeDefault(CharTables.charTable67) + SystemClock.elapsedRealtime(), 2);

            int status = httpResponse.getStatusLine().getStatusCode();

            DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable55), StringDecoder.decodeDefault(CharTables.charTable68) + " = " + status, 1);

            // 서버 장에 따른 응답값을 세분화 하였습니다.
            if (status >= 402) {
                // Every status from 402 upward returns null to the caller, without reading the
                // body.
                stream_inputstream = null;
                inProgress = false;
                returnStream = stream_inputstream;
            } else if (status == 401) {
                // For 401 the server body is ignored. A local one-field JSON is encoded with the
                // decoded charset name, so the caller still gets a parseable stream, while
                // stream_inputstream stays null.
                JSONObject jo = new JSONObject();
                jo.put(StringDecoder.decodeDefault(CharTables.charTable69), StringDecoder.decodeDefault(CharTables.charTable7));
                returnStream = new ByteArrayInputStream(jo.toString().getBytes(StringDecoder.decodeDefault(CharTables.charTable108)));
                inProgress = false;
            } else if (null != httpResponse ) {
                // The whole entity is copied into a byte array before finally shuts the connection
                // manager down. The array is wrapped twice, so the logging parse does not consume
                // the stream returned to the caller.
                byte[] responseBytes = org.apache.http.util.EntityUtils.toByteArray(httpResponse.getEntity());
                stream_inputstream = new ByteArrayInputStream(responseBytes);
                DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable55), "2. " + StringDecoder.decodeDefault(CharTables.charTable60) + stream_inputstream, 2);

                JsonReader dr = new JsonReader();
                // If this parse or the log line throws, the catch returns the stream already
                // stored at 113.
                JSONObject retrieveOK = dr.readJson(new ByteArrayInputStream(responseBytes));
                DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable55), StringDecoder.decodeDefault(CharTables.charTable6) + " = " + retrieveOK.toString() + "\n", 1);
                inProgress = false;
                returnStream = stream_inputstream;
            } else {
                stream_inputstream = null;
                inProgress = false;
                returnStream = stream_inputstream;
            }
        } catch (SocketTimeoutException e) {
            // All three catches behave the same way: they reset the flag and return
            // stream_inputstream. They differ only in the logged message.
            inProgress = false;
            DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable55), StringDecoder.decodeDefault(CharTables.charTable70) + SystemClock.elapsedRealtime(), 1);
            DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable55), StringDecoder.decodeDefault(CharTables.charTable71) + e.toString(), 1);
            returnStream = stream_inputstream;
        } catch (org.apache.http.conn.ConnectTimeoutException e) {
            inProgress = false;
            DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable55), StringDecoder.decodeDefault(CharTables.charTable70) + SystemClock.elapsedRealtime(), 1);
            DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable55), StringDecoder.decodeDefault(CharTables.charTable72) + e.toString(), 1);
            returnStream = stream_inputstream;
        } catch (Exception e) {
            inProgress = false;
            DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable55), StringDecoder.decodeDefault(CharTables.charTable70) + SystemClock.elapsedRealtime(), 1);
            DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable55), StringDecoder.decodeDefault(CharTables.charTable73) + e.toString(), 1);
            returnStream = stream_inputstream;
        } finally {
            if (requestExecutor != null) {
                requestExecutor.getConnectionManager().shutdown();
            }
        }
        return returnStream;
    }

    /**
     * Only drops the reference. The stream is not closed here.
     */
    final void clearStream() {
        if (null != stream_inputstream) {
            stream_inputstream = null;
        }
    }

    final void setTimeoutSeconds(int seconds) {
        // Both timeouts are derived from this value; for example, 15 becomes 15000 ms. Values
        // above 2147483 overflow int.
        requestTimeoutMs = seconds * 1000;
    }

}
