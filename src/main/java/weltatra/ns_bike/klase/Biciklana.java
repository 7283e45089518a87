/*
 * Mutable record for one station: name, address, free and occupied counts, coordinates, and an
 * optional timestamp and distance, ordered by distance.
 */
package weltatra.ns_bike.klase;

import org.joda.time.DateTime;

public class Biciklana implements Comparable<Biciklana> {
    private String naziv;
    private String adresa;
    private int slobodno;
    private int zauzeto;
    private double x;
    private double y;
    private DateTime vreme;
    /**
     * -1 marks a distance that is not yet set; list rows hide it, and compareTo sorts such entries
     * before any real distance.
     */
    private double rastojanje = -1;


    /**
     * The free count comes before the occupied count in the arguments; vreme and rastojanje keep
     * their defaults of null and -1.
     */
    public Biciklana(String _naziv, String _adresa, int _brojSlobodno, int _brojZauzeto, double _x, double _y) {
        this.naziv = _naziv;
        this.adresa = _adresa;
        this.zauzeto = _brojZauzeto;
        this.slobodno = _brojSlobodno;
        this.x = _x;
        this.y = _y;
    }

    public String getNaziv() {
        return naziv;
    }

    public String getAdresa() {
        return adresa;
    }

    public int getSlobodno() {
        return slobodno;
    }

    public int getZauzeto() {
        return zauzeto;
    }


    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setZauzeto(int zauzeto) {
        this.zauzeto = zauzeto;
    }

    public void setSlobodno(int slobodno) {
        this.slobodno = slobodno;
    }

    public DateTime getVreme() {
        return vreme;
    }

    public void setVreme(DateTime vreme) {
        this.vreme = vreme;
    }

    public double getRastojanje() {
        return rastojanje;
    }

    public void setRastojanje(double rastojanje) {
        this.rastojanje = rastojanje;
    }

    @Override
    public int compareTo(Biciklana another) {
        if (this.rastojanje>another.getRastojanje()){
            return 1;
        } else if (this.rastojanje<another.getRastojanje()) {
            return -1;
        }else return 0;
    }
}
