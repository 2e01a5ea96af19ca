/*
 * Shows the cell voltages of up to five batteries at one site, all taken from a single delimited
 * string in the launching intent's extras. onCreate binds the views and builds two lists of image
 * views indexed by position. It then splits the string on '&', reveals one icon per battery in the
 * bank and renders the first battery's record. Each icon's click listener renders its own record
 * the same way, through setBattery, which writes the voltage labels and the up/not-up status
 * before colouring each cell image. The parsed array and the batteryStatus flag are shared by all
 * handlers, and parse or index failures on the array are caught and reported with a short toast.
 */
package com.talmelix.mobile.mtoc.datamonitoring;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talmelix.mobile.mtoc.R;

import java.util.ArrayList;
import java.util.List;

public class BatteryCellMonitoring extends AppCompatActivity {

    /**
     * Fields of the '&'-split payload: index 1 holds the number of battery icons to show, and
     * indices 2 to 6 hold the records for batteries 1 to 5. It stays null if the intent has no
     * extras or the payload fails to load, and each later use then throws into a catch that shows
     * the error toast.
     */
    String[] batteryDataArray;

    /**
     * Record type codes passed to setBattery: a record's field 1 equal to 1 selects
     * BATTERY_TYPE_2V and any other integer selects BATTERY_TYPE_12V. Their values 1 and 2 are
     * also accepted by setBatteryFade as icon numbers.
     */
    static final int BATTERY_TYPE_2V = 1;
    static final int BATTERY_TYPE_12V = 2;

    LinearLayout llBatteryCellData;
    /**
     * setBattery shows tlBattery2 for both record types; both tables are hidden when the selected
     * battery has no record.
     */
    TableLayout tlBattery1, tlBattery2;

    ImageView ivBattery1, ivBattery2, ivBattery3, ivBattery4, ivBattery5, ivBatteryStatus;
    /**
     * Twenty-eight cell images, of which ivCell5 to ivCell28 receive the 24 colours set by
     * setCellImage.
     */
    ImageView ivCell1, ivCell2, ivCell3, ivCell4, ivCell5, ivCell6, ivCell7, ivCell8, ivCell9, ivCell10,
            ivCell11, ivCell12, ivCell13, ivCell14, ivCell15, ivCell16, ivCell17, ivCell18, ivCell19,
            ivCell20, ivCell21, ivCell22, ivCell23, ivCell24, ivCell25, ivCell26, ivCell27, ivCell28;
    TextView tvCell1, tvCell2, tvCell3, tvCell4, tvCell5, tvCell6, tvCell7, tvCell8, tvCell9,
            tvCell10, tvCell11, tvCell12, tvCell13, tvCell14, tvCell15, tvCell16, tvCell17, tvCell18,
            tvCell19, tvCell20, tvCell21, tvCell22, tvCell23, tvCell24, tvCell25, tvCell26, tvCell27, tvCell28;

    TextView tvStatus;
    /**
     * Status of the last rendered record: 0 when its field 0 is exactly "0", otherwise 1. It is
     * read by showStatus and stays 0 until a record is rendered.
     */
    int batteryStatus = 0;

    /**
     * Positional lists: index k of ivCellList holds ivCell(k+1) and index k of ivBatteryBankList
     * holds ivBattery(k+1), so views can be addressed by number. setCellImage and the bank-size
     * loop depend on this order.
     */
    List<ImageView> ivCellList = new ArrayList<>();
    List<ImageView> ivBatteryBankList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call, or every lookup returns null.
        setContentView(R.layout.battery_cell_monitoring);

        // Held locally because it is written only once, from the intent extras.
        TextView tvSite = (TextView) findViewById(R.id.tvSiteID);

