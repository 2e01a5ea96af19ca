/*
 * Hosts a form in a fragment. onCreateView makes a new FormController, lets the subclass fill it
 * through initForm, and then adds each field's view to a vertical layout inside a ScrollView.
 * Results that reach the fragment from started activities go to the controller, which hands them
 * to every field. initForm runs again each time the view is created, so it must add its sections
 * to the controller it is handed.
 */
package com.talmelix.dynamicformlibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.talmelix.dynamicformlibrary.controllers.FormElementController;
import com.talmelix.dynamicformlibrary.controllers.FormSectionController;

/**
 * A scrolling form. Subclasses add its sections in initForm; each field's position in the form is
 * its request code when it starts another activity (the camera), and the result comes back here.
 */
public abstract class FormFragment extends Fragment {

    private FormController formController;

    public FormFragment() {
    }

    public abstract void initForm(FormController formController);

    public FormController getFormController() {
        return formController;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getActivity());
        LinearLayout formLayout = new LinearLayout(getActivity());
        formLayout.setOrientation(LinearLayout.VERTICAL);
        // The inner layout wraps its content in height, so the ScrollView can scroll it when the
        // fields are taller than the screen.
        scrollView.addView(formLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        formController = new FormController(getActivity());
        initForm(formController);

        // The index runs across sections without restarting. For example, sections of 2 and 3
        // fields give the numbers 0 to 4, and each number becomes that field's request code.
        int index = 0;
        for (FormSectionController section : formController.getSections()) {
            for (FormElementController element : section.getElements()) {
                formLayout.addView(element.getView(this, index++));
            }
        }
        return scrollView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result can arrive before onCreateView has built the controller, so it is ignored in
        // that case.
        if (formController != null) {
            formController.onActivityResult(requestCode, resultCode, data);
        }
    }
}
