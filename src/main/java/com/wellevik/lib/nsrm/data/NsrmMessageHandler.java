/*
 * Parses NSRM push payloads from three request types into the shared header and body. It saves the
 * policy version and download URL, then acts on the parsed command. A caller first runs one of the
 * handle methods, which splits a semicolon-separated payload into up to eleven fields on this
 * instance. The caller then calls processCommand, which reads those same fields. The header's
 * common code and the body's policy action code choose between only logging, acknowledging through
 * NsrmApi after saving the session key and a result of 1, or starting NsrmService for a policy
 * download. Every failure is caught and logged, so no public method throws to its caller.
 */
package com.wellevik.lib.nsrm.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.wellevik.lib.database.DbMsgLog;
import com.wellevik.lib.net.data.AdaptivePushRequest;
import com.wellevik.lib.net.data.GCMPushData;
import com.wellevik.lib.net.data.PushRequest;
import com.wellevik.lib.nsrm.NsrmApi;
import com.wellevik.lib.nsrm.NsrmService;
import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.util.Logger;

public final class NsrmMessageHandler extends NsrmPayloadHolder {

    public NsrmMessageHandler(Context context) {
        super(context);
    }

    /**
     * Writes the label, with an NSRM prefix and a fixed suffix, to the user message log, but only
     * when Logger.mLogLevel is exactly 2; at any other level it does nothing.
     */
    private void logStatus(String status) {
        if (Logger.mLogLevel == 2) {
            DbMsgLog.getInstance().putMsgLogForUser(context, "[NSRM] " + status + " 요청을 수신하였습니다.");
        }
    }

    /**
     * Acknowledges a header command by saving the header session key and a result of 1, then
     * asking NsrmApi to send the ack; any exception is logged at debug level and swallowed.
     */
    private void requestDownloadAck() {

        try {

            // The ack is sent only while body.subCommand is null; once a payload of ten or more
            // fields has set it on this instance, header commands 1 to 3 only log their label.
            if (body.subCommand == null) {
                NsrmPolicyManager.savePolicySessionKey(context, header.sessionKey);
                NsrmPolicyManager.savePolicyResult(context, 1);
                NsrmApi.requestAck(context);
            }

        } catch (Exception e1) {
            com.wellevik.lib.util.Logger.d(this.getClass(), "[NSRM] 정책 다운로드 요청 중 오류가 발생하였습니다.", e1); // NON-NLS-1$
        }

    }

    /**
     * Acknowledges a policy action with no precondition, using the same session key, result of 1
     * and ack call as the header path; used for policy actions 2 and 3.
     */
    private void requestInstallAck() {

        try {

            NsrmPolicyManager.savePolicySessionKey(context, header.sessionKey);
            NsrmPolicyManager.savePolicyResult(context, 1);
            NsrmApi.requestAck(context);

        } catch (Exception e1) {
            com.wellevik.lib.util.Logger.d(this.getClass(), "[NSRM] 정책 다운로드 요청 중 오류가 발생하였습니다.", e1); // NON-NLS-1$
        }

    }

    /**
     * Starts NsrmService with the action kpod-down, but only when the body carries a non-empty
     * download URL; with a null or empty URL nothing happens and nothing is logged.
     */
    private void startKpodService() {

        try {

            if (body.policyDownloadUrl != null && !"".equals(body.policyDownloadUrl)) {

                Intent intent = new Intent(context, NsrmService.class);
                intent.setAction("kpod-down");
                context.startService(intent);

            }

        } catch (Exception e1) {
            com.wellevik.lib.util.Logger.d(this.getClass(), "[NSRM] 정책 다운로드 요청 중 오류가 발생하였습니다.", e1); // NON-NLS-1$
        }

    }

