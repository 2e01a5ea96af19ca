package com.talmelix.mobile.mtoc.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

/**
 * Device location from LocationManager: the last known GPS or network fix, kept fresh by location
 * updates while an enabled provider exists, until stopUsingGPS. Latitude and longitude stay 0.0
 * while no fix is known.
 */
public class GPSTracker implements LocationListener {

	private final Context mContext;

	// The minimum distance to change updates in meters
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

	// The minimum time between updates in milliseconds
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60;

	protected LocationManager locationManager;

	boolean isGPSEnabled = false;
	boolean isNetworkEnabled = false;
	boolean canGetLocation = false;

	Location location;
	double latitude;
	double longitude;

	public GPSTracker(Context context) {
		this.mContext = context;
		getLocation();
	}

	/**
	 * Reads the last known fix, GPS first and network when GPS has none, and asks each
	 * enabled provider for updates. Returns null while no fix is known.
	 */
	public Location getLocation() {
		try {
			locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

			isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (isGPSEnabled || isNetworkEnabled) {
				this.canGetLocation = true;
				if (isGPSEnabled) {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
							MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					Location lastKnown = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (lastKnown != null) {
						setFix(lastKnown);
					}
				}
				if (isNetworkEnabled) {
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
							MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					if (location == null) {
						Location lastKnown = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (lastKnown != null) {
							setFix(lastKnown);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("LOG_MESSAGE", "GPSTracker/getLocation/Exception");
		}
		return location;
	}

	// Stops the updates that getLocation asked for, which releases this listener and its context.
	public void stopUsingGPS() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	private void setFix(Location fix) {
		location = fix;
		latitude = fix.getLatitude();
		longitude = fix.getLongitude();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	// Speed in meters per second, 0 without a fix.
	public float speed() {
		if (location != null) {
			return location.getSpeed();
		}
		return 0;
	}

	// Accuracy in meters, 0 without a fix.
	public float accuracy() {
		if (location != null) {
			return location.getAccuracy();
		}
		return 0;
	}

	// Time of the fix in milliseconds since 1970, 0 without a fix.
	public long time() {
		if (location != null) {
			return location.getTime();
		}
		return 0;
	}

	// True when the GPS or the network provider is enabled.
	public boolean canGetLocation() {
		return this.canGetLocation;
	}

	/**
	 * Asks the user to turn on location; Settings opens the location settings.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("GPS settings");
		alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				mContext.startActivity(intent);
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		setFix(newLocation);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
