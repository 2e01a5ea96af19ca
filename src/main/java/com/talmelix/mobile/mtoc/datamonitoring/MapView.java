/*
 * Shows one site on a Google map with its address, its straight-line distance from the device and
 * a button that opens directions. onCreate reads the site's coordinates and labels from the
 * launching Intent and the device position from a GPSTracker. It then computes the distance and
 * requests the map asynchronously, and onMapReady later places a marker at the site, colored by
 * its status. The site and device values are kept in fields because the click listener and
 * onMapReady run after onCreate returns. The tracker is stopped in onDestroy.
 */
package com.talmelix.mobile.mtoc.datamonitoring;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.location.GPSTracker;

public class MapView extends AppCompatActivity implements OnMapReadyCallback {
	private GPSTracker gpsTracker;
	/**
	 * Device position, read once in onCreate from the tracker; used as the start point of the
	 * directions link.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Site coordinates parsed from the "latlngvalue" extra; they stay 0.0 if parsing fails, which
	 * puts the marker at 0,0.
	 */
	private double _Latitude;
	private double _Longitude;
	private MapFragment googleMap;
	LatLng location;
	private double distanceInMeters;
	String latlngvalue;
	private TextView  textViewSiteAddress;
	private TextView mDistance;
	private String mSiteAddress;
	private ImageView mImageView;
	String status,siteId,siteName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		textViewSiteAddress = (TextView) findViewById(R.id.siteAddress);
		mImageView = (ImageView) findViewById(R.id.mImageView);
		mDistance = (TextView) findViewById(R.id.distance);
		googleMap = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		// Created before the position reads below and before getDistance, both of which query it.
		gpsTracker = new GPSTracker(MapView.this);
		Intent intent = getIntent();
		latlngvalue = intent.getStringExtra("latlngvalue");
		siteName= intent.getStringExtra("siteName");
		status= intent.getStringExtra("Status");
		siteId= intent.getStringExtra("siteId");
		mSiteAddress = intent.getStringExtra("siteAddress");
		textViewSiteAddress.setText(mSiteAddress);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(siteId+" - Location");
		latitude=gpsTracker.getLatitude();
		longitude=gpsTracker.getLongitude();
		try{
			// Expects "lat#lng": "12.5#77.25" gives 12.5 and 77.25. A null extra, a missing '#' or
			// a non-number lands in the catch, which shows a toast while the rest of the screen
			// still loads.
			String[] latlng=latlngvalue.split("#");
			_Latitude = Double.parseDouble(latlng[0]);
			_Longitude = Double.parseDouble(latlng[1]);
		}catch (Exception e){
			Toast.makeText(getApplicationContext(), "Unable to load map", Toast.LENGTH_SHORT).show();
		}
		// Built before getMapAsync because onMapReady reads this field to place the marker and
		// camera.
		location=new LatLng(_Latitude, _Longitude);

		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The device position is passed as saddr and the site as daddr, so whichever app
				// handles this ACTION_VIEW URL shows the route between them.
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/maps?saddr="+latitude+","+longitude+"&daddr="+_Latitude+","+_Longitude));
				startActivity(intent);
			}
		});

		//Distance
		distanceInMeters=getDistance();
		// getDistance returns 0 when the current location is unavailable or an exception occurs,
		// and that shows as NA. Otherwise the value is truncated to a whole number: 63.66 shows as
		// "63 kms from your location".
		if(distanceInMeters!=0) {
			mDistance.setText((int) distanceInMeters + " kms from your location");
		}else{
			mDistance.setText("NA");
		}

		try {
			googleMap.getMapAsync(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, including the toolbar's up arrow, simply acts as back.
		item.getItemId();
		onBackPressed();
		return true;
	}
	@Override
	protected void onDestroy() {
		gpsTracker.stopUsingGPS();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The reverse slide animation is applied after the back handling, to mirror the one set in
		// onCreate.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		finish();
	}
	/**
	 * Computes the haversine central angle between the tracker's current Location and the site,
	 * then multiplies it by 6366; the *1000 and /1000 cancel. For example, an angle of 0.01 rad
	 * gives 63.66. A null current location or any exception leaves the angle at 0, so the result
	 * is 0.
	 */
	private double getDistance() {
		double dist=0;
		try {
			Location locationA = gpsTracker.getLocation();
			Location locationB = new Location("destination");
			locationB.setLatitude(_Latitude);
			locationB.setLongitude(_Longitude);
			if (locationA != null) {
				double lat1 = locationA.getLatitude();
				double lat2 = locationB.getLatitude();
				double lon1 = locationA.getLongitude();
				double lon2 = locationB.getLongitude();

				double dLat = Math.toRadians(lat2 - lat1);
				double dLon = Math.toRadians(lon2 - lon1);
				double a =
						Math.sin(dLat / 2) * Math.sin(dLat / 2) +
								Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
										Math.sin(dLon / 2) * Math.sin(dLon / 2);
				// central angle in radians
				dist = 2 * Math.asin(Math.sqrt(a));
			} else {
				// current location is null
				Toast.makeText(this, "Unable to fetch current location.", Toast.LENGTH_SHORT).show();
			}
		}catch (Exception e){
			Toast.makeText(this, "Exception.", Toast.LENGTH_SHORT).show();
		}
		dist = dist * 1000 * 6366;
		return (dist/1000);
	}

	@Override
	public void onMapReady(GoogleMap map) {
		try{
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			map.getUiSettings().setMapToolbarEnabled(false);
			// Titled "siteName | siteId"; the info window is opened below so the title shows
			// without a tap.
			Marker marker = map.addMarker(new MarkerOptions().position(location).title(siteName + " | "+ siteId));
			CameraUpdate center;
			CameraUpdate zoom;
			center = CameraUpdateFactory.newLatLng(location);
			zoom = CameraUpdateFactory.zoomTo(10);
			// Status "1", "2" and "0" pick the green, red and disabled icons, and any other value
			// gets the blue one. If status is null the call throws, and the catch skips the
			// remaining steps, including the camera moves.
			if (status.equals("1"))//Green
			{
				marker.setIcon( BitmapDescriptorFactory.fromResource(R.drawable.map_green));
			}
			else if(status.equals("2"))//RED
			{
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_red));
			}
			else if(status.equals("0")) //Grey
			{
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_disabled));
			}
			else
			{
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.mark_blue));
			}
			marker.showInfoWindow();
			// The camera jumps to the site first and then animates to zoom level 10.
			map.moveCamera(center);
			map.animateCamera(zoom);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
