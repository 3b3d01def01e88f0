/*
 * Runs one network call as an AsyncTask. doInBackground hands its arguments to doRequest, which
 * sorts them by runtime type, reads the endpoint from the NetworkRequest among them and stores the
 * client's response, or an error result, in that request. onPostExecute passes the request to
 * deliverResult, which notifies the client's listener unless the task was cancelled and then
 * unregisters the task by its resultCode. Cancelling closes the task's own HttpClient connection
 * and also unregisters the task.
 */
package com.eltarix.widgets.uucloud.network;

import android.os.AsyncTask;

import com.eltarix.widgets.uucloud.network.response.SimpleLoginRes;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class RequestTask extends AsyncTask{
    final ApiClient manager;
    /**
     * Passed to executeRequestFull and held here so onCancelled can close it.
     */
    HttpClient pending = new HttpClient();
    /**
     * Taken from the arguments in doRequest; onCancelled checks it for null because cancellation
     * can come before that.
     */
    NetworkRequest result;
    boolean ignoreList = false;

    RequestTask(ApiClient manager) {
        this.manager = manager;
    }

    protected NetworkRequest doRequest(Object...params){
        String sparams = null;
        List lparams = null;
        File file = null;
        UploadItem upload2 = null;
        ArrayList uploads = null;
        SimpleLoginRes simpleLoginRecord = null;

        try {
            // Los parámetros se reconocen por su tipo, no por su posición.
            for (int i=0; i< params.length ; i++) {
                if(params[i] instanceof String){
                    sparams = (String)params[i];
                }else if((params[i] instanceof List) && !ignoreList){
                    lparams = (List)params[i];
                }else if(params[i] instanceof NetworkRequest){
                    result = (NetworkRequest) params[i];
                }else if(params[i] instanceof File){
                    file = (File)params[i];
                }else if(params[i] instanceof UploadItem){
                    upload2 = (UploadItem) params[i];
                } else if (params[i] instanceof ArrayList) {
                    uploads = (ArrayList) params[i];
                } else if (params[i] instanceof SimpleLoginRes) {
                    simpleLoginRecord = (SimpleLoginRes) params[i];
                }
            }
            // Si request se ha cancelado, no se ejecuta.
            if(!isCancelled()) {
                switch (result.type){
                    case PT_SIMPLE_GET_REGISTER:
                    case PT_SIMPLE_SET_REGISTER:
                    case PT_SIMPLE_LOGIN:
                    case PT_SIMPLE_LOGOUT:
                        // The four simple-login endpoints use simpleLoginRequest with the
                        // SimpleLoginRes argument; all other types use executeRequestFull with the
                        // shared connection.
                        result.response = manager.simpleLoginRequest(result.type, simpleLoginRecord);
                        break;
                    default:
                        result.response = manager.executeRequestFull(
                                pending,
                                sparams,
                                result.type,
                                lparams,
                                file,
                                upload2,
                                uploads,
                                false);
                        break;
                }
            }
        } catch (Exception e) {
            Logger2.logError(e);
            // A failure becomes an error response built by the client, so deliverResult still
            // reports it to the listener.
            result.response = manager.buildErrorResult(e);
        }
        return result;
    }

    protected void deliverResult(NetworkRequest result){
        if(!isCancelled() && manager.listener != null){
            // Si esta Request se ha cancelado no se llama al Listener.
            manager.listener.NetworkCallback(result.data, result.type, result.response);
        }
        // Runs even when cancelled or without a listener, so the client's running-task record is
        // cleared either way.
        manager.removeRunningTask(result.resultCode);
    }

    public void setIgnoreList(boolean ignoreList) {
        this.ignoreList = ignoreList;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return doRequest(params);
    }

    @Override
    protected void onCancelled() {
        Logger2.log("onCancelled()");
        try {
            // isCancelled is only checked before the request starts, so a request already under
            // way is reached through its connection.
            if(pending != null) {
                pending.closeConnection();
            }
            if (result != null) {
                manager.removeRunningTask(result.resultCode);
            }
        }catch (Exception e){
            Logger2.logError(e);
        }
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object o) {
        NetworkRequest loadedResult = (NetworkRequest)o;
        deliverResult(loadedResult);
    }
}
