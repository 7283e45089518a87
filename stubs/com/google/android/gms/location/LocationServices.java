// Stand-in for Google Play services (its fused location provider runs inside the Play services app of a phone, a host
// these machines lack).
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
