/*
 * Hosts the notification list: a bare RecyclerView whose adapter receives this fragment's four
 * parallel lists by reference and whose ItemTouchHelper is driven by
 * SimpleItemTouchHelperCallback. Because the adapter edits those same list objects on swipe and
 * undo, onSaveInstanceState stores their current contents and onCreate restores them when the
 * fragment is rebuilt. Drags begin only through onStartDrag, since the callback turns long-press
 * dragging off.
 */
package com.talmelix.mobile.mtoc.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class RecyclerListFragment extends Fragment implements OnStartDragListener {
    private ArrayList<String> notification;
    private ArrayList<String> notifyCode;
    private ArrayList<String> notifyTime;
    ArrayList<Integer>itemId=new ArrayList<>();
    private ItemTouchHelper mItemTouchHelper;

    /**
     * The no-argument form, which the system uses to recreate the fragment, starts with empty
     * lists that onCreate then replaces from saved state.
     */
    public RecyclerListFragment() {
        this(new ArrayList<Integer>(), new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
    }

    public RecyclerListFragment(ArrayList<Integer> itemId, ArrayList<String> notification, ArrayList<String> notifyCode, ArrayList<String> notifyTime) {
        this.notification = notification;
        this.notifyCode = notifyCode;
        this.notifyTime = notifyTime;
        this.itemId=itemId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The itemId key serves as the sign that state was saved; without it the lists from the
        // constructor are kept.
        if (savedInstanceState != null && savedInstanceState.containsKey("itemId")) {
            itemId = savedInstanceState.getIntegerArrayList("itemId");
            notification = savedInstanceState.getStringArrayList("notification");
            notifyCode = savedInstanceState.getStringArrayList("notifyCode");
            notifyTime = savedInstanceState.getStringArrayList("notifyTime");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntegerArrayList("itemId", itemId);
        outState.putStringArrayList("notification", notification);
        outState.putStringArrayList("notifyCode", notifyCode);
        outState.putStringArrayList("notifyTime", notifyTime);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return new RecyclerView(container.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built after onCreate has run, so it receives the restored lists rather than the
        // constructor's.
        RecyclerListAdapter adapter = new RecyclerListAdapter(getActivity(), this,itemId, notification, notifyCode, notifyTime);

        RecyclerView recyclerView = (RecyclerView) view;
        recyclerView.setHasFixedSize(true);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The callback keeps the RecyclerView so swipe dismissals can anchor the adapter's
        // Snackbar to it.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter,recyclerView);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Needs mItemTouchHelper, which exists only after onViewCreated has run.
        mItemTouchHelper.startDrag(viewHolder);
    }
}
