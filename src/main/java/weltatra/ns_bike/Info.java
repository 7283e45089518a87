package weltatra.ns_bike;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Fragment with plain text about the bike system.
 */
public class Info extends Fragment {

    TextView tekst;

    public static Info newInstance() {
        return new Info();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_info, container, false);
        tekst = (TextView) rootView.findViewById(R.id.txt_info);
        return rootView;
    }

    /**
     * Reapplies the text from string resources after a language switch; does nothing before the
     * view exists.
     */
    public void promeniJezik() {
        if (tekst != null)
            tekst.setText(R.string.info_tekst);
    }
}
