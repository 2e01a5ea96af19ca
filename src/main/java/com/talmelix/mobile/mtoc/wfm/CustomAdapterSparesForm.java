/*
 * Shows an editable list of spares from four parallel lists, with spareIDList setting the row
 * count and getItem's result. The delete button removes the row's entry from all four lists, which
 * are the caller's own lists, and refreshes the list. The edit button copies the entry into
 * SpareDetails' static form fields and enters edit mode. Edit mode lives in the public statics
 * EDIT_FLAG and SELECTED_POSITION, which are shared by every instance. Deleting while in edit mode
 * clears the form and leaves edit mode.
 */
package com.talmelix.mobile.mtoc.wfm;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelix.mobile.mtoc.R;

import java.util.ArrayList;

public class CustomAdapterSparesForm extends BaseAdapter {

    public Context mContext;
    /**
     * This holds the index of the row last chosen for editing and is set only by the edit button.
     */
    public static int SELECTED_POSITION;
    /**
     * This becomes true on an edit tap, and a delete made during edit mode resets it to false.
     */
    public static boolean  EDIT_FLAG=false;

    /**
     * The constructor replaces these empty lists with the caller's references. Every removal below
     * therefore also changes the caller's lists.
     */
    ArrayList<String> spareCodeList= new ArrayList<String>();
    ArrayList<String> quantityList= new ArrayList<String>();
    ArrayList<Integer> spareIDList= new ArrayList<Integer>();
    ArrayList<String> spareNoList=new ArrayList<String>();


    public CustomAdapterSparesForm(Activity context, ArrayList<String> spareCodeList, ArrayList<String> spareNoList, ArrayList<String> quantityList, ArrayList<Integer> spareIDList) {
        this.spareCodeList = spareCodeList;
        this.spareNoList=spareNoList;
        this.quantityList = quantityList;
        this.spareIDList = spareIDList;
        this.mContext = context;


    }


    @Override
    public int getCount() {
        // The other three lists are read at the same index, so they must be at least as long as
        // spareIDList.
        return spareIDList.size();
    }

    @Override
    public Object getItem(int position) {
        return spareIDList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        final ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.custom_adapter_row_editable_spare, null);
            holder=new ViewHolder();
            holder.textViewSpares = (TextView)view.findViewById(R.id.text_spares);
            holder.imageViewEdit=(ImageView)view.findViewById(R.id.image_edit);
            holder.imageViewDelete=(ImageView)view.findViewById(R.id.image_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The row text joins code and quantity: code A1 with quantity 3 gives "Spare Code- A1,
        // Qty- 3".
        if (spareIDList.size()>0)
        {
            holder.textViewSpares.setText("Spare Code- "+  spareCodeList.get(position) +", Qty- "+quantityList.get(position));
        }
        // The entry is removed from all four lists at the same index to keep them aligned. For
        // example, deleting index 1 of four spares moves the old entries 2 and 3 to indexes 1 and
        // 2. notifyDataSetChanged then rebinds the rows, so each delete button captures its new
        // position.
        holder.imageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spareCodeList.remove(position);
                spareIDList.remove(position);
                spareNoList.remove(position);
                quantityList.remove(position);
                notifyDataSetChanged();
              // In edit mode, any delete leaves edit mode, not only a delete of the row being
              // edited. After the shift, SELECTED_POSITION may no longer refer to the spare that
              // was being edited.
              if(EDIT_FLAG) {
                  SpareDetails spareDetails = new SpareDetails();
                  String checkBlank = SpareDetails.sTextSpareCode.getText().toString();
                  // The form is reset to its prompts and an empty quantity only when the spare
                  // code text is not empty.
                  if (!checkBlank.equals("")) {
                      SpareDetails.sTextSpareCode.setText("Select Spare Code");
                      SpareDetails.sTextSpareNo.setText("Select Spare Number");
                      SpareDetails.sEditTextQty.setText("");
                      spareDetails.setSelctionTextColorLight(mContext);
                      SpareDetails.sTextSpareCode.requestFocus();

                  }
                  // leave edit mode and reset the save button
                  EDIT_FLAG = false;
                  // This restores the add layout and re-enables the save button, undoing what the
                  // edit button changed.
                  SpareDetails.sLayoutSubmitText.setVisibility(View.GONE);
                 SpareDetails.sLayoutAddSpareText.setVisibility(View.VISIBLE);
                 SpareDetails.sSave.setEnabled(true);
                 SpareDetails.sSave.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
              }

            }
        });

        holder.imageViewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All four values are read at click time from the same index, so they always
                // describe one spare.
                String spareCode = spareCodeList.get(position);
                int spareID=spareIDList.get(position);
                String spareNo = spareNoList.get(position);
                String quantity = quantityList.get(position);
                SpareDetails sp=new SpareDetails();
                SpareDetails.sTextSpareCode.setText(spareCode);
                SpareDetails.sTextSpareNo.setText(spareNo);
                SpareDetails.sEditTextQty.setText(quantity);
                sp.setSelctionTextColorDark(mContext);
                SpareDetails.sLayoutSubmitText.setVisibility(View.VISIBLE);
                SpareDetails.sLayoutAddSpareText.setVisibility(View.GONE);
                // Saving is disabled and greyed out while an edit is in progress. The delete
                // branch above turns it back on.
                SpareDetails.sSave.setEnabled(false);
                SpareDetails.sSave.setBackgroundColor(mContext.getResources().getColor(R.color.buttonDisabled));
                // The edited index is recorded and the pending edit is marked as unsaved through
                // SpareDetails.EDIT_CHANGES_SAVED.
                SELECTED_POSITION=position;
                EDIT_FLAG =true;
                SpareDetails.EDIT_CHANGES_SAVED=false;
            }
        });
        return view;
    }

    public static class ViewHolder {
        TextView textViewSpares;
        ImageView imageViewEdit,imageViewDelete;

    }

}
