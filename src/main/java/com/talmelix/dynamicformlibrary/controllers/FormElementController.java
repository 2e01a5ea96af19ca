package com.talmelix.dynamicformlibrary.controllers;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talmelix.dynamicformlibrary.utils.Utility;

/**
 * One field of the form: a title (the "hint" argument, which floats above the field) over an
 * EditText whose own hint is the "label" argument. The field's value is kept in Utility.saveMap
 * under "name" (the ViewID): the given value is put there when the field is made, and every change
 * of the text replaces it.
 */
public abstract class FormElementController {

    protected final Context context;
    protected final String name;
    protected final String tag;
    protected final String hint;
    protected final String label;
    protected final String value;
    protected final boolean mandatory;
    protected final String ttNo;
    protected final String inputType;

    protected Fragment fragment;
    protected int requestCode;
    protected EditText editText;
    private View view;

    protected FormElementController(Context context, String name, String tag, String hint, String label, String value, boolean mandatory, String ttNo, String inputType) {
        this.context = context;
        this.name = name;
        this.tag = tag;
        this.hint = hint;
        this.label = label;
        this.value = value;
        this.mandatory = mandatory;
        this.ttNo = ttNo;
        this.inputType = inputType;
        Utility.saveMap.put(name, value);
    }

    /**
     * Builds the field's views once. The fragment and request code are kept for fields that start
     * another activity.
     */
    public View getView(Fragment fragment, int requestCode) {
        if (view == null) {
            this.fragment = fragment;
            this.requestCode = requestCode;
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int padding = dp(8);
            row.setPadding(padding, padding, padding, padding);

            TextView title = new TextView(context);
            title.setText(mandatory ? hint + " *" : hint);
            row.addView(title);

            editText = new EditText(context);
            editText.setTag(tag);
            editText.setHint(label);
            editText.setText(value);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Utility.saveMap.put(name, s.toString());
                }
            });
            addViews(row);
            view = row;
        }
        return view;
    }

    /**
     * Sets up editText and adds it, with any views of its own, to the row.
     */
    protected abstract void addViews(LinearLayout row);

    public boolean isValidInput() {
        if (!mandatory) {
            return true;
        }
        String text = Utility.saveMap.get(name);
        return text != null && !text.trim().isEmpty();
    }

    public void showValidationError() {
        if (editText != null && !isValidInput()) {
            editText.setError("This field is required");
        }
    }

    public void resetValidationError() {
        if (editText != null) {
            editText.setError(null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
