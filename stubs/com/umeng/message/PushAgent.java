// Stand-in for the push service's PushAgent: no service behind it; enable() hands out a random
// registration id and setAlias() only remembers the alias.
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private String registrationId;
    private String alias;
    private String aliasType;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void enable(IUmengRegisterCallback callback) {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString();
        }
        if (callback != null) {
            callback.onRegistered(registrationId);
        }
    }

    public boolean setAlias(String alias, String type) {
        this.alias = alias;
        this.aliasType = type;
        return true;
    }
}
