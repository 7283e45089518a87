/*
 * Exercises the station screens end to end, using the data file that SaServerom copies for each
 * test. It covers the first load into SpisakBiciklana, the map markers and the station list. It
 * also covers refreshes, including one that drops a station, the panel opened from a marker or a
 * list row, connection and parse failures, and the navigation intent. Native graphics mode lets
 * marker bitmaps and view positions be compared in pixels. Several tests rewrite the copied file
 * between loads, so a refresh reads the new content while stubs/stanje/stanice.tsv stays
 * untouched.
 */
package weltatra.ns_bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import weltatra.ns_bike.klase.SpisakBiciklana;

/** Load, refresh, marker tap and panel, station list, navigation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StaniceTest extends SaServerom {

    @Test
    public void ucitavanjePuniSpisakMarkereIListu() {
        // testKlase fills the list with its own 12 stations before launch. The list still holds 12
        // afterwards, which shows that the load replaces the list rather than appending to it.
        SpisakBiciklana.testKlase();
        MainActivity a = pokreni("srb");

        // The first dialog shown is the load's progress dialog, and it is hidden once the load
        // ends.
        assertSame(a.pd, ShadowDialog.getShownDialogs().get(0));
        assertFalse(a.pd.isShowing());
        assertEquals(12, SpisakBiciklana.getSpisak().size());
        assertEquals(14, SpisakBiciklana.pronadjiBiciklanu("SNP").getZauzeto());
        assertEquals(45.256156, SpisakBiciklana.pronadjiBiciklanu("SNP").getX(), 1e-9);
        assertEquals(19.843690000000038, SpisakBiciklana.pronadjiBiciklanu("SNP").getY(), 1e-9);
        // The list screen holds the very same list object, so a reload is seen there without any
        // copying.
        assertSame(SpisakBiciklana.getSpisak(), a.listaBiciklana.getPodaciBiciklane());
        // one marker a station, its icon drawn with its own counts
        ImageView snp = (ImageView) marker(a, "SNP"), spens = (ImageView) marker(a, "SPENS");
        // Each marker is one child view of the map, so 12 stations give 12 children.
        assertEquals(12, ((ViewGroup) prikazan(a).getView()).getChildCount());
        assertFalse(((BitmapDrawable) snp.getDrawable()).getBitmap().sameAs(((BitmapDrawable) spens.getDrawable()).getBitmap()));
    }

    @Test
    public void osvezavanjeNePokreceDrugoDokPrvoRadi() throws Exception {
        MainActivity a = pokreni("srb");
        String stanice = new String(Files.readAllBytes(podaci.toPath()), StandardCharsets.UTF_8);
        // The row ending in Street\t12\t2\t is SPENS, with 12 free and 2 taken as the panel test
        // shows. The rewrite turns it into 3 free and 11 taken.
        Files.write(podaci.toPath(), stanice.replace("Street\t12\t2\t", "Street\t3\t11\t").getBytes(StandardCharsets.UTF_8));

        shadowOf(a).clickMenuItem(R.id.actionrefresh);
        Object prvo = a.pd;
        // A second refresh while the first is still running keeps the same progress dialog, so no
        // second load starts.
        shadowOf(a).clickMenuItem(R.id.actionrefresh);
        assertSame(prvo, a.pd);
        sacekajUcitavanje(a);
        // A free count of 3 confirms that the load read the rewritten file.
        assertEquals(3, SpisakBiciklana.pronadjiBiciklanu("SPENS").getSlobodno());

        // a refresh whose data no longer holds the station shown in the panel hides the panel and redraws the markers
        marker(a, "SPENS").performClick();
        // The regex removes the SPENS row together with the newline before it, which leaves 11
        // rows.
        Files.write(podaci.toPath(), stanice.replaceAll("\nSPENS\t[^\n]*", "").getBytes(StandardCharsets.UTF_8));
        ShadowToast.reset();
        shadowOf(a).clickMenuItem(R.id.actionrefresh);
        // Each load gets its own progress dialog, so a new dialog proves this refresh really
        // started.
        assertNotSame(prvo, a.pd);
        sacekajUcitavanje(a);
        assertEquals(View.GONE, a.findViewById(R.id.hideLay).getVisibility());
        assertEquals(11, ((ViewGroup) prikazan(a).getView()).getChildCount());
        // Losing the station shown in the panel hides the panel without any toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void markerOtvaraPanelSaStarostiPodataka() {
        MainActivity a = pokreni("srb");
        View panel = a.findViewById(R.id.hideLay);
        // The panel starts hidden; only a marker tap fills it and shows it.
        assertEquals(View.GONE, panel.getVisibility());

        marker(a, "SPENS").performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("SPENS", tekst(a, R.id.txtnaziv));
        assertEquals("Dimitrija Tucovića", tekst(a, R.id.txtadresa));
        assertEquals("12", tekst(a, R.id.myImageBrojSlobodnih));
        assertEquals("2", tekst(a, R.id.myImageBrojZauzetih));
        assertEquals("Pre 5 min", tekst(a, R.id.txtMinuta));
        // No location fix exists here, so the distance line stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.txtRastojanje).getVisibility());

        marker(a, "KAMPUS UNIVERZITETA").performClick();
        assertEquals("Pre 2 sati", tekst(a, R.id.txtMinuta));
        marker(a, "ŠTRAND").performClick();
        assertEquals("Van mreže", tekst(a, R.id.txtMinuta));
        marker(a, "BEOGRADSKI KEJ").performClick();
        assertEquals("Van mreže", tekst(a, R.id.txtMinuta));

        // A tap on the map away from any marker closes the panel.
        tapni(prikazan(a).getView());
        assertEquals(View.GONE, panel.getVisibility());
        // a name that no station has leaves the panel hidden
        a.listaBiciklana_click("NEMA TAKVE");
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void greskaVezeIliTelaPrikazujePoruku() throws Exception {
        String dobar = podesavanja().getString("REST", null);
        // A second server that answers every path with status 200 and an HTML body. The connection
        // succeeds, but the body cannot be read as the expected data.
        HttpServer losServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        losServer.createContext("/", ex -> {
            byte[] telo = "<html>nije niz</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, telo.length);
            ex.getResponseBody().write(telo);
            ex.close();
        });
        losServer.start();
        podesavanja().edit().putString("REST", "http://127.0.0.1:" + losServer.getAddress().getPort() + "/ns_bike/api/stanje").commit();
        MainActivity a = pokreni("srb");
        // pokreni has already waited for the load, so the bad server can stop before the toast is
        // checked.
        losServer.stop(0);
        assertEquals(a.getString(R.string.porukakonekcija), ShadowToast.getTextOfLatestToast());

        podesavanja().edit().putString("REST", dobar).commit();
        shadowOf(a).clickMenuItem(R.id.actionrefresh);
        sacekajUcitavanje(a);
        // Pointing REST back at the good server lets the next refresh load all 12 stations.
        assertEquals(12, SpisakBiciklana.getSpisak().size());

        // With the good server stopped, the next load fails to connect and shows the same message
        // as the bad body did.
        server.stop(0);
        ShadowToast.reset();
        shadowOf(a).clickMenuItem(R.id.actionrefresh);
        sacekajUcitavanje(a);
        assertEquals(a.getString(R.string.porukakonekcija), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redListeVodiNaMapuSaPanelom() {
        MainActivity a = pokreni("srb");
        meni(a, R.id.nav_stanice);
        assertEquals(a.getString(R.string.obavestenje_na_listi), ShadowToast.getTextOfLatestToast());
        ListView lista = a.listaBiciklana.getListView();
        // Lays out the rows so that getChildAt can reach them; the list holds one row per station.
        shadowOf(lista).populateItems();
        assertEquals(12, lista.getChildCount());
        // The row index is taken from the current list order, because that order depends on
        // sorting.
        int spens = SpisakBiciklana.getSpisak().indexOf(SpisakBiciklana.pronadjiBiciklanu("SPENS"));
        View red = lista.getChildAt(spens);
        assertEquals("SPENS", ((TextView) red.findViewById(R.id.lstNaziv)).getText().toString());
        assertEquals("Dimitrija Tucovića", ((TextView) red.findViewById(R.id.lstAdresa)).getText().toString());
        assertEquals("12", ((TextView) red.findViewById(R.id.lstBrojMesta)).getText().toString());
        assertEquals("2", ((TextView) red.findViewById(R.id.lstBrojBicikala)).getText().toString());

        // Tapping a row returns to the map with that station's panel open.
        shadowOf(lista).performItemClick(spens);
        sacekajUcitavanje(a);
        assertTrue(prikazan(a) instanceof SupportMapFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.hideLay).getVisibility());
        assertEquals("SPENS", tekst(a, R.id.txtnaziv));
        // the camera stands on the station at zoom 15
        View mapa = prikazan(a).getView(), m = marker(a, "SPENS"), snp = marker(a, "SNP");
        assertEquals(mapa.getWidth() / 2f, (m.getLeft() + m.getRight()) / 2f, 1);
        assertEquals(mapa.getHeight() / 2f, (m.getTop() + m.getBottom()) / 2f, 1);
        // At zoom 15 the world is 256 × 2^15 dp wide across 360° of longitude, which is about
        // 23302 px per degree at density 1.
        double pikselaPoStepenu = 256 * Math.pow(2, 15) / 360 * a.getResources().getDisplayMetrics().density;
        // SNP lies 0.000488° east of SPENS, so its center sits about 0.000488 × 23302 ≈ 11.4 px to
        // the right at density 1.
        assertEquals((19.843690000000038 - 19.84320200000002) * pikselaPoStepenu, (snp.getLeft() + snp.getRight() - m.getLeft() - m.getRight()) / 2f, 1);
    }

    @Test
    public void listaPreziviPonovnoStvaranjeEkrana() {
        ActivityController<MainActivity> c = pokreniKontroler("srb");
        meni(c.get(), R.id.nav_stanice);
        // Recreating the activity while the station list is shown must bring it back with the map
        // in flContent.
        c.recreate();
        sacekajUcitavanje(c.get());
        assertTrue(prikazan(c.get()) instanceof SupportMapFragment);
    }

    @Test
    public void navigacijaVodiDoStanice() {
        MainActivity a = pokreni("srb");
        marker(a, "SPENS").performClick();
        ArrayList<View> dugme = new ArrayList<>();
        a.findViewById(R.id.hideLay).findViewsWithText(dugme, a.getString(R.string.navigacija), View.FIND_VIEWS_WITH_TEXT);
        // Clicks the panel button whose text is the navigacija string.
        dugme.get(0).performClick();
        Intent put = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, put.getAction());
        // The destination parameter carries SPENS's coordinates, latitude first and then
        // longitude.
        assertEquals("http://maps.google.com/maps?daddr=45.248316000000024,19.84320200000002", put.getDataString());
    }

    static void tapni(View v) {
        // A down and an up at the same time and point form a tap with no movement.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
