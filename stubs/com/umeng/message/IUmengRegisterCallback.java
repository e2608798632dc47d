// Stand-in for the push service's registration callback: told the registration id once enable() succeeds.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
