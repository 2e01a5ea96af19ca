/*
 * Holds an ordered list of fields that FormController and FormFragment iterate over. The order of
 * addElement calls sets both the order on screen and the numbering of the fields' request codes.
 */
package com.talmelix.dynamicformlibrary.controllers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of fields, shown in the order they are added.
 */
public class FormSectionController {

    private final Context context;
    private final List<FormElementController> elements = new ArrayList<>();

    public FormSectionController(Context context) {
        this.context = context;
    }

    public void addElement(FormElementController element) {
        elements.add(element);
    }

    public List<FormElementController> getElements() {
        return elements;
    }
}
