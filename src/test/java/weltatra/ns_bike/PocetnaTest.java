/*
 * Checks the splash screen Pocetna by advancing the main looper's clock. Halfway through, its
 * image is about half faded in and nothing has started yet. By about 3.1 s in, it has started
 * MainActivity and is finishing.
 */
package weltatra.ns_bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PocetnaTest {

    @Test
    public void slikaSePojavljujePaOtvaraMapu() {
        Pocetna pocetna = Robolectric.buildActivity(Pocetna.class).setup().get();
        ImageView slika = pocetna.findViewById(R.id.imageSlika);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(0.5f, slika.getAlpha(), 0.05f);
        assertTrue(shadowOf(pocetna).getNextStartedActivity() == null);

        // Another 1.6 s brings the total to 3.1 s, past the point where the next screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent sledeca = shadowOf(pocetna).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), sledeca.getComponent().getClassName());
        assertTrue(pocetna.isFinishing());
    }
}
