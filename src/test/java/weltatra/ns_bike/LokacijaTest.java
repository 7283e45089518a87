/*
 * Tests location handling by driving the platform LocationManager under Robolectric. The app
 * reaches that manager through the FusedLocationProviderClient in stubs, which listens to the same
 * application-level service, so a simulated fix flows into the app's distances. Permission and GPS
 * state are set before launch, because the tests expect the activity to check them as it starts.
 * The tests cover the permission request, distances and sorting, removal of listeners on destroy,
 * and both answers to the GPS prompt.
 */
package weltatra.ns_bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import weltatra.ns_bike.klase.Biciklana;
import weltatra.ns_bike.klase.SpisakBiciklana;

/** My location and the distances, and the GPS prompt. */
@RunWith(RobolectricTestRunner.class)
public class LokacijaTest extends SaServerom {

    /**
     * The application's LocationManager, the same one the stubbed location client listens to, so
     * shadow calls made on it reach the app.
     */
    static LocationManager lokacije() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Location permitted, GPS off: the prompt shows after the first load. */
    static MainActivity pokreniSaIskljucenimGpsom() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Turning the provider off before launch, while permission is granted, is what makes the
        // app raise its GPS prompt.
        shadowOf(lokacije()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        return pokreni("srb");
    }

    @Test
    public void bezDozvoleTraziDozvolu() {
        // No permission is granted here, so the launch must ask for one.
        MainActivity a = pokreni("srb");
        assertEquals(MainActivity.MY_PERMISSIONS_REQUEST_LOCATION, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void lokacijaDajeRastojanjaISortiraSpisak() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity a = pokreni("srb");
        // Opening the SNP panel first lets the later fix update the distance shown in that panel.
        marker(a, "SNP").performClick();

        Location kodSpensa = new Location(LocationManager.GPS_PROVIDER);
        kodSpensa.setLatitude(45.2483);
        kodSpensa.setLongitude(19.8432);
        kodSpensa.setTime(System.currentTimeMillis());
        // The fix comes from GPS_PROVIDER, so it reaches the listeners the client registered for
        // that enabled provider.
        shadowOf(lokacije()).simulateLocation(kodSpensa);
        sacekajUcitavanje(a);

        assertEquals("SPENS", SpisakBiciklana.getSpisak().get(0).getNaziv());
        // Starting below any real distance, each station must be no nearer than the one before it,
        // so the list is sorted in ascending order.
        double prethodno = -1;
        for (Biciklana b : SpisakBiciklana.getSpisak()) {
            assertTrue(b.getRastojanje() >= prethodno);
            prethodno = b.getRastojanje();
        }
        // SNP is 874 m away from that fix
        assertEquals(874.4, SpisakBiciklana.pronadjiBiciklanu("SNP").getRastojanje(), 1);
        // The panel shows kilometres with two decimals: 874.4 / 1000 = 0.8744, which is shown as
        // 0.87.
        assertEquals("0.87 km", tekst(a, R.id.txtRastojanje));

        // the map's my-location button: the app's toast, then the camera on the fix
        ViewGroup mapa = (ViewGroup) prikazan(a).getView();
        // Stays null, and the click below throws, if the map view has no Button child.
        Button mojaLokacija = null;
        for (int i = 0; i < mapa.getChildCount(); i++)
            if (mapa.getChildAt(i) instanceof Button)
                mojaLokacija = (Button) mapa.getChildAt(i);
        mojaLokacija.performClick();
        assertEquals("MyLocation button clicked", ShadowToast.getTextOfLatestToast());

        meni(a, R.id.nav_stanice);
        ListView lista = a.listaBiciklana.getListView();
        shadowOf(lista).populateItems();
        // SPENS comes first and lies under 2 m from the fix, since the latitudes differ by only
        // 0.000016°, so its distance rounds to 0.00 km.
        assertEquals("0.00 km", ((TextView) lista.getChildAt(0).findViewById(R.id.txtRastojanje)).getText().toString());
    }

    @Test
    public void zatvaranjeOdjavljujeLokaciju() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> c = pokreniKontroler("srb");
        // A running activity that has permission holds at least one location listener; destroying
        // it must drop every one of them.
        assertFalse(shadowOf(lokacije()).getLocationUpdateListeners().isEmpty());
        c.pause().stop().destroy();
        assertTrue(shadowOf(lokacije()).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void gpsIskljucenDozvoliOtvaraPodesavanjaJednomPoAktivnosti() {
        MainActivity a = pokreniSaIskljucenimGpsom();
        AlertDialog pitanje = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(pitanje.isShowing());
        pitanje.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        sacekajUcitavanje(a);
        // The positive button opens the system's location-settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        ShadowAlertDialog.reset();
        shadowOf(a).clickMenuItem(R.id.actionrefresh);
        sacekajUcitavanje(a);
        // After the reset, a refresh whose latest dialog is the progress dialog shows that the GPS
        // prompt is not raised again within the same activity.
        assertSame(a.pd, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void gpsNikadSeCuvaIViseNePita() {
        MainActivity a = pokreniSaIskljucenimGpsom();
        AlertDialog pitanje = ShadowAlertDialog.getLatestAlertDialog();
        pitanje.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        sacekajUcitavanje(a);
        // The default here is true, so a false value can only come from the stored refusal.
        assertFalse(podesavanja().getBoolean("GPS", true));
        assertFalse(pitanje.isShowing());

        ShadowAlertDialog.reset();
        a = pokreni("srb");
        // A fresh activity that finds the stored refusal shows only its progress dialog and no
        // prompt.
        assertSame(a.pd, ShadowAlertDialog.getLatestAlertDialog());
    }
}
