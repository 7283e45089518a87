/*
 * Fragment with two image buttons that ask the hosting MainActivity to switch language, passing
 * "srb" or "en" to changeLanguage. promeniJezik reloads the two label texts from string resources,
 * and it only has an effect after onCreateView has filled the label fields.
 */
package weltatra.ns_bike;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

public class Jezik extends Fragment implements View.OnClickListener{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Both labels are set in onCreateView and read by promeniJezik; they stay null until the view
     * is created.
     */
    TextView eng, srb;

    private String mParam1;
    private String mParam2;

    public static Jezik newInstance() {
        Jezik fragment = new Jezik();
        return fragment;
    }

    public Jezik() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View rootView =  inflater.inflate(R.layout.fragment_jezik, container,false);

        //findviewbyid
        eng = rootView.findViewById(R.id.txtEng);
        srb = rootView.findViewById(R.id.txtSrb);
        ImageButton imgbtnSrb = rootView.findViewById(R.id.imgbtnSrb);
        ImageButton imgbtnEng = rootView.findViewById(R.id.imgbtnEng);

        //setonclick
        imgbtnSrb.setOnClickListener(this);
        imgbtnEng.setOnClickListener(this);

        return rootView;
    }


    @Override
    public void onClick(View v) {
        // Starts as "srb", so a click from any view other than the two buttons still requests that
        // code.
        String jezik="srb";
        switch (v.getId()) {
            case R.id.imgbtnSrb:
                jezik = "srb";
                break;
            case R.id.imgbtnEng:
                jezik = "en";
                break;
        }
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        MainActivity ma = (MainActivity) getActivity();
        ma.changeLanguage(jezik);
    }



    public void promeniJezik () {
        // Any exception is swallowed, so a call made before onCreateView, while the labels are
        // still null, does nothing.
        try {
            eng.setText(R.string.btneng);
            srb.setText(R.string.btnsrb);
        } catch (Exception e) {

        }
    }


}
