/*
 * Static entry points to the NSRM features of the device's DpmApi, plus the service and
 * message-handling plumbing around them. The read calls query DpmApi and store what they learn
 * through NsrmPolicyManager. A failure, including a missing DpmApi class, is logged and turned
 * into a fallback value instead of being thrown. Push payloads from three sources go to a fresh
 * NsrmMessageHandler, which parses them first and then runs the resulting command. The request
 * methods start NsrmService with the action strings "ack", "register" or "setservice".
 */
package com.wellevik.lib.nsrm;

import android.content.Context;
import android.content.Intent;

import com.wellevik.lib.database.DbMsgLog;
import com.wellevik.lib.net.data.AdaptivePushRequest;
import com.wellevik.lib.net.data.GCMPushData;
import com.wellevik.lib.net.data.PushRequest;
import com.wellevik.lib.nsrm.data.NsrmMessageHandler;
import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.util.Logger;
import com.qti.dpmapi.DpmApi;
import com.qti.dpmapi.DpmApiException;

//=====================================================================================================================
public class NsrmApi{

    /**
     * Besides logging, this writes to preferences, because getPolicyVer and getNsrmEnabled each
     * save what they read.
     */
    public static void debugNsrmApi(Context context){
        
    	DbMsgLog.getInstance().putMsgLogForDeveloper(context, "NSRM API DEBUG");
        DbMsgLog.getInstance().putMsgLogForDeveloper(context, "getPolicyVer : " + getPolicyVer(context));
        DbMsgLog.getInstance().putMsgLogForDeveloper(context, "getNsrmEnabled : " + getNsrmEnabled(context));
    }

    /**
     * Returns false on any failure. The stored feature state is updated only when the DpmApi call
     * succeeds, so a failed call leaves the old stored value in place.
     */
    public static boolean getNsrmEnabled(Context context){
        boolean enabled = false;
        // NoClassDefFoundError is an Error, not an Exception, so it needs its own catch. It is
        // raised when DpmApi cannot be loaded at run time.
        try {
            DpmApi nsrmApi = new DpmApi(context);
            enabled = nsrmApi.getNSRMEnabled(DpmApi.NSRMFeatureGetType.SYNC_CONNECT_DNS);

            NsrmPolicyManager.saveFeatureState(context, enabled);
        } catch  ( DpmApiException e) {
            Logger.e(NsrmApi.class.getClass(), "DpmApiException getNSRMEnabled 호출 실패 : " + e.toString());
        }catch( java.lang.NoClassDefFoundError e ){
            Logger.e(NsrmApi.class.getClass(), "getNSRMEnabled 호출 실패 : " + e );
        }catch( Exception e ){
            Logger.e(NsrmApi.class.getClass(), "getNSRMEnabled 호출 실패 : " + e );
        }
        return enabled;
    }

    /**
     * Both getPolicyJson and getPolicyPref return the same stored policy body.
     */
    public static String getPolicyJson(Context context){
        return NsrmPolicyManager.getPolicyJsonBody(context);
    }

    public static String getPolicyPref(Context context){
        return NsrmPolicyManager.getPolicyJsonBody(context);
    }

    /**
     * -1.0f is the sentinel for an unavailable version. It is returned when DpmApi returns null or
     * throws, and when parsing fails. For example, "2.1" gives 2.1f.
     */
    public static Float getPolicyVer(Context context){
    	Float version = -1.0f;
        try {
            DpmApi nsrmApi = new DpmApi(context);
            String retVal = nsrmApi.getPolicyVersion(1);
            if( retVal == null )
            	version = -1.0f;
            else {
	            // The version string is saved before it is parsed. A value that is not a number is
	            // therefore still stored, and -1.0f is returned.
	            NsrmPolicyManager.saveNsrmVersion(context,retVal);
	        	version = Float.parseFloat(retVal);
            }
        } catch ( DpmApiException e) {
            Logger.e(NsrmApi.class.getClass(), "DpmApiException 버전 호출 실패 : " + e.toString());
        }catch( java.lang.NoClassDefFoundError e ){
        	 Logger.e(NsrmApi.class.getClass(), "NoClassDefFoundError 버전 호출 실패 : " + e.toString());
        }catch( Exception e ){
        	 Logger.e(NsrmApi.class.getClass(), "Exception 버전 호출 실패 : " + e.toString());
        }
        return version;
    }

