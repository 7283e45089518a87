// Stand-in for Google Play services (its fused location provider runs inside the Play services app of a phone, a host
// these machines lack). It hands on the fixes of the platform's LocationManager instead.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private final LocationManager lokacije;
    private final Map<LocationCallback, LocationListener> slusaoci = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        lokacije = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Listens to every enabled provider on the given looper; a new request for the same callback replaces the old. */
    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener slusalac = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }
        };
        slusaoci.put(callback, slusalac);
        for (String provider : lokacije.getProviders(true))
            lokacije.requestLocationUpdates(provider, request.fastestInterval, 0, slusalac, looper);
    }

    public void removeLocationUpdates(LocationCallback callback) {
        LocationListener stari = slusaoci.remove(callback);
        if (stari != null)
            lokacije.removeUpdates(stari);
    }
}
