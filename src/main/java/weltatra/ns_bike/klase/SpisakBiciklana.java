/*
 * Static, shared store of stations. Other code adds entries, looks one up by name and sorts the
 * list in place by distance. getSpisak hands out the live list, so every holder sees later changes
 * to it. testKlase fills it with sample stations that have random counts.
 */
package weltatra.ns_bike.klase;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SpisakBiciklana {
    static List<Biciklana> spisak = new ArrayList<>();

    public static void dodajBiciklanu(Biciklana biciklana) {
        spisak.add(biciklana);
    }

    public static List<Biciklana> getSpisak() {
        // Returns the list itself, not a copy.
        return spisak;
    }

    public static Biciklana pronadjiBiciklanu(String naziv) {
        // Linear search for the first entry whose name equals naziv. When none matches, i runs
        // past the end and spisak.get throws. The catch turns that case, an empty list, a null
        // naziv or a null stored name into a null result.
        boolean pronadjena = false;
        int i = 0;
        int idBiciklane = 0;
        try {
            while (pronadjena == false) {
                if (spisak.get(i).getNaziv().equals(naziv)) {
                    pronadjena = true;
                    idBiciklane = i;
                }
                i++;
            }

            return spisak.get(idBiciklane);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Adds twelve sample stations on each call without clearing first, so repeated calls duplicate
     * them. Each station gets nextInt(14) free spots (0 to 13) and 14 minus that as occupied, e.g.
     * 5 free and 9 occupied.
     */
    public static void testKlase() {
        Random generator = new Random();
        int slobodno = generator.nextInt(14);
        int zauzeto = 14 - slobodno;
        Biciklana biciklana = new Biciklana("ŽELEZNIČKA STANICA", " Bulevar Jaše Tomića", slobodno, zauzeto, 45.26458046624344, 19.830688580959304);
        spisak.add(biciklana);

        slobodno = generator.nextInt(14);
        zauzeto = 14 - slobodno;
        biciklana = new Biciklana("LIMAN 3 - NIS", "Narodni front/Podgorička", slobodno, zauzeto, 45.241158000000006, 19.84052500000007);
        spisak.add(biciklana);

        slobodno = generator.nextInt(14);
        zauzeto = 14 - slobodno;
        biciklana = new Biciklana("RUMENAČKA ABC", "Rumenačka", slobodno, zauzeto, 45.26070199999998, 19.81945399999995);
        spisak.add(biciklana);

        slobodno = generator.nextInt(14);
        zauzeto = 14 - slobodno;
        biciklana = new Biciklana("NOVO NASELJE", "Bulevar Jovana Dučića", slobodno, zauzeto, 45.2496930980684, 19.810900362171196);
        spisak.add(biciklana);

        slobodno = generator.nextInt(14);
        zauzeto = 14 - slobodno;
        biciklana = new Biciklana("LIMAN 3 - DOM ZDRAVLJA", "Balzakova", slobodno, zauzeto, 45.240961999999996, 19.830859000000032);
        spisak.add(biciklana);

        slobodno = generator.nextInt(14);
        zauzeto = 14 - slobodno;
        biciklana = new Biciklana("SNP", "Miloša Hadžića", slobodno, zauzeto, 45.256156, 19.843690000000038);
        spisak.add(biciklana);

        slobodno = generator.nextInt(14);
        zauzeto = 14 - slobodno;
        biciklana = new Biciklana("SPENS", "Dimitrija Tucovića", slobodno, zauzeto, 45.248316000000024, 19.84320200000002);
        spisak.add(biciklana);

        slobodno = generator.nextInt(14);
        zauzeto = 14 - slobodno;
        biciklana = new Biciklana("KAMPUS UNIVERZITETA", "", slobodno, zauzeto, 45.24658, 19.850356000000033);
        spisak.add(biciklana);

        slobodno = generator.nextInt(14);
        zauzeto = 14 - slobodno;
        biciklana = new Biciklana("ŠTRAND", " ", slobodno, zauzeto, 45.23802300000003, 19.8480359999999);
        spisak.add(biciklana);

        slobodno = generator.nextInt(14);
        zauzeto = 14 - slobodno;
        biciklana = new Biciklana("PETROVARADIN", "Preradovićeva", slobodno, zauzeto, 45.24940900000004, 19.875246999999945);
        spisak.add(biciklana);

        slobodno = generator.nextInt(14);
        zauzeto = 14 - slobodno;
        biciklana = new Biciklana("BEOGRADSKI KEJ", " ", slobodno, zauzeto, 45.2609909, 19.8555994);
        spisak.add(biciklana);

        slobodno = generator.nextInt(14);
        zauzeto = 14 - slobodno;
        biciklana = new Biciklana("DETELINARA 2", "Korinelija Stankovića", slobodno, zauzeto, 45.26205759999999, 19.813166899999942);
        spisak.add(biciklana);

    }

    /**
     * Empties the shared list in place, so lists already obtained from getSpisak become empty too.
     */
    public static void resetSpisak() {
        spisak.clear();
    }

    // sorts the list by distance, nearest first
    public static void sortirajBiciklane() {

        Biciklana najbliza;
        double najmanje=-1;
        int i = 0;
        int j;

        // For each position i, any later entry with a smaller distance is swapped in, which leaves
        // the minimum of i..end at i. Example [3, 1, 2]: i=0 gives [1, 3, 2] and i=1 gives [1, 2,
        // 3]. An empty list skips the loop because size()-1 is -1.
        while (i < spisak.size()-1) {
            najmanje = spisak.get(i).getRastojanje();
            j = i + 1;
            while (j < spisak.size()) {
                if (spisak.get(j).getRastojanje()<najmanje) {
                    najbliza=spisak.get(i);
                    spisak.set(i,spisak.get(j));
                    spisak.set(j,najbliza);
                    // The bound is refreshed after a swap, so later entries are compared against
                    // the new, smaller value at i.
                    najmanje = spisak.get(i).getRastojanje();
                }
                j++;
            }
            i++;
        }

    }
}