        // Entry transition; onBackPressed plays the right-hand pair on exit.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because a toolbar was just installed; selecting the
        // up arrow reaches onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Order matters: the two list builders add the fields bound by setViewInitialization, so
        // calling them first would fill the lists with nulls.
        setViewInitialization();
        setCellImageList();
        setBatteryBankImageList();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                String site = extras.getString("site");
                // '&' is not a regex metacharacter, so it splits literally. String.split drops
                // trailing empty fields, so "x&2&r1&" yields only three fields and battery 2 is
                // then treated as missing. A null payload throws here, which also skips the site
                // label.
                batteryDataArray = extras.getString("batteryCellData").split("&");
                tvSite.setText("Site: " + site);
            } catch (Exception e) {
                Toast.makeText(BatteryCellMonitoring.this, "Error in loading data.Please try later.", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        try {
            // Field 1 is the bank size, e.g. "3" makes icons 1 to 3 visible. A non-numeric value,
            // a null array or a size above 5 throws, and the rest of this block is skipped after
            // the error toast.
            int batteryBank = Integer.parseInt(batteryDataArray[1].toString());
            for (int i = 0; i < batteryBank; i++) {
                ivBatteryBankList.get(i).setVisibility(View.VISIBLE);
            }

            // Both tables start hidden, so nothing shows if the first record is absent or has an
            // empty type field.
            tlBattery1.setVisibility(View.GONE);
            tlBattery2.setVisibility(View.GONE);

            // Marks icon 1 as the selected battery (BATTERY_TYPE_2V has value 1), matching the
            // record rendered next.
            setBatteryFade(BATTERY_TYPE_2V);

            // Length 3 is the smallest array with battery 1's record at index 2; e.g. "x&1" has
            // length 2 and takes the "Status : NA" branch.
            if (batteryDataArray.length >= 3) {
                // '$' is a regex end anchor, so it is escaped to split on the literal character.
                // Record layout: field 0 is the status, field 1 the type code and fields 3 to 26
                // the 24 cell voltages.
                String[] battery1Data = batteryDataArray[2].split("\\$");
                // An empty type field skips rendering and leaves the tables as they were, yet the
                // status label and icon below are still shown. A record with no '$' has no field 1
                // and throws into the catch.
                if (battery1Data[1].equals("")) {
                } else {
                    // Type "1" renders with the 2V thresholds; any other integer, e.g. "2" or "0",
                    // uses the 12V thresholds, and a non-integer throws NumberFormatException.
                    if (Integer.parseInt(battery1Data[1].toString()) == 1) {
                        setBattery(BATTERY_TYPE_2V, battery1Data);
                    } else {
                        setBattery(BATTERY_TYPE_12V, battery1Data);
                    }
                }
                tvStatus.setText("Status");
                ivBatteryStatus.setVisibility(View.VISIBLE);

            } else {
                // No record for this battery: hide the cell tables and the status icon, and label
                // the status as not available.
                tlBattery1.setVisibility(View.GONE);
                tlBattery2.setVisibility(View.GONE);
                ivBatteryStatus.setVisibility(View.GONE);
                tvStatus.setText("Status : NA");
            }
        } catch (NumberFormatException e) {
            // Both catch blocks show the same toast. An exception thrown part way through
            // rendering leaves the labels and images already written in place.
            Toast.makeText(BatteryCellMonitoring.this, "Error in loading data.Please try later.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(BatteryCellMonitoring.this, "Error in loading data.Please try later.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        // Each of the five listeners repeats the same render steps for its own record: icon n
        // fades icon n and reads array index n+1, which needs a length of at least n+2. Every
        // click re-parses the record from the array stored at creation.
        ivBattery1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    setBatteryFade(BATTERY_TYPE_2V);
                    // The panel animation runs before the record is parsed, so it replays even
                    // when the record turns out missing or malformed.
                    showLayoutAnimation();
                    if (batteryDataArray.length >= 3) {
                        String[] battery1Data = batteryDataArray[2].split("\\$");
                        if (battery1Data[1].equals("")) {
                        } else {
                            if (Integer.parseInt(battery1Data[1].toString()) == 1) {
                                setBattery(BATTERY_TYPE_2V, battery1Data);
                            } else {
                                setBattery(BATTERY_TYPE_12V, battery1Data);
                            }
                        }
                        tvStatus.setText("Status");
                        ivBatteryStatus.setVisibility(View.VISIBLE);

                    } else {
                        tlBattery1.setVisibility(View.GONE);
                        tlBattery2.setVisibility(View.GONE);
                        ivBatteryStatus.setVisibility(View.GONE);
                        tvStatus.setText("Status : NA");
                    }
                } catch (Exception e) {
                    Toast.makeText(BatteryCellMonitoring.this, "Error in loading data.Please try later.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
        ivBattery2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // BATTERY_TYPE_12V is passed here for its value 2, which fades icon 2.
                    setBatteryFade(BATTERY_TYPE_12V);
                    showLayoutAnimation();
                    // Battery 2's record is at index 3, so a length of 4 is required.
                    if (batteryDataArray.length >= 4) {
                        String[] battery1Data = batteryDataArray[3].split("\\$");
                        if (battery1Data[1].equals("")) {
                        } else {
                            if (Integer.parseInt(battery1Data[1].toString()) == 1) {
                                setBattery(BATTERY_TYPE_2V, battery1Data);
                            } else {
                                setBattery(BATTERY_TYPE_12V, battery1Data);
                            }
                        }
                        tvStatus.setText("Status");
                        ivBatteryStatus.setVisibility(View.VISIBLE);

                    } else {
                        tlBattery1.setVisibility(View.GONE);
                        tlBattery2.setVisibility(View.GONE);
                        ivBatteryStatus.setVisibility(View.GONE);
                        tvStatus.setText("Status : NA");
                    }
                } catch (Exception e) {
                    Toast.makeText(BatteryCellMonitoring.this, "Error in loading data.Please try later.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        ivBattery3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Icons 3 to 5 pass their own number straight to setBatteryFade.
                    setBatteryFade(3);
                    showLayoutAnimation();
                    // The length is checked on each click because the array can hold fewer records
                    // than there are visible icons. E.g. "x&3&r1&r2" shows three icons, but its
                    // length is 4, so icon 3 shows "Status : NA".
                    if (batteryDataArray.length >= 5) {
                        String[] battery1Data = batteryDataArray[4].split("\\$");
                        if (battery1Data[1].equals("")) {
                        } else {
                            if (Integer.parseInt(battery1Data[1].toString()) == 1) {
                                setBattery(BATTERY_TYPE_2V, battery1Data);
                            } else {
                                setBattery(BATTERY_TYPE_12V, battery1Data);
                            }
                        }
                        tvStatus.setText("Status");
                        ivBatteryStatus.setVisibility(View.VISIBLE);

                    } else {
                        tlBattery1.setVisibility(View.GONE);
                        tlBattery2.setVisibility(View.GONE);
                        ivBatteryStatus.setVisibility(View.GONE);
                        tvStatus.setText("Status : NA");
                    }
                } catch (Exception e) {
                    Toast.makeText(BatteryCellMonitoring.this, "Error in loading data.Please try later.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        ivBattery4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    setBatteryFade(4);
                    showLayoutAnimation();
                    // Battery 4's record is at index 5, so a length of 6 is required.
                    if (batteryDataArray.length >= 6) {
                        String[] battery1Data = batteryDataArray[5].split("\\$");
                        if (battery1Data[1].equals("")) {
                        } else {
                            if (Integer.parseInt(battery1Data[1].toString()) == 1) {
                                setBattery(BATTERY_TYPE_2V, battery1Data);
                            } else {
                                setBattery(BATTERY_TYPE_12V, battery1Data);
                            }
                        }
                        tvStatus.setText("Status");
                        ivBatteryStatus.setVisibility(View.VISIBLE);

                    } else {
                        tlBattery1.setVisibility(View.GONE);
                        tlBattery2.setVisibility(View.GONE);
                        ivBatteryStatus.setVisibility(View.GONE);
                        tvStatus.setText("Status : NA");
                    }
                } catch (Exception e) {
                    Toast.makeText(BatteryCellMonitoring.this, "Error in loading data.Please try later.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        ivBattery5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    setBatteryFade(5);
                    showLayoutAnimation();
                    // Battery 5's record is at index 6, the last slot read, so a length of 7 is
                    // required.
                    if (batteryDataArray.length >= 7) {
                        String[] battery1Data = batteryDataArray[6].split("\\$");
                        if (battery1Data[1].equals("")) {
                        } else {
                            if (Integer.parseInt(battery1Data[1].toString()) == 1) {
                                setBattery(BATTERY_TYPE_2V, battery1Data);
                            } else {
                                setBattery(BATTERY_TYPE_12V, battery1Data);
                            }
                        }
                        tvStatus.setText("Status");
                        ivBatteryStatus.setVisibility(View.VISIBLE);

                    } else {
                        tlBattery1.setVisibility(View.GONE);
                        tlBattery2.setVisibility(View.GONE);
                        ivBatteryStatus.setVisibility(View.GONE);
                        tvStatus.setText("Status : NA");
                    }
                } catch (Exception e) {
                    Toast.makeText(BatteryCellMonitoring.this, "Error in loading data.Please try later.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds every field to its layout view and must run after setContentView. Each ivCellN and
     * tvCellN pair takes ids ending in the same digits, e.g. ivCell9 and tvCell9 both take the ids
     * ending "34", so an image and its label describe the same cell; changing one binding means
     * changing its partner.
     */
    protected void setViewInitialization() {
        llBatteryCellData = (LinearLayout) findViewById(R.id.llBatteryCellData);
        ivBattery1 = (ImageView) findViewById(R.id.imageViewBattery1);
        ivBattery2 = (ImageView) findViewById(R.id.imageViewBattery2);
        ivBattery3 = (ImageView) findViewById(R.id.imageViewBattery3);
        ivBattery4 = (ImageView) findViewById(R.id.imageViewBattery4);
        ivBattery5 = (ImageView) findViewById(R.id.imageViewBattery5);
        ivBatteryStatus = (ImageView) findViewById(R.id.ivBatStatus);

        tlBattery1 = (TableLayout) findViewById(R.id.tlBattery1);
        tlBattery2 = (TableLayout) findViewById(R.id.tlBattery2);

        ivCell1 = (ImageView) findViewById(R.id.ivr11);
        ivCell2 = (ImageView) findViewById(R.id.ivr12);
        ivCell3 = (ImageView) findViewById(R.id.ivr13);
        ivCell4 = (ImageView) findViewById(R.id.ivr14);
        ivCell5 = (ImageView) findViewById(R.id.ivr21);
        ivCell6 = (ImageView) findViewById(R.id.ivr22);
        ivCell7 = (ImageView) findViewById(R.id.ivr23);
        ivCell8 = (ImageView) findViewById(R.id.ivr24);
        // From here the id suffixes run from 34 down to 31, and the groups starting with 5 and 7
        // do the same, so cell numbering follows this binding order rather than the suffix order.
        ivCell9 = (ImageView) findViewById(R.id.ivr34);
        ivCell10 = (ImageView) findViewById(R.id.ivr33);
        ivCell11 = (ImageView) findViewById(R.id.ivr32);
        ivCell12 = (ImageView) findViewById(R.id.ivr31);
        ivCell13 = (ImageView) findViewById(R.id.ivr41);
        ivCell14 = (ImageView) findViewById(R.id.ivr42);
        ivCell15 = (ImageView) findViewById(R.id.ivr43);
        ivCell16 = (ImageView) findViewById(R.id.ivr44);
        ivCell17 = (ImageView) findViewById(R.id.ivr54);
        ivCell18 = (ImageView) findViewById(R.id.ivr53);
        ivCell19 = (ImageView) findViewById(R.id.ivr52);
        ivCell20 = (ImageView) findViewById(R.id.ivr51);
        ivCell21 = (ImageView) findViewById(R.id.ivr61);
        ivCell22 = (ImageView) findViewById(R.id.ivr62);
        ivCell23 = (ImageView) findViewById(R.id.ivr63);
        ivCell24 = (ImageView) findViewById(R.id.ivr64);
        ivCell25 = (ImageView) findViewById(R.id.ivr74);
        ivCell26 = (ImageView) findViewById(R.id.ivr73);
        ivCell27 = (ImageView) findViewById(R.id.ivr72);
        ivCell28 = (ImageView) findViewById(R.id.ivr71);


        tvCell1 = (TextView) findViewById(R.id.tvvr11);
        tvCell2 = (TextView) findViewById(R.id.tvvr12);
        tvCell3 = (TextView) findViewById(R.id.tvvr13);
        tvCell4 = (TextView) findViewById(R.id.tvvr14);
        tvCell5 = (TextView) findViewById(R.id.tvvr21);
        tvCell6 = (TextView) findViewById(R.id.tvvr22);
        tvCell7 = (TextView) findViewById(R.id.tvvr23);
        tvCell8 = (TextView) findViewById(R.id.tvvr24);
        tvCell9 = (TextView) findViewById(R.id.tvvr34);
        tvCell10 = (TextView) findViewById(R.id.tvvr33);
        tvCell11 = (TextView) findViewById(R.id.tvvr32);
        tvCell12 = (TextView) findViewById(R.id.tvvr31);
        tvCell13 = (TextView) findViewById(R.id.tvvr41);
        tvCell14 = (TextView) findViewById(R.id.tvvr42);
        tvCell15 = (TextView) findViewById(R.id.tvvr43);
        tvCell16 = (TextView) findViewById(R.id.tvvr44);
        tvCell17 = (TextView) findViewById(R.id.tvvr54);
        tvCell18 = (TextView) findViewById(R.id.tvvr53);
        tvCell19 = (TextView) findViewById(R.id.tvvr52);
        tvCell20 = (TextView) findViewById(R.id.tvvr51);
        tvCell21 = (TextView) findViewById(R.id.tvvr61);
        tvCell22 = (TextView) findViewById(R.id.tvvr62);
        tvCell23 = (TextView) findViewById(R.id.tvvr63);
        tvCell24 = (TextView) findViewById(R.id.tvvr64);
        tvCell25 = (TextView) findViewById(R.id.tvvr74);
        tvCell26 = (TextView) findViewById(R.id.tvvr73);
        tvCell27 = (TextView) findViewById(R.id.tvvr72);
        tvCell28 = (TextView) findViewById(R.id.tvvr71);

        tvStatus = (TextView) findViewById(R.id.tvStatus);
    }

    /**
     * Resets all five icons to their normal image, then swaps in the fade image for the icon
     * numbered by the argument, 1 to 5; any other value leaves all five unfaded. The reset is what
     * unfades the previously selected icon.
     */
    protected void setBatteryFade(int battery){
        ivBattery1.setImageResource(R.drawable.battery1);
        ivBattery2.setImageResource(R.drawable.battery2);
        ivBattery3.setImageResource(R.drawable.battery3);
        ivBattery4.setImageResource(R.drawable.battery4);
        ivBattery5.setImageResource(R.drawable.battery5);

        switch (battery){
            case 1:
                ivBattery1.setImageResource(R.drawable.battery1_fade);
                break;
            case 2:
                ivBattery2.setImageResource(R.drawable.battery2_fade);
                break;
            case 3:
                ivBattery3.setImageResource(R.drawable.battery3_fade);
                break;
            case 4:
                ivBattery4.setImageResource(R.drawable.battery4_fade);
                break;
            case 5:
                ivBattery5.setImageResource(R.drawable.battery5_fade);
                break;
        }
    }

    /**
     * Calls Fx.slide_up and Fx.slide_down around setting the panel to GONE and back to VISIBLE, so
     * it always ends visible.
     */
    private void showLayoutAnimation(){
        Fx.slide_up(BatteryCellMonitoring.this, llBatteryCellData);
        llBatteryCellData.setVisibility(View.GONE);
        llBatteryCellData.setVisibility(View.VISIBLE);
        Fx.slide_down(BatteryCellMonitoring.this, llBatteryCellData);
    }

    /**
     * Both branches show tlBattery2 and differ only in the type code they forward, which selects
     * the thresholds in setCellImage. setCellsVoltage runs first, so labels and status are written
     * even if a voltage then fails to parse.
     */
    private void setBattery(int batteryType, String[] batteryData) {
        if (batteryType == BATTERY_TYPE_2V) {
            tlBattery1.setVisibility(View.GONE);
            tlBattery2.setVisibility(View.VISIBLE);
            setCellsVoltage(BATTERY_TYPE_2V, batteryData);
            setCellImage(BATTERY_TYPE_2V, batteryData);
        } else {
            tlBattery1.setVisibility(View.GONE);
            tlBattery2.setVisibility(View.VISIBLE);
            setCellsVoltage(BATTERY_TYPE_12V, batteryData);
            setCellImage(BATTERY_TYPE_12V, batteryData);
        }
    }

    // Cell voltages start at index 3 and are shown on ivCell5..ivCell28
    private void setCellImage(int batteryType, String[] batteryCellData) {
        // In the 2V range, 2 to 2.45 is green, 1.8 to 1.99 yellow and 0.1 to 1.79 red, and
        // anything else is gray. E.g. 2.1 gives green, 1.85 yellow and 0.0 gray; a value between
        // bands, such as 1.995, also falls to gray.
        if (batteryType == BATTERY_TYPE_2V) {
            for (int i = 3; i <= 26; i++) {
                // Double.parseDouble rejects empty or non-numeric fields, and a record shorter
                // than 27 fields throws on the index. Either error propagates to the caller's
                // catch, leaving the cells before the failure already coloured.
                double voltage = Double.parseDouble(batteryCellData[i]);
                if ((voltage >= 2) && (voltage <= 2.45)) {
                    ivCellList.get(i + 1).setImageResource(R.drawable.battery_green);
                } else if ((voltage >= 1.8) && (voltage <= 1.99)) {
                    ivCellList.get(i + 1).setImageResource(R.drawable.battery_yellow);
                } else if ((voltage >= 0.1) && (voltage <= 1.79)) {
                    ivCellList.get(i + 1).setImageResource(R.drawable.battery_red);
                } else {
                    ivCellList.get(i + 1).setImageResource(R.drawable.battery_gray);
                }
            }
        } else {
            // In the 12V range, 12 to 14.4 is green, 10.8 to 11.99 yellow and 0.6 to 10.79 red,
            // and anything else is gray; e.g. 13.2 gives green, while 11.995 or 15 gives gray.
            for (int i = 3; i <= 26; i++) {
                double voltage = Double.parseDouble(batteryCellData[i]);
                if ((voltage >= 12) && (voltage <= 14.4)) {
                    ivCellList.get(i + 1).setImageResource(R.drawable.battery_green);
                } else if ((voltage >= 10.8) && (voltage <= 11.99)) {
                    ivCellList.get(i + 1).setImageResource(R.drawable.battery_yellow);
                } else if ((voltage >= 0.6) && (voltage <= 10.79)) {
                    ivCellList.get(i + 1).setImageResource(R.drawable.battery_red);
                } else {
                    ivCellList.get(i + 1).setImageResource(R.drawable.battery_gray);
                }
            }
        }
    }

    /**
     * Writes each voltage with a "V(n)" suffix, where n is the cell's 1-based number; e.g. field 3
     * "2.13" shows as "2.13V(1)" on tvCell5. Both branches write the same fields, so the type code
     * does not change the labels.
     */
    private void setCellsVoltage(int batteryType, String[] batteryData) {

        if (batteryType == BATTERY_TYPE_2V) {
            tvCell5.setText(batteryData[3] + "V(1)");
            tvCell6.setText(batteryData[4] + "V(2)");
            tvCell7.setText(batteryData[5] + "V(3)");
            tvCell8.setText(batteryData[6] + "V(4)");
            tvCell9.setText(batteryData[7] + "V(5)");
            tvCell10.setText(batteryData[8] + "V(6)");
            tvCell11.setText(batteryData[9] + "V(7)");
            tvCell12.setText(batteryData[10] + "V(8)");
            tvCell13.setText(batteryData[11] + "V(9)");
            tvCell14.setText(batteryData[12] + "V(10)");
            tvCell15.setText(batteryData[13] + "V(11)");
            tvCell16.setText(batteryData[14] + "V(12)");
            tvCell17.setText(batteryData[15] + "V(13)");
            tvCell18.setText(batteryData[16] + "V(14)");
            tvCell19.setText(batteryData[17] + "V(15)");
            tvCell20.setText(batteryData[18] + "V(16)");
            tvCell21.setText(batteryData[19] + "V(17)");
            tvCell22.setText(batteryData[20] + "V(18)");
            tvCell23.setText(batteryData[21] + "V(19)");
            tvCell24.setText(batteryData[22] + "V(20)");
            tvCell25.setText(batteryData[23] + "V(21)");
            tvCell26.setText(batteryData[24] + "V(22)");
            tvCell27.setText(batteryData[25] + "V(23)");
            tvCell28.setText(batteryData[26] + "V(24)");
            // Compared as a string, so only exactly "0" counts as down; "00", " 0" or an empty
            // field all set the up icon and batteryStatus 1.
            if (batteryData[0].equals("0")) {
                ivBatteryStatus.setImageResource(R.drawable.notup_status);
                batteryStatus = 0;
            } else {
                ivBatteryStatus.setImageResource(R.drawable.up_status);
                batteryStatus = 1;
            }
        } else {
            tvCell5.setText(batteryData[3] + "V(1)");
            tvCell6.setText(batteryData[4] + "V(2)");
            tvCell7.setText(batteryData[5] + "V(3)");
            tvCell8.setText(batteryData[6] + "V(4)");
            tvCell9.setText(batteryData[7] + "V(5)");
            tvCell10.setText(batteryData[8] + "V(6)");
            tvCell11.setText(batteryData[9] + "V(7)");
            tvCell12.setText(batteryData[10] + "V(8)");
            tvCell13.setText(batteryData[11] + "V(9)");
            tvCell14.setText(batteryData[12] + "V(10)");
            tvCell15.setText(batteryData[13] + "V(11)");
            tvCell16.setText(batteryData[14] + "V(12)");
            tvCell17.setText(batteryData[15] + "V(13)");
            tvCell18.setText(batteryData[16] + "V(14)");
            tvCell19.setText(batteryData[17] + "V(15)");
            tvCell20.setText(batteryData[18] + "V(16)");
            tvCell21.setText(batteryData[19] + "V(17)");
            tvCell22.setText(batteryData[20] + "V(18)");
            tvCell23.setText(batteryData[21] + "V(19)");
            tvCell24.setText(batteryData[22] + "V(20)");
            tvCell25.setText(batteryData[23] + "V(21)");
            tvCell26.setText(batteryData[24] + "V(22)");
            tvCell27.setText(batteryData[25] + "V(23)");
            tvCell28.setText(batteryData[26] + "V(24)");
            if (batteryData[0].equals("0")) {
                ivBatteryStatus.setImageResource(R.drawable.notup_status);
                batteryStatus = 0;
            } else {
                ivBatteryStatus.setImageResource(R.drawable.up_status);
                batteryStatus = 1;
            }
        }
    }

    /**
     * This order defines the index mapping that setCellImage relies on; reordering the adds shifts
     * which view each voltage colours.
     */
    private void setCellImageList() {
        ivCellList.add(ivCell1);
        ivCellList.add(ivCell2);
        ivCellList.add(ivCell3);
        ivCellList.add(ivCell4);
        ivCellList.add(ivCell5);
        ivCellList.add(ivCell6);
        ivCellList.add(ivCell7);
        ivCellList.add(ivCell8);
        ivCellList.add(ivCell9);
        ivCellList.add(ivCell10);
        ivCellList.add(ivCell11);
        ivCellList.add(ivCell12);
        ivCellList.add(ivCell13);
        ivCellList.add(ivCell14);
        ivCellList.add(ivCell15);
        ivCellList.add(ivCell16);
        ivCellList.add(ivCell17);
        ivCellList.add(ivCell18);
        ivCellList.add(ivCell19);
        ivCellList.add(ivCell20);
        ivCellList.add(ivCell21);
        ivCellList.add(ivCell22);
        ivCellList.add(ivCell23);
        ivCellList.add(ivCell24);
        ivCellList.add(ivCell25);
        ivCellList.add(ivCell26);
        ivCellList.add(ivCell27);
        ivCellList.add(ivCell28);
    }

    /**
     * Index k holds ivBattery(k+1); onCreate reveals the first bank-size entries, so at most five
     * batteries can be shown.
     */
    private void setBatteryBankImageList() {
        ivBatteryBankList.add(ivBattery1);
        ivBatteryBankList.add(ivBattery2);
        ivBatteryBankList.add(ivBattery3);
        ivBatteryBankList.add(ivBattery4);
        ivBatteryBankList.add(ivBattery5);
    }

    /**
     * Reports the last rendered record's status from batteryStatus, and reports "Not responding"
     * before any record is rendered. It takes a View so it can serve as a click handler.
     */
    public void showStatus(View v) {
        if (batteryStatus == 0) {
            Toast.makeText(getApplicationContext(), "Not responding", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Responding", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after the default back handling finishes the activity, so this right-hand pair, the
        // reverse of the entry pair, plays on the way out.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        this.finish();
    }

    // Every menu item, including home, navigates back
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the selection as handled.
        onBackPressed();
        return true;
    }
}
