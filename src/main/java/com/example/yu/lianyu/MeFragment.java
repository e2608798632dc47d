/*
 * Builds the me tab from me_layout. Each of the four table rows gets an int tag and uses this
 * fragment as its click listener, and onClick switches on the tag to start the matching screen for
 * a result. The advice fragment is added as a child into layout_advise on first creation only.
 */
package com.example.yu.lianyu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import com.example.yu.lianyu.Activity.SuggestActivity;
import com.example.yu.lianyu.Activity.Tongdian;

/**
 * The me tab: rows that open the family account, adding a monitor, the Wi-Fi setup and the
 * feedback screens, with the advice table below them.
 */
public class MeFragment extends Fragment implements View.OnClickListener {
    /**
     * Tags set on the rows; onClick unboxes the tag back to an int, so each constant must stay
     * distinct.
     */
    private final int ACCOUNT = 0;
    private final int ADDDEVICE = 1;
    private final int CONFIGUREWIFI = 2;
    private final int SUGGEST = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view_fragment = inflater.inflate(R.layout.me_layout, container, false);

        TableRow tableRow_account = (TableRow) view_fragment.findViewById(R.id.tablerow_account);
        tableRow_account.setTag(ACCOUNT);
        tableRow_account.setOnClickListener(this);

        TableRow tableRow_adddevice = (TableRow) view_fragment.findViewById(R.id.tablerow_adddevice);
        tableRow_adddevice.setTag(ADDDEVICE);
        tableRow_adddevice.setOnClickListener(this);

        TableRow tableRow_configurewifi = (TableRow) view_fragment.findViewById(R.id.tablerow_configurewifi);
        tableRow_configurewifi.setTag(CONFIGUREWIFI);
        tableRow_configurewifi.setOnClickListener(this);

        TableRow tableRow_suggest = (TableRow) view_fragment.findViewById(R.id.tablerow_suggest);
        tableRow_suggest.setTag(SUGGEST);
        tableRow_suggest.setOnClickListener(this);

        // After a restore, the child fragment manager brings back the earlier AdviseFragment
        // itself, so adding again would stack a second one.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.layout_advise, new AdviseFragment()).commit();
        }
        return view_fragment;
    }

    @Override
    public void onClick(View v) {
        // Only the four rows are registered, each with a tag set above, so the unboxing never sees
        // null.
        switch ((Integer) v.getTag()) {
            case ACCOUNT:
                // Started from the fragment rather than the activity, so the result is routed back
                // to this fragment; three of the screens share request code 0.
                startActivityForResult(new Intent(getActivity(), AccountManager.class), 0);
                break;
            case ADDDEVICE:
                startActivityForResult(new Intent(getActivity(), Tongdian.class), 0);
                break;
            case CONFIGUREWIFI:
                Intent intent = new Intent(getActivity(), ConfigureWIFI.class);
                // Only Wi-Fi setup uses request code 1, and it also sends the code as an extra so
                // the started screen can read it.
                intent.putExtra("requestcode", 1);
                startActivityForResult(intent, 1);
                break;
            case SUGGEST:
                startActivityForResult(new Intent(getActivity(), SuggestActivity.class), 0);
                break;
            default:
                break;
        }
    }
}
