package weltatra.ns_bike;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Fragment with plain text about the bike system; Cenovnik and Promo show their own text the
 * same way.
 */
public class Info extends Fragment {

    /**
     * Resource id of the text, fixed by the constructor of each subclass.
     */
    private final int tekstId;
    TextView tekst;

    public static Info newInstance() {
        return new Info();
    }

    /**
     * Public no-argument constructor, so the framework can recreate the fragment. Subclasses pass
     * their own text through Info(int).
     */
    public Info() {
        this(R.string.info_tekst);
    }

    Info(int tekstId) {
        this.tekstId = tekstId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tekst, container, false);
        tekst = rootView.findViewById(R.id.txtTekst);
        promeniJezik();
        return rootView;
    }

    /**
     * Reapplies the text from string resources after a language switch; does nothing before the
     * view exists.
     */
    public void promeniJezik() {
        if (tekst != null)
            tekst.setText(tekstId);
    }
}