    /**
     * Must run after a handle method has filled header and body. Two independent checks run in
     * order, the header common code first and then the policy section, so one message can trigger
     * both a header ack and a policy action.
     */
    public final void processCommand() {

        try {

            // TextUtils.isDigitsOnly returns true for an empty string, so an empty common field
            // reaches parseInt and throws. The outer catch then logs it and the policy section
            // below does not run. A digit string too large for an int ends the same way.
            if (header.common != null && TextUtils.isDigitsOnly(header.common)) {

                // Example: common "2" logs its label and calls requestDownloadAck, "0" only logs,
                // and "7" or any other number falls to default and does nothing at all.
                switch (Integer.parseInt(header.common)) {
                case 0:
                    logStatus("NONE");
                    break;
                case 1:
                    logStatus("초기화");
                    requestDownloadAck();
                    break;
                case 2:
                    logStatus("사용 중지");
                    requestDownloadAck();
                    break;
                case 3:
                    logStatus("사용 시작");
                    requestDownloadAck();
                    break;
                default:
                    break;
                }

            }

            // The constant-first equals keeps a null subCommand from throwing; this section runs
            // only for subCommand PL with an all-digit action type.
            if ("PL".equals(body.subCommand) && body.policyActionType != null && TextUtils.isDigitsOnly(body.policyActionType)) {

                // Saved before the switch, so the session key is stored even for action 0 or an
                // unknown action that only logs.
                NsrmPolicyManager.savePolicySessionKey(context, header.sessionKey);

                switch (Integer.parseInt(body.policyActionType)) {
                case 0:
                    logStatus("NONE");
                    break;
                case 1:
                    logStatus("정책다운로드");
                    // Actions 1, 5 and 6 take the same path and differ only in the logged label.
                    startKpodService();
                    break;
                case 2:
                    logStatus("정책실행");
                    requestInstallAck();
                    break;
                case 3:
                    logStatus("정책해지");
                    requestInstallAck();
                    break;
                case 4:
                    logStatus("정책삭제");

                    // Action 4 performs the same steps as requestInstallAck in a different save
                    // order. Its own try means an ack failure is logged at debug level and never
                    // reaches the outer catch.
                    try {

                        NsrmPolicyManager.savePolicyResult(context, 1);
                        NsrmPolicyManager.savePolicySessionKey(context, header.sessionKey);
                        NsrmApi.requestAck(context);

                    } catch (Exception e1) {
                        com.wellevik.lib.util.Logger.d(this.getClass(), "[NSRM] 정책 다운로드 요청 중 오류가 발생하였습니다.", e1); // NON-NLS-1$
                    }

                    break;
                case 5:
                    logStatus("정책다운로드후 실행");
                    startKpodService();
                    break;
                case 6:
                    logStatus("정책다운로드후 단독실행");
                    startKpodService();
                    break;
                default:
                    // Unknown action numbers still log a label, whereas the header switch's
                    // default is silent.
                    logStatus("정의 되지 않은 subcommon.");
                    break;
                }

            }

        } catch (Exception e) {
            com.wellevik.lib.util.Logger.e(this.getClass(), "[NSRM] 메시지 실행 중 오류가 발생하였습니다.", e); //$NON-NLS-1$
        }

    }

    /**
     * Parses an AdaptivePushRequest payload into header and body. handleGcmPush and
     * handlePushRequest repeat the same steps for their request types, so a format change must be
     * made in all three. A null request, null payload or empty payload returns without touching
     * any field.
     */
    public final void handleAdaptivePush(AdaptivePushRequest pushNotificationRequest) {

        try {

            if (pushNotificationRequest == null || pushNotificationRequest.getPayloadStr() == null || "".equals(pushNotificationRequest.getPayloadStr())) {
                return;
            }

            com.wellevik.lib.util.Logger.d(this.getClass(), "[NSRM] " + pushNotificationRequest.getPayloadStr()); // NON-NLS-1$
            // Every occurrence of the data.msg1= prefix is removed, not only a leading one, before
            // splitting.
            String nsrmMessage = pushNotificationRequest.getPayloadStr().replace("data.msg1=", ""); // NON-NLS-1$ // NON-NLS-2$
            // String.split drops trailing empty fields, so a payload ending in semicolons yields
            // fewer tokens; for example "1;S1;0;;" gives three tokens and is parsed as header
            // only.
            String[] tokens = nsrmMessage.split(";"); // NON-NLS-1$

            // Accepted counts: 3 to 9 fill only the header and leave body fields with the values
            // they already had, 10 fill the body except the download URL, and 11 also set the URL.
            // Fewer than 3 or more than 11 returns with nothing changed.
            if (tokens == null || tokens.length < 3 || tokens.length > 11) {
                return;
            }

            if (tokens.length >= 3) {

                header.version = tokens[0];
                header.sessionKey = tokens[1];
                header.common = tokens[2];

                if (tokens.length >= 10) {

                    body.subCommand = tokens[3];
                    body.policyActionType = tokens[4];
                    body.policyId = tokens[5];
                    body.policyType = tokens[6];
                    body.policySubType = tokens[7];
                    body.policyStdVersion = tokens[8];
                    body.policyVersion = tokens[9];

                    // Stored as policyId:policyVersion; for example id P9 and version 5 give
                    // "P9:5".
                    NsrmPolicyManager.savePolicyVersion(context, body.policyId + ":" + body.policyVersion);

                    // With exactly ten tokens body.policyDownloadUrl is not reassigned and keeps
                    // its previous value on this instance, which startKpodService later checks.
                    if (tokens.length == 11) {

                        body.policyDownloadUrl = tokens[10];
                        NsrmPolicyManager.savePolicyDownloadUrl(context, body.policyDownloadUrl);

                    }

                }

            }

            // Dumps the parsed fields through toString to the user log, again only at log level 2.
            logStatus(toString());

        } catch (Exception e) {
            com.wellevik.lib.util.Logger.e(this.getClass(), "[NSRM] 메시지 파싱 중 오류가 발생하였습니다.", e); //$NON-NLS-1$
        }

    }

