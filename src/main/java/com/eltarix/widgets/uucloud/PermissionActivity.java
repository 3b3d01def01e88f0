/*
 * Shows a permission consent screen with checkbox rows for two essential permissions (phone state
 * and external storage) and four optional ones (camera, contacts, SMS, app list). The essential
 * box starts from the real grant state and the optional boxes from AppPreferences. Each click
 * flips a boolean field and its image, and the group and "all" boxes are then recomputed from
 * those flags. On API 23 and later, confirming asks for runtime permissions and finishes in
 * onRequestPermissionsResult. On older APIs it writes the flags to AppPreferences and finishes
 * with RESULT_OK right away, while cancel and back return RESULT_CANCELED.
 */
package com.eltarix.widgets.uucloud;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = PermissionActivity.class.getSimpleName();

    /**
     * Each flag mirrors one row's checkbox image, and every code path that changes a flag also
     * sets the matching image so the two stay in step.
     */
    private boolean essentialChecked = false;
    private boolean selectableChecked = false;
    private boolean cameraChecked = false;
    private boolean contactChecked = false;
    private boolean smsChecked = false;
    private boolean appChecked = false;
    private boolean allChecked = false;

    /**
     * Set as a side effect of checkBasePermissions; it is true when either essential permission is
     * denied.
     */
    private boolean missingPermission;

    private ImageView essentialImage = null;
    private ImageView selectableImage = null;
    private ImageView cameraImage = null;
    private ImageView contactImage = null;
    private ImageView smsImage = null;
    private ImageView appImage = null;
    private ImageView allImage = null;

    private boolean launchedFromLauncher = false;

    /**
     * Sets the essential flag and all four optional flags, plus their images, to one value.
     * allChecked and allImage are left untouched, so the all-row click sets those itself before
     * calling this.
     */
    private void setSelectableAll(boolean checked) {

        essentialChecked = checked;
        essentialImage.setImageResource(essentialChecked ? R.drawable.btn_check_c_sel : R.drawable.btn_check_c_nonsel_g);

        selectableChecked = checked;
        appChecked = selectableChecked;
        smsChecked = selectableChecked;
        contactChecked = selectableChecked;
        cameraChecked = selectableChecked;
        selectableImage.setImageResource(selectableChecked ? R.drawable.btn_check_c_sel : R.drawable.btn_check_c_nonsel_g);

        cameraImage.setImageResource(cameraChecked ? R.drawable.btn_check_c_sel : R.drawable.btn_check_c_nonsel_g);
        contactImage.setImageResource(contactChecked ? R.drawable.btn_check_c_sel : R.drawable.btn_check_c_nonsel_g);
        smsImage.setImageResource(smsChecked ? R.drawable.btn_check_c_sel : R.drawable.btn_check_c_nonsel_g);
        appImage.setImageResource(appChecked ? R.drawable.btn_check_c_sel : R.drawable.btn_check_c_nonsel_g);
    }

    /**
     * Inflates the layout, wires every row and button to onClick, and restores the checkbox
     * states. The flags are cleared first so that only the restored values count. It always
     * returns true, and onCreate ignores the result.
     */
    private boolean initViews() {

        setContentView(R.layout.activity_permission);

        allChecked = false;
        appChecked = false;
        smsChecked = false;
        contactChecked = false;
        cameraChecked = false;
        selectableChecked = false;
        essentialChecked = false;

        TextView titleLabel = (TextView) findViewById(R.id.partial_header_title);
        titleLabel.setText(R.string.PERMISSION_MAIN_TITLE);

        findViewById(R.id.permission_essential_layout).setOnClickListener(this);
        findViewById(R.id.permission_selectable_layout).setOnClickListener(this);
        findViewById(R.id.permission_selectable_camera_layout).setOnClickListener(this);
        findViewById(R.id.permission_selectable_contact_layout).setOnClickListener(this);
        findViewById(R.id.permission_selectable_sms_layout).setOnClickListener(this);
        findViewById(R.id.permission_selectable_app_layout).setOnClickListener(this);
        findViewById(R.id.permission_all_layout).setOnClickListener(this);

        findViewById(R.id.permission_ok).setOnClickListener(this);
        findViewById(R.id.permission_cancel).setOnClickListener(this);
        findViewById(R.id.permission_pass_ok).setOnClickListener(this);

        essentialImage = (ImageView) findViewById(R.id.permission_essential);
        selectableImage = (ImageView) findViewById(R.id.permission_selectable);
        cameraImage = (ImageView) findViewById(R.id.permission_selectable_camera);
        contactImage = (ImageView) findViewById(R.id.permission_selectable_contact);
        smsImage = (ImageView) findViewById(R.id.permission_selectable_sms);
        appImage = (ImageView) findViewById(R.id.permission_selectable_app);
        allImage = (ImageView) findViewById(R.id.permission_all);

        // The combined "all" area is hidden, but updateAllState still keeps allChecked and
        // allImage up to date.
        findViewById(R.id.permission_all_area).setVisibility(View.GONE);

        TextView causeLabel = (TextView) findViewById(R.id.txt_permission_cause);
        causeLabel.setText(R.string.PERMISSION_MUST_HAVE_NEED_CAUSE_BY_SETTING);

        // Taken from the actual grants rather than from a stored preference, so a permission
        // revoked in system settings shows as unchecked the next time this screen opens.
        essentialChecked = checkBasePermissions();
        essentialImage.setImageResource(essentialChecked ? R.drawable.btn_check_c_sel : R.drawable.btn_check_c_nonsel_g);

        // Both preference stores are initialised before the static AppPreferences getters below
        // are read.
        UCloudPreferences.init(this.getApplicationContext());
        AppPreferences.init(getApplicationContext());

        cameraChecked = AppPreferences.isPermissionCamera();
        contactChecked = AppPreferences.isPermissionContact();
        smsChecked = AppPreferences.isPermissionSms();
        appChecked = AppPreferences.isPermissionAppList();

        cameraImage.setImageResource(cameraChecked ? R.drawable.btn_check_c_sel : R.drawable.btn_check_c_nonsel_g);
        contactImage.setImageResource(contactChecked ? R.drawable.btn_check_c_sel : R.drawable.btn_check_c_nonsel_g);
        smsImage.setImageResource(smsChecked ? R.drawable.btn_check_c_sel : R.drawable.btn_check_c_nonsel_g);
        appImage.setImageResource(appChecked ? R.drawable.btn_check_c_sel : R.drawable.btn_check_c_nonsel_g);

        // The group box is checked only when all four optional flags are true. Otherwise it keeps
        // the false from the reset above; for example, camera, SMS and app list true with contacts
        // false leaves it unchecked.
        if (cameraChecked && contactChecked && smsChecked && appChecked) {
            selectableChecked = true;
            selectableImage.setImageResource(R.drawable.btn_check_c_sel);
        }

        return true;
    }

    /**
     * Recomputes the group flag from the four optional flags, so it must run after any single
     * optional row is toggled.
     */
    private void updateSelectableState() {
        if (cameraChecked && contactChecked && smsChecked && appChecked) {
            selectableChecked = true;
            selectableImage.setImageResource(R.drawable.btn_check_c_sel);
        } else {
            selectableChecked = false;
            selectableImage.setImageResource(R.drawable.btn_check_c_nonsel_g);
        }
    }

    /**
     * Sets "all" to essential AND group. It reads selectableChecked, so the callers run
     * updateSelectableState first.
     */
    private void updateAllState() {
        if (essentialChecked && selectableChecked) {
            allChecked = true;
            allImage.setImageResource(R.drawable.btn_check_c_sel);
        } else {
            allChecked = false;
            allImage.setImageResource(R.drawable.btn_check_c_nonsel_g);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Checks every box and then proceeds as the OK button does, but without the OK
            // button's essential-box check.
            case R.id.permission_pass_ok:
                setSelectableAll(true);
                // Runtime permission requests exist from API 23 on. Below that, the choices are
                // only stored and the activity finishes at once.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions();
                }
                else {
                    AppPreferences.init(getApplicationContext());
                    AppPreferences.setPermissionEssential(essentialChecked);
                    AppPreferences.setPermissionCamera(cameraChecked);
                    AppPreferences.setPermissionContact(contactChecked);
                    AppPreferences.setPermissionSms(smsChecked);
                    AppPreferences.setPermissionAppList(appChecked);

                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.permission_essential_layout:
                // Toggling this box grants nothing by itself; the real grant state is checked
                // again after the request completes.
                essentialChecked = !essentialChecked;
                essentialImage.setImageResource(essentialChecked ? R.drawable.btn_check_c_sel : R.drawable.btn_check_c_nonsel_g);
                updateAllState();
                break;
            case R.id.permission_selectable_layout:
                // The group toggle pushes its new value to all four optional flags and images, and
                // then the "all" state is recomputed.
                selectableChecked = !selectableChecked;
                appChecked = selectableChecked;
                smsChecked = selectableChecked;
                contactChecked = selectableChecked;
                cameraChecked = selectableChecked;
                selectableImage.setImageResource(selectableChecked ? R.drawable.btn_check_c_sel : R.drawable.btn_check_c_nonsel_g);
                cameraImage.setImageResource(cameraChecked ? R.drawable.btn_check_c_sel : R.drawable.btn_check_c_nonsel_g);
                contactImage.setImageResource(contactChecked ? R.drawable.btn_check_c_sel : R.drawable.btn_check_c_nonsel_g);
                smsImage.setImageResource(smsChecked ? R.drawable.btn_check_c_sel : R.drawable.btn_check_c_nonsel_g);
                appImage.setImageResource(appChecked ? R.drawable.btn_check_c_sel : R.drawable.btn_check_c_nonsel_g);
                updateAllState();
                break;
            case R.id.permission_selectable_camera_layout:
                cameraChecked = !cameraChecked;
                cameraImage.setImageResource(cameraChecked ? R.drawable.btn_check_c_sel : R.drawable.btn_check_c_nonsel_g);
                updateSelectableState();
                updateAllState();
                break;
            case R.id.permission_selectable_contact_layout:
                contactChecked = !contactChecked;
                contactImage.setImageResource(contactChecked ? R.drawable.btn_check_c_sel : R.drawable.btn_check_c_nonsel_g);
                updateSelectableState();
                updateAllState();
                break;
            case R.id.permission_selectable_sms_layout:
                smsChecked = !smsChecked;
                smsImage.setImageResource(smsChecked ? R.drawable.btn_check_c_sel : R.drawable.btn_check_c_nonsel_g);
                updateSelectableState();
                updateAllState();
                break;
            case R.id.permission_selectable_app_layout:
                appChecked = !appChecked;
                appImage.setImageResource(appChecked ? R.drawable.btn_check_c_sel : R.drawable.btn_check_c_nonsel_g);
                updateSelectableState();
                updateAllState();
                break;
            case R.id.permission_all_layout:
                // Flips "all" and passes the result to setSelectableAll, which copies it to the
                // essential and optional rows.
                allChecked = !allChecked;
                allImage.setImageResource(allChecked ? R.drawable.btn_check_c_sel : R.drawable.btn_check_c_nonsel_g);
                setSelectableAll(allChecked);
                break;
            case R.id.permission_ok:
                // OK goes ahead only if the essential box is checked; otherwise a short toast is
                // shown and the screen stays open.
                if (essentialChecked) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions();
                    }
                    else {
                        AppPreferences.init(getApplicationContext());
                        AppPreferences.setPermissionEssential(essentialChecked);
                        AppPreferences.setPermissionCamera(cameraChecked);
                        AppPreferences.setPermissionContact(contactChecked);
                        AppPreferences.setPermissionSms(smsChecked);
                        AppPreferences.setPermissionAppList(appChecked);

                        setResult(RESULT_OK);
                        finish();
                    }
                }
                else {
                    Toast.makeText(this, "앱을 이용하기 위해선 필수 권한의 동의가 꼭 필요합니다.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.permission_cancel:
                // Unlike OK, nothing is written to AppPreferences on cancel.
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read with a default of false when the starting intent lacks this extra.
        launchedFromLauncher = getIntent().getBooleanExtra("EXTRA_LAUNCHERACTIVITY", false);

        initViews();
    }

    // Essential permissions are always requested; optional ones only when checked
    private void requestPermissions() {
        // A fresh list is built on each call. Phone state and storage are always added, whatever
        // essentialChecked holds. For example, with camera and SMS checked the request holds four
        // entries, and appChecked adds none.
        List<String> requestPermissionList = new ArrayList<>();
        requestPermissionList.add(Manifest.permission.READ_PHONE_STATE);
        requestPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (cameraChecked) {
            requestPermissionList.add(Manifest.permission.CAMERA);
        }
        if (contactChecked) {
            requestPermissionList.add(Manifest.permission.READ_CONTACTS);
        }
        if (smsChecked) {
            requestPermissionList.add(Manifest.permission.SEND_SMS);
        }

        // toArray is given an array of the exact size, so it fills and returns that array.
        String[] requestPermissions = requestPermissionList.toArray(new String[requestPermissionList.size()]);
        // Request code 0 is the only case that onRequestPermissionsResult handles.
        android.support.v4.app.ActivityCompat.requestPermissions(this, requestPermissions, 0);
    }

    /**
     * Returns true only when neither essential permission reports PERMISSION_DENIED, and it also
     * updates missingPermission.
     */
    private boolean checkBasePermissions() {
        missingPermission = false;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            missingPermission = true;
        }
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            missingPermission = true;
        }

        return !missingPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // An empty grantResults array means the request was interrupted, so nothing
                // happens and the screen stays open. The grant values themselves are not read; the
                // essential permissions are queried again instead.
                if (1 <= grantResults.length) {
                    missingPermission = !checkBasePermissions();

                    UCloudPreferences.init(this.getApplicationContext());
                    AppPreferences.init(getApplicationContext());
                    // The optional flags are stored from the checkbox states, not from
                    // grantResults. A checked camera box is saved as true even if the system
                    // dialog denied the camera permission.
                    AppPreferences.setPermissionCamera(cameraChecked);
                    AppPreferences.setPermissionContact(contactChecked);
                    AppPreferences.setPermissionSms(smsChecked);
                    AppPreferences.setPermissionAppList(appChecked);

                    // While an essential permission is still missing, the activity shows a message
                    // with a PermissionCancelCallback instead of finishing. Otherwise it returns
                    // RESULT_OK.
                    if (missingPermission) {
                        DialogUtils.showMessageWithCallback(PermissionActivity.this, "필수 권한을 허용하셔야 앱을 이용하실 수 있습니다.", new PermissionCancelCallback(PermissionActivity.this));
                    }
                    else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
        }
    }
}
