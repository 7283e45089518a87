// Stand-in for Google Play services (its fused location provider runs inside the Play services app of a phone, a host
// these machines lack).
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
