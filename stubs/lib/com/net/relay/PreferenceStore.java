package com.net.relay;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the analytics SDK's pending-event store: keeps the recorded events in memory ("code|value|id|"). */
public class PreferenceStore {
	public static final List<String> events = new ArrayList<String>();

	static synchronized void record(int code, String a, String b, String c) {
		events.add(code + "|" + a + "|" + b + "|" + c);
	}
}
