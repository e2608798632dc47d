/*
 * Shows a table of air-quality topics and opens a detail screen for the row that is tapped.
 * onCreateView tags each row with an int constant and registers the fragment as the shared click
 * listener. onClick applies a one-second debounce, reads the tag back and switches on it. The
 * store row shows a dialog instead of starting an activity.
 */
package com.example.yu.lianyu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.yu.lianyu.Activity.CHOActivity;
import com.example.yu.lianyu.Activity.Co2Activity;
import com.example.yu.lianyu.Activity.PM25Activity;
import com.example.yu.lianyu.Activity.TVOCActivity;

import java.util.Calendar;

public class AdviseFragment extends Fragment implements View.OnClickListener {
    /**
     * Row tags that onClick reads back. No row is given TEMPERATURE, so that value never reaches
     * the switch.
     */
    private final int CO2 = 0;
    private final int CHO = 1;
    private final int PM25 = 2;
    private final int TVOC = 3;
    private final int TEMPERATURE = 4;
    private final int STORE = 5;
    /**
     * Time of the last accepted click across all rows. Clicks within MIN_CLICK_DELAY_TIME (1000
     * ms) of it are dropped, so a quick double tap starts only one screen.
     */
    private long lastClickTime = 0L;
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view_fragment = inflater.inflate(R.layout.advise_layout, container, false);

        TableRow tableRow_co2 = (TableRow) view_fragment.findViewById(R.id.tablerow_co2);
        // The int is autoboxed to an Integer, and onClick unboxes it. Every row registered with
        // this listener therefore needs a tag.
        tableRow_co2.setTag(CO2);
        tableRow_co2.setOnClickListener(this);

        TableRow tableRow_cho = (TableRow) view_fragment.findViewById(R.id.tablerow_cho);
        tableRow_cho.setTag(CHO);
        tableRow_cho.setOnClickListener(this);

        TableRow tableRow_store = (TableRow) view_fragment.findViewById(R.id.tablerow_store);
        tableRow_store.setTag(STORE);
        tableRow_store.setOnClickListener(this);

        TableRow tableRow_pm25 = (TableRow) view_fragment.findViewById(R.id.tablerow_pm25);
        tableRow_pm25.setTag(PM25);
        tableRow_pm25.setOnClickListener(this);

        TableRow tableRow_tvoc = (TableRow) view_fragment.findViewById(R.id.tablerow_tvoc);
        tableRow_tvoc.setTag(TVOC);
        tableRow_tvoc.setOnClickListener(this);
        return view_fragment;
    }

    @Override
    public void onClick(View v) {

        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            // The tag's int value picks the branch. Each row has a different tag, so each row maps
            // to exactly one case.
            int i = (Integer) v.getTag();
            switch (i) {
                case CO2:
                    Intent intentCO2 = new Intent(getActivity(), Co2Activity.class);
                    // Every screen is launched through the fragment with request code 0. Any
                    // result comes back to this fragment's onActivityResult, where the code cannot
                    // tell the screens apart.
                    startActivityForResult(intentCO2, 0);

                    break;

                case CHO:
                    Intent intentCHO = new Intent(getActivity(), CHOActivity.class);
                    startActivityForResult(intentCHO, 0);
                    break;

                case STORE:
                    // The confirm button only dismisses the dialog with its animation. This row
                    // opens no screen.
                    SweetAlertDialog sweetAlertDialog_store = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).
                            setTitleText("敬请期待").setContentText("Example Devices Inc.")
                            .setConfirmText("确定")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            });

                    sweetAlertDialog_store.show();
                    break;

                case PM25:
                    Intent intentPM25 = new Intent(getActivity(), PM25Activity.class);
                    startActivityForResult(intentPM25, 0);
                    break;

                case TVOC:
                    Intent intentTVOC = new Intent(getActivity(), TVOCActivity.class);
                    startActivityForResult(intentTVOC, 0);
                    break;

                default:
                    break;
            }
        }
    }
}