    /**
     * Parsing must come before processCommand, which acts on what the handler extracted. A new
     * handler is made for each push, so no state carries over between pushes.
     */
    public static void processNsrmAdaptivePush(Context context, AdaptivePushRequest adaptivePushRequest){
        NsrmMessageHandler  nsrmMessageHandler = new NsrmMessageHandler(context);

        // Push 메시지를 분석
        nsrmMessageHandler.handleAdaptivePush(adaptivePushRequest);

        nsrmMessageHandler.processCommand();
    }
    
    public static void processNsrmAdaptivePush(Context context, GCMPushData data){
        NsrmMessageHandler  nsrmMessageHandler = new NsrmMessageHandler(context);

        // Push 메시지를 분석
        nsrmMessageHandler.handleGcmPush(data);

        nsrmMessageHandler.processCommand();
    }
    
    public static void processNsrmPush(Context context, PushRequest pushRequest){
        NsrmMessageHandler  nsrmMessageHandler = new NsrmMessageHandler(context);

        // Push 메시지를 분석
        nsrmMessageHandler.handlePushRequest(pushRequest);

        nsrmMessageHandler.processCommand();
    }

    public static void requestAck(Context context){
    	Intent intent = new Intent(context, NsrmService.class);
        intent.setAction("ack");
        context.startService(intent);

    }

    /**
     * Each branch queries DpmApi again, so the non-sentinel path calls it twice. A version of 1.5
     * stops at the second branch. A version of 2.0 or higher refreshes the stored feature state
     * and then starts registration.
     */
    public static void requestRegister(Context context){

        if( getPolicyVer(context) == -1.0f ){
        	// Tester log entries are written only at log level 2.
        	if( Logger.mLogLevel == 2 )
        		DbMsgLog.getInstance().putMsgLogForTester(context, "NSRM API 접근 불가하여 KPOD 서버 연동 로직 실행 불가");
        }else if( getPolicyVer(context) < 2 ){
        	if( Logger.mLogLevel == 2 )
        		DbMsgLog.getInstance().putMsgLogForTester(context, "NSRM 버전이 2보다 낮아 KPOD 서버 연동 로직 실행 불가");
        	Logger.e(NsrmApi.class.getClass(), "NSRM 버전이 2보다 낮아 KPOD 서버 연동 로직 실행 불가");
        }else{
        	// Called for its side effect of saving the current NSRM enabled state before
        	// NsrmService handles "register"; its return value is ignored.
        	getNsrmEnabled(context);
            Intent intent = new Intent(context, NsrmService.class);
            intent.setAction("register");
            context.startService(intent);
        }

    }

    /**
     * The service is started only when the stored feature state differs from the argument, so
     * repeated calls with the same value do nothing. The flag travels as the "setservice" boolean
     * extra.
     */
    public static void requestSetService(Context context, boolean isServiceOff ){

        if( NsrmPolicyManager.getFeatureState(context) != isServiceOff ) {
            Intent intent = new Intent(context, NsrmService.class);
            intent.setAction("setservice");
            intent.putExtra("setservice", isServiceOff);
            context.startService(intent);
        }
    }

    /**
     * Returns true unless the DpmApi call throws an exception or its class cannot be loaded.
     * Success means only that the call returned without error.
     */
    public static boolean updatePolicy(Context context, String version){
        boolean result=true;
        try {
            DpmApi nsrmApi = new DpmApi(context);
            nsrmApi.updatePolicy(1,version);
            Logger.d(NsrmApi.class.getClass(), "NSRM Version 업데이트 API 호출: "+version);
        } catch ( DpmApiException e) {
            Logger.e(NsrmApi.class.getClass(), "DpmApiException 업데이트 API 호출 실패 : " + e);
            result = false;
        } catch(java.lang.NoClassDefFoundError e ){
            Logger.e(NsrmApi.class.getClass(), "NoClassDefFoundError 업데이트 API 호출 실패 : " + e );
            result = false;
        } catch (Exception e) {
            Logger.e(NsrmApi.class.getClass(), "Exception 업데이트 API 호출 실패 : " + e );
            result = false;
        }
        Logger.d(NsrmApi.class.getClass(), "NSRM Version 업데이트 API 호출 결과 : " + result );
        return result;
    }
}
