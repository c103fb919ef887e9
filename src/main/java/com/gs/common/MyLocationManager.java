/*
 * Tracks the device's latest location from the GPS and network providers. startLocationReceiving
 * subscribes this listener to each enabled provider, and each update overwrites the stored
 * location. Until an update arrives, getCurrentLocation falls back to the providers' last known
 * fixes.
 */
package com.gs.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * 当前位置管理
 */
public class MyLocationManager implements LocationListener {
	/**
	 * Order matters in getCurrentLocation: the network provider is read last, so its last fix wins
	 * over the GPS fix when both exist.
	 */
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
	private LocationManager locationManager;
	private Location currentLocation;

	public MyLocationManager(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** 开始接收GPS与网络定位 */
	public void startLocationReceiving() {
		for (String provider : PROVIDERS) {
			// A provider that throws, for example for a missing location permission, is logged and
			// skipped, so the other provider still subscribes.
			try {
				if (locationManager.isProviderEnabled(provider))
					locationManager.requestLocationUpdates(provider, 10000, 10, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 最近一次定位，尚无定位时为空 */
	public Location getCurrentLocation() {
		if (currentLocation == null) {
			for (String provider : PROVIDERS) {
				try {
					Location last = locationManager.getLastKnownLocation(provider);
					if (last != null)
						currentLocation = last;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return currentLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
		currentLocation = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
