package weltatra.ns_bike;

/**
 * Fragment with the price list as plain text.
 */
public class Cenovnik extends Info {

    public static Cenovnik newInstance() {
        return new Cenovnik();
    }

    /**
     * Public no-argument constructor, so the framework can recreate the fragment.
     */
    public Cenovnik() {
        super(R.string.cenovnik_tekst);
    }
}
