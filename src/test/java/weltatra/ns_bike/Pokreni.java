package weltatra.ns_bike;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stanje.Server;

/**
 * The app's start under Robolectric, its host here (not part of the normal test run): the station stand-in up on
 * 127.0.0.1 with stubs/stanje/stanice.tsv, the app's server setting pointed at it, Pocetna launched as the launcher
 * launches it on a fresh install, the looper run past the splash, then the activity that it opened. Prints the
 * screen shown and writes target/ekran.png. Run: mvn -q test -Dtest=Pokreni
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Pokreni {

    @Test
    public void pokreni() throws Exception {
        // Port 0 lets the system pick a free port, and the real one is read back.
        int port = Server.start(0, new File("stubs/stanje/stanice.tsv")).getAddress().getPort();
        // Written before Pocetna starts, so MainActivity's first load goes to this server.
        RuntimeEnvironment.getApplication().getSharedPreferences("myAppPrefs", 0).edit()
                .putString("REST", "http://127.0.0.1:" + port + "/ns_bike/api/stanje").commit();

        // Started with the launcher's intent, as on a fresh install.
        Intent pokretanje = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("weltatra.ns_bike");
        Pocetna pocetna = Robolectric.buildActivity(Pocetna.class, pokretanje).setup().get();
        // Four seconds covers the splash up to the start of MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // Robolectric does not start the next activity itself, so it is built from the intent
        // Pocetna recorded.
        MainActivity glavna = Robolectric.buildActivity(MainActivity.class, shadowOf(pocetna).getNextStartedActivity()).setup().get();
        // Waits up to 100 × 50 ms = 5 s for the load dialog to close. Real time must pass between
        // looper runs for the load to finish.
        for (int i = 0; i < 100 && glavna.pd != null && glavna.pd.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("Screen shown: " + glavna.getClass().getSimpleName() + " with "
                + glavna.getSupportFragmentManager().findFragmentById(R.id.flContent).getClass().getSimpleName());
        View ekran = glavna.getWindow().getDecorView();
        // The window must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap slika = Bitmap.createBitmap(ekran.getWidth(), ekran.getHeight(), Bitmap.Config.ARGB_8888);
        ekran.draw(new Canvas(slika));
        try (FileOutputStream izlaz = new FileOutputStream("target/ekran.png")) {
            slika.compress(Bitmap.CompressFormat.PNG, 100, izlaz);
        }
        System.out.println("Screen written to target/ekran.png");
    }
}
