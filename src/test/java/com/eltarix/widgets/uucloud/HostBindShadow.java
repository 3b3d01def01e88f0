package com.eltarix.widgets.uucloud;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.concurrent.Executor;

/**
 * The host binds as the system does: a connection that is bound already is not connected again
 * when the app binds it a second time.
 */
@Implements(Instrumentation.class)
public class HostBindShadow extends ShadowInstrumentation {
	@Implementation
	@Override
	protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
		// An already bound connection returns true without calling super, so the app's connection
		// is not called back a second time.
		return getBoundServiceConnections().contains(connection) || super.bindService(intent, connection, flags);
	}

	@Implementation
	@Override
	protected boolean bindService(Intent intent, int flags, Executor executor, ServiceConnection connection) {
		// The same holds for the overload that takes an Executor.
		return getBoundServiceConnections().contains(connection) || super.bindService(intent, flags, executor, connection);
	}
}
