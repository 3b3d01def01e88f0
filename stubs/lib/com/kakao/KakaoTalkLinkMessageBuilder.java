package com.kakao;

/**
 * Stand-in for the messenger link SDK's message builder (KakaoTalkLinkMessageBuilder), which
 * Maven Central does not serve. It has only the members the app calls: the text parts added are
 * joined into the message that KakaoLink sends.
 */
public class KakaoTalkLinkMessageBuilder {
    private final StringBuilder text = new StringBuilder();

    KakaoTalkLinkMessageBuilder() {
    }

    public KakaoTalkLinkMessageBuilder addText(String part) {
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(part);
        return this;
    }

    public String build() {
        return text.toString();
    }
}
