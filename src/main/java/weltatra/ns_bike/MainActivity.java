/*
 * Runs a bike-station map screen. A navigation drawer swaps one content container between a map, a
 * station list, and info, language, promo and price-list pages. Each time the map becomes ready,
 * the screen fetches station state as JSON in a background task and rebuilds the shared static
 * list in SpisakBiciklana. It then draws one custom bitmap marker per station and refreshes the
 * list fragment and the bottom info panel from that list. Location fixes, from both the fused
 * provider and the map's own layer, store the user's position, recompute each station's distance
 * and re-sort the shared list, so the panel shows distances from the latest fix. The chosen
 * language and the GPS-prompt flag persist in shared preferences, and the language also picks the
 * suffix of the API path.
 */
package weltatra.ns_bike;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import weltatra.ns_bike.klase.Biciklana;
import weltatra.ns_bike.klase.SpisakBiciklana;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single coordinator for the fragments, the map and the station data. changeLanguage,
 * listaBiciklana_click and btnNavigacija_click are public entry points that nothing in this class
 * calls itself.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,OnMapReadyCallback  {

    private GoogleMap                   mMap;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Index of the page in the content container: 0 map, 1 station list, 2 info, 3 language, 4
     * promo, 5 price list; onBackPressed returns to the map from any nonzero value.
     */
    int                                 izabranaStrana=0;
    ListaBiciklana                      listaBiciklana;
    SupportMapFragment                  mapFragment;
    Promo                               fragmentPromo;
    Cenovnik                            fragmentCenovnik;
    Info                                fragmentInfo;
    Jezik                               fragmentJezik;
    ProgressDialog                      pd;
    FusedLocationProviderClient         mFusedLocationClient;
    LocationRequest                     mLocationRequest;
    /**
     * cameraUpdate is the target the camera animates to when the map is next ready, and null means
     * the map has never loaded; defaultUpdate holds the last applied target, which the camera
     * jumps to before that animation.
     */
    CameraUpdate                        cameraUpdate,defaultUpdate;
    /**
     * Last known user position from either location source; it stays null until the first fix, and
     * distances are only computed once it is set.
     */
    private LatLng                      mojaLokacija;
    /**
     * Coordinates of the station shown in the panel, read by the navigation button; both are 0.0
     * until a station has been shown.
     */
    private double                      x, y;
    /**
     * Static, so every instance shares them; onCreate sets them each time, and the "never" button
     * of the GPS dialog writes through MainActivity.editor.
     */
    private static SharedPreferences    sharedPreferences;
    private static SharedPreferences.Editor editor;
    /**
     * True while the GPS prompt may still appear in this activity instance; it starts from the
     * stored "GPS" flag and is cleared the first time postaviPitanjeGPS runs.
     */
    private boolean                     gpsPitanje=true;
    /**
     * Blocks a second refresh from the menu while one is running; onPostExecute or onCancelled
     * clears it. Fetches started from onMapReady do not set it.
     */
    boolean                             daLiRadiRefresh=false;
    /**
     * Suffix appended to the API URL: empty for "srb", "/eng" for any other language.
     */
    String                              jezik="";

    private static Locale               myLocale;
    private static final  String        Locale_KeyValue           = "Saved Locale";
    private static final  String        Locale_Preference         = "Locale Preference";

    /**
     * Station names in the order the markers were placed; rebuilt on every call to postaviMarkere.
     */
    private String[]                    naziviBiciklana;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glavna);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        LinearLayout hideLayout = findViewById(R.id.hideLay);
        hideLayout.setVisibility(View.GONE);

        // Backs the keys "JEZIK", "GPS" and "REST" used across this class.
        sharedPreferences   = getApplicationContext().getSharedPreferences("myAppPrefs", MODE_PRIVATE);
        editor              = sharedPreferences.edit();

        String  sacuvaniJezik = sharedPreferences.getString("JEZIK","prviPut");
        boolean GPS         = sharedPreferences.getBoolean("GPS",true);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mapFragment          = SupportMapFragment.newInstance();
        listaBiciklana      = new ListaBiciklana();
        fragmentJezik       = Jezik.newInstance();
        fragmentInfo        = Info.newInstance();
        fragmentPromo       = Promo.newInstance();
        fragmentCenovnik    = Cenovnik.newInstance();
        FragmentManager fm  = getSupportFragmentManager();

        if(sacuvaniJezik.equals("prviPut")) {
            fm.beginTransaction().replace(R.id.flContent, fragmentJezik).commit();
            // On first run the locale falls back to "srb"; changeLocale then saves it, so the next
            // onCreate opens the map directly.
            sacuvaniJezik="srb";
        } else {
            // Registering the callback here means onMapReady, and with it callRestApi, runs once
            // the map behind this fragment is ready.
            mapFragment.getMapAsync(this);
            fm.beginTransaction().replace(R.id.flContent, mapFragment).commit();
        }

        if(GPS)
            gpsPitanje=true;
        else
            gpsPitanje=false;

        // Must come after the fragments are created, because updateTexts calls promeniJezik on
        // three of them.
        changeLocale(sacuvaniJezik);
    }

    /**
     * Switches the content to the map, which triggers a new fetch through onMapReady, and applies
     * the chosen locale.
     */
    public void changeLanguage(String lang)  {
        Log.v("NSBIKE....","Promenjen jezik");
        FragmentManager fm  = getSupportFragmentManager();
        promeniNaMapu(fm);
        changeLocale(lang);
    }

    /**
     * Example: "srb" sets jezik to "", "eng" sets "/eng", and "" also sets "/eng" but then
     * returns, leaving the locale and the saved preference untouched.
     */
    public void changeLocale(String lang) {

        Log.v("NSBIKE","lang = "+lang);

        if(lang.equalsIgnoreCase("srb"))
            jezik="";
        else
            jezik="/eng";

        if(lang.equalsIgnoreCase(""))
            return;

        // Setting the default locale and the resources configuration makes later getString and
        // setText(R.string…) calls resolve in the new language.
        myLocale = new Locale(lang);
        saveLocale(lang);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        // Runs after the configuration changes so the reloaded strings are in the new language.
        updateTexts();
    }

    public void saveLocale(String lang) {
        editor.putString("JEZIK", lang);
        editor.commit();
    }

    public void loadLocale() {
    }

    /**
     * Re-reads the drawer item titles and the panel labels from resources; these views belong to
     * the activity layout, so they exist even when the map page is not shown.
     */
    private void updateTexts() {   //update all texts in the views
        fragmentJezik.promeniJezik();
        fragmentInfo.promeniJezik();
        fragmentCenovnik.promeniJezik();

        TextView txtslobodnamesta = findViewById(R.id.txtslobodnamesta);
        TextView txtbicikli       = findViewById(R.id.txtraspolozivibicikli);

        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu m = navigationView.getMenu();
        m.findItem(R.id.nav_mapa).setTitle(R.string.pocetna);
        m.findItem(R.id.nav_stanice).setTitle(R.string.stanice);
        m.findItem(R.id.nav_info).setTitle(R.string.info);
        m.findItem(R.id.nav_jezik).setTitle(R.string.jezik);
        m.findItem(R.id.nav_promo).setTitle(R.string.promo);
        m.findItem(R.id.nav_cenovnik).setTitle(R.string.cenovnik);

        txtslobodnamesta.setText(R.string.slobodna_mesta);
        txtbicikli.setText(R.string.bicikli);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.i("NSBIKE","Mapa ucitana");
        mMap = googleMap;

        callRestApi();

        /* Postavi Novi Sad za prvu centralnu lokaciju ako cameraUpdate nije postavljen */
        if(cameraUpdate == null) {
            // First load: both targets become the default view at zoom 13.
            defaultUpdate=CameraUpdateFactory.newLatLngZoom(new LatLng(45.2523856, 19.8476382), 13);
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(45.2523856, 19.8476382), 13);
            mMap.moveCamera(cameraUpdate);
        } else {
            // On later loads the camera first jumps to the last applied view and then animates to
            // the new target; for example, after listaBiciklana_click sets a station at zoom 15,
            // it glides from the previous view to that station.
            mMap.moveCamera(defaultUpdate);
        }

        postaviMarkere(googleMap);
        mMap.setOnMarkerClickListener(new marker_click());
        mMap.setOnMapClickListener(new mapa_click());
        mMap.setOnMyLocationChangeListener(new myLocationChange());
        mMap.setOnMyLocationButtonClickListener(new myLocation_click());

        // potvrda gde je korisnik na mapi OBAVEZNO MORAS DA POTVRDIS DOZVOLU DA BI RADILO
        enableMyLocation();
        mMap.animateCamera(cameraUpdate);
        // Records the applied target as the jump point for the next onMapReady.
        defaultUpdate=cameraUpdate;
    }

    /**
     * Clears all markers and rebuilds them from the shared list. The marker title is the station
     * name, and the click listener uses it to look the station up again.
     */
    private void postaviMarkere(GoogleMap googleMap) {
        TextView numSlobodno,numZauzeto;
        googleMap.clear();
        // proveri stanice i postavi ih na mapu prilagodjena data lista

        View marker = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker, null);
        numSlobodno = marker.findViewById(R.id.numSlobodno);
        numZauzeto = marker.findViewById(R.id.numZauzeto);

        naziviBiciklana = new String[SpisakBiciklana.getSpisak().size()];

        for(int i=0;i<SpisakBiciklana.getSpisak().size();i++) {

            naziviBiciklana[i]=SpisakBiciklana.getSpisak().get(i).getNaziv(); // cuvaj list

            LatLng biciklana = new LatLng(SpisakBiciklana.getSpisak().get(i).getX(),SpisakBiciklana.getSpisak().get(i).getY());
            numSlobodno.setText(SpisakBiciklana.getSpisak().get(i).getSlobodno() + "");
            numZauzeto.setText(SpisakBiciklana.getSpisak().get(i).getZauzeto() + "");

            googleMap.addMarker(new MarkerOptions().position(biciklana).title(SpisakBiciklana.getSpisak().get(i).getNaziv()).icon(BitmapDescriptorFactory.fromBitmap(createBitmapFromView(this, marker))));
        }

        // za svih markera lociram sva rastojanja
        if(mojaLokacija!=null)
            updateAllDistance();
    }

    /**
     * Lays the view out at screen size and draws it into an ARGB_8888 bitmap of its measured size,
     * which keeps transparent areas. context must be an Activity because of the cast.
     */
    public static Bitmap createBitmapFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Enables the My Location layer if the fine location permission has been granted.
     */
    private void enableMyLocation() {
        // Asks for updates every 10 s at balanced power accuracy.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(10000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // Check if the Location permission has been granted
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and later, without the fine-location permission, this only asks for it,
            // and within this method updates start only on a later call once the permission is
            // granted.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Passing the looper of the calling thread (the main thread when called from
                // onMapReady) delivers callbacks there, so mojaLokacija and the views are updated
                // on the UI thread. Each onMapReady call registers the same callback again.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                mMap.setMyLocationEnabled(true);
            } else {
                checkLocationPermission();
            }
        } else {
                // Below API 23 the permission is granted at install, so updates start without a
                // check.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                mMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Request code that tags the permission request made in checkLocationPermission.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    @Override
    protected void onDestroy() {
        // The fused client outlives the activity, so its updates end with it.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Each location in a batch overwrites mojaLokacija and recomputes all distances, so the last
     * location in the batch wins.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            for (Location location : locationResult.getLocations()) {
                // Update UI with location data
                Log.i("NSBIKE","Moja lokacija "+location.getLatitude()+" "+location.getLongitude());
                mojaLokacija = new LatLng(location.getLatitude(),location.getLongitude());
                updateAllDistance();
            }
        }
    };

    /**
     * Returning true consumes the click, so the map's default info window and camera move do not
     * happen; the bottom panel is shown instead.
     */
    private class marker_click implements GoogleMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(Marker marker) {

            Log.i("NSBIKE",  "Klik na " + marker.getTitle());

            // An unknown name yields a station that prikaziInfo cannot read; its catch then hides
            // the panel.
            Biciklana biciklana = SpisakBiciklana.pronadjiBiciklanu(marker.getTitle());
            prikaziInfo(biciklana);

            return true;
        }
    }

    /**
     * A tap on empty map closes the station panel.
     */
    private class mapa_click implements GoogleMap.OnMapClickListener {
        @Override
        public void onMapClick(LatLng latLng) {
            sakrijInfo();
        }
    }

    /**
     * Second position source; it has the same effect as the fused-provider callback.
     */
    private class myLocationChange implements GoogleMap.OnMyLocationChangeListener {
        @Override
        public void onMyLocationChange(Location location) {
            Log.v("NSBIKE....","lokacija = "+location.getLatitude()+","+location.getLongitude());
            mojaLokacija = new LatLng(location.getLatitude(),location.getLongitude());
            updateAllDistance();
        }
    }

    private class myLocation_click implements GoogleMap.OnMyLocationButtonClickListener {
        @Override
        public boolean onMyLocationButtonClick() {
            try {
                Toast.makeText(MainActivity.this, "MyLocation button clicked", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Return false so that we don't consume the event and the default behavior still occurs
            return false;
        }
    }


    /**
     * The explanation dialog appears only when the system reports that a rationale should be
     * shown; its single button then makes the request. Dismissing it leaves the permission
     * ungranted.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                //Prompt the user once explanation has been shown
                AlertDialog.Builder alertDialog=new AlertDialog.Builder(MainActivity.this);
                alertDialog.setTitle("Location Permission Needed");
                alertDialog.setMessage("This app needs the Location permission, please accept to use location functionality");
                alertDialog.setPositiveButton(R.string.dozvoli, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION );
                    }
                });
                AlertDialog alert = alertDialog.create();
                alert.show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION );
            }
        }
    }

    /**
     * Shows the map with the named station's panel open and sets the camera target to that station
     * at zoom 15. With an unknown name, b is null, so prikaziInfo hides the panel, b.getX()
     * throws, and the empty catch leaves cameraUpdate unchanged.
     */
    public void listaBiciklana_click(String naziv) {
        try {
            FragmentManager fm  = getSupportFragmentManager();
            izabranaStrana = 0;
            ((NavigationView) findViewById(R.id.nav_view)).setCheckedItem(R.id.nav_mapa);
            fm.beginTransaction().replace(R.id.flContent, mapFragment).commit();
            mapFragment.getMapAsync(this);
            Biciklana b = SpisakBiciklana.pronadjiBiciklanu(naziv);
            prikaziInfo(b);
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(b.getX(),b.getY()), 15);
        } catch (Exception e) {}
    }

    /**
     * Hands the shared list to the list fragment; any exception it throws is ignored.
     */
    private void popuniListu() {
        try {
            listaBiciklana.setPodaciBiciklane(SpisakBiciklana.getSpisak());
        } catch (Exception e) {}
    }

    /**
     * Animates only when the panel is visible, so repeated calls do nothing.
     */
    private void sakrijInfo() {
        LinearLayout hideLayout = findViewById(R.id.hideLay);
        if(hideLayout.getVisibility() == View.VISIBLE) {
            Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.sakrij_donju_fioku);
            hideLayout.startAnimation(slideDown);
            hideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the panel from one station, slides it up if it is hidden, and stores its coordinates
     * for navigation; any failure hides the panel and logs the message.
     */
    private void prikaziInfo(Biciklana b) {
        try {
            TextView info = findViewById(R.id.txtnaziv);
            info.setText(b.getNaziv());
            info = findViewById(R.id.txtadresa);
            info.setText(b.getAdresa());
            info = findViewById(R.id.myImageBrojZauzetih);
            info.setText(b.getZauzeto() + "");
            info = findViewById(R.id.myImageBrojSlobodnih);
            info.setText(b.getSlobodno() + "");

            TextView minuta = findViewById(R.id.txtMinuta);
            TextView rastojanje = findViewById(R.id.txtRastojanje);
            try {

                DateTime trenutnovreme = new DateTime();
                DateTime kad = b.getVreme();
                int m = Minutes.minutesBetween(kad, trenutnovreme).getMinutes();
                int sat = Hours.hoursBetween(kad, trenutnovreme).getHours();
                // Age of the last update: under 60 minutes shows minutes; otherwise, under 24
                // hours shows whole hours, so 90 minutes gives m=90, sat=1 and the hours text with
                // 1; 30 hours shows the offline text. Any exception in this step also shows the
                // offline text.
                if (m < 60)
                    minuta.setText(getString(R.string.Pre) + " " + m + " " + getString(R.string.Min));
                else
                if(sat<24)
                    minuta.setText(getString(R.string.Pre) + " " + sat + " " + getString(R.string.sati));
                else
                    minuta.setText(R.string.vanmreze);
            }
            catch(Exception e) {
                minuta.setText(R.string.vanmreze);
            }

            // Distance is stored in metres and shown as km with two decimals, so 1534.7 becomes
            // "1.53 km"; a negative value hides the field.
            if(b.getRastojanje()>=0) {
                rastojanje.setText(String.format("%.2f km", b.getRastojanje() / 1000));
                rastojanje.setVisibility(View.VISIBLE);
            }
            else
                rastojanje.setVisibility(View.GONE);

            LinearLayout hideLayout = findViewById(R.id.hideLay);
            if(hideLayout.getVisibility() != View.VISIBLE) {
                Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.prikazi_donju_fioku);
                hideLayout.startAnimation(slideUp);
                hideLayout.setVisibility(View.VISIBLE);
            }

            x = b.getX();
            y = b.getY();
        } catch (Exception e) {
            sakrijInfo();
            Log.i("NSBIKE", e.getMessage() == null ? "prikaziInfo..NULL" : "prikaziInfo.." + e.getMessage());
        }
    }

   /**
    * Refreshes the open panel with new data by looking up the station whose name it currently
    * shows; the age and distance rules match prikaziInfo. It leaves x and y unchanged and does
    * nothing while the panel is hidden.
    */
   private void osveziDonjiPanel() {
       LinearLayout hideLayout = findViewById(R.id.hideLay);
       if(hideLayout.getVisibility() == View.VISIBLE) {
           TextView info = findViewById(R.id.txtnaziv);
           String naziv  = info.getText() + "";
           info = findViewById(R.id.txtMinuta);

           Biciklana b = SpisakBiciklana.pronadjiBiciklanu(naziv);
           // A station that the new data no longer holds closes the panel.
           if (b == null) {
               sakrijInfo();
               return;
           }
           try {
               DateTime trenutnovreme = new DateTime();
               DateTime kad = b.getVreme();
               int m = Minutes.minutesBetween(kad, trenutnovreme).getMinutes();
               int sat = Hours.hoursBetween(kad, trenutnovreme).getHours();
               if (m < 60)
                   info.setText(getString(R.string.Pre) + " " + m + " " + getString(R.string.Min));
               else if(sat<24)
                   info.setText(getString(R.string.Pre) + " " + sat + " " + getString(R.string.sati));
               else
                   info.setText(R.string.vanmreze);
           }
           catch(Exception e) {
               info.setText(R.string.vanmreze);
           }

           info = findViewById(R.id.txtnaziv);
           info.setText(b.getNaziv());
           info = findViewById(R.id.txtadresa);
           info.setText(b.getAdresa());
           info = findViewById(R.id.myImageBrojZauzetih);
           info.setText(b.getZauzeto() + "");
           info = findViewById(R.id.myImageBrojSlobodnih);
           info.setText(b.getSlobodno() + "");

           info = findViewById(R.id.txtRastojanje);
           if(b.getRastojanje()>=0) {
               info.setText(String.format("%.2f km", b.getRastojanje() / 1000));
               info.setVisibility(View.VISIBLE);
           }
           else
               info.setVisibility(View.GONE);
       }
   }

    /**
     * Opens a directions link to the stored x,y through an ACTION_VIEW intent.
     */
    public void btnNavigacija_click(View v) {
        String uri = "http://maps.google.com/maps?daddr=" + x + "," + y;
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);
    }

    /**
     * Fetches the station JSON. onPreExecute and onPostExecute run on the main thread, and
     * doInBackground runs on a worker thread.
     */
    private class JsonTask extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            Log.i("NSBIKE","JsonTask...onPreExecute");
            super.onPreExecute();
            pd = new ProgressDialog(MainActivity.this);
            pd.setMessage(getString(R.string.poruka1));
            // The dialog can be cancelled, and cancelling cancels the task, so onCancelled runs
            // instead of onPostExecute.
            pd.setCancelable(true);
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    JsonTask.super.cancel(true);
                }
            });
            pd.show();
        }

        /**
         * Returns the whole body with a newline after each line, or null on any I/O error;
         * onPostExecute then fails to parse null and shows the connection toast.
         */
        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();

                connection.addRequestProperty("Content-Type", "application/json");
                connection.addRequestProperty("Accept", "application/json");

                connection.connect();

                InputStream stream = connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";

                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                    Log.d("NSBIKE", "> " + line);   //here u ll get whole response

                }
                return buffer.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                // Disconnects and closes the reader whether reading succeeded or not.
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }

                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Clears the refresh guard and the dialog, then rebuilds the shared list. If a field is
         * missing partway through, the stations read so far stay in the list, the redraw steps are
         * skipped, and a toast appears.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            daLiRadiRefresh = false;
            Log.i("NSBIKE","JsonTask...onPostExecute");
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                Log.i("NSBIKE","Response = "+result);
                try {

                    // Each element needs naziv, adresa, slobodno, zauzeto, visina, sirina and
                    // vreme.
                    JSONArray dataJsonArr = new JSONArray(result);
                    SpisakBiciklana.resetSpisak();
                    for (int i = 0; i < dataJsonArr.length(); i++) {
                        JSONObject t       = dataJsonArr.getJSONObject(i);
                        String     naziv   = t.getString("naziv");
                        String     adresa  = t.getString("adresa");
                        int        slobodno= t.getInt("slobodno");
                        int        zauzeto = t.getInt("zauzeto");
                        double       x       = t.getDouble("visina");
                        double       y       = t.getDouble("sirina");
                        String       vreme   = t.getString("vreme");
                        DateTime      dateTime = null;

                        // dopuni milisekunde ako ih server nije poslao
                        if(vreme.length()==19)
                            vreme=vreme+".000";

                        try {
                            DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSS");
                            dateTime = formatter.parseDateTime(vreme);
                            System.out.println(dateTime);
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }

                        Biciklana biciklana = new Biciklana(naziv,adresa,slobodno,zauzeto,y,x);
                        biciklana.setVreme(dateTime);
                        SpisakBiciklana.dodajBiciklanu(biciklana);
                    }
                    // Order: refresh the open panel, redraw the markers (which also recomputes
                    // distances and re-sorts when a fix exists), refill the list, and finally
                    // offer the GPS prompt.
                    osveziDonjiPanel();
                    postaviMarkere(mMap);
                    popuniListu();
                    postaviPitanjeGPS();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, R.string.porukakonekcija, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MainActivity.this, R.string.porukakonekcija, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
            Log.i("NSBIKE","JsonTask....onCancelled");
            daLiRadiRefresh = false;
            pd.hide();
            super.onCancelled();
        }
    }

    /**
     * Builds the endpoint from the "REST" preference or the default plus the language suffix; with
     * English chosen, the task fetches the base URL followed by "/eng".
     */
    private void callRestApi() {
        String REST = "http://203.0.113.10:8080/ns_bike/api/stanje";
        // The server's address can be set in the preferences; the address above is the default.
        REST = sharedPreferences.getString("REST", REST);
        Log.i("NSBIKE","jezik = "+jezik);
        new JsonTask().execute(REST+jezik);
    }

    /**
     * Runs at most once per activity instance and shows a dialog only when the GPS provider is
     * off. "Allow" opens location settings, the neutral button just closes the dialog, and "never"
     * stores GPS=false so the next onCreate skips the prompt.
     */
    private void postaviPitanjeGPS() {
        if(gpsPitanje) {
            gpsPitanje=false;
            final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if(!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.GPS).setCancelable(false).setPositiveButton(R.string.dozvoli , new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        final Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        MainActivity.this.startActivity(i);
                    }
                });
                builder.setNeutralButton(R.string.ne_gps , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.setNegativeButton(R.string.nikad , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MainActivity.editor.putBoolean("GPS",false);
                        MainActivity.editor.commit();
                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * Back closes the drawer first, then the station panel (without animation), then returns to
     * the map from any other page; only on the map does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        LinearLayout hideLayout = findViewById(R.id.hideLay);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else {
            if(hideLayout.getVisibility() == View.VISIBLE)
                hideLayout.setVisibility(View.GONE);
            else {
                NavigationView navigationView = findViewById(R.id.nav_view);
                Menu m = navigationView.getMenu();
                if(izabranaStrana!=0) {
                    izabranaStrana=0;
                    m.getItem(0).setChecked(true);
                    // Returning to the map resets the camera target to the default view at zoom
                    // 13.
                    cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(45.2523856, 19.8476382), 13);
                    FragmentManager fm  = getSupportFragmentManager();
                    fm.beginTransaction().replace(R.id.flContent, mapFragment).commit();
                    mapFragment.getMapAsync(this);
                } else
                    super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // A refresh request is ignored while one is running. The method returns true for every
        // item.
        if (id == R.id.actionrefresh) {
            if(daLiRadiRefresh==false) {
                daLiRadiRefresh = true;
                callRestApi();
            }
        }
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        FragmentManager fm  = getSupportFragmentManager();
        LinearLayout hideLayout = findViewById(R.id.hideLay);
        hideLayout.setVisibility(View.GONE);

        if (id == R.id.nav_mapa) {
            promeniNaMapu(fm);

        } else if (id == R.id.nav_stanice) {
            izabranaStrana=1;
            fm.beginTransaction().replace(R.id.flContent,listaBiciklana).commit();
            popuniListu();
            Toast.makeText(this, R.string.obavestenje_na_listi, Toast.LENGTH_LONG).show();
        } else if (id == R.id.nav_info) {
            izabranaStrana=2;
            fm.beginTransaction().replace(R.id.flContent,fragmentInfo).commit();
        } else if (id == R.id.nav_jezik) {
                izabranaStrana=3;
                fm.beginTransaction().replace(R.id.flContent,fragmentJezik).commit();
        } else if (id == R.id.nav_promo) {
            izabranaStrana=4;
            fm.beginTransaction().replace(R.id.flContent,fragmentPromo).commit();
        } else if (id == R.id.nav_cenovnik) {
            izabranaStrana=5;
            fm.beginTransaction().replace(R.id.flContent,fragmentCenovnik).commit();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void promeniNaMapu(FragmentManager fm) {
        izabranaStrana = 0;
        // The reset happens only when a target already exists, so before the first map load
        // cameraUpdate stays null and onMapReady takes its first-load branch.
        if (cameraUpdate != null)
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(45.2523856, 19.8476382), 13);

        mapFragment.getMapAsync(this);
        fm.beginTransaction().replace(R.id.flContent, mapFragment).commit();
    }

    /**
     * Needs mojaLokacija to be non-null. It stores the spherical distance in metres from the user
     * to each station, sorts the shared list in place by the stations' natural order, and
     * refreshes the open panel.
     */
    public void updateAllDistance() {
        for(int i=0;i<SpisakBiciklana.getSpisak().size();i++) {
            double distance = SphericalUtil.computeDistanceBetween(mojaLokacija,new LatLng(SpisakBiciklana.getSpisak().get(i).getX(),SpisakBiciklana.getSpisak().get(i).getY()));
            SpisakBiciklana.getSpisak().get(i).setRastojanje(distance);
        }
        // Sortiranje
        Collections.sort(SpisakBiciklana.getSpisak());

        try {
            // Panel refresh errors are ignored here, so a location fix never fails on the panel.
            osveziDonjiPanel();
        } catch(Exception e) {}
    }
}
