/*
 * Shows a data-entry form for one ticket, built from a JSON field list and earlier answers read
 * from the WFM database, and on submit validates, stores and posts the answers. onCreate copies
 * the intent extras into static fields, getDynFormFromDatabase loads the form and answer strings
 * for the "DgMaintenance" or "SitePM" flag class, and callDynamicForm shows the submit button or a
 * "no form" panel and attaches the fragment. The static nested DynamicFormFragment reads those
 * static strings when it builds its fields, and its validate writes flagForm, which the submit
 * listener reads. Because state is shared only through static fields, the strings must be loaded
 * before the fragment's initForm runs.
 */
package com.talmelix.mobile.mtoc.wfm.dynamicForm;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talmelix.dynamicformlibrary.FormController;
import com.talmelix.dynamicformlibrary.FormFragment;
import com.talmelix.dynamicformlibrary.controllers.FloatingEditTextCameraController;
import com.talmelix.dynamicformlibrary.controllers.FloatingEditTextController;
import com.talmelix.dynamicformlibrary.controllers.FloatingEditTextDialogRadioController;
import com.talmelix.dynamicformlibrary.controllers.FormSectionController;
import com.talmelix.dynamicformlibrary.utils.Utility;
import com.talmelix.mobile.mtoc.GlobalClass;
import com.talmelix.mobile.mtoc.LoginScreen;
import com.talmelix.mobile.mtoc.R;
import com.talmelix.mobile.mtoc.SystemTime;
import com.talmelix.mobile.mtoc.Utility.GlobalMethods;
import com.talmelix.mobile.mtoc.Utility.Utils;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.database.WFMDatabase;
import com.talmelix.mobile.mtoc.home.ActivityNotification;
import com.talmelix.mobile.mtoc.home.SetNotificationCount;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicFormActivity extends AppCompatActivity {

    /**
     * Static, so the nested fragment can read these and values outlive one activity instance until
     * overwritten. sDynamicForm must be JSON array text for initForm; sDynamicFormData is
     * "{key=value, ...}" text whose first and last characters are dropped before parsing.
     */
    static String sDynamicForm = "", sDynamicFormData = "", sSiteID = "", sTTNo = "";
    static LinearLayout linearFormNotAvailable;
    static Button submitButton;
    static TextView textNoForm;
    static int sTTID;
    static DynamicFormFragment formFragment;
    /**
     * Written only by DynamicFormFragment.validate and read by the submit listener right after it
     * calls validate.
     */
    static Boolean flagForm = false;
    static String sFlagClass = "";

    static GlobalClass gc = GlobalClass.getInstance();
    /**
     * Set by getDynFormColumnIndex for each cursor; Cursor.getColumnIndex gives -1 when a column
     * is absent.
     */
    static int getColumnDynamicForm, getColumnDynamicFormData;

    static Context context;
    static LayerDrawable icon;
    /**
     * Captured in onPrepareOptionsMenu, so it stays null until the menu is first prepared;
     * onResume checks for that.
     */
    private static Menu MYMENU_SPM;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_form);
        // Kept static so the static fragment and the submit listener can build controllers and
        // open the database.
        context = this;
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Form");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra; a null FlagClass makes the equals call
        // in getDynFormFromDatabase throw, which that method logs, and callDynamicForm is then
        // skipped.
        sTTNo = intent.getStringExtra("TTNo");
        sTTID = intent.getIntExtra("TTID",0);
        sSiteID = intent.getStringExtra("SiteID");
        sFlagClass = intent.getStringExtra("FlagClass");

        // Initialize the views
        initializeView(context);
        // Must run before setSubmitAction, because it reaches callDynamicForm, which assigns
        // formFragment; the listener keeps whatever fragment is stored at this moment.
        getDynFormFromDatabase(context, sTTNo);
        setSubmitAction(formFragment);
    }

    /**
     * Binds the static view fields from this activity's layout; callDynamicForm calls it again
     * before using them.
     */
    private void initializeView(Context context) {
        submitButton = findViewById(R.id.submit_button);
        linearFormNotAvailable = (LinearLayout) findViewById(R.id.linear_form_not_available);
        textNoForm = (TextView) findViewById(R.id.text_no_form);
    }

    /**
     * With no form text, e.g. sDynamicForm "" or "NO DATA AVAILABLE", the submit button is hidden
     * and the notice shown, but the fragment is still attached; its initForm then fails parsing ""
     * and adds no section.
     */
    public void callDynamicForm(Context context) {
        initializeView(context);
        if (sDynamicForm == null || sDynamicForm == "" || sDynamicForm.isEmpty() || sDynamicForm.equals("NO DATA AVAILABLE")) {
            submitButton.setVisibility(View.GONE);
            linearFormNotAvailable.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.VISIBLE);
            linearFormNotAvailable.setVisibility(View.GONE);
        }
        FragmentManager fm = getSupportFragmentManager();
        // Looking up the "nd_form" tag reuses a fragment the FragmentManager restored after
        // recreation instead of stacking a second one.
        Fragment fragment = fm.findFragmentByTag("nd_form");
        if (fragment != null && fragment instanceof DynamicFormFragment)
            formFragment = (DynamicFormFragment) fragment;
        else {
            formFragment = new DynamicFormFragment();
            // commit() schedules the add, so initForm runs later, after the static strings have
            // been set.
            fm.beginTransaction().add(R.id.fragment_container, formFragment, "nd_form").commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide after the default back handling, mirroring the animation set in
        // onCreate.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the global parent URL under "ParentUrl" before the framework saves its own state.
        outState.putString("ParentUrl", gc.getParentUrl());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        try {
            // Once notifications were opened from the menu, the badge icon is swapped for the
            // plain one; the menu may not exist yet on the first resume.
            if (gc.getNotificationClickedStatus(getApplicationContext()) == true) {
                if (MYMENU_SPM != null)
                    changeMenuIcon();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onResume();
    }

    public void changeMenuIcon() {
        try {
            // Replaces the icon of the item at position 0, which this relies on being the
            // notification item.
            MYMENU_SPM.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_menu_notifications));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // Refresh is hidden; the notification icon must be a LayerDrawable so setBadgeCount can
        // draw the count on it.
        menu.findItem(R.id.action_refresh).setVisible(false);
        icon = (LayerDrawable) menu.findItem(R.id.action_notification).getIcon();
        // Update LayerDrawable's BadgeDrawable
        int count = gc.getNotificationCount(getApplicationContext());
        SetNotificationCount.setBadgeCount(this, icon, count);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MYMENU_SPM = menu;
        MenuItem menu_item = menu.findItem(R.id.action_refresh);
        // Refresh is always hidden here, so the home branch always runs; 2 is
        // MenuItem.SHOW_AS_ACTION_ALWAYS.
        menu_item.setVisible(false);
        if (!menu_item.isVisible()) {
            menu.findItem(R.id.action_home).setIcon(R.drawable.md_home_white);
            menu.findItem(R.id.action_home).setShowAsAction(2);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR
                && menu != null) {
            // Reflection makes icons show in the overflow menu; a missing method is only logged,
            // while any other reflective failure is rethrown unchecked.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                    Log.e("menu---", "onMenuOpened", e);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_logout:
                // Logout updates the stored login row for the current user, resets the saved
                // update time to 0 and restarts at the login screen with the task cleared; the
                // database is closed only after the new activity is started.
                LoginDatabase ldb = new LoginDatabase(this);
                ldb.open();
                ldb.updateLoginData(gc.getUser_2());
                SystemTime systemTime = new SystemTime();
                systemTime.setUpdatedDate(this, 0);
                Intent intent = new Intent(this, LoginScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                ldb.close();
                finish();
                return true;
            case R.id.action_home:
                // CLEAR_TASK only takes effect with NEW_TASK, so both are needed to make the main
                // screen the only activity.
                Intent intent2 = new Intent(this, MainActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
                return true;
            case R.id.action_notification:
                // Clears the badge and the stored count, and marks notifications clicked so
                // onResume swaps the icon on return.
                SetNotificationCount.setBadgeCount(this, icon, 0);
                Intent intent3 = new Intent(getApplicationContext(), ActivityNotification.class);
                startActivity(intent3);
                gc.setNotificationClickedStatus(getApplicationContext(), true);
                gc.setNotificationCount(getApplicationContext(), 0);

                return true;
            default:
                // Any other item, including the toolbar up arrow, behaves as back.
                onBackPressed();
        }
        return true;
    }

    private void setSubmitAction(final DynamicFormFragment formFragment) {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // A failure to hide the keyboard is printed and does not stop submission.
                    GlobalMethods.hideKeyboard(submitButton);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // validate returns true in all cases; the real outcome is in flagForm, set
                // synchronously before the check below.
                formFragment.validate();

                if (flagForm == true) {
                    // Answers are stored locally first, then posted with the ticket's number, id
                    // and site for the matching flag class.
                    saveDataInDatabase();
                    if (sFlagClass.equals("DgMaintenance")) {
                        DynFormSubmitPOST.internetConnectionDataPostDGM(context, sTTNo, sTTID, sSiteID, sFlagClass);
                    } else if (sFlagClass.equals("SitePM")) {
                        DynFormSubmitPOST.internetConnectionDataPostSPM(context, sTTNo, sTTID, sSiteID, sFlagClass);
                    }
                } else {
                    Toast.makeText(DynamicFormActivity.this, "Please fill all the fields!", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    /**
     * For the current flag class, stores String.valueOf(Utility.saveMap) against the ticket and a
     * JSON copy in the sync table; deleting the ticket's sync row before inserting keeps one
     * pending row per ticket.
     */
    private void saveDataInDatabase() {
        WFMDatabase db = new WFMDatabase(context);
        db.open();
        if (sFlagClass.equals("DgMaintenance")) {
            db.updateDgmDynamicForm(sTTNo, String.valueOf(Utility.saveMap));
            JSONObject jsonObject = new JSONObject(Utility.saveMap);
            db.deleteDGMDataSync(sTTNo);
            db.insertDGMDataSync(sTTNo, String.valueOf(sTTID), sSiteID, String.valueOf(jsonObject), Utils.getCurrentTime(),0, 0);
        } else if (sFlagClass.equals("SitePM")) {
            db.updateSpmDynamicForm(sTTNo, String.valueOf(Utility.saveMap));
            JSONObject jsonObject = new JSONObject(Utility.saveMap);
            db.deleteSPMDataSync(sTTNo);
            db.insertSPMDataSync(sTTNo,String.valueOf(sTTID),sSiteID,String.valueOf(jsonObject),Utils.getCurrentTime(),0,0);
        }
        db.close();
    }

    /**
     * Static nested class, so it reaches activity state only through the static fields and the
     * static context.
     */
    public static class DynamicFormFragment extends FormFragment {

        /**
         * Maps each field's "Name" value to its list of choices; filled in initForm and served to
         * radio fields through dataSource.
         */
        HashMap<String, List<String>> allItemsNames = new HashMap<>();

        @Override
        public void initForm(FormController formController) {
            try {

                JSONArray array = new JSONArray(sDynamicForm);
                String str = sDynamicFormData;
                Map<String, String> map = new HashMap<String, String>();

                if (str != null && !str.isEmpty()) {
                    // Drops the enclosing braces; a one-character string makes substring throw,
                    // which the outer catch prints, and no section is added.
                    String keyValueString = str.substring(1, str.length() - 1);
                    if (!keyValueString.isEmpty()) {
                        // Splits only on commas not inside [...]: "a=1, b=[x, y], c=2" gives
                        // "a=1", " b=[x, y]", " c=2", so b maps to "[x, y]". Splitting on the
                        // first '=' lets values contain '='; keys and values are trimmed, while
                        // joined pieces are appended as they are.
                        String[] keyValueArray = keyValueString.split(",(?![^\\[]*\\])");
                        String lastKey = null;
                        for (String pair : keyValueArray) {
                            // A piece with no '=' came from a comma inside a value, so it is
                            // joined back onto the previous value.
                            String[] keyValue = pair.split("=", 2);
                            if (keyValue.length < 2) {
                                if (lastKey != null)
                                    map.put(lastKey, map.get(lastKey) + "," + pair);
                                continue;
                            }
                            lastKey = keyValue[0].trim();
                            map.put(lastKey, keyValue[1].trim());
                        }
                    }
                }
                String inputType;
                String inputValue;
                FormSectionController sectionController = new FormSectionController(context);
                // Keeps the previous value when "Mandatory" is neither "true" nor "false"
                boolean bMandatory = true;
                //JSONArray for view
                for (int i = 0; i < array.length(); i++) {

                    try {
                        // getString throws on a missing key, and the per-entry catch then skips
                        // just that field.
                        JSONObject object = array.getJSONObject(i);
                        String viewID = object.getString("ViewID");
                        String viewType = object.getString("View");
                        String hintText = object.getString("Name");
                        String labelText = object.getString("Hint");
                        String mandatory = object.getString("Mandatory");
                        inputType = object.getString("InputType");

                        // getJSONArray throws when "Items" is absent, so every entry needs an
                        // "Items" array, even an empty one, or the field is dropped.
                        JSONArray jsonArray = object.getJSONArray("Items");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<String> listofItemNames = new ArrayList<>();
                            for (int j = 0; j < jsonArray.length(); j++)
                                listofItemNames.add(jsonArray.getString(j));
                            allItemsNames.put(hintText, listofItemNames);
                        }


                        switch (mandatory) {

                            case "true":
                                bMandatory = true;
                                break;
                            case "false":
                                bMandatory = false;
                                break;
                        }

                        try {
                            // Saved answers are matched by ViewID; fields with no saved answer
                            // start empty.
                            if (map.containsKey(viewID)) {
                                inputValue = map.get(viewID);
                            } else {
                                inputValue = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            inputValue = "";
                        }

                        // Unknown view types are skipped; the second argument joins type and
                        // index, e.g. "edittext3" for the fourth entry. Only radio fields receive
                        // dataSource.
                        switch (viewType) {
                            case "edittext":
                                FloatingEditTextController etc = new FloatingEditTextController(context, viewID, viewType + i, hintText, labelText, inputValue, bMandatory, String.valueOf(sTTNo), inputType);
                                sectionController.addElement(etc);
                                break;
                            case "edittextRadio":
                                FloatingEditTextDialogRadioController rc = new FloatingEditTextDialogRadioController(context, viewID, viewType + i, hintText, labelText, inputValue, bMandatory, dataSource, String.valueOf(sTTNo), inputType);
                                sectionController.addElement(rc);
                                break;
                            case "edittextCamera":
                                FloatingEditTextCameraController fetc = new FloatingEditTextCameraController(context, viewID, viewType + i, hintText, labelText, inputValue, bMandatory, String.valueOf(sTTNo), inputType);
                                sectionController.addElement(fetc);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }//end of for loop

                // All fields go into one section, added once after the loop.
                formController.addSection(sectionController);


            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        /**
         * Returns the same map instance initForm fills, so choices added there are what radio
         * dialogs see.
         */
        FloatingEditTextDialogRadioController.DataSource dataSource = new FloatingEditTextDialogRadioController.DataSource() {
            @Override
            public HashMap<String, List<String>> getItems() {
                return allItemsNames;
            }
        };


        /**
         * Clears old errors, checks every field and shows errors when any check fails; the result
         * is passed back only through flagForm.
         */
        public boolean validate() {

            getFormController().resetValidationErrors();
            if (!getFormController().isValidInput()) {
                getFormController().showValidationErrors();

                flagForm = false;
            } else {
                flagForm = true;
            }
            return true;

        }

    }

    private String getDynFormFromDatabase(Context context, String ttno) {
        // Clearing first keeps an earlier ticket's form from lingering when no row is found.
        clearData();
        try {
            WFMDatabase wfmDatabase = new WFMDatabase(context);
            wfmDatabase.open();
            Cursor cursor = null;
            if (sFlagClass.equals("DgMaintenance")) {
                cursor = wfmDatabase.getDgmDynamicForm(ttno);
            } else if (sFlagClass.equals("SitePM")) {
                cursor = wfmDatabase.getSpmDynamicForm(ttno);
            }



            if (cursor != null) {
                getDynFormColumnIndex(cursor);
                // Each row overwrites the static strings, so with several rows the last one wins.
                while (cursor.moveToNext()) {
                    setDynFormArrayList(cursor);
                }
                cursor.close();
            } else {
                // An unrecognised flag class leaves the cursor null; callDynamicForm still runs
                // and shows the "no form" panel.
                Log.i("" + context.getResources().getString(R.string.log_data_not_available),
                        "" + context.getResources().getString(R.string.log_data_not_available));
            }
            wfmDatabase.close();
            // Runs only if loading did not throw; on an exception the catch logs it and no
            // fragment is attached by this call.
            callDynamicForm(context);
        } catch (SQLiteException e) {
            Log.e("LOG_MESSAGE", "DynamicFormActivity/getDynFormFromDatabase/SQLiteException:" + e.getMessage());
        } catch (Exception e) {
            Log.e("LOG_MESSAGE", "DynamicFormActivity/getDynFormFromDatabase/Exception:" + e.getMessage());
        }

        // Returns the ticket number unchanged; onCreate ignores it.
        return ttno;
    }

    /**
     * Looks the columns up by name once so setDynFormArrayList can read each row by index.
     */
    public void getDynFormColumnIndex(Cursor cursor) {

        getColumnDynamicForm = cursor.getColumnIndex("DynamicForm");
        getColumnDynamicFormData = cursor.getColumnIndex("DynamicFormData");

    }

    /**
     * Copies one row's form definition and saved answers into the static fields that initForm
     * reads.
     */
    public void setDynFormArrayList(Cursor cursor) {

        String mDynamicForm = cursor.getString(getColumnDynamicForm);
        String mDynamicFormData = cursor.getString(getColumnDynamicFormData);

        sDynamicForm = mDynamicForm;
        sDynamicFormData = mDynamicFormData;

        Log.i("mDynamicFormData:", "mDynamicFormData= " + mDynamicFormData);
    }

    /**
     * Resets both strings to empty, which callDynamicForm treats as no form available.
     */
    private void clearData() {

        sDynamicForm = "";
        sDynamicFormData = "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls the form library's Utility.clearAllData once the activity is gone; saveMap, read
        // in saveDataInDatabase, belongs to that same class.
        Utility.clearAllData();
    }
}
