/*
 * Plain unit tests of the static station list, run without Android. They cover the fixed set from
 * testKlase, lookup by exact name, and sorting by distance. Because the list is static, each test
 * starts from resetSpisak.
 */
package weltatra.ns_bike.klase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The station model. */
public class SpisakBiciklanaTest {

    @Before
    public void prazanSpisak() {
        SpisakBiciklana.resetSpisak();
    }

    @Test
    public void testKlaseDodajeDvanaestStanicaSaPoCetrnaestMesta() {
        SpisakBiciklana.testKlase();
        assertEquals(12, SpisakBiciklana.getSpisak().size());
        for (Biciklana b : SpisakBiciklana.getSpisak())
            assertEquals(14, b.getSlobodno() + b.getZauzeto());
        SpisakBiciklana.resetSpisak();
        assertTrue(SpisakBiciklana.getSpisak().isEmpty());
    }

    @Test
    public void pronalaziPoTacnomNazivuINullKadaNema() {
        SpisakBiciklana.testKlase();
        Biciklana spens = SpisakBiciklana.pronadjiBiciklanu("SPENS");
        assertEquals(45.248316000000024, spens.getX(), 0);
        // SPENS is the seventh entry in testKlase's order.
        assertSame(spens, SpisakBiciklana.getSpisak().get(6));
        // Lookup is case-sensitive, so the lowercase name finds nothing.
        assertNull(SpisakBiciklana.pronadjiBiciklanu("spens"));
        assertNull(SpisakBiciklana.pronadjiBiciklanu("NEMA"));
    }

    @Test
    public void sortiranjePoRastojanjuNepoznatoPrvo() {
        // Includes two entries with distance -1 and a near tie of 50 against 50.5, to pin down the
        // order.
        double[] rastojanja = {300, -1, 50, 1200, 50.5, -1, 7};
        for (int i = 0; i < rastojanja.length; i++) {
            Biciklana b = new Biciklana("B" + i, "", 1, 1, 0, 0);
            b.setRastojanje(rastojanja[i]);
            SpisakBiciklana.dodajBiciklanu(b);
        }
        List<Biciklana> kopija = new ArrayList<>(SpisakBiciklana.getSpisak());
        Collections.sort(kopija);
        // sortirajBiciklane must give the same order as Collections.sort using Biciklana's natural
        // ordering.
        SpisakBiciklana.sortirajBiciklane();

        // Entries with -1 come first, then the rest in ascending order.
        double[] ocekivano = {-1, -1, 7, 50, 50.5, 300, 1200};
        for (int i = 0; i < ocekivano.length; i++) {
            assertEquals(ocekivano[i], SpisakBiciklana.getSpisak().get(i).getRastojanje(), 0);
            assertEquals(ocekivano[i], kopija.get(i).getRastojanje(), 0);
        }
    }
}
