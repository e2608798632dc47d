/*
 * Runs under Robolectric with the real application context. It checks that DateViewAdapter can
 * build a row for a position without a convert view or parent, and that the row's bottomText shows
 * the string at that position.
 */
package com.example.yu.lianyu;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.example.yu.lianyu.Utils.DateViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The controls nothing places still work when used. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    @Test
    public void dateRowsWithoutImagesShowTheirValue() {
        DateViewAdapter adapter = new DateViewAdapter(RuntimeEnvironment.getApplication(), new String[]{"周一", "周二"});
        // Position 1 selects the second of the two strings, so the expected text is 周二.
        View row = adapter.getView(1, null, null);
        assertEquals("周二", ((TextView) row.findViewById(R.id.bottomText)).getText().toString());
    }
}
