/*
 * Checks the language choice kept under JEZIK in myAppPrefs. With no choice saved, the app opens
 * on the Jezik picker and loads nothing until a flag is tapped. With a choice saved, switching
 * through the drawer rewrites the key and reloads. The station names, drawer titles, panel labels
 * and text screens must then all follow the new language.
 */
package weltatra.ns_bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weltatra.ns_bike.klase.SpisakBiciklana;

/** The language picker on first launch, and a switch of language later. */
@RunWith(RobolectricTestRunner.class)
public class JezikTest extends SaServerom {

    @Test
    public void prviPutBiraJezikPaMapa() {
        MainActivity a = pokreni(null);
        assertTrue(prikazan(a) instanceof Jezik);
        // pd stays null because no load has begun before a language is picked.
        assertNull(a.pd);

        a.findViewById(R.id.imgbtnSrb).performClick();
        sacekajUcitavanje(a);
        assertEquals("srb", podesavanja().getString("JEZIK", null));
        assertTrue(prikazan(a) instanceof SupportMapFragment);
        // Station names come back in the chosen language, so finding this exact Serbian name
        // proves the load ran after the choice.
        assertNotNull(SpisakBiciklana.pronadjiBiciklanu("ŽELEZNIČKA STANICA"));
        assertEquals("Stanice", naslov(a, R.id.nav_stanice));
    }

    @Test
    public void promenaJezikaMenjaTekstoveIAdresu() {
        MainActivity a = pokreni("srb");
        assertTrue(prikazan(a) instanceof SupportMapFragment);
        assertEquals("Slobodna mesta", tekst(a, R.id.txtslobodnamesta));
        meni(a, R.id.nav_cenovnik);
        assertEquals(a.getString(R.string.cenovnik_tekst), tekst(a, R.id.txtTekst));

        meni(a, R.id.nav_jezik);
        // Before the switch, the picker itself still reads in Serbian.
        assertEquals("Engleski", tekst(a, R.id.txtEng));
        a.findViewById(R.id.imgbtnEng).performClick();
        sacekajUcitavanje(a);

        assertEquals("en", podesavanja().getString("JEZIK", null));
        assertTrue(prikazan(a) instanceof SupportMapFragment);
        // The same station is now found only under its English name.
        assertNotNull(SpisakBiciklana.pronadjiBiciklanu("RAILWAY STATION"));
        assertEquals("Stations", naslov(a, R.id.nav_stanice));
        assertEquals("Free slots", tekst(a, R.id.txtslobodnamesta));
        assertEquals("Bikes", tekst(a, R.id.txtraspolozivibicikli));
        // The picker fragment kept from before the switch also shows its label in English.
        assertEquals("English", a.fragmentJezik.eng.getText().toString());
        meni(a, R.id.nav_cenovnik);
        assertTrue(tekst(a, R.id.txtTekst).startsWith("Day ticket"));
    }

    /**
     * Reads the title of a drawer menu item, which changes with the language.
     */
    static String naslov(MainActivity a, int id) {
        return ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(id).getTitle().toString();
    }
}
