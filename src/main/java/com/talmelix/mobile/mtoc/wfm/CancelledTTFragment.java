/*
 * Shows cancelled tickets in a list and opens their details. onCreateView builds the adapter over
 * the ticket number, site and date lists, loads them once, and wires the row click, the
 * pull-to-refresh and the scroll gate. The same list objects are handed to the adapter, so
 * getDataFromDatabase clears and refills them in place instead of replacing them. TTIDlist is kept
 * only for the row click, which looks up the ticket id by row position.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.database.WFMDatabase;

import java.util.ArrayList;

/**
 * Lists cancelled trouble tickets from the local cancelledttTable, which only push messages fill.
 * There is no server fetch; a pull only reloads the local rows.
 */
public class CancelledTTFragment extends Fragment {

	/**
	 * Set in onCreate from getActivity(), and getDataFromDatabase opens the database with it, so
	 * loading must come after onCreate. Because it is static, each newly created instance
	 * overwrites it.
	 */
	static Context context;
	ListView lvTTlist;
	CustomAdapterClosedTT adpTT;
    TextView tvInfo;
    View layoutEmpty;
    SwipeRefreshLayout swipeLayout;
    /**
     * Index i in these four lists describes the same ticket, so a row position can be used
     * directly on any of them.
     */
    ArrayList<String> TTlist=new ArrayList<String>();
    ArrayList<Integer> TTIDlist=new ArrayList<Integer>();
    ArrayList<String> siteList = new ArrayList<String>();
    ArrayList<String> dateList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView= inflater.inflate(R.layout.fragment_closed_tt, container, false);

		lvTTlist=(ListView)rootView.findViewById(R.id.lvNewTT);
		tvInfo = (TextView)rootView.findViewById(R.id.tvInfo);
		layoutEmpty = rootView.findViewById(R.id.layout_empty);

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

		// The adapter must exist before getDataFromDatabase runs, since that method notifies it
		// and sets it on the list view.
		adpTT=new CustomAdapterClosedTT(getActivity(), TTlist, siteList, dateList);

        getDataFromDatabase();

        lvTTlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works because TTIDlist is filled in the same cursor loop as the displayed lists.
                // For example, row 3 sends TTIDlist.get(3), such as 42, as the string "42".
                String ttid = String.valueOf(TTIDlist.get(position));

                Intent intent = new Intent(getActivity(), CancelledAlarmInfoActivity.class);
                intent.putExtra("TTID", ttid);
                startActivity(intent);

            }
        });

        swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromDatabase();
                // The reload runs synchronously on the main thread, so the spinner can be stopped
                // right after it returns.
                swipeLayout.setRefreshing(false);
            }
        });

        lvTTlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // only allow pull-to-refresh when the list is scrolled to the very top
                int topRowVerticalPosition =
                        (lvTTlist == null || lvTTlist.getChildCount() == 0) ?
                                0 : lvTTlist.getChildAt(0).getTop();
                // For example, a first row scrolled up by 10 px has a top of -10, which disables
                // the swipe even though firstVisibleItem is 0.
                swipeLayout.setEnabled((firstVisibleItem == 0 && topRowVerticalPosition >= 0));
            }
        });

		return rootView;
	}

    /**
     * Rebuilds the four parallel lists from cancelledttTable in table order and rebinds the list
     * view.
     */
    public void getDataFromDatabase() {
        // All four lists are cleared together so their sizes stay equal.
        TTlist.clear();
        siteList.clear();
        dateList.clear();
        TTIDlist.clear();
        try {
            WFMDatabase wdb = new WFMDatabase(context);
            wdb.open();
            SQLiteDatabase sdb = wdb.getMyHelper();
            Cursor mCursor = sdb.query(WFMDatabase.TABLE_CANCEL_TT ,null, null, null, null, null, null, null);
            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    TTIDlist.add(mCursor.getInt(mCursor.getColumnIndex("TTID")));
                    TTlist.add(mCursor.getString(mCursor.getColumnIndex("TTNo")));
                    siteList.add(mCursor.getString(mCursor.getColumnIndex("siteID")));
                    dateList.add(mCursor.getString(mCursor.getColumnIndex("cancelledTime")));
                }
                mCursor.close();
            }
            wdb.close();
            // The empty placeholder is chosen by row count, so a table with no rows shows the info
            // text instead of the list.
            if(TTlist.size() > 0) {
                layoutEmpty.setVisibility(View.GONE);
            } else {
                layoutEmpty.setVisibility(View.VISIBLE);
                tvInfo.setText("Cancelled trouble tickets list will be here if any gets cancelled.");
            }
            adpTT.notifyDataSetChanged();
            lvTTlist.setAdapter(adpTT);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
