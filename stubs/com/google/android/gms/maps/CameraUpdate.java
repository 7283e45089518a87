// Stand-in for Google Play services (its map runs inside the Play services app of a phone, a host these machines lack).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera target and zoom for GoogleMap.moveCamera/animateCamera. */
public final class CameraUpdate {
    final LatLng cilj;
    final float zum;

    CameraUpdate(LatLng cilj, float zum) {
        this.cilj = cilj;
        this.zum = zum;
    }
}
