/*
 * Lists each trouble ticket that has rows in the local spareProjection table, one list row per
 * ticket, and opens SparesInfoActivity with that ticket's spare lines when a row is tapped.
 * onCreateView builds the views and adapter, then calls prepareListData. prepareListData reads the
 * table in two passes: first the distinct TTIDs, then, per TTID, its spare rows, with separate
 * lookups in spareMaster and TTMaster. listDataHeader feeds the adapter, while TTList and
 * listDataChild are filled in the same step, so a list position leads to a ticket number and its
 * spare lines.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.database.WFMDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpareProjectionFragment extends Fragment {

    ListView listViewSpares;
    CustomAdapterSparesList listAdapter;
    View layoutEmpty;
    ImageView ivEmptyStates;
    TextView tvInfo;

    /**
     * Ticket numbers in the same order as listDataHeader, so a clicked list position indexes
     * straight into this list; prepareListData clears and refills it.
     */
    ArrayList<String> TTList = new ArrayList<>();
    List<String> listDataHeader;
    /**
     * Maps a ticket number to its spare lines, each formatted as "spareCode&spareNo&quantity".
     */
    HashMap<String, List<String>> listDataChild;
    List<String> listSpareInfo = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_layout_spare_projection_consumption, container, false);
        listViewSpares = (ListView) rootView.findViewById(R.id.list_spares);
        ivEmptyStates = (ImageView) rootView.findViewById(R.id.ivEmptyStates);
        tvInfo = (TextView) rootView.findViewById(R.id.tvInfo);

        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();
        layoutEmpty = rootView.findViewById(R.id.layout_empty);
        listAdapter = new CustomAdapterSparesList(getActivity(), listDataHeader);

        prepareListData();

        listViewSpares.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // With no child views there is no top offset to read, so 0 is used, which counts
                // as being at the top.
                int topRowVerticalPosition = (listViewSpares == null || listViewSpares.getChildCount() == 0) ?
                        0 : listViewSpares.getChildAt(0).getTop();
                // The swipe layout of SpareMain is enabled only while the first row is fully at
                // the top: firstVisibleItem 0 with top 0 enables it, while top -12 (row partly
                // scrolled off) disables it, so a downward swipe scrolls the list instead.
                SpareMain.swipeLayout.setEnabled((firstVisibleItem == 0 && topRowVerticalPosition >= 0));
            }
        });

        listViewSpares.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches TTList because each header row and its ticket number are
                // appended together.
                listSpareInfo = listDataChild.get(TTList.get(position));

                Intent i = new Intent(getActivity(), SparesInfoActivity.class);
                // The raw ArrayList cast works because prepareListData builds every listDataChild
                // value as an ArrayList.
                i.putStringArrayListExtra("SpareData", (ArrayList) listSpareInfo);
                i.putExtra("TTNo", TTList.get(position));
                startActivity(i);
            }
        });
        return rootView;
    }


    /**
     * Rebuilds all three collections from scratch on each call, then attaches the adapter and
     * picks the empty state from the resulting header count.
     */
    private void prepareListData() {

        ArrayList<Integer> ttIdList = new ArrayList<>();

        TTList.clear();
        ttIdList.clear();
        listDataHeader.clear();
        listDataChild.clear();

        try {
            WFMDatabase db = new WFMDatabase(getActivity());
            db.open();
            SQLiteDatabase myhelper = db.getMyHelper();
            Cursor c = myhelper.query("spareProjection", null, null, null, null, null, null);

            if (c != null) {
                while (c.moveToNext()) {
                    int ttId = c.getInt(c.getColumnIndex("TTID"));
                    int isSpareProjSent = c.getInt(c.getColumnIndex("isSpareProjSent"));

                    // collect unique trouble ticket ids
                    if (!ttIdList.contains(ttId)) {
                        ttIdList.add(ttId);
                    }
                }
            }

            for (int j = 0; j < ttIdList.size(); j++) {
                List<String> spareInfolist = new ArrayList<>();
                int spareQuantity = 0;
                // Stays 1 only if no row of this ticket has isSpareProjSent equal to
                // SPARE_PROJ_NOT_SYNCED; one such row sets it to 0. It becomes the third field of
                // the header string.
                int sparesFilledCount = 1;
                c.moveToFirst();
                c.close();
                // Each ticket gets its own query filtered by the int TTID, replacing the cursor
                // from the previous pass.
                c = myhelper.query("spareProjection", null, "TTID=" + ttIdList.get(j), null, null, null, null);

                if (c != null) {
                    while (c.moveToNext()) {
                        int ttId = c.getInt(c.getColumnIndex("TTID"));
                        int spareId = c.getInt(c.getColumnIndex("spareID"));
                        int quantity = c.getInt(c.getColumnIndex("quantity"));
                        int isSpareProjSent = c.getInt(c.getColumnIndex("isSpareProjSent"));

                        String sPartNumber = "Unknown";
                        String sPartCode = "Unknown";
                        // Part code and number stay "Unknown" when spareMaster has no row for this
                        // spareID.
                        Cursor cMaster = myhelper.query("spareMaster", null, "spareID=" + spareId, null, null, null, null);
                        if (cMaster != null && cMaster.moveToNext()) {
                            sPartCode = cMaster.getString(cMaster.getColumnIndex("spareCode"));
                            sPartNumber = cMaster.getString(cMaster.getColumnIndex("spareNo"));
                        }
                        if (cMaster != null) {
                            cMaster.close();
                        }
                        // The query already filtered by TTID, so this check passes for each row it
                        // returns.
                        if (ttId == ttIdList.get(j)) {

                            spareQuantity += quantity;
                            if(isSpareProjSent == ConfigurationWFM.SPARE_PROJ_NOT_SYNCED){
                                sparesFilledCount = 0;
                            }

                            // Example: code "A1", number "77", quantity 3 gives "A1&77&3"; the
                            // ticket total adds each row's quantity, so rows of 3 and 2 give 5.
                            spareInfolist.add(sPartCode + "&" + sPartNumber + "&" + quantity);
                        }
                    }

                    String ttNo = null;
                    // The ticket number shown and used as the map key comes from TTMaster, not
                    // from spareProjection.
                    Cursor ttMaster = myhelper.query("TTMaster", new String[]{"TTNo"}, "TTID=" + ttIdList.get(j), null, null, null, null);
                    if (ttMaster != null && ttMaster.moveToNext()) {
                        ttNo = ttMaster.getString(ttMaster.getColumnIndex("TTNo"));
                    }
                    if (ttMaster != null) {
                        ttMaster.close();
                    }

                    // A TTID with no TTMaster row is left out of all three collections, which
                    // keeps TTList and listDataHeader index-aligned.
                    if (ttNo != null) {
                        TTList.add(ttNo);

                        // Example header: ticket "TT-9" with total 5 and one unsynced row gives
                        // "TT-9&5&0".
                        listDataHeader.add(ttNo + "&" + spareQuantity + "&" + sparesFilledCount);

                        listDataChild.put(ttNo, spareInfolist);
                    }
                }
            }
            if (c != null) {
                c.close();
            }
            listAdapter.notifyDataSetChanged();
            listViewSpares.setAdapter(listAdapter);
        } catch (Exception exc) {
            // An exception leaves whatever tickets were collected before it; the empty-state check
            // below still runs.
            exc.printStackTrace();
        }


        // With no tickets, layoutEmpty keeps the visibility the layout gives it; only its text and
        // image are set.
        if (listDataHeader.size() > 0) {
            layoutEmpty.setVisibility(View.GONE);
        } else {
            tvInfo.setText("No spares projected");
            ivEmptyStates.setImageResource(R.drawable.md_spares_empty);
        }
    }
}
