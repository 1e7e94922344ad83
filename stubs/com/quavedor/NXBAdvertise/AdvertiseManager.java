// Stand-in for the ad and attribution service that the SDK reports logins and registrations to.
// The service is not part of this project; this stand-in sends nothing.
package com.quavedor.NXBAdvertise;

import android.app.Activity;
import android.content.Context;

public class AdvertiseManager {
    private static AdvertiseManager manager;

    public static synchronized AdvertiseManager defaultManager(Context context) {
        if (manager == null) {
            manager = new AdvertiseManager();
        }
        return manager;
    }

    public void login(Activity activity) {
    }

    public void registration(Activity activity) {
    }
}
