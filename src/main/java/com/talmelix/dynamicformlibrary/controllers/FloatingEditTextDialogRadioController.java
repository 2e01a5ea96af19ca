/*
 * The text box cannot be focused, and a tap on it opens a single-choice dialog. The choices are
 * looked up in the DataSource map on every tap, keyed by the field's hint, so the dialog lists the
 * data as it is at that moment. Picking an item writes it into the text box, which the base
 * class's watcher copies into saveMap. It also clears the required-field mark and closes the
 * dialog.
 */
package com.talmelix.dynamicformlibrary.controllers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A choice field: the text cannot be typed; a tap opens a dialog of radio buttons over the items
 * that the DataSource lists under this field's "hint" (the json "Name"), and the choice becomes
 * the text.
 */
public class FloatingEditTextDialogRadioController extends FormElementController {

    /**
     * Supplies every choice list in one map keyed by field title, so one source can serve many
     * fields.
     */
    public interface DataSource {
        HashMap<String, List<String>> getItems();
    }

    private final DataSource dataSource;

    public FloatingEditTextDialogRadioController(Context context, String name, String tag, String hint, String label, String value, boolean mandatory, DataSource dataSource, String ttNo, String inputType) {
        super(context, name, tag, hint, label, value, mandatory, ttNo, inputType);
        this.dataSource = dataSource;
    }

    @Override
    protected void addViews(LinearLayout row) {
        editText.setFocusable(false);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        row.addView(editText);
    }

    private void showDialog() {
        List<String> items = dataSource.getItems().get(hint);
        // A hint that is missing from the map gives an empty list, so the dialog shows only its
        // title.
        if (items == null) {
            items = new ArrayList<>();
        }
        final String[] choices = items.toArray(new String[0]);
        // Pre-selects the current text. For example, items [A, B, C] with text "B" give 1. Text
        // that is absent or empty gives -1, so no item is checked.
        int checked = items.indexOf(editText.getText().toString());
        new AlertDialog.Builder(context)
                .setTitle(hint)
                .setSingleChoiceItems(choices, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // choices is an array copied when the dialog opened, so which always
                        // indexes the items that were shown.
                        editText.setText(choices[which]);
                        editText.setError(null);
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
