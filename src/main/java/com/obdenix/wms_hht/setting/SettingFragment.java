/*
 * Shows a settings screen whose one control is a locale spinner. Picking an entry stores that
 * locale through LocaleHelper, copies the resulting language into the application object and
 * recreates the host activity so its resources reload. onCreateView inflates the layout and passes
 * the spinner to initLocaleSelector, which pairs the caption and code arrays by index, preselects
 * the current language and attaches the listener that calls changeLocale.
 */
package com.obdenix.wms_hht.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.obdenix.wms_hht.MyApplication;
import com.obdenix.wms_hht.R;
import com.obdenix.wms_hht.util.LocaleHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SettingFragment extends Fragment {
    private Spinner localeSpinner;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frg_activity_setting, container, false);

        localeSpinner = (Spinner) root.findViewById(R.id.localeSpinner);
        initLocaleSelector(localeSpinner);

        setHasOptionsMenu(false);
        return root;
    }

    /**
     * Relies on getView() being non-null, so it only works after onCreateView has returned the
     * root.
     */
    private void showMessage(String message) {
        Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
    }


    /**
     * The two string arrays are parallel lists: spinner row i shows caption i and maps to code i.
     * The code array therefore needs at least as many entries as the caption array, or the loop
     * and the listener index past its end.
     */
    protected void initLocaleSelector(Spinner selector) {
        ArrayList<HashMap<String, String>> localList = new ArrayList<HashMap<String, String>>();
        final String[] localeCaptions = getResources().getStringArray(R.array.locale);
        final String[] localeCodes = getResources().getStringArray(R.array.localeCode);
        for (int i = 0; i < localeCaptions.length; i++) {
            HashMap<String, String> localeMap = new HashMap<String, String>();
            localeMap.put("cd", localeCodes[i]);
            localeMap.put("dcpn", localeCaptions[i]);
            localList.add(localeMap);
        }
        ArrayAdapter<String> localeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, localeCaptions);
        selector.setAdapter(localeAdapter);
        // Looks up the current language among the codes to choose the starting row; false turns
        // off the selection animation.
        selector.setSelection(Arrays.asList(localeCodes).indexOf(LocaleHelper.getLanguage(getActivity())), false);
        selector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // pos comes from the caption adapter and is reused as an index into localeCodes,
                // which is why both arrays must keep the same order.
                changeLocale(localeCodes[pos]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void changeLocale(String localeId) {
        showMessage("Locale: " + localeId);
        LocaleHelper.setLocale(getActivity(), localeId);
        ((MyApplication) getActivity().getApplication()).setLang(LocaleHelper.getLanguage(getContext()));
        // Recreating the activity rebuilds this fragment with resources in the new locale.
        getActivity().recreate();
    }
}
