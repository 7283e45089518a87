/*
 * Drives MainActivity through its navigation drawer under Robolectric, against the station server
 * that SaServerom starts for each test. One test opens the three text screens in turn and checks
 * that each one lands in flContent with its own string. The other starts with both the drawer and
 * the station panel open, then presses Back step by step. Each press must undo one layer, and only
 * the last press may finish the activity.
 */
package weltatra.ns_bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Info, Promo and Cenovnik from the drawer, and the order of Back. */
@RunWith(RobolectricTestRunner.class)
public class EkraniTest extends SaServerom {

    @Test
    public void infoPromoCenovnikIzMenija() {
        MainActivity a = pokreni("srb");
        meni(a, R.id.nav_info);
        assertSame(a.fragmentInfo, prikazan(a));
        assertEquals(a.getString(R.string.info_tekst), tekst(a, R.id.txtTekst));
        meni(a, R.id.nav_promo);
        assertSame(a.fragmentPromo, prikazan(a));
        assertEquals(a.getString(R.string.promo_tekst), tekst(a, R.id.txtTekst));
        meni(a, R.id.nav_cenovnik);
        assertSame(a.fragmentCenovnik, prikazan(a));
        assertEquals(a.getString(R.string.cenovnik_tekst), tekst(a, R.id.txtTekst));
    }

    @Test
    public void nazadZatvaraFiokuPaPanelPaVracaNaMapuPaIzlazi() {
        MainActivity a = pokreni("srb");
        DrawerLayout fioka = a.findViewById(R.id.drawer_layout);
        View panel = a.findViewById(R.id.hideLay);
        marker(a, "SPENS").performClick();
        // Passing false skips the opening animation, so the first Back starts from a drawer that
        // is already fully open.
        fioka.openDrawer(GravityCompat.START, false);

        a.onBackPressed();
        // Closing the drawer is a slide; until the slide is advanced to its end, the drawer still
        // counts as open when asserted.
        pomeri(fioka);
        assertFalse(fioka.isDrawerOpen(GravityCompat.START));
        assertEquals(View.VISIBLE, panel.getVisibility());

        a.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(a.isFinishing());

        meni(a, R.id.nav_info);
        a.onBackPressed();
        // Waits out any load that the return to the map starts, so the map assertions below see a
        // settled screen.
        sacekajUcitavanje(a);
        assertTrue(prikazan(a) instanceof SupportMapFragment);
        assertTrue(((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_mapa).isChecked());
        assertFalse(a.isFinishing());

        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    static void pomeri(DrawerLayout fioka) {
        // Runs the main-looper work due within the next second. computeScroll then steps the
        // drawer's scroller, and the final idle runs whatever that step posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fioka.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
