/*
 * Builds the settings screen, where two text rows start the notification and alarm settings
 * activities. The circle list is filled once, when the view is created, from a single pass over
 * the circle cursor, so index i of the names and of the flags describes the same circle.
 */
package com.talmelix.mobile.mtoc.slidingmenu;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.database.MtocDatabase;
import com.talmelix.mobile.mtoc.settings.CustomAdapterCircleSettings;
import com.talmelix.mobile.mtoc.settings.SettingsAlarm;
import com.talmelix.mobile.mtoc.settings.SettingsNotification;

import java.util.ArrayList;

/**
 * Drawer item Settings: opens the notification and alarm settings, and lists the circles with a
 * checkbox each (CustomAdapterCircleSettings saves every toggle to the circle table).
 */
public class FragmentSettings extends Fragment {

	TextView tvNotificationSettings, tvAlarmSettings;
	ListView lvCircles;

	public FragmentSettings() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container, false);
		tvNotificationSettings = (TextView) view.findViewById(R.id.tvNotificationSettings);
		tvAlarmSettings = (TextView) view.findViewById(R.id.tvAlarmSettings);
		lvCircles = (ListView) view.findViewById(R.id.lvCircles);

		tvNotificationSettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SettingsNotification.class));
			}
		});
		tvAlarmSettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SettingsAlarm.class));
			}
		});

		// Circle names and their checked status, from the circle master table.
		ArrayList<String> circleNames = new ArrayList<String>();
		// The database stays open only while the cursor is read, so later table changes show only
		// when the view is rebuilt.
		MtocDatabase mdb = new MtocDatabase(getActivity());
		mdb.open();
		Cursor c = mdb.getCircle();
		// Sized from the row count before reading; getPosition starts at 0, so each row fills its
		// own slot, and an empty table gives an empty list.
		boolean[] itemChecked = new boolean[c.getCount()];
		while (c.moveToNext()) {
			circleNames.add(c.getString(c.getColumnIndex("circleName")));
			// Only a stored 1 counts as checked; 0 or any other value gives false.
			itemChecked[c.getPosition()] = c.getInt(c.getColumnIndex("checkedStatus")) == 1;
		}
		c.close();
		mdb.close();
		lvCircles.setAdapter(new CustomAdapterCircleSettings(getActivity(), circleNames, itemChecked));
		return view;
	}
}
