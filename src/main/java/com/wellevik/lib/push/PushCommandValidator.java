/*
 * Checks whether a push command string is exactly one of two accepted values.
 */
package com.wellevik.lib.push;

import com.wellevik.lib.util.Logger;

public final class PushCommandValidator {

    /**
     * Matching is exact and case-sensitive; null or any other text returns false, and the result
     * is logged before returning.
     */
    public final boolean isValid3(String cmd) {
        final String[] cmdList = {
            "do=start",
            "do=stop",
            };
        boolean isValid = false;
        for(int i = 0; i < cmdList.length ; ++i) {
        if(cmdList[i].equals(cmd)) {
        isValid = true;
        break;
        }
        }
        Logger.d( getClass(), "PushWAP::isValid() return " + isValid );
        return isValid;
        }
        }
