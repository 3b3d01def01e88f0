/*
 * Builds and shows alert, confirm, choice, delete and update dialogs. Most public methods resolve
 * string resources and funnel into showDialogOnUi, which wraps title, message, button labels, a
 * button-flag value and the positive and dismiss callbacks in a ShowDialogTask run through
 * runOnUiThread; other methods hand their arguments to ShowInfoTask, ShowConfirmTask,
 * UpdateDialogTask, CustomDialogTask or ShowToastTask the same way. The single-choice and roaming
 * dialogs are built with AlertDialog.Builder and shown on the calling thread, sharing lastHashCode
 * and lastMessage so a repeat request for the same activity and text is dropped until resetState
 * clears them. The MessageDialog and ChoiceDialog methods also show directly.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.UpdateRes;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.share.AppUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class DialogUtils {
    public static int dialogDepth = 0;
    /**
     * Parameter types for the Builder(Context, int) lookup in createAlertBuilder; Integer.TYPE is
     * the primitive int, so getConstructor matches an int parameter and not an Integer one.
     */
    private static final Class[] constructorArgTypes = new Class[]{Context.class, Integer.TYPE};
    /**
     * Text of the last single-choice title or roaming message shown; together with lastHashCode it
     * identifies the last directly built dialog, and "" with -1 means nothing is recorded.
     */
    static CharSequence lastMessage = "";
    static int lastHashCode = -1;
    public static int pendingCount = 0;
    public static View.OnClickListener noOpClickListener = new TagClickListener();

    public DialogUtils() {
    }

    /**
     * Inflates the message layout with no parent and sets its text; showRoamingWarning uses the
     * result as the dialog body.
     */
    public static View inflateMessageView(Activity owner, String message) {
        View view = View.inflate(owner, R.layout.dialog_alert_message, null);
        TextView textView = (TextView)view.findViewById(R.id.alert_tv_message);
        textView.setText(message);
        return view;
    }

    /**
     * Unlike the show* methods, builds and shows a MessageDialog at once and returns it, so the
     * caller keeps a handle to it. Both button listeners receive null as their first argument plus
     * the matching callback.
     */
    public static MessageDialog createConfirmDialog(Context context, int buttonFlags, String title, CharSequence message, String positiveText, String negativeText, ActionCallback callback, ActionCallback dismissCallback) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitleText(title);
        dialog.setMessage(message);
        // A null dismissCallback turns cancelling off; when one is supplied, the cancelable
        // setting is left at the dialog's default.
        if(dismissCallback == null) {
            dialog.setCancelable(false);
        }

        dialog.setOkButton(positiveText, new DialogPositiveClickListener(null, callback));
        dialog.setCancelButton(negativeText, new DialogNegativeClickListener(null, dismissCallback));
        dialog.setButtonFlags(buttonFlags);
        dialog.show();
        return dialog;
    }

    /**
     * Returns the new instance, or null when the constructor is inaccessible, gets bad arguments,
     * belongs to an abstract class, or itself throws (wrapped as InvocationTargetException);
     * callers must handle null.
     */
    public static Object newInstanceOrNull(Constructor constructor, Object... args) {
        Object res = null;

        try {
            res = constructor.newInstance(args);
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InstantiationException e) {
        } catch (InvocationTargetException e) {
        }

        return res;
    }

    /**
     * Returns the public constructor of clazz whose parameter types match exactly, or null when
     * none exists or the security check rejects the lookup.
     */
    public static Constructor findConstructor(Class clazz, Class[] types) {
        Constructor res = null;

        try {
            res = clazz.getConstructor(types);
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        }

        return res;
    }

    public static void showFailDialog(Activity activity) {
        // Shows the fixed failure message under the alert title through the OK/Cancel path, with
        // no callback.
        showMessageRes(activity, R.string.RESULT_FAIL_R403);
    }

    public static void showMessageRes(Activity activity, int messageRes) {
        // The string is resolved here on the calling thread; only showing the dialog is moved to
        // the UI thread.
        showMessageWithCallback(activity, activity.getString(messageRes), (ActionCallback)null);
    }

    public static void showTwoMessages(Activity activity, int titleRes, int messageRes) {
        showTitleMessage(activity, activity.getString(titleRes), activity.getString(messageRes));
    }

    /**
     * Alert-titled dialog with resource-based positive and negative labels, each with its own
     * callback, using flag value 3.
     */
    public static void showThreeButtonDialog(Activity activity, int messageRes, int positiveRes, int negativeRes, ActionCallback callback, ActionCallback negativeCallback) {
        showDialogOnUi(activity, 3, activity.getString(R.string.alert), activity.getString(messageRes), activity.getString(positiveRes), activity.getString(negativeRes), callback, negativeCallback);
    }

    public static void showMessageWithConfirm(Activity activity, int titleRes, int messageRes, ActionCallback callback) {
        showOkCancelDialog(activity, activity.getString(titleRes), activity.getString(messageRes), callback);
    }

    public static void showConfirmWithCancel(Activity activity, int titleRes, int messageRes, ActionCallback okCallback, ActionCallback dismissCallback) {
        showTitledTwoButtonDialog(activity, activity.getString(titleRes), activity.getString(messageRes), okCallback, dismissCallback);
    }

    public static void showChoiceRes(Activity activity, int titleRes, int itemsRes, IndexListener listener, ActionCallback callback) {
        // Loads the string array resource and opens the single-choice dialog with nothing
        // preselected; callback becomes the action of its Cancel button.
        showArrayChoiceDialog(activity, activity.getString(titleRes), activity.getResources().getStringArray(itemsRes), listener, callback);
    }

    public static void showMessageResWithCallback(Activity activity, int messageRes, ActionCallback callback) {
        showMessageWithCallback(activity, activity.getString(messageRes), callback);
    }

    public static void showAlertRes(Activity activity, int messageRes, ActionCallback okCallback, ActionCallback dismissCallback) {
        // Alert-titled OK/Cancel dialog with both OK and dismiss callbacks wired, unlike
        // showMessageResWithCallback, which passes no dismiss callback.
        showOkCancelStrings(activity, activity.getString(R.string.alert), activity.getString(messageRes), okCallback, dismissCallback);
    }

    /**
     * Central funnel for the task-based dialogs. runOnUiThread runs the task immediately when
     * already on the UI thread and posts it otherwise, so these methods can be called from worker
     * threads; all arguments are captured in the task at call time.
     */
    public static void showDialogOnUi(Activity activity, int buttonFlags, String titleText, CharSequence message, String positiveText, String negativeText, ActionCallback callback, ActionCallback dismissCallback) {
        activity.runOnUiThread(new ShowDialogTask(activity, message, titleText, dismissCallback, positiveText, negativeText, buttonFlags, callback));
    }

    public static void showDeleteConfirm(Activity activity, ADataInfo selection, ActionCallback callback, int countSelected) {
        // Delegates with no content info, so the invited variants of the delete messages are never
        // chosen from here.
        showDeleteConfirmDetailed(activity, (ADataInfo)null, selection, callback, countSelected);
    }

    /**
     * Picks one of ten format strings: countSelected above 1 takes the multi-select text,
     * otherwise the selection's type chooses file (FILE) or folder (any other type), then
     * favourite or normal, and each has an invited variant when contentInfo's type is INVITED. For
     * example, one non-favourite file named a.txt with no contentInfo uses
     * FILE_MANGER_DELETE_FILE_NORMAL filled with a.txt.
     */
    public static void showDeleteConfirmDetailed(Activity activity, ADataInfo contentInfo, ADataInfo selection, ActionCallback callback, int countSelected) {
        String message = "";
        String name = "";
        boolean isInvited = contentInfo != null && contentInfo.getType() == FileCategory.INVITED;
        // With more than one item the selection is never read, so it may be null here; with 0 or 1
        // it must be non-null.
        if(countSelected > 1) {
            message = isInvited?String.format(activity.getString(R.string.FILE_MANGER_DELETE_MULTI_SELECT_INVITED), new Object[]{Integer.valueOf(countSelected)}):String.format(activity.getString(R.string.FILE_MANGER_DELETE_MULTI_SELECT), new Object[]{Integer.valueOf(countSelected)});
            // name holds the text to colour later; for a count it is just the digits, e.g. "3".
            name = "" + countSelected;
        } else if(selection.getType() == FileCategory.FILE) {
            if(selection.isFavorite()) {
                message = isInvited?String.format(activity.getString(R.string.FILE_MANGER_DELETE_FILE_FAVORITE_INVITED), new Object[]{selection.getName()}):String.format(activity.getString(R.string.FILE_MANGER_DELETE_FILE_FAVORITE), new Object[]{selection.getName()});
            } else {
                message = isInvited?String.format(activity.getString(R.string.FILE_MANGER_DELETE_FILE_NORMAL_INVITED), new Object[]{selection.getName()}):String.format(activity.getString(R.string.FILE_MANGER_DELETE_FILE_NORMAL), new Object[]{selection.getName()});
            }

            // The name is wrapped in double quotes, so it is coloured only if the format string
            // puts quotes around it; otherwise indexOf below finds nothing and the message stays
            // plain.
            name = "\"" + selection.getName() + "\"";
        } else {
            if(selection.isFavorite()) {
                message = isInvited?String.format(activity.getString(R.string.FILE_MANGER_DELETE_FOLDER_FAVORITE_INVITED), new Object[]{selection.getName()}):String.format(activity.getString(R.string.FILE_MANGER_DELETE_FOLDER_FAVORITE), new Object[]{selection.getName()});
            } else {
                message = isInvited?String.format(activity.getString(R.string.FILE_MANGER_DELETE_FOLDER_NORMAL_INVITED), new Object[]{selection.getName()}):String.format(activity.getString(R.string.FILE_MANGER_DELETE_FOLDER_NORMAL), new Object[]{selection.getName()});
            }

            name = "\"" + selection.getName() + "\"";
        }

        Spannable mSpan = new SpannableString(message);
        // Only the first occurrence is coloured, and a missing name skips the span. Example: in
        // the message Delete "a.txt"? the quoted name starts at 7 and is 7 chars long, so the span
        // covers 7 to 14.
        int start_idx = message.indexOf(name);
        if(start_idx >= 0) {
            mSpan.setSpan(new ForegroundColorSpan(-964279), start_idx, start_idx + name.length(), 33);
        }

        // Shown as a delete-titled dialog whose positive button reads DELETE and runs callback,
        // with no dismiss callback.
        showOneButtonDialog(activity, activity.getString(R.string.UCLOUD_CONTENT_DEL_TITLE), mSpan, R.string.DELETE, callback);
    }

    public static void showUpdateDialog(Activity activity, UpdateRes info, boolean isForce, ActionCallback dismissCallback) {
        // Update info, force flag and dismiss callback all go to UpdateDialogTask, which runs on
        // the UI thread.
        activity.runOnUiThread(new UpdateDialogTask(info, activity, isForce, dismissCallback));
    }

    public static void showSequenceWithOk(Activity activity, CharSequence message, int positiveResId, ActionCallback callback) {
        // Alert-titled dialog with a resource positive label and a fixed Cancel label; it takes a
        // CharSequence so the styled text from showHighlightedDialog keeps its span.
        showDialogOnUi(activity, 3, activity.getString(R.string.alert), message, activity.getString(positiveResId), activity.getString(R.string.CANCEL), callback, (ActionCallback)null);
    }

    public static void showMessageOnUi(Activity activity, String message, int duration) {
        // The duration is passed unchanged to ShowToastTask, run on the UI thread.
        activity.runOnUiThread(new ShowToastTask(activity, message, duration));
    }

    public static void showMessageWithCallback(Activity activity, String message, ActionCallback callback) {
        showOkCancelDialog(activity, activity.getString(R.string.alert), message, callback);
    }

    public static void showMessageWithCancel(Activity activity, String message, ActionCallback okCallback, ActionCallback dismissCallback) {
        showOkCancelStrings(activity, activity.getString(R.string.alert), message, okCallback, dismissCallback);
    }

    public static void showOkCancelDialog(Activity activity, String titleText, CharSequence message, ActionCallback callback) {
        // An empty or null title falls back to the alert string. This path passes flag value 2
        // where the other funnels pass 3, and never a dismiss callback.
        showDialogOnUi(activity, 2, TextUtils.isEmpty(titleText)?activity.getString(R.string.alert):titleText, message, activity.getString(R.string.OK), activity.getString(R.string.CANCEL), callback, (ActionCallback)null);
    }

    public static void showOneButtonDialog(Activity activity, String titleText, CharSequence message, int positiveResId, ActionCallback callback) {
        // Same title fallback as showOkCancelDialog, but with flag value 3 and a positive label
        // taken from a resource.
        showDialogOnUi(activity, 3, TextUtils.isEmpty(titleText)?activity.getString(R.string.alert):titleText, message, activity.getString(positiveResId), activity.getString(R.string.CANCEL), callback, (ActionCallback)null);
    }

    public static void showTwoButtonDialog(Activity activity, String title, CharSequence message, int positiveResId, int negativeResId, ActionCallback callback, ActionCallback dismissCallback) {
        // The title is passed through as is, without the alert fallback that showOkCancelDialog
        // and showOneButtonDialog apply.
        showDialogOnUi(activity, 3, title, message, activity.getString(positiveResId), activity.getString(negativeResId), callback, dismissCallback);
    }

    public static void showArrayChoiceDialog(Activity activity, String titleText, CharSequence[] items, IndexListener listener, ActionCallback dismissCallback) {
        showSingleChoiceDefault(activity, titleText, items, listener, dismissCallback);
    }

    public static void showSingleChoiceDefault(Activity activity, String titleText, Object items, IndexListener listener, ActionCallback callback) {
        // -1 means no item starts checked.
        showSingleChoiceDialog(activity, titleText, items, -1, listener, callback);
    }

    /**
     * Does nothing when isSameDialog reports this activity already showed this title. items may be
     * a ListAdapter, CharSequence[] or String[], with adapters and arrays wrapped in different
     * listeners around the IndexListener; any other object yields a dialog with title and Cancel
     * button but no list.
     */
    public static void showSingleChoiceDialog(Activity activity, String title, Object items, int itemIndex, IndexListener listener, ActionCallback callback) {
        if(!isSameDialog(activity.hashCode(), title)) {
            // Recorded before the dialog is built and kept until resetState runs, so a second call
            // with the same activity and title does nothing in the meantime.
            lastHashCode = activity.hashCode();
            lastMessage = title;
            AlertDialog.Builder builder = createAlertBuilder(activity);
            builder.setCustomTitle(inflateTitleView(activity, title));
            if(items instanceof ListAdapter) {
                builder.setSingleChoiceItems((ListAdapter)items, itemIndex, new ChoiceClickListener(listener));
            } else if(items instanceof CharSequence[]) {
                builder.setSingleChoiceItems((CharSequence[])items, itemIndex, new ChoiceDialogClickListener(listener));
            } else if(items instanceof String[]) {
                builder.setSingleChoiceItems((String[])items, itemIndex, new ItemDialogClickListener(listener));
            }

            // The only button is labelled Cancel but placed in the positive slot, and it runs
            // callback.
            builder.setPositiveButton(R.string.CANCEL, new ActionDialogClickListener(callback));
            // The back key cancels the dialog through DialogCancelListener, while touches outside
            // it are turned off below.
            builder.setOnCancelListener(new DialogCancelListener());
            builder.setOnKeyListener(new DialogSearchKeyFilter());
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

    }

    public static void showTitleMessage(Activity activity, String title, String message) {
        // Title and message go to ShowInfoTask on the UI thread, with no callbacks.
        activity.runOnUiThread(new ShowInfoTask(activity, message, title));
    }

    public static void showOkCancelStrings(Activity activity, String title, String message, ActionCallback callback, ActionCallback dismissCallback) {
        // Both strings pass through untouched, so an empty title is not replaced here.
        showDialogOnUi(activity, 3, title, message, activity.getString(R.string.OK), activity.getString(R.string.CANCEL), callback, dismissCallback);
    }

    public static void showHighlightedDialog(Activity activity, String message, String highlight, int highlightColor, int positiveResId, ActionCallback callback) {
        // Colours the first occurrence of highlight in the given colour, leaving the text plain
        // when it is absent, then shows it with a Cancel button and the given positive label.
        // Example: "Use 5 GB?" with highlight "5 GB" gets a span from 4 to 8.
        Spannable mSpan = new SpannableString(message);
        int start_idx = message.indexOf(highlight);
        if(start_idx >= 0) {
            mSpan.setSpan(new ForegroundColorSpan(highlightColor), start_idx, start_idx + highlight.length(), 33);
        }

        showSequenceWithOk(activity, mSpan, positiveResId, callback);
    }

    public static void showCustomDialogDefault(Activity activity, boolean flag, String title, String message, String subMessage, int option, String firstButtonText, String secondButtonText, String unusedText) {
        // Forwards an empty extraText.
        showCustomDialog(activity, flag, title, message, subMessage, option, firstButtonText, secondButtonText, unusedText, "");
    }

    public static void showCustomDialog(Activity activity, boolean flag, String title, String message, String subMessage, int option, String firstButtonText, String secondButtonText, String unusedText, String extraText) {
        // flag, title, extraText, message, subMessage, option and both button labels go to
        // CustomDialogTask, run on the UI thread.
        activity.runOnUiThread(new CustomDialogTask(activity, flag, title, extraText, message, subMessage, option, firstButtonText, secondButtonText));
    }

    public static void showRoamingWarning(Activity activity, ActionCallback selectCallback) {
        // Deduplicated on the message text, not the title. With cancelling and outside touch
        // turned off, the dialog closes through Continue, which runs selectCallback, or Exit,
        // handled by ExitAppClickListener.
        String title = activity.getString(R.string.ROAMING_TITLE);
        String message = activity.getString(R.string.ROAMING_MSG);
        if(!isSameDialog(activity.hashCode(), message)) {
            lastHashCode = activity.hashCode();
            lastMessage = message;
            AlertDialog.Builder builder = createAlertBuilder(activity);
            builder.setCustomTitle(inflateTitleView(activity, title));
            builder.setView(inflateMessageView(activity, message));
            builder.setPositiveButton(R.string.CONTINUE, new ActionOnlyClickListener(selectCallback));
            builder.setNegativeButton(R.string.EXIT, new ExitAppClickListener());
            builder.setOnKeyListener(new DialogSearchKeyBlocker());
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

    }

    public static void showFileDeleteDialog(Activity activity, ADataInfo selection, ActionCallback callback, int countSelected) {
        // File-box variant with three cases only (multi-select count, single file, single folder)
        // and no favourite or invited texts; highlighting works as in showDeleteConfirmDetailed.
        String message = "";
        String name = "";
        if(countSelected > 1) {
            message = String.format(activity.getString(R.string.FILE_BOX_DELETE_FILE_MULTI_SELECT), new Object[]{Integer.valueOf(countSelected)});
            name = "" + countSelected;
        } else if(selection.getType() == FileCategory.FILE) {
            message = String.format(activity.getString(R.string.FILE_BOX_DELETE_FILE_NORMAL), new Object[]{selection.getName()});
            name = "\"" + selection.getName() + "\"";
        } else {
            message = String.format(activity.getString(R.string.FILE_BOX_DELETE_FOLDER_NORMAL), new Object[]{selection.getName()});
            name = "\"" + selection.getName() + "\"";
        }

        Spannable mSpan = new SpannableString(message);
        int start_idx = message.indexOf(name);
        if(start_idx >= 0) {
            mSpan.setSpan(new ForegroundColorSpan(-964279), start_idx, start_idx + name.length(), 33);
        }

        showOneButtonDialog(activity, activity.getString(R.string.UCLOUD_CONTENT_DEL_TITLE), mSpan, R.string.DELETE, callback);
    }

    public static void showListDialog(Context context, String titleText, int itemsRes, int checkedPos, IndexListener listener) {
        // Passes no cancel listener, so setCancelButton is never called on the ChoiceDialog.
        showListDialogWithListener(context, titleText, itemsRes, checkedPos, listener, (View.OnClickListener)null);
    }

    public static void showListDialogWithListener(Context context, String titleText, int itemsRes, int checkedPos, IndexListener listener, View.OnClickListener listener2) {
        ChoiceDialog dialog = new ChoiceDialog(context);
        dialog.setTitleText(titleText);
        // A cancel button is set up only when listener2 is given, and with an empty label.
        if(listener2 != null) {
            dialog.setCancelButton("", listener2);
        }

        dialog.setItemsRes(itemsRes);
        dialog.setCheckedIndex(checkedPos);
        dialog.setListener(listener);
        dialog.show();
    }

    /**
     * Three-button MessageDialog shown at once: OK and the extra button both use the positive
     * listener type with their own callbacks, Cancel uses the negative type; flag value 7 and
     * cancelling turned off.
     */
    public static void showThreeChoiceDialog(Context context, String message, int extraResId, int positiveResId, int negativeResId, ActionCallback extraCallback, ActionCallback callback, ActionCallback negativeCallback) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitleText(context.getString(R.string.alert));
        dialog.setMessage(message);
        dialog.setOkButton(context.getString(positiveResId), new DialogPositiveClickListener(null, callback));
        dialog.setCancelButton(context.getString(negativeResId), new DialogNegativeClickListener(null, negativeCallback));
        dialog.setExtraButton(context.getString(extraResId), new DialogPositiveClickListener(null, extraCallback));
        dialog.setButtonFlags(7);
        dialog.setCancelable(false);
        dialog.show();
    }

    // Prefers the themed Builder(Context, int) constructor when the platform has it
    public static AlertDialog.Builder createAlertBuilder(Activity activity) {
        Constructor constructor = findConstructor(AlertDialog.Builder.class, constructorArgTypes);
        // Passes 2 as the int argument; the plain Builder(activity) is used only when the
        // constructor lookup returns null.
        return (AlertDialog.Builder)(constructor != null?(AlertDialog.Builder)newInstanceOrNull(constructor, new Object[]{activity, Integer.valueOf(2)}):new AlertDialog.Builder(activity));
    }

    public static View inflateTitleView(Activity activity, String titleText) {
        // Inflates the title layout with no parent and sets the text; both directly built dialogs
        // use it as their custom title.
        View view = View.inflate(activity, R.layout.dialog_alert_title, null);
        TextView textView = (TextView)view.findViewById(R.id.title);
        textView.setText(titleText);
        return view;
    }

    /**
     * Restores the nothing-shown sentinels so the next single-choice or roaming dialog is not
     * treated as a repeat.
     */
    static void resetState() {
        lastMessage = "";
        lastHashCode = -1;
    }

    public static void showTitledMessage(Activity activity, int messageResId) {
        showTitleMessage(activity, activity.getString(R.string.alert), activity.getString(messageResId));
    }

    public static void showTitledConfirm(Activity activity, int messageResId, ActionCallback callback, ActionCallback dismissCallback) {
        // Alert title with OK and dismiss callbacks, handed to ShowConfirmTask.
        showTitledTwoButtonDialog(activity, activity.getString(R.string.alert), activity.getString(messageResId), callback, dismissCallback);
    }

    public static void showTitledTwoButtonDialog(Activity activity, String title, String message, ActionCallback callback, ActionCallback dismissCallback) {
        activity.runOnUiThread(new ShowConfirmTask(activity, message, title, callback, dismissCallback));
    }

    // True when the same dialog is already shown for this activity
    static boolean isSameDialog(int hashCode, CharSequence message) {
        // A repeat needs both the same activity hash and equal text; if either differs the dialog
        // is shown.
        return lastHashCode == hashCode && lastMessage.equals(message);
    }

    public static void showOkMessage(Activity activity, String message) {
        // Alert-titled OK/Cancel dialog with no callbacks.
        showMessageWithCallback(activity, message, (ActionCallback)null);
    }

    static void handleDownloadAction(Activity activity) {
        // Three outcomes, each finishing the activity: storefront app installed and up to date
        // sends a download broadcast naming this package; installed but outdated opens its app
        // detail screen with the update flag set; not installed opens a web page with ACTION_VIEW.
        if(AppUtils.isStorefrontInstalled(activity)) {
            if(AppUtils.isStorefrontUpToDate(activity)) {
                Intent intent = new Intent("com.kt.olleh.intent.action.FORCE_DOWNLOAD_RECEIVED");
                intent.putExtra("download_type", "EXT_APP");
                intent.putExtra("contents_id", "CONTENT_ID_PLACEHOLDER");
                intent.putExtra("package_name", activity.getPackageName());
                intent.putExtra("p_mode", 0);
                // Only receivers holding the named permission get this broadcast.
                activity.sendBroadcast(intent, "com.kt.olleh.permission.DOWNLOAD");
            } else {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
                intent.putExtra("CONTENT_TYPE", "APPLICATION");
                intent.putExtra("P_TYPE", "c");
                intent.putExtra("P_ID", "CONTENT_ID_PLACEHOLDER");
                intent.putExtra("N_ID", "A003003");
                intent.putExtra("IS_UPDATE", "1");
                activity.startActivity(intent);
            }

            // finish runs after either storefront branch.
            activity.finish();
        } else {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://olleh.kr/m"));
            activity.startActivity(intent);
            activity.finish();
        }

    }

    public static void showTitledMessageOnly(Activity activity, String message) {
        showTitleMessage(activity, activity.getString(R.string.alert), message);
    }
}
