package weltatra.ns_bike;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Fragment with plain text with the price list.
 */
public class Cenovnik extends Fragment {

    TextView tekst;

    public static Cenovnik newInstance() {
        return new Cenovnik();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cenovnik, container, false);
        tekst = (TextView) rootView.findViewById(R.id.txt_cenovnik);
        return rootView;
    }

    /**
     * Reapplies the text from string resources after a language switch; does nothing before the
     * view exists.
     */
    public void promeniJezik() {
        if (tekst != null)
            tekst.setText(R.string.cenovnik_tekst);
    }
}
