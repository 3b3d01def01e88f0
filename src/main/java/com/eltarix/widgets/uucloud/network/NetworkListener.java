/*
 * Callback that receives each finished request's data, endpoint type and response object.
 */
package com.eltarix.widgets.uucloud.network;

import com.eltarix.widgets.uucloud.network.response.BaseRes;

/**
 * Interfaz usada para respuestas.
 */
public interface NetworkListener {

    boolean NetworkCallback(Object requestedData, ApiEndpoint type, BaseRes result);
}
