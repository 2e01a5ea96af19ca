package com.talmelix.dynamicformlibrary.controllers;

import android.content.Context;
import android.text.InputType;
import android.widget.LinearLayout;

/**
 * A typed field. inputType "number" gives a number keyboard, "decimal" a number keyboard with a
 * decimal point, anything else plain text.
 */
public class FloatingEditTextController extends FormElementController {

    public FloatingEditTextController(Context context, String name, String tag, String hint, String label, String value, boolean mandatory, String ttNo, String inputType) {
        super(context, name, tag, hint, label, value, mandatory, ttNo, inputType);
    }

    @Override
    protected void addViews(LinearLayout row) {
        if ("number".equals(inputType)) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if ("decimal".equals(inputType)) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        row.addView(editText);
    }
}
