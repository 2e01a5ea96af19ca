package com.talmelix.mobile.mtoc.wfm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.database.WFMDatabase;

import java.util.ArrayList;

/**
 * Lists the tickets cleared on this device: TTLog rows with the cleared status, with their
 * number and site from TTMaster. There is no server fetch; a pull only reloads the local rows.
 */
public class ClearedTTFragment extends Fragment {

	static Context context;
	ListView lvTTlist;
	CustomAdapterClearedTT adpTT;
    TextView tvInfo;
    View layoutEmpty;
    SwipeRefreshLayout swipeLayout;
    /**
     * These five lists are parallel: index i in each describes the same ticket.
     * getDataFromDatabase clears and refills all of them together, and the adapter relies on that.
     */
    ArrayList<String> TTlist=new ArrayList<String>();
    ArrayList<Integer> TTIDlist=new ArrayList<Integer>();
    ArrayList<String> siteList = new ArrayList<String>();
    ArrayList<String> dateList = new ArrayList<String>();
    ArrayList<Integer> syncStatus = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView= inflater.inflate(R.layout.fragment_closed_tt, container, false);

		lvTTlist=(ListView)rootView.findViewById(R.id.lvNewTT);
		tvInfo = (TextView)rootView.findViewById(R.id.tvInfo);
		layoutEmpty = rootView.findViewById(R.id.layout_empty);

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

		// The adapter keeps these same list objects, so refilling them in place and calling
		// notifyDataSetChanged updates the view.
		adpTT=new CustomAdapterClearedTT(getActivity(), TTlist, siteList, dateList, syncStatus);

        getDataFromDatabase();

        swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromDatabase();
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
                swipeLayout.setEnabled((firstVisibleItem == 0 && topRowVerticalPosition >= 0));
            }
        });

		return rootView;
	}

    /**
     * Rebuilds the parallel lists from the cleared TTLog rows joined to TTMaster, and rebinds the
     * list view. The date is the ticket's cleared time. The sync status is the isVisitLogSent of the
     * ticket's last visitLog row (the visit that cleared it), 0 when it has none.
     */
    public void getDataFromDatabase() {
        TTlist.clear();
        siteList.clear();
        dateList.clear();
        TTIDlist.clear();
        syncStatus.clear();
        try {
            WFMDatabase wdb = new WFMDatabase(context);
            wdb.open();
            SQLiteDatabase sdb = wdb.getMyHelper();
            Cursor mCursor = sdb.rawQuery("SELECT TTLog.TTID, TTMaster.TTNo, TTMaster.siteID, TTLog.TTClearedTime"
                    + " FROM TTLog INNER JOIN TTMaster ON TTLog.TTID=TTMaster.TTID WHERE TTLog.TTStatus=?",
                    new String[]{ConfigurationWFM.TT_CLEARED_STATUS + ""});
            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    TTIDlist.add(mCursor.getInt(mCursor.getColumnIndex("TTID")));
                    TTlist.add(mCursor.getString(mCursor.getColumnIndex("TTNo")));
                    siteList.add(mCursor.getString(mCursor.getColumnIndex("siteID")));
                    dateList.add(mCursor.getString(mCursor.getColumnIndex("TTClearedTime")));
                }
                mCursor.close();
            }
            for (int i = 0; i < TTIDlist.size(); i++) {
                int sent = ConfigurationWFM.VISIT_LOG_NOT_SYNCED;
                Cursor vCursor = sdb.query("visitLog", new String[]{"isVisitLogSent"}, "TTID=?",
                        new String[]{TTIDlist.get(i) + ""}, null, null, null);
                if (vCursor != null) {
                    // The loop keeps the last visit row of the ticket.
                    while (vCursor.moveToNext()) {
                        sent = vCursor.getInt(vCursor.getColumnIndex("isVisitLogSent"));
                    }
                    vCursor.close();
                }
                syncStatus.add(sent == ConfigurationWFM.VISIT_LOG_SYNCED ? ConfigurationWFM.VISIT_LOG_SYNCED : ConfigurationWFM.VISIT_LOG_NOT_SYNCED);
            }
            wdb.close();
            if(TTlist.size() > 0) {
                layoutEmpty.setVisibility(View.GONE);
            } else {
                layoutEmpty.setVisibility(View.VISIBLE);
                tvInfo.setText("Cleared trouble tickets list will be here if any gets cleared.");
            }
            adpTT.notifyDataSetChanged();
            lvTTlist.setAdapter(adpTT);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
