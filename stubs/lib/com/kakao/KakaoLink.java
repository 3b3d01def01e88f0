package com.kakao;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the messenger link SDK (KakaoLink), which Maven Central does not serve. It has only
 * the members the app calls. A message is handed to the messenger app as plain text, so
 * ActivityNotFoundException is thrown when that app is not installed.
 */
public class KakaoLink {
    private static final String MESSENGER_PACKAGE = "com.kakao.talk";

    private KakaoLink() {
    }

    public static KakaoLink getKakaoLink(Context context) {
        return new KakaoLink();
    }

    public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
        return new KakaoTalkLinkMessageBuilder();
    }

    public void sendMessage(String message, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(MESSENGER_PACKAGE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(intent);
    }
}
