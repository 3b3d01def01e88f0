/*
 * Turns numeric result codes into user-facing text and shows that text in dialogs. getErrorMessage
 * checks connectivity first, then maps the code to a string resource, usually with the code
 * appended, and getExceptionMessage converts an exception to a code through ErrorCodes and reuses
 * that mapping. showError takes that text and may replace it with the server's own message. It
 * then picks a dialog callback that finishes the activity or sends a broadcast, and hands both to
 * DialogUtils. The two show-if helpers show one fixed resource and report whether they did; all
 * members are static and share no state.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.eltarix.widgets.uucloud.config.ErrorCodes;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.DeviceInfo2;
import com.eltarix.widgets.uucloud.util.Logger2;

public class ErrorMessages {

    /**
     * The result is null only when the device is online and the code is 0, 20000 or 24401.
     * Otherwise it is a resource string; for example, -4 while online gives the UNREGISTER_UCLOUD
     * text followed by "(-4)".
     */
    public static String getErrorMessage(Context context, int error) {
        String message = null;

        // This check runs before the switch, so while offline the code is ignored entirely and
        // even a success code yields the disconnected text.
        if (!DeviceInfo2.isAnyNetworkConnected(context)) {
            message = context.getString(R.string.RESULT_FAIL_NETWORK_DISCONNECTED);
        } else {

            switch (error) {
                case -1000:
                case -5:
                case -4:
                    message = context.getString(R.string.UNREGISTER_UCLOUD)
                            + "(" + error + ")";
                    break;

                case -99:
                case -98:
                    message = context.getString(R.string.INVALID_PARAM)
                            + "(" + error + ")";
                    break;

                case -20:
                    message = context.getString(R.string.USER_SUGARSYNCFLAG_N)
                            + "(" + error + ")";
                    break;

                case -18:
                case -3:
                    message = context.getString(R.string.WRONG_PASSWORD)
                            + "(" + error + ")";
                    break;

                case -17:
                    message = context.getString(R.string.CHANGE_PASSWORD)
                            + "(" + error + ")";
                    break;

                case -6:
                    message = context.getString(R.string.RESULT_FILE_NOT_FOUND_ERROR)
                            + "(" + error + ")";
                    break;

                case -2:
                    message = context.getString(R.string.DUP_LOGIN)
                            + "(" + error + ")";
                    break;

                // Success codes produce no message
                case 0:
                case 20000:
                case 24401:
                    break;

                case 1:
                case 10001:
                case 20001:
                    message = context.getString(R.string.RESULT_FAIL_NETWORK)
                            + "(" + error + ")";
                    break;

                case 403:
                    message = context.getString(R.string.RESULT_FORBIDDEN)
                            + "(" + error + ")";
                    break;

                case 404:
                    // Unlike most cases, 404 appends no code suffix.
                    message = context.getString(R.string.RESULT_FILE_NOT_FOUND);
                    break;

                case 500:
                    message = context.getString(R.string.RESULT_FAIL_SERVER)
                            + "(" + error + ")";
                    break;

                case 4008:
                    message = context.getString(R.string.RESULT_FAIL_AB08)
                            + "(" + error + ")";
                    break;

                case 10002:
                    message = context.getString(R.string.RESULT_FAIL_JSON)
                            + "(" + error + ")";
                    break;

                // These three reuse the offline text with no suffix, so they read the same as the
                // connectivity check's result.
                case 10003:
                case 10005:
                case 10006:
                    message = context.getString(R.string.RESULT_FAIL_NETWORK_DISCONNECTED);
                    break;

                case 10010:
                    message = context.getString(R.string.RESULT_FAIL_SSL_HANDSHAKE)
                            + "(" + error + ")";
                    break;

                // In this 24xxx group the suffix is a fixed tag rather than the number; for
                // example, 24400 gives the network text plus "(R400)", while 24403 alone uses its
                // own resource.
                case 24000:
                    {
                        message = context.getString(R.string.RESULT_FAIL_NETWORK)
                                + "(D)";
                    }
                    break;

                case 24400:
                    {
                        message = context.getString(R.string.RESULT_FAIL_NETWORK)
                                + "(R400)";
                    }
                    break;

                case 24402:
                    {
                        message = context.getString(R.string.RESULT_FAIL_NETWORK)
                                + "(R402)";
                    }
                    break;

                case 24403:
                    {
                        message = context.getString(R.string.RESULT_FAIL_R403)
                                + "(R403)";
                    }
                    break;

                case 24404:
                    {
                        message = context.getString(R.string.RESULT_FAIL_NETWORK)
                                + "(R404)";
                    }
                    break;

                case 24406:
                    {
                        message = context.getString(R.string.RESULT_FAIL_NETWORK)
                                + "(R406)";
                    }
                    break;

                case 24409:
                    {
                        message = context.getString(R.string.RESULT_FAIL_NETWORK)
                                + "(R409)";
                    }
                    break;

                case 24500:
                    {
                        message = context.getString(R.string.RESULT_FAIL_NETWORK)
                                + "(R500)";
                    }
                    break;

                case 24503:
                    {
                        message = context.getString(R.string.RESULT_FAIL_NETWORK)
                                + "(R503)";
                    }
                    break;

                case 30900:
                    message = context.getString(R.string.LOGIN_ROOT_DEVICE_MESSAGE)
                            + "(" + error + ")";
                    break;

                case 99999:
                    message = context.getString(R.string.RESULT_FAIL_UNKNOWN)
                            + "(" + error + ")";
                    break;

                // Any unlisted code falls back to the generic network text; for example, 12345
                // gives that text plus "(12345)".
                default:
                    message = context.getString(R.string.RESULT_FAIL_NETWORK)
                            + "(" + error + ")";
                    break;
            }
        }
        return message;
    }

    /**
     * The result follows every getErrorMessage rule, including null for success codes while online
     * and the offline override.
     */
    public static String getExceptionMessage(Context context, Exception error) {
        return getErrorMessage(context, ErrorCodes.toErrorCode(error));
    }

    /**
     * errmsg is the server's text and is used only for the codes grouped below; the switch decides
     * how the dialog ends and which callback runs.
     */
    public static void showError(Activity context, int error, String errmsg) {
        boolean needSendTestBroadCast = false;
        boolean finishActivityOnConfirm = false;

        // The match is on the exact class name string, so a subclass of that activity does not
        // count as the launcher.
        boolean isLauncherActivity = context.getClass().getName().equals("com.eltarix.widgets.uucloud.LauncherActivity");

        // Only 0 and 20000 skip logging; 24401 is still logged even though it produces no dialog
        // when online.
        if (error != 0 && error != 20000) {
            Logger2.log(new Object[]{"error = " + error + " errMsg = " + errmsg});
        }

        String message = getErrorMessage(context, error);
        // There is no initial value, so every case must assign this before it is read below, which
        // the compiler enforces.
        boolean finishActivityOnDismiss;

        switch (error) {

            case -1000:
            case -5:
            case -4:
                finishActivityOnDismiss = true;
                break;

            case -99:
            case -98:
                finishActivityOnDismiss = true;
                break;

            // Codes for which the server's own message is shown when present
            case -30:
            case 4001:
            case 4002:
            case 4003:
            case 4004:
            case 4005:
            case 4006:
            case 4007:
            case 4008:
            case 4009:
            case 4010:
            case 4011:
            case 4012:
            case 4013:
            case 4014:
            case 4015:
            case 4016:
            case 4017:
            case 4018:
            case 9999:
            {
                // The server text replaces the mapped text only when it is nonempty; for example,
                // 4008 with errmsg "X" shows "X(4008)". Most codes here are unmapped in
                // getErrorMessage, so with an empty errmsg they show the generic network text.
                if(!TextUtils.isEmpty(errmsg)) {
                    message = errmsg + "(" + error + ")";
                }
                finishActivityOnDismiss = false;
            }
            break;

            case -20:
                finishActivityOnDismiss = true;
                break;

            case -18:
            case -3:
                finishActivityOnDismiss = true;
                break;

            case -17:
                finishActivityOnDismiss = true;
                break;

            case -2:
                finishActivityOnDismiss = true;
                break;

            // This is the only code that finishes the activity through the confirm callback
            // instead of the dismiss one.
            case 24403:
                finishActivityOnDismiss = false;
                finishActivityOnConfirm = true;
                break;

            case 24404:
            {
                // This applies the same server-text substitution as the group above, overriding
                // the "(R404)" text when errmsg is nonempty.
                if(!TextUtils.isEmpty(errmsg)) {
                    message = errmsg + "(" + error + ")";
                }
                finishActivityOnDismiss = false;
            }
            break;

            case 30900:
                finishActivityOnDismiss = false;
                // Here the dialog's callback sends a broadcast instead of finishing the activity.
                needSendTestBroadCast = true;
                break;

            default:
                finishActivityOnDismiss = false;
                break;
        }

        // A null or empty message shows nothing, so success codes reported while online produce no
        // dialog.
        if (!TextUtils.isEmpty(message)) {
            // The branch order sets priority: the launcher activity always gets its own callback,
            // whatever flags the switch set.
            if (isLauncherActivity) {
                DialogUtils.showMessageWithCallback(context, message, new FinishLauncherOnDismiss(context));
            } else if (finishActivityOnDismiss) {
                DialogUtils.showMessageWithCallback(context, message, new FinishActivityOnDismiss(context));
            } else if (finishActivityOnConfirm) {
                DialogUtils.showMessageWithCallback(context, message, new FinishActivityOnConfirm(context));
            } else if (needSendTestBroadCast) {
                DialogUtils.showMessageWithCallback(context, message, new SendTestBroadcastOnDismiss(context));
            } else {
                // An activity whose class name is exactly this string gets a titled, message-only
                // dialog, and every other activity gets an OK dialog.
                if (context.getClass().getName().equals("com.eltarix.widgets.uucloud.ucloudscheme")) {
                    DialogUtils.showTitledMessageOnly(context, message);
                } else {
                    DialogUtils.showOkMessage(context, message);
                }
            }
        }
    }

    // Returns true if the message was shown
    public static boolean showIfNotPositive(Activity activity, Long userId) {
        // This starts true so that the catch path also reports the message as shown.
        boolean willshow = true;
        try {
            // Zero and negative IDs show the message and return true, while a positive ID shows
            // nothing and returns false.
            if (userId <= 0L) {
                DialogUtils.showMessageRes(activity, R.string.unable_select_file);
            } else {
                willshow = false;
            }

        } catch (NumberFormatException e) {
            DialogUtils.showMessageRes(activity,R.string.unable_select_file);
        }

        return willshow;
    }

    // Returns true if the message was shown
    public static boolean showIfFlagFalse(Activity activity, String flag) {
        boolean willshow = false;
        // Only the exact strings "false", "N" and "n" count; "False", "no" or null show nothing
        // and return false.
        if (flag != null && (flag.equals("false") || flag.equals("N") || flag.equals("n"))) {
            DialogUtils.showMessageRes(activity, R.string.unable_select_file);
            willshow = true;
        }

        return willshow;
    }

}
