// Stand-in for the Baidu Location SDK's LocationClient (stubs/): hands its listeners the device's last known fix (LocationManager) with the Geocoder's city and address.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	// Delivers a fix, then again every scan span while started.
	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			deliver();
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(scan);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	private void deliver() {
		BDLocation location = lastKnown();
		if (location == null) {
			return;
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	// The newest last known fix of any provider, or null when the device has none.
	private BDLocation lastKnown() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getAllProviders()) {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		if (best == null) {
			return null;
		}
		String city = "";
		String addr = "";
		if (option.isNeedAddress) {
			Address a = geocode(best);
			if (a != null) {
				city = a.getLocality() != null ? a.getLocality() : nonNull(a.getAdminArea());
				addr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0)
						: nonNull(a.getAdminArea()) + nonNull(a.getLocality()) + nonNull(a.getSubLocality())
								+ nonNull(a.getThoroughfare()) + nonNull(a.getSubThoroughfare());
			}
		}
		return new BDLocation(best.getLatitude(), best.getLongitude(), best.getAccuracy(), city, addr);
	}

	@SuppressWarnings("deprecation")
	private Address geocode(Location l) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
			return list == null || list.isEmpty() ? null : list.get(0);
		} catch (Exception e) {
			return null;
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
