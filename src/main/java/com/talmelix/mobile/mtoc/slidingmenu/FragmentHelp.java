/*
 * Inflates the help layout and returns it unchanged, with no state, data or listeners.
 */
package com.talmelix.mobile.mtoc.slidingmenu;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmelix.mobile.mtoc.R;

/**
 * Drawer item Help: a short fixed text.
 */
public class FragmentHelp extends Fragment {

	public FragmentHelp() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Passing false leaves adding the returned view to the container.
		return inflater.inflate(R.layout.fragment_help, container, false);
	}
}
