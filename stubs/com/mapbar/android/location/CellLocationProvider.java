/*
 * Stand-in for the Mapbar cell-tower location service. It asks no device service: once enabled it
 * reports one android.location.Location to each of its LocationListeners on the main thread. The
 * location's extras hold "city", read from the system property talnerel.location.city (default
 * "北京市").
 */
package com.mapbar.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class CellLocationProvider {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private boolean enabled;

	public CellLocationProvider(Context context) {
	}

	public void addLocationListener(LocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeLocationListener(LocationListener listener) {
		listeners.remove(listener);
	}

	/** Starts locating: one location is posted to the listeners on the main thread. */
	public void enableLocation() {
		if (enabled) {
			return;
		}
		enabled = true;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Location location = new Location("cell");
				Bundle extras = new Bundle();
				extras.putString("city", System.getProperty("talnerel.location.city", "北京市"));
				location.setExtras(extras);
				location.setTime(System.currentTimeMillis());
				for (LocationListener l : new ArrayList<LocationListener>(listeners)) {
					l.onLocationChanged(location);
				}
			}
		});
	}

	/** Stops locating: a location not yet reported is dropped. */
	public void disableLocation() {
		enabled = false;
		mainHandler.removeCallbacksAndMessages(null);
	}
}
