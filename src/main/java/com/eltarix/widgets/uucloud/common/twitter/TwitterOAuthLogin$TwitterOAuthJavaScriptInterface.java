/*
 * Bridge object that TwitterOAuthLogin exposes to page JavaScript under the name PINCODE. After
 * the authorize page loads, OAuthWebViewClient passes the PIN element's inner HTML to getPinCode.
 * That method takes the text between the code tags and, for a 7-character value, starts the access
 * token exchange. Any other outcome hides the loading indicator and asks the handler to show the
 * manual PIN box.
 */
package com.eltarix.widgets.uucloud.common.twitter;

import android.os.Message;
import android.webkit.JavascriptInterface;

public class TwitterOAuthLogin$TwitterOAuthJavaScriptInterface {

    final TwitterOAuthLogin activity;

    public TwitterOAuthLogin$TwitterOAuthJavaScriptInterface(TwitterOAuthLogin activity) {
        this.activity = activity;
    }

    private String extractTag(String html, String tagName) {
        // begin points just past the opening tag. For "<code>1234567</code>", indexOf gives 0,
        // adding 4 plus 2 gives 6, end is 13, and the substring is "1234567".
        int begin = html.indexOf(String.format("<%s>", tagName)) + tagName.length() + 2;
        int end = html.indexOf(String.format("</%s>", tagName));

        if (begin == -1 || end == -1) {
            return null;
        } else {
            return html.substring(begin, end).trim();
        }
    }

    private void sendPinInputMessage() {
        activity.handler.sendMessage(Message.obtain(activity.handler,
                LoginMessageHandler.MSG_PIN_INPUT));
    }

    /**
     * WebView calls this from a background thread, so all view changes are posted with
     * runOnUiThread.
     */
    @JavascriptInterface
    public void getPinCode(String xml) {

        activity.runOnUiThread(new ShowLoadingOnPin(this));

        try {
            // A null xml argument or a null result from extractTag lands in the
            // NullPointerException branch. Other failures, such as substring bounds errors, land
            // in the general branch, and both fall back to manual entry.
            String pinCode = extractTag(xml, "code");
            if (pinCode.length() == 7) {
                activity.startAccessTokenTask(new AccessTokenTask(activity,
                        activity.requestToken, pinCode));
            } else {
                activity.runOnUiThread(new HideLoadingOnInvalidPin(this));
                sendPinInputMessage();
            }
        } catch (NullPointerException e) {
            activity.runOnUiThread(new HideLoadingOnNullPin(this));
            sendPinInputMessage();
        } catch (Exception e) {
            activity.runOnUiThread(new HideLoadingOnPinError(this));
            sendPinInputMessage();
        }
    }

}
