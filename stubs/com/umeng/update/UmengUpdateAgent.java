// Stand-in for the update service's UmengUpdateAgent: no service behind it; every check reports
// "no update" to the listener.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener listener;

    private UmengUpdateAgent() {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        UmengUpdateListener l = listener;
        if (l != null) {
            l.onUpdateReturned(STATUS_NO_UPDATE, null);
        }
    }
}
