/*
 * Settings screen whose RadioGroup selects the default convives value. The checked button's view
 * ID is stored in preferences, and each change saves it and starts a default pointage update
 * through PointageEleveQueryHandler.
 */
package com.valvavia.pointage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.valvavia.pointage.R;
import com.valvavia.pointage.async.PointageEleveQueryHandler;
import com.valvavia.pointage.util.PreferenceUtil;

public class SettingsFragment extends Fragment {

    public static final String CONVIVES_DEFAULT = "convives_default";

    RadioGroup convivesGroup;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.preferences, container, false);

        // The preference holds a raw view ID from this layout, so it has meaning only against
        // these radio buttons.
        int checkedId = PreferenceUtil.getInstance(getActivity()).getConviveDefault();

        convivesGroup = (RadioGroup) root.findViewById(R.id.settings_convives);
        convivesGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                PreferenceUtil.getInstance(getActivity()).setConviveDefault(checkedId);
                new PointageEleveQueryHandler(getActivity()).startDefaultPointageUpdate(checkedId);
            }
        });

        // The listener is attached before this call, so restoring the saved ID can itself trigger
        // onCheckedChanged, which saves the value again and starts an update.
        convivesGroup.check(checkedId);

        return root;
    }
}
