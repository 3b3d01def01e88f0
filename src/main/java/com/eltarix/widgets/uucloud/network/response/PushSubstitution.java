package com.eltarix.widgets.uucloud.network.response;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 푸시 메세지 관련 모듈
 *
 */
public class PushSubstitution {
    /**
     * Holds the parsed key=value pairs. It is cleared on every start.
     */
    private HashMap<String, String> xHashMap = new HashMap<>();

    public PushSubstitution(String msg) {
        start(msg, "\n");
    }

    public PushSubstitution(String msg, String xDelimiter) {
        start(msg, xDelimiter);
    }

    /**
     * Select Key 값에 해당하는 Value 얻기
     *
     * @param xKey 키값
     * @return 설정되어있는 값들
     */
    public String getValue(String xKey) {
        String xVal = xHashMap.get(xKey);
        // A missing key and an empty value both return "", never null.
        return TextUtils.isEmpty(xVal) ? "" : xVal;
    }

    public void release() {
        xHashMap.clear();
    }

    /**
     * Sub 모듈 시작
     *
     * @param strBuf key=value 형태의 항목들이 구분자로 이어진 메세지
     * @param xDelimiter Key와 Key사이의 구분자
     */
    public void start(String strBuf, String xDelimiter) {
        release();

        // The delimiter is a regular expression, so characters like "|" must be escaped.
        String[] strArray = strBuf.split(xDelimiter);
        for (String str : strArray) {
            String[] valArray = str.split("=");

            // Entries without "=" are skipped, and so is "a=", because split drops trailing empty
            // parts.
            if (valArray.length == 1) {
                continue;
            }

            // For "a=b=c" only "b" is kept. A repeated key keeps its last value.
            xHashMap.put(valArray[0], valArray[1]);
        }
    }
}
