// Stand-in for Google Play services (its map runs inside the Play services app of a phone, a host these machines lack).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker of the stand-in map: where it stands, what it shows, its title. */
public final class Marker {
    public final LatLng pozicija;
    public final Bitmap ikona;
    private final String naslov;

    public Marker(MarkerOptions options) {
        pozicija = options.position;
        ikona = options.icon == null ? null : options.icon.bitmap;
        naslov = options.title;
    }

    public String getTitle() {
        return naslov;
    }
}
