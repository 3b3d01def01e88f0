package com.eltarix.widgets.uucloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The host's part of running the app under Robolectric: starts the MAIN/LAUNCHER activity of the
 * manifest, brings each activity the app starts to the front, answers permission requests, hands a
 * finished activity's result back to its caller and reports the top task to ActivityManager. It runs
 * the app's services as the app starts, binds and stops them, and reports them as running. With
 * an output stream it prints each activity that comes to the front with its visible texts and saves
 * a PNG of its window.
 */
public class StartHost {
	static {
		// The device is not rooted: it has no "su" to run (the app's root check runs "su", which
		// this machine has).
		System.setSecurityManager(new SecurityManager() {
			// Every other permission is allowed, so only the two checks below change anything.
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExec(String command) {
				// Only the exact string "su" is refused.
				if ("su".equals(command)) {
					throw new SecurityException("no su on this device");
				}
			}

			@Override
			public void checkExit(int status) {
				// The app ends its own process (its crash handler, a blocked version): the test VM goes on.
				for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
					if (frame.getClassName().startsWith("com.eltarix.") && !frame.getClassName().startsWith(StartHost.class.getName())) {
						throw new SecurityException("the app's process ends");
					}
				}
			}
		});
	}

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept in step with requestCodes: index i of both is the same screen, bottom first.
	 */
	final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	final List<Integer> requestCodes = new ArrayList<>();
	/** The app's running services by class name. */
	public final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	/** The services that have run. */
	final java.util.Set<String> ran = new java.util.HashSet<>();
	/** The intents the app started that go outside it (other apps, the browser, the store). */
	public final List<Intent> outside = new ArrayList<>();
	/**
	 * With out null nothing is printed; with pngDir null no pictures are saved.
	 */
	PrintStream out;
	File pngDir;
	int shots;
	Activity shown;
	Dialog shownDialog;
	/**
	 * The permission request last answered, so the same one is not answered twice.
	 */
	Object answered;

	public StartHost() {
		// The phone's storage: 16 GB of 4 KB blocks, half of it free.
		ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 4 << 20, 2 << 20, 2 << 20);
		// The device's runtime sets up its native helpers on the main thread at start, as the
		// system does before any app thread calls into them (they abort a process when first set
		// up on another thread).
		try {
			// Decoding an empty file is enough for the native setup; the result is thrown away.
			File empty = File.createTempFile("host", ".init");
			try (java.io.FileInputStream in = new java.io.FileInputStream(empty)) {
				android.graphics.BitmapFactory.decodeFileDescriptor(in.getFD());
			}
			empty.delete();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		// A bind to one of the app's services connects to that service, created when first used
		// (the app binds right after starting it, before the host has run the start).
		try {
			for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
				ComponentName name = new ComponentName(app.getPackageName(), info.name);
				// Resolved at each call, not now, so a bind follows the service as it stops and
				// starts.
				Supplier<IBinder> target = () -> {
					// A call to a service that has stopped is lost, unless the app is starting it again.
					Intent starting = shadowOf(app).peekNextStartedService();
					// Lost: the service ran, has stopped, and the next started service is not it.
					// peek leaves that start for step to run.
					if (ran.contains(info.name) && !services.containsKey(info.name) && (starting == null || !name.equals(starting.getComponent()))) {
						return null;
					}
					// Created if not running; onBind gets a fresh intent naming only the
					// component.
					return service(new Intent().setComponent(name)).get().onBind(new Intent().setComponent(name));
				};
				// A service in a process of its own is reached across the process boundary.
				boolean remote = info.processName != null && !info.processName.equals(app.getPackageName());
				// Locally, each lookup reaches the live service, so the app gets the service's own
				// interface object.
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, remote ? across(target) : new Binder() {
					@Override
					public IInterface queryLocalInterface(String descriptor) {
						return target.get().queryLocalInterface(descriptor);
					}
				});
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
		// The device's media player reads its source: a file, an open file or an address that
		// answers with bytes plays one millisecond per byte; a source it can't read fails.
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			long length;
			try {
				// The bytes from offset to the end; an unreadable descriptor counts as 0 and so
				// fails to play below.
				length = new FileInputStream(fd).getChannel().size() - offset;
			} catch (IOException e) {
				length = 0;
			}
			ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("fd:" + length), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(length));
			// A 5000-byte file read from offset 1000 becomes "fd:4000", lasting 4000 ms.
			return "fd:" + length;
		});
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			String path = ReflectionHelpers.getField(source, "dataSource");
			// An "fd:" source opens no stream, its length is in its name; an http address is read
			// whole; anything else is a file path.
			try (InputStream in = path.startsWith("fd:") ? null : path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path)) {
				long length = in == null ? Long.parseLong(path.substring(3)) : in.transferTo(OutputStream.nullOutputStream());
				// Duration in ms equals the bytes read; an empty source gives null, so it fails.
				return length > 0 ? new ShadowMediaPlayer.MediaInfo((int) length, 0) : null;
			} catch (IOException e) {
				return null;
			}
		});
	}

	/**
	 * A binder in another process: each message sent to its Messenger is parcelled, and the reply
	 * messenger it carries is itself across the boundary.
	 */
	static Binder across(Supplier<IBinder> target) {
		return new Binder() {
			@Override
			public IInterface queryLocalInterface(String descriptor) {
				return null;
			}

			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				// Only Messenger traffic crosses: the parcel must carry the IMessenger descriptor.
				data.enforceInterface("android.os.IMessenger");
				// The message is read back out of the parcel, so sender and receiver do not hold
				// one object.
				Message message = data.readTypedObject(Message.CREATOR);
				if (message.replyTo != null) {
					IBinder back = message.replyTo.getBinder();
					// Replies are wrapped the same way, so they cross back parcelled too.
					message.replyTo = new Messenger(across(() -> back));
				}
				IBinder to = target.get();
				// A stopped service gives null: the message is dropped, the call still succeeds.
				if (to != null) {
					new Messenger(to).send(message);
				}
				return true;
			}
		};
	}

	/** The running service the intent names, created (and reported as running) if it is not. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public ServiceController<? extends Service> service(Intent intent) {
		// The intent must name a component; its class name keys the map.
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> controller = services.get(name);
		if (controller == null) {
			try {
				controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
			services.put(name, controller);
			// ran keeps the name after the service stops, for the lost-call rule above.
			ran.add(name);
			// Reported before create, so the service already counts as running during its
			// onCreate.
			reportServices();
			controller.create();
		}
		return controller;
	}

	private void reportServices() {
		// In the order the services started.
		List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
		for (String name : services.keySet()) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app.getPackageName(), name);
			running.add(info);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
	}

	/** The device is on Wi-Fi and has granted the essential permissions unless a test says otherwise. */
	public StartHost wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		// On: Wi-Fi only. Off: mobile only, and it is the active network.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, on ? wifi : null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, on ? null : mobile);
		shadowOf(cm).setActiveNetworkInfo(on ? wifi : mobile);
		return this;
	}

	public Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The first launcher activity the manifest declares for the package.
		ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(app, info.activityInfo.name);
		start(main, -1);
		return settle();
	}

	/**
	 * Another app hands this intent to the app (a link, a share): the system resolves it through
	 * the manifest's filters and starts it in the app's task, over whatever the app shows.
	 */
	public Activity open(Intent intent) {
		// setPackage keeps resolution inside the app; the first match is started.
		ResolveInfo info = app.getPackageManager().queryIntentActivities(intent.setPackage(app.getPackageName()), 0).get(0);
		start(intent.setClassName(app, info.activityInfo.name), -1);
		return settle();
	}

	public Activity front() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper (and waits for the app's network replies) until nothing moves for a while. */
	public Activity settle() {
		// Ends once 400 ms pass with nothing done and no task running, or 20 s after the start in
		// any case.
		long quietSince = System.currentTimeMillis();
		long deadline = quietSince + 20000;
		while (System.currentTimeMillis() - quietSince < 400 && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			// Each step does one thing; it repeats until nothing is left.
			if (step()) {
				report();
				quietSince = System.currentTimeMillis();
			} else if (tasksRunning()) {
				// A reply the app waits for may take longer than the quiet time on a busy machine.
				quietSince = System.currentTimeMillis();
				try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
			} else {
				// Gives background threads time to post their results.
				try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
			}
		}
		report();
		return front();
	}

	/** Time passes for the app (its delayed messages fall due) while the user waits, then it settles. */
	public Activity pass(long millis) {
		// Moves the main looper's clock forward, running what falls due within millis.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
		return settle();
	}

	/** Whether one of the app's background tasks is running (not waiting for work). */
	private static boolean tasksRunning() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// A thread blocked in a socket read is RUNNABLE too, so a pending reply counts; a pool
			// thread waiting for work is not.
			if (thread.getName().startsWith("AsyncTask #") && thread.getState() == Thread.State.RUNNABLE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * One thing per call, in this order: a permission request, a stop, a start, a self-stop, a
	 * screen started, a screen finishing. False when nothing was done.
	 */
	private boolean step() {
		Activity top = front();
		if (top != null) {
			ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
			// The last request stays in place after it is answered; comparing by identity keeps it
			// from being answered again.
			if (request != null && request != answered) {
				answered = request;
				// The system's permission dialog: the user allows everything asked for.
				shadowOf(app).grantPermissions(request.requestedPermissions);
				if (java.util.Arrays.asList(request.requestedPermissions).contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					// Storage is one permission group: writing granted, reading is too.
					shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
				}
				// All zeros: 0 is PERMISSION_GRANTED.
				int[] granted = new int[request.requestedPermissions.length];
				top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
				return true;
			}
		}
		// A stop the app asked for goes before a start (the app stops a service, then starts it again).
		Intent stopped = shadowOf(app).getNextStoppedService();
		if (stopped != null) {
			if (stopped.getComponent() != null && services.containsKey(stopped.getComponent().getClassName())) {
				services.remove(stopped.getComponent().getClassName()).destroy();
				reportServices();
			}
			return true;
		}
		Intent started = shadowOf(app).getNextStartedService();
		if (started != null) {
			// An implicit intent resolves through the manifest; an explicit one is kept.
			ResolveInfo resolved = started.getComponent() == null ? app.getPackageManager().resolveService(started, 0) : null;
			if (resolved != null) {
				started.setClassName(resolved.serviceInfo.packageName, resolved.serviceInfo.name);
			}
			// A service of another package is taken off the queue and not run.
			if (started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())) {
				ServiceController<? extends Service> controller = service(started);
				// Every start gets flags 0 and start id 1.
				controller.withIntent(started).startCommand(0, 1);
			}
			return true;
		}
		// Removing ends the loop at once, before the iterator is used again.
		for (Map.Entry<String, ServiceController<? extends Service>> entry : services.entrySet()) {
			if (shadowOf(entry.getValue().get()).isStoppedBySelf()) {
				services.remove(entry.getKey()).destroy();
				reportServices();
				return true;
			}
		}
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null) {
			int requestCode = -1;
			// Taken as for-result only when the intent matches by filterEquals (action, data,
			// type, class, package, categories; extras are not compared).
			ShadowActivity.IntentForResult forResult = top == null ? null : shadowOf(top).peekNextStartedActivityForResult();
			if (forResult != null && forResult.intent.filterEquals(next)) {
				shadowOf(top).getNextStartedActivityForResult();
				requestCode = forResult.requestCode;
			}
			List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(next, 0);
			ComponentName component = next.getComponent();
			if (component == null && !found.isEmpty()) {
				component = new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
			}
			if (component != null && component.getPackageName().equals(app.getPackageName())) {
				next.setComponent(component);
				start(next, requestCode);
			} else {
				outside.add(next);
				if (out != null) {
					out.println("(outside the app) " + next);
				}
			}
			return true;
		}
		// From the top down, one finish per step.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				finish(i);
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void start(Intent intent, int requestCode) {
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null) {
			// The screen below pauses before the new one is created, as on a device.
			below.userLeaving().pause();
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController controller = Robolectric.buildActivity(cls, intent);
			if (requestCode >= 0 && below != null) {
				// Started for a result: the screen knows who called it.
				shadowOf((Activity) controller.get()).setCallingActivity(below.get().getComponentName());
				shadowOf((Activity) controller.get()).setCallingPackage(app.getPackageName());
			}
			stack.add(controller);
			requestCodes.add(requestCode);
			// Reported before setup, so the new screen's onCreate sees itself on top.
			setTopTask(intent.getComponent());
			controller.setup();
			focus(controller);
			report();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		// A screen below that is finishing is left for finish, which stops and destroys it.
		if (below != null && !below.get().isFinishing()) {
			below.stop();
		}
	}

	private void finish(int index) {
		ActivityController<? extends Activity> done = stack.remove(index);
		int requestCode = requestCodes.remove(index);
		// After the removal, index equals the size only if it was the top.
		boolean wasTop = index == stack.size();
		Activity child = done.get();
		done.pause();
		if (wasTop && index > 0) {
			ActivityController<? extends Activity> caller = stack.get(index - 1);
			if (requestCode >= 0) {
				// The result comes before the caller restarts, as Android delivers it before
				// onResume.
				shadowOf(caller.get()).callOnActivityResult(requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
			}
			setTopTask(caller.get().getComponentName());
			caller.restart().resume();
			focus(caller);
		} else if (index > 0 && requestCode >= 0) {
			// A caller behind newer screens gets the result at once (Android keeps it until the caller
			// shows again): the launcher and the login screen close on it, leaving home at the base.
			shadowOf(stack.get(index - 1).get()).callOnActivityResult(requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		}
		// Stopped and destroyed after the caller is back in front.
		done.stop().destroy();
	}

	/** The window gets focus once shown, unless the activity already started another one or finished. */
	private void focus(ActivityController<? extends Activity> controller) {
		// A screen that started another in onCreate, or finished, gets no focus.
		if (shadowOf(app).peekNextStartedActivity() == null && !controller.get().isFinishing()) {
			controller.windowFocusChanged(true);
		}
	}

	private void setTopTask(ComponentName component) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = component;
		// The app's screens run in one task: its base is the first screen still open.
		task.baseActivity = stack.isEmpty() ? component : stack.get(0).getIntent().getComponent();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** The dialog showing over the front activity, if any. */
	public Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the latest dialog: an older one still showing under it is not found; null once the
		// latest is dismissed.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The user presses the dialog's button with the given view id (its OK by default). */
	public Activity press(int buttonId) {
		Dialog dialog = dialog();
		dialog.findViewById(buttonId).performClick();
		return settle();
	}

	/** The user leaves the front activity (home key) and, after whileAway, comes back to it. */
	public Activity leaveAndReturn(Runnable whileAway) {
		ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
		// Pause then stop, as the home key does; the stack is left as it is.
		top.userLeaving().pause().stop();
		whileAway.run();
		top.restart().resume();
		focus(top);
		return settle();
	}

	public Activity click(int viewId) {
		front().findViewById(viewId).performClick();
		return settle();
	}

	/**
	 * Sets the text at once, with no key events.
	 */
	public void type(int viewId, String text) {
		((EditText) front().findViewById(viewId)).setText(text);
	}

	/** The visible texts (or hints of empty fields) of a window, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// isShown also checks the ancestors, so a hidden subtree is skipped whole.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence value = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (value != null && value.length() > 0) {
				texts.add(value.toString());
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private void report() {
		if (out == null) {
			return;
		}
		Activity top = front();
		Dialog dialog = dialog();
		// Only when the front screen changes; returning to the same one prints nothing.
		if (top != null && top != shown) {
			shown = top;
			out.println("== " + top.getClass().getName() + " " + texts(top.getWindow().getDecorView()));
			save(top.getWindow().getDecorView(), top.getClass().getSimpleName());
		}
		if (dialog != null && dialog != shownDialog) {
			shownDialog = dialog;
			out.println("   dialog " + texts(dialog.getWindow().getDecorView()));
			save(dialog.getWindow().getDecorView(), "dialog");
		}
	}

	private void save(View view, String name) {
		// A view not laid out has no size and gives no picture.
		if (pngDir == null || view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The third picture, of LoginActivity, is "03-LoginActivity.png".
		File file = new File(pngDir, String.format("%02d-%s.png", ++shots, name));
		try (FileOutputStream stream = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		out.println("   saved " + file);
	}
}
