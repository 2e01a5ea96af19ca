/*
 * Plots site markers on a Google map, for trouble tickets or, when JsonConfiguration.sAlarmAscend
 * is set, for ASCEND alarms. onCreate fills parallel lists that share indexes, taking alarms from
 * the static AscendAlarmFragment.alarmsItemList or tickets from WFMDatabaseOperation.
 * drawTTLocationOnMap asks the MapFragment for its map, and onMapReady redraws every marker from
 * those lists, coloured by priority and centred on the first site. The lists are filled
 * synchronously in onCreate, before onResume requests the map.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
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
import com.talmelix.mobile.mtoc.ascend.AscendAlarmFragment;
import com.talmelix.mobile.mtoc.bean.TTSiteDetailsBean;
import com.talmelix.mobile.mtoc.database.WFMDatabaseOperation;
import com.talmelix.mobile.mtoc.json.JsonConfiguration;

import java.util.ArrayList;
import java.util.List;

public class TroubleTicketLocationActivity extends AppCompatActivity implements OnMapReadyCallback{

    /**
     * Holds the platform MapFragment, not the map itself; the GoogleMap arrives in onMapReady.
     */
    private MapFragment googleMap;
    /**
     * One info-contents view, inflated once and refilled for every marker's info window.
     */
    View myContentsView;

    ArrayList<String> listSiteAddress;
    /**
     * locationLatLng, listPriority and listSiteId share indexes: entry i of each describes marker
     * i, so each source appends to all of them for a site in one step.
     */
    ArrayList<LatLng> locationLatLng = new ArrayList<>();
    ArrayList<String> listPriority = new ArrayList<>();
    ArrayList<String> listSiteId = new ArrayList<>();
    List<TTSiteDetailsBean> listSiteDetailsBean = new ArrayList<>();

    //Following list is for TT location activity for ASCEND ALARMS
    ArrayList<String> listSiteName = new ArrayList<>();
    ArrayList<String> listAlarmName = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trouble_ticket_location);
        // Slides in from the left; onBackPressed plays the matching right-hand animations on exit.
        overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);

        // Inflated with no parent because the map places it inside its own info window.
        myContentsView = getLayoutInflater().inflate(R.layout.layout_custom_info_contents, null);



        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // Only ASCEND mode changes the toolbar title; ticket mode keeps the title from the layout.
        if (JsonConfiguration.sAlarmAscend){
            toolbar.setTitle("Site Location");
        }
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);



        // Uses getFragmentManager rather than the support manager because the map is a platform
        // MapFragment.
        googleMap = (MapFragment) getFragmentManager().findFragmentById(R.id.map);

        if (JsonConfiguration.sAlarmAscend){

            for (int i = 0; i < AscendAlarmFragment.alarmsItemList.size(); i++) {


                // Coordinates arrive as strings. An alarm whose coordinates are null or
                // non-numeric is skipped.
                double latitude;
                double longitude;
                try {
                    latitude = Double.parseDouble(AscendAlarmFragment.alarmsItemList.get(i).getmLatitude());
                    longitude = Double.parseDouble(AscendAlarmFragment.alarmsItemList.get(i).getmLongitude());
                } catch (NullPointerException | NumberFormatException e) {
                    continue;
                }

                // An alarm at exactly (0, 0) is treated as having no location; one non-zero
                // coordinate is enough, so (0, 12.5) is kept.
                if (latitude != 0 || longitude != 0) {

                    // All five lists grow only after both coordinates have parsed, which keeps
                    // their indexes aligned.
                    listSiteId.add(AscendAlarmFragment.alarmsItemList.get(i).getmSiteID());
                    listPriority.add(AscendAlarmFragment.alarmsItemList.get(i).getmAlarmSeverity());

                    //For ASCEND the site and alarm names are shown in the marker info box
                    listSiteName.add(AscendAlarmFragment.alarmsItemList.get(i).getmSiteName());
                    listAlarmName.add(AscendAlarmFragment.alarmsItemList.get(i).getmAlarmName());

                    LatLng latlongSiteLocation = new LatLng(latitude, longitude);
                    locationLatLng.add(latlongSiteLocation);
                }
            }

            // Requests the map at once; onResume requests it again, and because onMapReady clears
            // the map first, the second draw replaces the first.
            drawTTLocationOnMap();
        }

        else {

            // Ticket sites are loaded synchronously here and drawn when onResume requests the map.
            getLocationDetails();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        drawTTLocationOnMap();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        // Every menu item, Up included, leads back with the exit animation.
        onBackPressed();

        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }


    /**
     * Reads ticket ids from getNewTTId and loads each ticket's sites through getTTLocationDetails.
     * A database error or any other error shows a short toast and stops the loop, keeping the
     * sites already loaded, and the cursor is closed in finally.
     */
    public void getLocationDetails() {

        ArrayList<Integer> ttIdList = new ArrayList<>();
        listSiteAddress = new ArrayList<>();

        WFMDatabaseOperation obj = new WFMDatabaseOperation();
        Cursor c = null;

        try {
            c = obj.getNewTTId(getApplicationContext());

            if (c != null) {
                while (c.moveToNext()) {
                    int ttId = c.getInt(c.getColumnIndex("TTID"));

                    ttIdList.add(ttId);
                    getTTLocationDetails(ttId);
                }
            }
        } catch (SQLiteException e) {
            Toast.makeText(TroubleTicketLocationActivity.this, "SQL EXception", Toast.LENGTH_SHORT).show();
        } catch (Exception exc) {
            Toast.makeText(TroubleTicketLocationActivity.this, "EXception", Toast.LENGTH_SHORT).show();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }


    /**
     * Appends one entry per site row to every parallel list and to listSiteDetailsBean. Both
     * coordinates are parsed before anything is appended, so a null or non-numeric coordinate
     * throws, is logged, and ends this ticket's loop without leaving the lists out of step.
     */
    public void getTTLocationDetails(int ttID) {
        Cursor c = null;
        try {


            WFMDatabaseOperation obj = new WFMDatabaseOperation();
            c = obj.getNewTTLocation(getApplicationContext(), ttID);

            if (c != null) {
                while (c.moveToNext()) {
                    String siteId = c.getString(c.getColumnIndex("siteID"));

                    double latitude = Double.parseDouble(c.getString(c.getColumnIndex("latitude")));
                    double longitude = Double.parseDouble(c.getString(c.getColumnIndex("longitude")));

                    listSiteId.add(siteId);

                    String priority = c.getString(c.getColumnIndex("priority"));
                    listPriority.add(priority);


                    String siteAddress = c.getString(c.getColumnIndex("siteAddress"));
                    listSiteAddress.add(siteAddress);

                    LatLng latlongSiteLocation = new LatLng(latitude, longitude);
                    locationLatLng.add(latlongSiteLocation);

                    TTSiteDetailsBean siteDetailsBean = new TTSiteDetailsBean();
                    siteDetailsBean.setSiteId(siteId);
                    siteDetailsBean.setSiteAddress(siteAddress);
                    siteDetailsBean.setSitePriority(priority);
                    siteDetailsBean.setLatitudeLongitude(latlongSiteLocation);

                    listSiteDetailsBean.add(siteDetailsBean);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * getMapAsync delivers the map to onMapReady on the main thread; any exception from the
     * request is only logged.
     */
    public void drawTTLocationOnMap() {
        try {
            googleMap.getMapAsync(this);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }


    @Override
    public void onMapReady(final GoogleMap googleMap) {

        try {
            // Clearing first means each call redraws the markers instead of adding duplicates on
            // every onResume.
            googleMap.clear();
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMap.getUiSettings().setMapToolbarEnabled(false);

            googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                @Override
                public View getInfoWindow(Marker marker) {
                    // Returning null keeps the default window frame and puts the view from
                    // getInfoContents inside it.
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    // The shared view is refilled for whichever marker's window is shown; in
                    // ASCEND mode the title carries newline separators between its parts.
                    TextView tvTitle = ((TextView) myContentsView.findViewById(R.id.textview_name));
                    tvTitle.setText(marker.getTitle());

                    TextView tvSnippet = ((TextView) myContentsView.findViewById(R.id.snippet));
                    tvSnippet.setText(marker.getSnippet());

                    return myContentsView;
                }
            });
        // With no located sites a toast is shown and the camera is left where it is.
        if (!locationLatLng.isEmpty()) {

                Marker markerLocation;

                // ASCEND alarms fill only the plain lists, not the site beans
                for (int i = 0; i < locationLatLng.size(); i++) {



                    // ASCEND mode reads the plain lists by i, and ticket mode reads
                    // listSiteDetailsBean, which is filled in step with locationLatLng, so the
                    // same i describes the same site in both.
                    if (JsonConfiguration.sAlarmAscend){
                        markerLocation = googleMap.addMarker(new MarkerOptions().position(locationLatLng.get(i))
                                .title("Site Id :"+listSiteId.get(i)+" \n"+"Site Name :"+listSiteName.get(i)+" \n"+"Alarm :"+listAlarmName.get(i)));
                    }else{
                        markerLocation = googleMap.addMarker(new MarkerOptions().position(listSiteDetailsBean.get(i).getLatitudeLongitude()).
                                title("Site Id : " + listSiteDetailsBean.get(i).getSiteId() + " Address : " + listSiteDetailsBean.get(i).getSiteAddress()));
                    }


                    // The priority match is exact and case-sensitive: "critical", null or any
                    // other value falls back to the disabled icon.
                    if ("Critical".equals(listPriority.get(i))) {
                        markerLocation.setIcon(BitmapDescriptorFactory.
                                fromResource(R.drawable.icon_critical));
                    } else if ("Major".equals(listPriority.get(i))) {
                        markerLocation.setIcon(BitmapDescriptorFactory.
                                fromResource(R.drawable.icon_major));
                    } else if ("Minor".equals(listPriority.get(i))) {
                        markerLocation.setIcon(BitmapDescriptorFactory.
                                fromResource(R.drawable.icon_minor));
                    } else {
                        markerLocation.setIcon(BitmapDescriptorFactory.
                                fromResource(R.drawable.icon_disabled));
                    }
                }
                // The camera centres on the first site only; the others may be off screen.
                CameraUpdate center = CameraUpdateFactory.newLatLng(locationLatLng.get(0));
                CameraUpdate zoom;
                // ASCEND mode uses a much wider view (zoom 2) than ticket mode (zoom 10).
                if (JsonConfiguration.sAlarmAscend) {
                     zoom = CameraUpdateFactory.zoomTo(2);
                }
                else {
                     zoom = CameraUpdateFactory.zoomTo(10);
                }

                // The camera jumps to the centre at once, and then the zoom is animated.
                googleMap.moveCamera(center);
                googleMap.animateCamera(zoom);
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                googleMap.getUiSettings().setMapToolbarEnabled(false);
            } else {
                Toast.makeText(TroubleTicketLocationActivity.this, getResources().getString(R.string.no_sites_found_with_location), Toast.LENGTH_SHORT).show();
            }
        }catch (Exception exc){
            // Map errors are only logged, leaving any markers that were already added.
            exc.printStackTrace();
        }

    }
}
