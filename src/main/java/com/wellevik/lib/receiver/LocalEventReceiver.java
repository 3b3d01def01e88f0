/*
 * Handles two broadcasts: a cleanup action that removes stored push messages and log entries older
 * than six hours, and the per-minute time tick that decides whether to restart the push client
 * service while it is disconnected. Restart pacing lives in Prefs as a retry level, a skip count
 * and a fail count. Skip count sets how many ticks are waited between starts, fail count counts
 * starts, and the level steps up once starts reach a threshold.
 */
package com.wellevik.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.wellevik.lib.KPNSApis;
import com.wellevik.lib.database.DbMsgLog;
import com.wellevik.lib.database.DbPushMsg;
import com.wellevik.lib.service.PushClientManager;
import com.wellevik.lib.service.ServiceGateway;
import com.wellevik.lib.util.Logger;
import com.wellevik.lib.util.Prefs;

import java.util.Date;

public class LocalEventReceiver extends BroadcastReceiver {
    /**
     * Ticks to skip before each restart, indexed by retry level: level 0 starts on every tick,
     * level 4 waits 15 ticks.
     */
    private static final int retryIntervals[] = {0, 2, 5, 10, 15};

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.d(getClass(), "LocalEventReceiver :: onReceive() action=" + action);
        DbMsgLog.getInstance().putMsgLogForUser(context, "LocalEventReceiver onReceive() action=" + action);

        if ("DELETE_PUSH_MSG".equals(action)) {
            Date date = new Date();
            // 24 * 60 * 60 * 1000 / 4 is 21,600,000 ms, so the cutoff is six hours before now.
            date.setTime(new Date(System.currentTimeMillis()).getTime() - (24 * 60 * 60 * 1000 / 4));

            try {
                // Deletion happens only at log level 0. At VERBOSE the data is kept and only a
                // note is logged. Any other level does nothing.
                if (Logger.mLogLevel == 0) {
                    DbPushMsg.delete(context, date.getTime());
                    DbMsgLog.getInstance().delete(context, date.getTime());
                } else if (Logger.mLogLevel == Log.VERBOSE) {
                    DbMsgLog.getInstance().putMsgLogForUser(context, "검증 모드 이므로 삭제하지 않습니다.");
                }

            } catch (Exception e) {
                Logger.e(getClass(), e);
            }
        } else if (Intent.ACTION_TIME_TICK.equals(action)) {
            if (Logger.mLogLevel == Log.VERBOSE) {
                DbMsgLog.getInstance().putMsgLogForUser(context, "TIME TICK 이벤트를 수신하였습니다.");
            }

            StringBuilder __sb = new StringBuilder();

            __sb.append("[TIME_TICK] RECEIVE EVENT ================\n");
            __sb.append("[TIME_TICK] RetryLevel = ").append(Prefs.getRetryLevel(context)).append('\n');
            __sb.append("[TIME_TICK] ConnectFailCount = ").append(Prefs.getConnectFailCount(context)).append('\n');
            __sb.append("[TIME_TICK] ConnectSkipCount = ").append(Prefs.getConnectSkipCount(context)).append('\n');
            __sb.append("================");

            Logger.d(getClass(), __sb.toString());

            // A connected client returns here, so the local socket setup at the end is skipped for
            // this tick.
            if (PushClientManager.getInstance(context).isConnected()) {
                if (Logger.mLogLevel == Log.VERBOSE) {
                    DbMsgLog.getInstance().putMsgLogForUser(context, "접속 되어 재기동 로직 실행 하지 않습니다.");
                }
                return;
            }

            try {
                boolean _bStartService = false;
                int _retryLevelIndex = Prefs.getRetryLevel(context);
                // Threshold of service starts at the current level: 5 at level 0, otherwise 12.
                int _failCount = 12; // TIME_TICK 기준 12회 = 12분

                if (_retryLevelIndex == 0) {
                    _failCount = 5; // TIME_TICK 기준 5회
                }

                if (Logger.mLogLevel == Log.VERBOSE) {
                    DbMsgLog.getInstance().putMsgLogForUser(context, "SkipCount " + Prefs.getConnectSkipCount(context) + "/ failCount " + Prefs.getConnectFailCount(context) + " / RetryLevel : " + _retryLevelIndex);
                }

                // Reaching the threshold starts nothing on this tick. It only resets the retry
                // prefs with the next level.
                if (Prefs.getConnectFailCount(context) >= _failCount) {
                    // 재기동시 level step up
                    Prefs.resetConnectRetryPrefs(context, _retryLevelIndex + 1);
                } else {
                    int skipCount = Prefs.getConnectSkipCount(context);

                    // Example at level 2 (interval 5): skip count goes 0 to 5 over five ticks, and
                    // the sixth tick resets it to 0 and starts the service.
                    if (skipCount < retryIntervals[_retryLevelIndex]) {

                        if (Logger.mLogLevel == Log.VERBOSE) {
                            DbMsgLog.getInstance().putMsgLogForUser(context, "내부 로직에 의해 SKIP 합니다");
                        }

                        Prefs.setConnectSkipCount(context, ++skipCount);
                    } else {
                        if (Logger.mLogLevel == Log.VERBOSE) {
                            DbMsgLog.getInstance().putMsgLogForUser(context, "내부 로직에 의해 서비스 재기동 합니다");
                        }

                        Prefs.setConnectSkipCount(context, 0);
                        _bStartService = true;
                    }
                }

                if (_bStartService) {
                    // Fail count grows once per start. At level 0 this means five consecutive
                    // ticks start the service, and the sixth steps the level up.
                    Prefs.setConnectFailCount(context, Prefs.getConnectFailCount(context) + 1);

                    ServiceGateway.startPushClientService(context);
                }
            } catch (Exception __e) {
                // Errors are logged and not rethrown, so the socket setup below still runs.
                Logger.e(getClass(), "재기동 로직 처리 중 오류가 발생하였습니다." + __e);
            }
        }

        // Set up the push local socket
        KPNSApis.setPushLocalSocket(context);
    }

}
