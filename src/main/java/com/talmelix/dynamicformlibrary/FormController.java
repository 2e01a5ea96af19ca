/*
 * Collects the form's sections and walks every field of every section, in the order they were
 * added, to check values, to show or clear error marks and to pass activity results on. The list
 * of sections is the same one FormFragment reads to lay out the views, so whatever initForm adds
 * is both shown and validated.
 */
package com.talmelix.dynamicformlibrary;

import android.content.Context;
import android.content.Intent;

import com.talmelix.dynamicformlibrary.controllers.FormElementController;
import com.talmelix.dynamicformlibrary.controllers.FormSectionController;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the form's sections and checks their fields.
 */
public class FormController {

    private final Context context;
    /**
     * getSections returns this list itself, so adding to the returned list changes what is shown
     * and validated.
     */
    private final List<FormSectionController> sections = new ArrayList<>();

    public FormController(Context context) {
        this.context = context;
    }

    public void addSection(FormSectionController section) {
        sections.add(section);
    }

    public List<FormSectionController> getSections() {
        return sections;
    }

    /**
     * True when every mandatory field has a value.
     */
    public boolean isValidInput() {
        // Stops at the first field that fails. A form with no sections or fields counts as valid.
        // A mandatory field whose stored text is "  " fails, because the text is trimmed before
        // the empty check.
        for (FormSectionController section : sections) {
            for (FormElementController element : section.getElements()) {
                if (!element.isValidInput()) {
                    return false;
                }
            }
        }
        return true;
    }

    public void showValidationErrors() {
        for (FormSectionController section : sections) {
            for (FormElementController element : section.getElements()) {
                // Each field decides for itself whether to show a mark, and skips the mark when
                // its view has not been built yet.
                element.showValidationError();
            }
        }
    }

    public void resetValidationErrors() {
        for (FormSectionController section : sections) {
            for (FormElementController element : section.getElements()) {
                element.resetValidationError();
            }
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (FormSectionController section : sections) {
            for (FormElementController element : section.getElements()) {
                // Every field receives every result. The camera field compares the code with the
                // one it was given, so only the field that started the camera reacts.
                element.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
