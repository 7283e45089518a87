package weltatra.ns_bike;

/**
 * Fragment with plain text about the bike system's promotion.
 */
public class Promo extends Info {

    public static Promo newInstance() {
        return new Promo();
    }

    /**
     * Public no-argument constructor, so the framework can recreate the fragment.
     */
    public Promo() {
        super(R.string.promo_tekst);
    }
}
