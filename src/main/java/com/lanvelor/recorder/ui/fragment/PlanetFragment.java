/*
 * Shows one of two layouts chosen by the planet_number argument: -1 picks fragment_default, and
 * any other value picks fragment_planet.
 */
package com.lanvelor.recorder.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvelor.recorder.R;

public class PlanetFragment extends Fragment {

    public static final String ARG_PLANET_NUMBER = "planet_number";

    private int[] mResourceIds = new int[]{};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null, so the creator has to set arguments before the view is
        // built; a Bundle without the key yields 0, which selects the planet layout.
        int i = getArguments().getInt(ARG_PLANET_NUMBER);
        View rootView;
        if (i == -1) {
            rootView = inflater.inflate(R.layout.fragment_default, container, false);
        } else {
            rootView = inflater.inflate(
                    R.layout.fragment_planet, container, false);
            // mResourceIds is empty, so an index past its end gives no image id.
            int imageId = i < mResourceIds.length ? mResourceIds[i] : 0;
        }
        return rootView;
    }
}
