// Stand-in for Google Play services (its map runs inside the Play services app of a phone, a host these machines lack).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
