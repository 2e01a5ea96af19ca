/*
 * Inflates the About layout and fills its version text from the package manager's record of the
 * app's own package. The view is returned whether or not that lookup succeeds.
 */
package com.talmelix.mobile.mtoc.slidingmenu;

import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.R;

/**
 * Drawer item About: the app name and the installed version.
 */
public class FragmentAbout extends Fragment {

	TextView tvVersion;
	PackageInfo pInfo = null;

	public FragmentAbout() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about, container, false);
		tvVersion = (TextView) view.findViewById(R.id.tvVersion);
		try {
			pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			tvVersion.setText("Version: " + pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return view;
	}
}
