/*
 * Shows a product's per-ingredient explanations as an expandable list, with a status line and a
 * status color. After onCreateView inflates and binds the views, onActivityCreated creates the
 * lists, moves the group indicator near the right edge, takes the Product from the hosting
 * ProductContainerActivity and calls updateUIWithData. That method fills explanationItems and
 * explanationTexts in step, picks the status text and color, and then prepareListData pairs the
 * two lists by index into the header list and the name-to-text map the adapter reads.
 * expandExplain later opens the group whose name matches a given ingredient.
 */
package com.mivaro.scanhalal.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.activities.ProductContainerActivity;
import com.mivaro.scanhalal.adapters.ExplanationXtListViewAdapter;
import com.mivaro.scanhalal.common.SessionManager;
import com.mivaro.scanhalal.model.Explanation;
import com.mivaro.scanhalal.model.Ingredients;
import com.mivaro.scanhalal.model.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class ExplanationFragment extends Fragment {

    ArrayList<String> answer, question;
    @InjectView(R.id.text_status)
    TextView txt_status;
    String barcode;
    SessionManager manager;
    ExplanationXtListViewAdapter listAdapter;
    @InjectView(R.id.extnd_ListView)
    ExpandableListView expListView;
    /**
     * Explanation bodies with marker words turned into img tags; entry i belongs to
     * explanationItems entry i.
     */
    List<String> explanationTexts;
    String halal_status, explanation;
    List<Explanation> explanationItems;
    String name, status;
    List<Explanation> listDataHeader = new ArrayList<>();
    HashMap<String, String> listDataChild;
    /**
     * Stays black when the session status is null, the list is empty, or the product status is
     * none of the three values checked below.
     */
    String color = "#000000";

    public static ExplanationFragment newInstance() {
        return new ExplanationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haram, null);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        explanationItems = new ArrayList<>();
        explanationTexts = new ArrayList<>();
        manager = new SessionManager(getActivity());
        barcode = manager.getUserDetails();
        question = new ArrayList<>();
        answer = new ArrayList<>();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        // Puts the expand arrow between 50 dp and 10 dp from the right edge; for example, width
        // 1080 px at density 3 gives bounds 930 to 1050.
        expListView.setIndicatorBounds(width
                - GetPixelFromDips(50), width
                - GetPixelFromDips(10));
        // The host must be a ProductContainerActivity, or this cast throws ClassCastException.
        Product product = ((ProductContainerActivity) getActivity()).getProduct();
        updateUIWithData(product);
    }

    /**
     * Converts dp to px, rounded to the nearest pixel: 50 dp at density 2.75 gives 137.5 + 0.5,
     * which truncates to 138.
     */
    public int GetPixelFromDips(float pixels) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (pixels * scale + 0.5f);
    }

    /*
     * Preparing the list data
     */
    private void prepareListData() {
        // Builds the header list again from explanationItems, so the adapter's group order follows
        // the product's explanation order.
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<String, String>();
        listDataHeader.addAll(explanationItems);


        for (int i = 0; i < listDataHeader.size(); i++) {
            Explanation e = listDataHeader.get(i);
            // Keys the map by name, so when two explanations share a name the later text replaces
            // the earlier one. This needs explanationTexts to be at least as long as the header
            // list.
            listDataChild.put(e.getName(), explanationTexts.get(i));

        }

    }

    public void updateUIWithData(Product data) {

        if (data != null)
        {
            ArrayList<Explanation> explanations = data.getExplanation();
            if (explanations != null) {

                for (Explanation c : explanations) {

                    name = c.getName();
                    halal_status = c.getHalalStatus();
                    explanation = c.getExplanation();

                    // Replacements run in this order and match anywhere in the text, including
                    // inside longer words. A null explanation throws here.
                    explanationTexts.add(explanation.replace("kofk", "<img src=KOSHER.jpg>")
                            .replace("circleu", "<img src=uimage.jpg>")
                            .replace("trianglek", "<img src=ktriangle_image.jpg>")
                            .replace("crc", "<img src=crc_image.jpg>"));
                    explanationItems.add(c);

                }
                // When the session status is null, the status text keeps its layout value, but the
                // list is still built.
                status = manager.getStatus();
                if (status != null) {
                    Timber.v("STATUS : " + status);
                    // With no explanations, the not-found text is shown whatever the product's
                    // status is.
                    if (explanationTexts.size() == 0) {

                        txt_status.setText(getString(R.string.text_status_no_found));
                    } else {
                        // The comparison is exact and case-sensitive, and a null product status
                        // throws.
                        if (data.getHalalStatus().equals("MUSHBOOH")) {

                            txt_status.setText(getString(R.string.text_status));
                            color = "#ff8a00";

                        } else if (data.getHalalStatus().equals("HALAL")) {
                            // HALAL reuses the not-found text, in green.
                            txt_status.setText(getString(R.string.text_status_no_found));
                            color = "#00d300";

                        } else if (data.getHalalStatus().equals("HARAM")) {
                            txt_status.setText(getString(R.string.text_status));
                            color = "#ed1c24";

                        }
                    }
                }
                prepareListData();
                listAdapter = new ExplanationXtListViewAdapter(getActivity(),
                        listDataHeader, listDataChild, expListView, color);
                // setting list adapter
                expListView.setAdapter(listAdapter);
            }
        }
    }

    /**
     * Finds the first header whose name equals the ingredient's name, ignoring case, and expands
     * that group. The list still takes focus when nothing matches; then index stays -1 and no
     * group opens.
     */
    public void expandExplain(Ingredients ingredients) {
        if (ingredients != null) {
            int index = -1;
            for (Explanation e : listDataHeader) {
                if (ingredients.name.equalsIgnoreCase(e.getName())) {
                    index = listDataHeader.indexOf(e);
                    break;
                }
            }
            expListView.requestFocusFromTouch();
            if (index >= 0)
                expListView.expandGroup(index);
        }
    }
}
