/*
 * List screen for stations. Data arrives through setPodaciBiciklane, and each call builds a fresh
 * adapter. MyListAdapter renders each row from the fragment's own podaciBiciklane field. Tapping a
 * row reads the station name it displays and hands it to MainActivity.listaBiciklana_click.
 */
package weltatra.ns_bike;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import weltatra.ns_bike.klase.Biciklana;

import java.util.ArrayList;
import java.util.List;

public class ListaBiciklana extends ListFragment {

    /**
     * getView indexes this field directly, not the adapter's list, so rows line up only while this
     * is the list the current adapter was built with.
     */
    private List<Biciklana> podaciBiciklane;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup, Bundle savedinstancestate) {

        View mview = inflater.inflate(R.layout.fragment_lista_biciklana, viewgroup, false);

        // Before any data is set, the adapter gets an empty list, so it reports zero rows and
        // getView never reads the null field.
        ArrayAdapter<Biciklana> adapter = new MyListAdapter(getActivity(), R.layout.item_lista, podaciBiciklane != null ? podaciBiciklane : new ArrayList<Biciklana>());
        this.setListAdapter(adapter);
        adapter.notifyDataSetChanged();
        return mview;
    }

    public List<Biciklana> getPodaciBiciklane() {
        return podaciBiciklane;
    }


    /**
     * Replaces the adapter instead of updating the old one, so the new entries show at once; the
     * adapter takes whatever getActivity() returns at call time.
     */
    public void setPodaciBiciklane(List<Biciklana> podaciBiciklane) {
        this.podaciBiciklane = podaciBiciklane;
        ArrayAdapter<Biciklana> adapter = new MyListAdapter(getActivity(), R.layout.item_lista, podaciBiciklane);
        this.setListAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The name comes from the row's own text view, so the activity receives exactly what the
        // row shows.
        TextView naziv=v.findViewById(R.id.lstNaziv);
        MainActivity mainActivity=(MainActivity)getActivity();
        // The casts require MainActivity as host and a String as the label's text.
        mainActivity.listaBiciklana_click((String) naziv.getText());
    }

    private class MyListAdapter extends ArrayAdapter<Biciklana> {

        public MyListAdapter(FragmentActivity activity, int item_lista, List<Biciklana> biciklanas) {
            super(activity, item_lista, biciklanas);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // Make sure we have a view to work with (may have been given null)
            View itemView = view;
            if (itemView == null) {
                // Row views are recycled, so every field below, including the visibility of the
                // distance, is set again on each call.
                itemView = getLayoutInflater().inflate(R.layout.item_lista, parent, false);
            }

            //Find my Views
            TextView lstNaziv = itemView.findViewById(R.id.lstNaziv);
            TextView lstAdresa = itemView.findViewById(R.id.lstAdresa);
            TextView lstBrojMesta = itemView.findViewById(R.id.lstBrojMesta);
            TextView lstBrojBicikala = itemView.findViewById(R.id.lstBrojBicikala);
            TextView txt3= itemView.findViewById(R.id.txt3);
            TextView txt1= itemView.findViewById(R.id.txt1);
            TextView txtRastojanje=itemView.findViewById(R.id.txtRastojanje);


            //Fill view
            lstNaziv.setText(podaciBiciklane.get(position).getNaziv());
            lstAdresa.setText(podaciBiciklane.get(position).getAdresa());
            lstBrojMesta.setText(podaciBiciklane.get(position).getSlobodno() + "");
            lstBrojBicikala.setText(podaciBiciklane.get(position).getZauzeto() + "");
            txt3.setText(R.string.txt3);
            txt1.setText(R.string.txt1);
            // A negative distance, such as the default -1, means none has been set, and the line
            // is hidden; otherwise the value is divided by 1000 for km, e.g. 1500 becomes "1.50
            // km".
            if (podaciBiciklane.get(position).getRastojanje()>=0) {
                txtRastojanje.setText(String.format("%.2f km", podaciBiciklane.get(position).getRastojanje() / 1000));
                txtRastojanje.setVisibility(View.VISIBLE);
            } else {
                txtRastojanje.setVisibility(View.GONE);
            }

            return itemView;

        }
    }
}
