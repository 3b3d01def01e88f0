/*
 * Full-screen four-digit PIN lock screen. Each digit key appends to inputDigits and reveals one
 * dot per digit. On the fourth digit, onClick hashes the digits with CryptoUtils.hexDigest and
 * compares the result with getStoredPin, which reads the PIN from the local "pin" preferences and
 * UCloudPreferences and decrypts it when needed. A match finishes with RESULT_OK and
 * EXTRA_PATTERN_RESULT true. A miss records a failure in UCloudPreferences, and five failures lock
 * the keypad for five minutes from the last failure; onResume checks this again each time. With
 * EXTRA_PATTERN_CHANGE set, the screen runs in change mode and shows a back button that cancels
 * instead of sending the user home.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.UCloudApplication;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.CryptoUtil;
import com.eltarix.widgets.uucloud.util.CryptoUtils;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.util.ArrayList;

public class PasswordPattern extends Activity implements View.OnClickListener {
    /**
     * Every keypad button id. initViews registers this activity as the click listener for each
     * one, and showLockedUi and resetInputUi toggle the same set of keys.
     */
    private final int[] keyIds = {
            R.id.key0,
            R.id.key1,
            R.id.key2,
            R.id.key3,
            R.id.key4,
            R.id.key5,
            R.id.key6,
            R.id.key7,
            R.id.key8,
            R.id.key9,
            R.id.key_null,
            R.id.key_back
    };
    TextView messageView;
    /**
     * Four dot indicators: display N becomes visible once N+1 digits have been entered.
     */
    Button display0;
    Button display1;
    Button display2;
    Button display3;
    /**
     * Digits entered so far, oldest first. initViews and resetInputUi clear it.
     */
    ArrayList<Integer> inputDigits = new ArrayList<Integer>();
    private String passwordCache = "";
    private LinearLayout contentLayout;
    private LinearLayout rootLayout;
    private Button backButton;
    /**
     * True when the activity is launched with EXTRA_PATTERN_CHANGE. It switches the prompt text,
     * the back button and what the back key does.
     */
    boolean changeMode = false;
    /**
     * Message codes sent to handler. stepOne to stepThree also serve as the digit counts matched
     * in onClick's dot switch.
     */
    final int stepOne = 1;
    final int stepTwo = 2;
    final int stepThree = 3;
    /**
     * Receives the delayed stepTwo after a wrong PIN and the stepThree sent by the key_null key.
     */
    private Handler handler = new PasswordHandler(this);

    /**
     * Returns the stored PIN in the form onClick compares against. A non-empty UCloudPreferences
     * code is first copied into the local pin.key entry; the local entry is then read back and
     * mirrored into UCloudPreferences. A non-empty value that is not 64 characters long is
     * decrypted with CryptoUtil, a 64-character value is returned as is, and an empty value stays
     * empty.
     */
    public static String getStoredPin(Context paramContext) {
        String storedPin;
        try {
            storedPin = UCloudPreferences.getPrefCode();
            if (!storedPin.equals("")) {
                getPrefs(paramContext).edit().putString("pin.key", storedPin).commit();
            }

            storedPin = getPrefs(paramContext).getString("pin.key", "");
            if (!storedPin.equals("")){
                UCloudPreferences.setPrefCode(storedPin);
            }

            if (!isValidPinHash(storedPin) && !storedPin.equals("")) {
                storedPin = CryptoUtil.decrypt(storedPin);
            }
        } catch (Exception ex) {
            // On any exception, the local entry is returned exactly as stored, without decryption.
            storedPin = getPrefs(paramContext).getString("pin.key", "");
        }
        return storedPin;
    }

    /**
     * Stores a PIN in both the local pin.key entry and UCloudPreferences. A null or empty value is
     * written as is, which clears the PIN. Otherwise the value stored is the CryptoUtil encryption
     * of the PIN's hexDigest, which getStoredPin decrypts when its length is not 64.
     */
    public static void savePin(Context paramContext, String paramString) {
        if (paramString == null || paramString.equals("")) {
            getPrefs(paramContext).edit().putString("pin.key", paramString).commit();

            UCloudPreferences.setPrefCode(paramString);
            return;
        }
        try {
            getPrefs(paramContext).edit().putString("pin.key", CryptoUtil.encrypt(CryptoUtils.hexDigest(paramString))).commit();
            UCloudPreferences.setPrefCode(CryptoUtil.encrypt(CryptoUtils.hexDigest(paramString)));
            return;
        } catch (Exception localException) {
        }

        // Reached only when hashing or encryption throws, so the unencrypted hash is kept.
        String pinHash = CryptoUtils.hexDigest(paramString);
        getPrefs(paramContext).edit().putString("pin.key", pinHash).commit();
        UCloudPreferences.setPrefCode(pinHash);
    }

    /**
     * True while five or more failures are recorded and no more than 300000 ms (five minutes) have
     * passed since the last one. Once the window has passed, the counters are reset here. Example:
     * with 5 failures and the last at time t, a check at t+299000 returns true; at t+300001 the
     * count goes back to 0 and the result is false.
     */
    private boolean isLockedOut() {
        boolean lockout = false;
        int invalidPasswordCount = UCloudPreferences.getInvalidPasswordCount();
        long nowTime = System.currentTimeMillis();
        if (invalidPasswordCount >= 5) {
            if (nowTime - UCloudPreferences.getInvalidPasswordTime() > 300000L) {
                //reset prefs
                UCloudPreferences.setInvalidPasswordCount(0);
                UCloudPreferences.setInvalidPasswordTime(0l);
            } else {
                lockout = true;
            }
        }
        return lockout;
    }

    /**
     * True only for a non-null string of exactly 64 characters; the content is not checked.
     * getStoredPin uses this to tell a plain stored hash from an encrypted one.
     */
    public static boolean isValidPinHash(String paramString) {
        return !(paramString == null || paramString.equals("") || paramString.length() != 64);

    }

    /**
     * Updates the failure counters in UCloudPreferences. A success clears the count and the time.
     * A failure increments the count and stamps the current time, which isLockedOut measures the
     * five-minute window from. It returns true on success and on any failure that brings the count
     * to 5 or more; onClick reads the result only after a failure.
     */
    private boolean recordAttempt(boolean success) {
        boolean lockout = false;
        if (success) {
            UCloudPreferences.setInvalidPasswordCount(0);
            UCloudPreferences.setInvalidPasswordTime(0l);
            lockout = true;
        } else {
            int count = UCloudPreferences.getInvalidPasswordCount();
            count += 1;
            UCloudPreferences.setInvalidPasswordCount(count);
            UCloudPreferences.setInvalidPasswordTime(System.currentTimeMillis());
            if (count >= 5) {
                lockout = true;
            }
        }
        return lockout;
    }

    private static SharedPreferences getPrefs(Context paramContext) {
        // Mode 0 is Context.MODE_PRIVATE.
        return paramContext.getSharedPreferences("pin", 0);
    }

    /**
     * Shows the red limit messages and disables every key, including the back and extra keys.
     * Input stays blocked until resetInputUi runs from an onResume that falls outside the lockout.
     */
    private void showLockedUi(){
        messageView.setText(getString(R.string.PIN_LIMIT_INVALIDE_PASSWD));
        messageView.setTextColor(Color.RED);
        TextView v = (TextView) contentLayout.findViewById(R.id.pin_msg1);
        v.setVisibility(View.VISIBLE);
        v.setText(getString(R.string.PIN_LIMIT_INVALIDE_PASSWD2));
        findViewById(R.id.key0).setEnabled(false);
        findViewById(R.id.key1).setEnabled(false);
        findViewById(R.id.key2).setEnabled(false);
        findViewById(R.id.key3).setEnabled(false);
        findViewById(R.id.key4).setEnabled(false);
        findViewById(R.id.key5).setEnabled(false);
        findViewById(R.id.key6).setEnabled(false);
        findViewById(R.id.key7).setEnabled(false);
        findViewById(R.id.key8).setEnabled(false);
        findViewById(R.id.key9).setEnabled(false);
        findViewById(R.id.key_back).setEnabled(false);
        findViewById(R.id.key_null).setEnabled(false);
    }

    /**
     * Re-enables every key, hides the secondary message and all four dots, and empties
     * inputDigits, returning to zero digits. It leaves the prompt text and color alone, because
     * onResume sets those just before calling it.
     */
    private void resetInputUi(){
        TextView v = (TextView) contentLayout.findViewById(R.id.pin_msg1);
        v.setVisibility(View.GONE);
        findViewById(R.id.key0).setEnabled(true);
        findViewById(R.id.key1).setEnabled(true);
        findViewById(R.id.key2).setEnabled(true);
        findViewById(R.id.key3).setEnabled(true);
        findViewById(R.id.key4).setEnabled(true);
        findViewById(R.id.key5).setEnabled(true);
        findViewById(R.id.key6).setEnabled(true);
        findViewById(R.id.key7).setEnabled(true);
        findViewById(R.id.key8).setEnabled(true);
        findViewById(R.id.key9).setEnabled(true);
        findViewById(R.id.key_back).setEnabled(true);
        findViewById(R.id.key_null).setEnabled(true);
        display0.setVisibility(View.GONE);
        display1.setVisibility(View.GONE);
        display2.setVisibility(View.GONE);
        display3.setVisibility(View.GONE);
        inputDigits.clear();
    }


    /**
     * Needs contentLayout and backButton, so onCreate must build the layout first. It binds the
     * prompt and dot views, sets the prompt and back button for the current mode, and registers
     * this activity on every key.
     */
    private void initViews() {
        messageView = (TextView) contentLayout.findViewById(R.id.pin_msg);
        display0 = (Button) contentLayout.findViewById(R.id.display0);
        display1 = (Button) contentLayout.findViewById(R.id.display1);
        display2 = (Button) contentLayout.findViewById(R.id.display2);
        display3 = (Button) contentLayout.findViewById(R.id.display3);
        Logger2.log("PasswordPattern init()");

        inputDigits.clear();
        if (!changeMode) {
            backButton.setVisibility(View.INVISIBLE);
            backButton.setOnClickListener(null);
            messageView.setText(getString(R.string.PIN_PLEASE_INPUT));
        } else {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
            messageView.setText(getString(R.string.PIN_PLEASE_NOWPASSWD_INPUT));
        }

        for (int i = 0; i < keyIds.length; i++) {
            contentLayout.findViewById(keyIds[i]).setOnClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Outside change mode, back cannot leave the lock: the home screen is started instead and
        // this activity is not finished.
        if (!changeMode) {
            // 안드로이드 홈 버튼 동작
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } else {
            // In change mode, back cancels: the home-key and screen-off flags are cleared, and
            // result 0 (RESULT_CANCELED) is returned with EXTRA_PATTERN_RESULT false.
            UCloudPreferences.init(getApplicationContext());
            UCloudPreferences.setPressHomeKey(false);
            UCloudPreferences.setScreenOff(false);
            Intent intent = new Intent();
            intent.putExtra("EXTRA_PATTERN_RESULT", false);
            setResult(0, intent);
            super.onBackPressed();
        }
    } // END onBackPressed()

    @Override
    public void onClick(View paramView) {
        // Digit keys append to inputDigits. The shared code after the switch then updates the dots
        // or, at exactly four digits, checks the PIN.
        switch (paramView.getId()) {
            case R.id.key0:
                inputDigits.add(0);
                break;
            case R.id.key1:
                inputDigits.add(1);
                break;
            case R.id.key2:
                inputDigits.add(2);
                break;
            case R.id.key3:
                inputDigits.add(3);
                break;
            case R.id.key4:
                inputDigits.add(4);
                break;
            case R.id.key5:
                inputDigits.add(5);
                break;
            case R.id.key6:
                inputDigits.add(6);
                break;
            case R.id.key7:
                inputDigits.add(7);
                break;
            case R.id.key8:
                inputDigits.add(8);
                break;
            case R.id.key9:
                inputDigits.add(9);
                break;
            // The top-bar back button reaches this listener only in change mode, because initViews
            // registers it only then.
            case R.id.top_bar_title_btn_back:
                PasswordPattern.this.onBackPressed();
                break;
            case R.id.key_back:
                // Removing the last digit first hides the dot at its index. Example: with 3
                // digits, size-1 is 2, so display2 is hidden and the list drops to 2 digits.
                if (inputDigits.size() != 0) {
                    if ((inputDigits.size() - 1) == 0) {
                        display0.setVisibility(View.GONE);
                    } else if ((inputDigits.size() - 1) == 1) {
                        display1.setVisibility(View.GONE);
                    } else if ((inputDigits.size() - 1) == 2) {
                        display2.setVisibility(View.GONE);
                    } else if ((inputDigits.size() - 1) == 3) {
                        display3.setVisibility(View.GONE);
                    }
                    inputDigits.remove(inputDigits.size() - 1);
                }
                break;
            case R.id.key_null:
                // Returns early so no dot changes; the handler acts on stepThree after 100 ms.
                handler.sendEmptyMessageDelayed(stepThree, 100);
                return;
        }
        // Sizes 1 to 3 reveal display0 to display2. Size 0, reached after deleting, changes
        // nothing here.
        if (inputDigits.size() <= 3) {
            switch (inputDigits.size()) {
                case stepOne:
                    display0.setVisibility(View.VISIBLE);
                    break;
                case stepTwo:
                    display1.setVisibility(View.VISIBLE);
                    break;
                case stepThree:
                    display2.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    display3.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else if (inputDigits.size() <= 4) {
            StringBuilder builder = new StringBuilder();
            for (Integer integer : inputDigits) {
                builder.append(String.valueOf(integer));
            }
            // The four digits are joined, for example 1,2,3,4 into "1234", then hashed and
            // compared with getStoredPin, which reads preferences again on every check.
            if (getStoredPin(this).equals(CryptoUtils.hexDigest(builder.toString()))) {
                display3.setVisibility(View.VISIBLE);

                // A match clears the home-key and screen-off flags and the application's
                // finishOnResume, returns RESULT_OK with EXTRA_PATTERN_RESULT true, and resets the
                // failure counters.
                UCloudPreferences.init(getApplicationContext());
                UCloudPreferences.setPressHomeKey(false);
                UCloudPreferences.setScreenOff(false);

                Intent intent = new Intent();
                intent.putExtra("EXTRA_PATTERN_RESULT", true);
                UCloudApplication.finishOnResume = false;
                setResult(RESULT_OK, intent);
                recordAttempt(true);
                finish();
                Logger2.log();
            } else {
                // The fourth dot is shown even on a miss. At five failures the keypad locks at
                // once; otherwise stepTwo is posted after 500 ms.
                display3.setVisibility(View.VISIBLE);
                boolean isLockOut = recordAttempt(false);
                if(isLockOut){
                    showLockedUi();
                }else {
                    handler.sendEmptyMessageDelayed(stepTwo, 500);
                }
            }
        }
    }

    /**
     * Builds the view tree in code: a white vertical root holding the inflated top bar at index 0
     * and the PIN pad at index 1, sized to fill the window. The back button comes from the top
     * bar, so it exists before initViews runs.
     */
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        Intent intent = getIntent();
        changeMode = intent.getBooleanExtra("EXTRA_PATTERN_CHANGE", false);
        Logger2.log("PasswordPattern onCreate");
        // The layout is built only while these fields are unset.
        if(contentLayout == null || rootLayout == null) {
            Logger2.log("PasswordPattern onCreate1");
            rootLayout = new LinearLayout(this);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            LinearLayout topbar = (LinearLayout) View.inflate(this, R.layout.patial_top_bar_title, null);
            backButton = topbar.findViewById(R.id.top_bar_title_btn_back);

            contentLayout = (LinearLayout) View.inflate(this, R.layout.password_pattern, null);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentLayout.setLayoutParams(lParams);
            rootLayout.addView(topbar, 0);
            rootLayout.addView(contentLayout, 1);
        }
        setContentView(rootLayout);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initViews();
        backButton.setVisibility(changeMode ? View.VISIBLE : View.INVISIBLE);
    }// ENDS onCreate()

    @Override
    protected void onDestroy() {
        // Clears the application flag that onResume sets in normal mode, so it does not outlive
        // this screen.
        UCloudApplication.finishOnResume = false;
        super.onDestroy();
    } // ENDS onDestroy()

    /**
     * Runs on every return to the screen. During a lockout it shows the locked UI. Otherwise it
     * resets the prompt to black, since it may still be red from an earlier lockout, sets
     * finishOnResume outside change mode, and lets resetInputUi discard any partly entered digits.
     */
    protected void onResume() {
        if (isLockedOut()) {
            showLockedUi();
        }else {
            messageView.setTextColor(Color.BLACK);

            if (!changeMode) {
                UCloudApplication.finishOnResume = true;
                messageView.setText(getString(R.string.PIN_PLEASE_INPUT));
            } else {
                messageView.setText(getString(R.string.PIN_PLEASE_NOWPASSWD_INPUT));
            }
            resetInputUi();
        }
        super.onResume();
    }
}
