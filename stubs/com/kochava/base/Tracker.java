/*
 * Stand-in for the Kochava tracker, which can't be reached here: events go to the log.
 */
package com.kochava.base;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {

	private static Configuration configuration;

	public static void configure(Configuration configuration) {
		Tracker.configuration = configuration;
	}

	public static void sendEvent(Event event) {
		if (configuration != null) {
			Log.i("Kochava", configuration.appGuid + " " + event.name + " " + event.custom);
		}
	}

	public static class Configuration {
		private String appGuid;

		public Configuration(Context context) {
		}

		public Configuration setAppGuid(String appGuid) {
			this.appGuid = appGuid;
			return this;
		}

		public Configuration setLogLevel(int logLevel) {
			return this;
		}
	}

	public static class Event {
		private String name;
		private final Map<String, String> custom = new LinkedHashMap<String, String>();

		public Event(String name) {
			this.name = name;
		}

		public Event addCustom(String key, String value) {
			custom.put(key, value);
			return this;
		}

		public Event setName(String name) {
			this.name = name;
			return this;
		}
	}
}
