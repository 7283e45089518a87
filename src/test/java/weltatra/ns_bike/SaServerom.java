/*
 * Base class for the Robolectric tests that need station data. Before each test it copies
 * stubs/stanje/stanice.tsv into a per-test temporary folder and serves that copy through
 * stanje.Server on a free loopback port. It then points the REST preference at that server and
 * empties the static station list. After each test it stops the server. Its static helpers launch
 * MainActivity and run the main looper until the load's progress dialog is gone, so tests assert
 * on a finished state.
 */
package weltatra.ns_bike;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import stanje.Server;
import weltatra.ns_bike.klase.SpisakBiciklana;

/** The station stand-in on a copy of its data file, and the app's server setting pointed at it. */
public abstract class SaServerom {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File podaci;
    HttpServer server;

    @Before
    public void pokreniServer() throws Exception {
        podaci = tmp.newFile("stanice.tsv");
        Files.copy(new File("stubs/stanje/stanice.tsv").toPath(), podaci.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Port 0 lets the system choose a free port, which is then read back from the server's
        // address.
        server = Server.start(0, podaci);
        // commit writes synchronously, so the setting is in place before any activity is built.
        podesavanja().edit().putString("REST", "http://127.0.0.1:" + server.getAddress().getPort() + "/ns_bike/api/stanje").commit();
        // The list is reached through static calls and would otherwise carry stations over from
        // the previous test.
        SpisakBiciklana.resetSpisak();
    }

    @After
    public void zaustaviServer() {
        server.stop(0);
    }

    static SharedPreferences podesavanja() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
    }

    /** MainActivity started with the given saved language (null: first launch), after its first load. */
    static MainActivity pokreni(String jezik) {
        return pokreniKontroler(jezik).get();
    }

    static ActivityController<MainActivity> pokreniKontroler(String jezik) {
        // A null language leaves JEZIK unset, which is the app's first-launch state.
        if (jezik != null)
            podesavanja().edit().putString("JEZIK", jezik).commit();
        // setup takes the activity through creation until it is resumed and visible.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        sacekajUcitavanje(c.get());
        return c;
    }

    /** Runs the main looper until the running load, if any, has ended. */
    static void sacekajUcitavanje(MainActivity a) {
        // First runs whatever is queued, which may start a load and show pd.
        shadowOf(Looper.getMainLooper()).idle();
        // Runs at most 200 rounds of 25 ms, about 5 s in all. After that it returns without
        // failing and leaves a hung load for the next assertion to catch.
        for (int i = 0; i < 200 && a.pd != null && a.pd.isShowing(); i++) {
            try {
                // Sleeping gives work outside the main looper time to post its result, which the
                // next idle then runs.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String tekst(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Fragment prikazan(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    static void meni(MainActivity a, int id) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        sacekajUcitavanje(a);
    }

    /** The view of the map marker with this title. */
    static View marker(MainActivity a, String naziv) {
        ArrayList<View> nadjeni = new ArrayList<>();
        ((ViewGroup) prikazan(a).getView()).findViewsWithText(nadjeni, naziv, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Matching is by containment, ignoring case, and the first match wins; if nothing matches,
        // get(0) throws.
        return nadjeni.get(0);
    }
}
