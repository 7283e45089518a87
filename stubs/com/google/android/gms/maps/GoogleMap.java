// Stand-in for Google Play services (its map renderer runs inside the Play services app of a phone, a host these
// machines lack). No tiles: a plain view that shows each marker's icon around the camera target.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Markers are placed by a plain linear projection: 256 * 2^zoom dp for 360 degrees, the camera
 * target in the middle of the view. A tap on a marker calls the marker-click listener, a tap
 * elsewhere the map-click listener with the LatLng under it. With my-location on, the platform's
 * fixes go to the my-location listener and a button moves the camera to the last fix.
 */
public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final List<Marker> markeri = new ArrayList<>();
    private LatLng cilj = new LatLng(0, 0);
    private float zum = 2;
    private FrameLayout pogled;
    private Location poslednja;
    private LocationManager lokacije;
    private OnMarkerClickListener markerKlik;
    private OnMapClickListener mapaKlik;
    private OnMyLocationChangeListener promenaLokacije;
    private OnMyLocationButtonClickListener dugmeKlik;

    private final LocationListener slusalac = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            poslednja = location;
            if (promenaLokacije != null)
                promenaLokacije.onMyLocationChange(location);
        }
    };

    View napraviPogled(Context context) {
        pogled = new FrameLayout(context) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                for (int i = 0; i < getChildCount(); i++) {
                    View v = getChildAt(i);
                    if (v.getTag() instanceof Marker) {
                        LatLng p = ((Marker) v.getTag()).pozicija;
                        int x = (int) (getWidth() / 2 + (p.longitude - cilj.longitude) * razmera());
                        int y = (int) (getHeight() / 2 - (p.latitude - cilj.latitude) * razmera());
                        v.layout(x - v.getMeasuredWidth() / 2, y - v.getMeasuredHeight() / 2,
                                x + (v.getMeasuredWidth() + 1) / 2, y + (v.getMeasuredHeight() + 1) / 2);
                    }
                }
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && mapaKlik != null)
                    mapaKlik.onMapClick(new LatLng(cilj.latitude - (event.getY() - getHeight() / 2) / razmera(),
                            cilj.longitude + (event.getX() - getWidth() / 2) / razmera()));
                return true;
            }
        };
        for (Marker m : markeri)
            dodajPogled(m);
        if (lokacije != null)
            dodajDugme();
        return pogled;
    }

    private double razmera() {
        return 256 * Math.pow(2, zum) / 360 * pogled.getResources().getDisplayMetrics().density;
    }

    private void dodajPogled(final Marker marker) {
        ImageView v = new ImageView(pogled.getContext());
        v.setImageBitmap(marker.ikona);
        v.setContentDescription(marker.getTitle());
        v.setTag(marker);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (markerKlik != null)
                    markerKlik.onMarkerClick(marker);
            }
        });
        pogled.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void dodajDugme() {
        Button mojaLokacija = new Button(pogled.getContext());
        mojaLokacija.setText("My location");
        mojaLokacija.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((dugmeKlik == null || !dugmeKlik.onMyLocationButtonClick()) && poslednja != null)
                    animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(poslednja.getLatitude(), poslednja.getLongitude()), zum));
            }
        });
        pogled.addView(mojaLokacija, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markeri.add(marker);
        if (pogled != null)
            dodajPogled(marker);
        return marker;
    }

    public void clear() {
        if (pogled != null)
            for (Marker m : markeri)
                pogled.removeView(pogled.findViewWithTag(m));
        markeri.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cilj = update.cilj;
        zum = update.zum;
        if (pogled != null)
            pogled.requestLayout();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Listens to the platform's enabled location providers on the main looper while on. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && lokacije == null) {
            lokacije = (LocationManager) pogled.getContext().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lokacije.getProviders(true))
                lokacije.requestLocationUpdates(provider, 0, 0, slusalac, Looper.getMainLooper());
            dodajDugme();
        }
    }

    /** The map's view is gone: the my-location layer stops until it is turned on again. */
    void pogledUklonjen() {
        if (lokacije != null)
            lokacije.removeUpdates(slusalac);
        lokacije = null;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerKlik = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapaKlik = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        promenaLokacije = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        dugmeKlik = listener;
    }
}
