/*
 * Runs the monthly-plan payment screen. Tapping the monthly row sends a product query to the
 * server, and NetworkCallback routes the reply to handleIapResult, which either asks the user to
 * confirm payment or shows the message for the returned LoginResultCode. Purchase requests to the
 * server go through retryPurchase, which sets the IAP preference flag; procIAP clears it on an
 * accepted result and otherwise retries within a shared count. The IabHelper built in onCreate
 * runs the store purchase flow, gets activity results through onActivityResult and is disposed in
 * onDestroy.
 */
package com.eltarix.widgets.uucloud.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.IAPRes;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.util.iab.IabHelper;
import com.eltarix.widgets.uucloud.util.billing.IabPurchaseListener;
import com.eltarix.widgets.uucloud.util.FormatUtil;

/**
 * 결재 화면.
 * 기간별 카테고리 리스트는 빼두고 월정액만 두도록 한다.
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener
{
    View monthView, infoView;
    
    // The helper object
    IabHelper iabHelper = null;
    /**
     * Built at field initialisation with this activity, so it exists before onCreate and is the
     * listener passed to every launchPurchaseFlow call.
     */
    IabPurchaseListener purchaseListener = new PaymentInventoryListener(this);
    
    /**
     * Never reset, so all purchase attempts made by one activity instance share this count.
     */
    int retryCount = 0;
    
    // Layout Bind
    private void bindViews()
    {
        monthView = (View) findViewById(R.id.ll_month);
        monthView.setOnClickListener(this);
        infoView = (View) findViewById(R.id.ll_info);
        infoView.setOnClickListener(this);
    }
    
    // 결제를 진행하시겠습니까 창을 띄워줌
    private void showPaymentAlert()
    {
        DialogUtils.showTitledTwoButtonDialog(this, getString(R.string.PRODUCT_PAYMENT_TITLE),
                getString(R.string.PRODUCT_PAYMENT_ALERT_MESSAGE),
                new PaymentRetryCallback(this), null);
    }
    
    // 월정액 상품 조회
    private void requestMonthlyProduct()
    {
        showLoading(true);
        
        m_netManager.searchIap(null, PaymentPeriod.MONTH.getCode());
    }
    
    // 결제 실패시 재시도 메소드 (최대 3회)
    final void retryPurchase()
    {
        // Post-increment compares the old value: with counts 0, 1 and 2 a request is sent, so at
        // most three requests go out, and the fourth call finds 3 and takes the else branch.
        if (retryCount++ < 3)
        {
            // IAP 진행 여부 쉐어드 on
            UCloudPreferences.setIap(true);
            
            showLoading(true);
            // 거래 번호는 현재 시각으로 만든다
            m_netManager.purchaseIap(null, PaymentPeriod.MONTH.getCode(), FormatUtil
                    .getCurrentTime("yyyyMMddHHmmss") + "0");
        }
        
        else
        {
            DialogUtils.showMessageRes(this, LoginResultCode.USER_AVAILABLE.getMessageResId());
        }
    }
    
    // 결제 창 띄우는 공용 메소드
    final void launchPurchase()
    {
        // Marks any earlier asynchronous helper operation as ended before a new purchase flow is
        // started.
        iabHelper.flagEndAsync();
        
        // 구글 플레이를 실행 시켜, "kr.co.show.ucloud01" 상품을 가져옴.
        iabHelper.launchPurchaseFlow(this, "kr.co.show.ucloud01", 10001, purchaseListener, "");
    }
    
    // IAP 정책 info text 표시. 
    private void showInfoDialog()
    {
        DialogUtils.showMessageWithCallback(this, "결제일 : 2014.05.13(가라 정보)", new PaymentEmptyCallback(this));
    }
    
    private void initIab()
    {
        // 결제 시스템용 Public key
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        
        iabHelper = new IabHelper(this, base64EncodedPublicKey);
        iabHelper.enableDebugLogging(true);
        // Setup result arrives asynchronously in PaymentSettingCheckListener, so iabHelper is
        // non-null here but may not be ready yet.
        iabHelper.startSetup(new PaymentSettingCheckListener(this));
    }
    
    @Override
    public boolean NetworkCallback(final Object tag, final ApiEndpoint endpoint, BaseRes res)
    {
        // Hidden before dispatch so the spinner from requestMonthlyProduct or retryPurchase is
        // cleared for every endpoint, including unhandled ones.
        showLoading(false);
        
        switch (endpoint)
        {
            case PT_IAP:
                this.procIAP(res);
                break;
            case PT_IAP_SEARCH:
                handleIapResult(res);
                break;
            default:
                break;
        }
        
        return super.NetworkCallback(tag, endpoint, res);
    }
    
    // 결제 가능 여부를 서버로 부터 판단해서, 결제 가능해면 결제창 띄워줌
    public void handleIapResult(BaseRes res)
    {
        // A failed response shows nothing, and the loading indicator has already been hidden by
        // NetworkCallback.
        if (res.isSuccess())
        {
            IAPRes r = (IAPRes) res.parse(IAPRes.class);
            
            if (r.result.equals(LoginResultCode.USER_AVAILABLE.getCode()))
            {
                showPaymentAlert();
            }
            else
            {
                // Only the first matching code is shown; a result matching no LoginResultCode
                // produces no dialog.
                for (LoginResultCode code : LoginResultCode.values())
                {
                    if (code.getCode().equals(r.result))
                    {
                        // The message resource is used as a format string with the code as its
                        // argument.
                        String message =
                                String.format(getString(code.getMessageResId()), code.getCode());
                        DialogUtils.showOkMessage(this, message);
                        break;
                    }
                }
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Logger2.debug("requestCode = " + requestCode);
        Logger2.debug("resultCode = " + resultCode);
        Logger2.debug("data = " + data);
        Logger2.debug("mHelper = " + iabHelper);
        
        // When the helper is null, for example after onDestroy, neither the helper nor the
        // superclass sees the result.
        if (iabHelper != null)
        {
            if (!iabHelper.handleActivityResult(requestCode, resultCode, data))
                super.onActivityResult(requestCode, resultCode, data);
            else
                Logger2.debug("onActivityResult handled by IABUtil.");
        }
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_month:
                requestMonthlyProduct();
                break;
            case R.id.ll_info:
                showInfoDialog();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        m_bUsePattern = false;
        setMainView(R.layout.activity_payment, 5, 0,
                getString(R.string.PRODUCT_TITLE), false);
        // Views are bound only after setMainView has set the layout, since findViewById needs it.
        m_topBar.setTitleBackground(R.drawable.title_btn_back);
        
        bindViews();
        
        initIab();
    }
    
    @Override
    protected void onDestroy()
    {
        // Disposed before the reference is dropped, and before super.onDestroy runs.
        if (iabHelper != null)
            iabHelper.dispose();
        
        iabHelper = null;
        
        super.onDestroy();
    }
    
    // 서버의 IAP 처리 결과
    @Override
    public void procIAP(BaseRes res)
    {
        if (res.isSuccess())
        {
            IAPRes r = (IAPRes) res.parse(IAPRes.class);
            
            // ERROR_ALREADY is treated like success, so an already-processed purchase also clears
            // the flag and shows the completion message.
            if (r.result.equals(LoginResultCode.USER_AVAILABLE.getCode())
                    || r.result.equals(LoginResultCode.ERROR_ALREADY.getCode()))
            {
                UCloudPreferences.setIap(false);
                
                DialogUtils.showMessageRes(this, LoginResultCode.USER_AVAILABLE.getMessageResId());
            }
            
            else
            {
                // Any other result code retries, using up the same three attempts as a failed
                // request.
                retryPurchase();
            }
        }
        // 요청 실패 시 재시도
        else
        {
            retryPurchase();
        }
    }
}