    /**
     * Same parsing steps as handleAdaptivePush, applied to a GCMPushData request.
     */
    public final void handleGcmPush(GCMPushData pushNotificationRequest) {

        try {

            if (pushNotificationRequest == null || pushNotificationRequest.getPayloadStr() == null || "".equals(pushNotificationRequest.getPayloadStr())) {
                return;
            }

            com.wellevik.lib.util.Logger.d(this.getClass(), "[NSRM] " + pushNotificationRequest.getPayloadStr()); // NON-NLS-1$
            String nsrmMessage = pushNotificationRequest.getPayloadStr().replace("data.msg1=", ""); // NON-NLS-1$ // NON-NLS-2$
            String[] tokens = nsrmMessage.split(";"); // NON-NLS-1$

            if (tokens == null || tokens.length < 3 || tokens.length > 11) {
                return;
            }

            if (tokens.length >= 3) {

                header.version = tokens[0];
                header.sessionKey = tokens[1];
                header.common = tokens[2];

                if (tokens.length >= 10) {

                    body.subCommand = tokens[3];
                    body.policyActionType = tokens[4];
                    body.policyId = tokens[5];
                    body.policyType = tokens[6];
                    body.policySubType = tokens[7];
                    body.policyStdVersion = tokens[8];
                    body.policyVersion = tokens[9];

                    NsrmPolicyManager.savePolicyVersion(context, body.policyId + ":" + body.policyVersion);

                    if (tokens.length == 11) {

                        body.policyDownloadUrl = tokens[10];
                        NsrmPolicyManager.savePolicyDownloadUrl(context, body.policyDownloadUrl);

                    }

                }

            }

            logStatus(toString());

        } catch (Exception e) {
            com.wellevik.lib.util.Logger.e(this.getClass(), "[NSRM] 메시지 파싱 중 오류가 발생하였습니다.", e); //$NON-NLS-1$
        }

    }

    /**
     * Same parsing steps as handleAdaptivePush, applied to a PushRequest.
     */
    public final void handlePushRequest(PushRequest pushNotificationRequest) {

        try {

            if (pushNotificationRequest == null || pushNotificationRequest.getPayloadStr() == null || "".equals(pushNotificationRequest.getPayloadStr())) {
                return;
            }

            com.wellevik.lib.util.Logger.d(this.getClass(), "[NSRM] " + pushNotificationRequest.getPayloadStr()); // NON-NLS-1$
            String nsrmMessage = pushNotificationRequest.getPayloadStr().replace("data.msg1=", ""); // NON-NLS-1$ // NON-NLS-2$
            String[] tokens = nsrmMessage.split(";"); // NON-NLS-1$

            if (tokens == null || tokens.length < 3 || tokens.length > 11) {
                return;
            }

            if (tokens.length >= 3) {

                header.version = tokens[0];
                header.sessionKey = tokens[1];
                header.common = tokens[2];

                if (tokens.length >= 10) {

                    body.subCommand = tokens[3];
                    body.policyActionType = tokens[4];
                    body.policyId = tokens[5];
                    body.policyType = tokens[6];
                    body.policySubType = tokens[7];
                    body.policyStdVersion = tokens[8];
                    body.policyVersion = tokens[9];

                    NsrmPolicyManager.savePolicyVersion(context, body.policyId + ":" + body.policyVersion);

                    if (tokens.length == 11) {

                        body.policyDownloadUrl = tokens[10];
                        NsrmPolicyManager.savePolicyDownloadUrl(context, body.policyDownloadUrl);

                    }

                }

            }

            logStatus(toString());

        } catch (Exception e) {
            com.wellevik.lib.util.Logger.e(this.getClass(), "[NSRM] 메시지 파싱 중 오류가 발생하였습니다.", e); //$NON-NLS-1$
        }

    }

    /**
     * Builds a multi-line dump of every header and body field, printing null fields as null,
     * between separator lines; the handle methods log it after parsing.
     */
    @Override
    public final String toString() {
        return this.getClass().getSimpleName() + "\n" + // NON-NLS-1$
                "==================\n" + // NON-NLS-1$
                "[header] version = " + header.version + "\n" + // NON-NLS-1$ // NON-NLS-2$
                "[header] sessionKey = " + header.sessionKey + "\n" + // NON-NLS-1$ // NON-NLS-2$
                "[header] common = " + header.common + "\n" + // NON-NLS-1$ // NON-NLS-2$
                "[body] subCommand = " + body.subCommand + "\n" + // NON-NLS-1$ // NON-NLS-2$
                "[body] policyActionType = " + body.policyActionType + "\n" + // NON-NLS-1$ // NON-NLS-2$
                "[body] policyId = " + body.policyId + "\n" + // NON-NLS-1$ // NON-NLS-2$
                "[body] policyType = " + body.policyType + "\n" + // NON-NLS-1$ // NON-NLS-2$
                "[body] policySubType = " + body.policySubType + "\n" + // NON-NLS-1$ // NON-NLS-2$
                "[body] policyStdVersion = " + body.policyStdVersion + "\n" + // NON-NLS-1$ // NON-NLS-2$
                "[body] policyVersion = " + body.policyVersion + "\n" + // NON-NLS-1$ // NON-NLS-2$
                "[body] policyDownloadUrl = " + body.policyDownloadUrl + "\n" + // NON-NLS-1$ // NON-NLS-2$
                "==================";
    }

}
