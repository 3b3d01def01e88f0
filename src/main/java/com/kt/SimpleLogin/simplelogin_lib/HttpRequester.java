package com.kt.SimpleLogin.simplelogin_lib;

import a.a.a.s;
import a.a.a.v;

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
    static boolean inProgress = false;
    InputStream stream_inputstream;
    int failureCount = 0;
    /** 요청 타임아웃 값 (milliseconds) */
    int requestTimeoutMs = DEFAULT_TIMEOUT_SECONDS * 1000;

    HttpRequester() {
        stream_inputstream = null;
    }

    final InputStream performRequest(String url, JSONObject requestBody,
                                     String token) {

        InputStream returnStream = null;
        a.a.a.b.j requestExecutor = null;

        clearStream();

        if (1 == LoginUtils.getStateF()) {
            url = new StringBuilder(StringDecoder.decodeAlt(SimpleLoginClient.emptyCharsAr)).append(url).toString();
            DebugLog.log(StringDecoder.decode(CharTables.charTable55), StringDecoder.decode(CharTables.charTable58), 1);
        } else if(LoginUtils.isBlockedPackage()) {
            url = new StringBuilder(StringDecoder.decodeAlt(SimpleLoginClient.emptyCharsAp)).append(url).toString();
            DebugLog.log(StringDecoder.decode(CharTables.charTable55), "n\u3157 f", 2);
        } else {
            url = new StringBuilder(StringDecoder.decodeAlt(SimpleLoginClient.emptyCharsAq)).append(url).toString();
        }

        DebugLog.log(StringDecoder.decode(CharTables.charTable55), "" + StringDecoder.decode(CharTables.charTable59) + ". " + url, 1);
        DebugLog.log(StringDecoder.decode(CharTables.charTable55), "" + StringDecoder.decode(CharTables.charTable59) + ", "+ requestBody.toString(), 1);

        if (inProgress) {
            return null;
        }
        try {
            DebugLog.log(StringDecoder.decode(CharTables.charTable55), "" + StringDecoder.decode(CharTables.charTable59) + "+ " + url, 2);
            DebugLog.log(StringDecoder.decode(CharTables.charTable55), "" + StringDecoder.decode(CharTables.charTable59) + "+ "+ requestBody.toString(), 2);

            // 이전 응답 스트림이 남아 있으면 먼저 읽어 둡니다
            if (null != stream_inputstream) {
                DebugLog.log(StringDecoder.decode(CharTables.charTable55), "1. " + StringDecoder.decode(CharTables.charTable60) + stream_inputstream, 2);
                JsonReader r = new JsonReader();
                JSONObject retrieveOK = r.readJson(stream_inputstream);
            }
            inProgress = true;
            a.a.a.e.c.i sr = new a.a.a.e.c.i();

            a.a.a.k.b defaultparams = new a.a.a.k.b();
            a.a.a.k.c.c(defaultparams, requestTimeoutMs);
            a.a.a.k.c.a(defaultparams, requestTimeoutMs);
            a.a.a.k.f.a(defaultparams, v.c);

            if (null != url && url.contains(StringDecoder.decode(CharTables.charTable57))) {
                a.a.a.e.d.k sf = a.a.a.e.d.k.getSocketFactory();
                sf.setHostnameVerifier(a.a.a.e.d.k.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                sr.a(new a.a.a.e.c.e(StringDecoder.decode(CharTables.charTable57), sf, 443));
            } else {
                sr.a(new a.a.a.e.c.e(StringDecoder.decode(CharTables.charTable56), a.a.a.e.c.d.a(), 80));
            }
            a.a.a.h.c.a.h clientConnectionManager = new a.a.a.h.c.a.h(defaultparams, sr);
            requestExecutor = new a.a.a.h.b.k(clientConnectionManager, defaultparams);

            a.a.a.g.g body = new a.a.a.g.g(requestBody.toString());
            a.a.a.b.c.j methodPost = new a.a.a.b.c.j(url);
            methodPost.a(body);
            methodPost.a(defaultparams);
            methodPost.a(StringDecoder.decode(CharTables.charTable61), StringDecoder.decode(CharTables.charTable62));
            methodPost.a(StringDecoder.decode(CharTables.charTable63), StringDecoder.decode(CharTables.charTable64) + " " + token);

            DebugLog.log(StringDecoder.decode(CharTables.charTable55), StringDecoder.decode(CharTables.charTable65) + a.a.a.k.c.e(defaultparams), 1);
            DebugLog.log(StringDecoder.decode(CharTables.charTable55), StringDecoder.decode(CharTables.charTable66) + a.a.a.k.c.a(defaultparams), 1);

            s httpResponse = requestExecutor.a(methodPost);

            DebugLog.log(StringDecoder.decode(CharTables.charTable55), "2. " + StringDecoder.decode(CharTables.charTable67) + SystemClock.elapsedRealtime(), 2);

            int status = httpResponse.a().b();

            DebugLog.log(StringDecoder.decode(CharTables.charTable55), StringDecoder.decode(CharTables.charTable68) + " = " + status, 1);

            // 서버 장에 따른 응답값을 세분화 하였습니다.
            if (status >= 402) {
                stream_inputstream = null;
                inProgress = false;
                returnStream = stream_inputstream;
            } else if (status == 401) {
                JSONObject jo = new JSONObject();
                jo.put(StringDecoder.decode(CharTables.charTable69), StringDecoder.decode(CharTables.charTable7));
                returnStream = new ByteArrayInputStream(jo.toString().getBytes(StringDecoder.decode(CharTables.charTable108)));
                inProgress = false;
            } else if (null != httpResponse ) {
                stream_inputstream = httpResponse.b().f();
                DebugLog.log(StringDecoder.decode(CharTables.charTable55), "2. " + StringDecoder.decode(CharTables.charTable60) + stream_inputstream, 2);

                JsonReader dr = new JsonReader();
                JSONObject retrieveOK = dr.readJson(stream_inputstream);
                DebugLog.log(StringDecoder.decode(CharTables.charTable55), StringDecoder.decode(CharTables.charTable6) + " = " + retrieveOK.toString() + "\n", 1);
                inProgress = false;
                returnStream = stream_inputstream;
            } else {
                stream_inputstream = null;
                inProgress = false;
                returnStream = stream_inputstream;
            }
        } catch (SocketTimeoutException e) {
            inProgress = false;
            DebugLog.log(StringDecoder.decode(CharTables.charTable55), StringDecoder.decode(CharTables.charTable70) + SystemClock.elapsedRealtime(), 1);
            DebugLog.log(StringDecoder.decode(CharTables.charTable55), StringDecoder.decode(CharTables.charTable71) + e.toString(), 1);
            returnStream = stream_inputstream;
        } catch (a.a.a.e.f e) {
            inProgress = false;
            DebugLog.log(StringDecoder.decode(CharTables.charTable55), StringDecoder.decode(CharTables.charTable70) + SystemClock.elapsedRealtime(), 1);
            DebugLog.log(StringDecoder.decode(CharTables.charTable55), StringDecoder.decode(CharTables.charTable72) + e.toString(), 1);
            returnStream = stream_inputstream;
        } catch (Exception e) {
            inProgress = false;
            DebugLog.log(StringDecoder.decode(CharTables.charTable55), StringDecoder.decode(CharTables.charTable70) + SystemClock.elapsedRealtime(), 1);
            DebugLog.log(StringDecoder.decode(CharTables.charTable55), StringDecoder.decode(CharTables.charTable73) + e.toString(), 1);
            returnStream = stream_inputstream;
        } finally {
            if (requestExecutor != null) {
                requestExecutor.a().b();
            }
        }
        return returnStream;
    }

    final void clearStream() {
        if (null != stream_inputstream) {
            stream_inputstream = null;
        }
    }

    final void setTimeoutSeconds(int seconds) {
        requestTimeoutMs = seconds * 1000;
    }

}
