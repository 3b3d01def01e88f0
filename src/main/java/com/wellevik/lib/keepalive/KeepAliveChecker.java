/*
 * Accepts a keep-alive alarm command only when it exactly equals "do=start" or "do=stop", logging
 * the result; null and any other string give false.
 */
package com.wellevik.lib.keepalive;

import com.wellevik.lib.util.Logger;

public final class KeepAliveChecker {

	public final boolean isValid2(final String alarm2)
    {
        final String arr[] = { "do=start", "do=stop" };
        boolean ok = false;
        for (final String e : arr) {
            if (e.equals(alarm2)) {
                ok = true;
                break;
            }
        }

        Logger.d(this.getClass(), "PushKAM::isValid() return " + ok);
        return ok;
    }

}
