// Stand-in for Google Play services (its map runs inside the Play services app of a phone, a host these machines lack).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A support Fragment whose view is the stand-in map. getMapAsync hands the map to the callback on
 * the main thread once the fragment has its view; until then the callback waits.
 */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> cekaju = new ArrayList<>();
    private final Handler glavna = new Handler(Looper.getMainLooper());

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return map.napraviPogled(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        for (OnMapReadyCallback cb : cekaju)
            predaj(cb);
        cekaju.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map.pogledUklonjen();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() == null)
            cekaju.add(callback);
        else
            predaj(callback);
    }

    private void predaj(final OnMapReadyCallback callback) {
        glavna.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
