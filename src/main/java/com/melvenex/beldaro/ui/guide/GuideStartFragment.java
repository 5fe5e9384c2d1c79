/*
 * Inflates the first guide page shown and wires its button to the host's page switch.
 */
package com.melvenex.beldaro.ui.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenex.beldaro.R;

/**
 * Pager page 2, where MainGuideNewActivity opens: its button takes step 1, to page 1.
 */
public final class GuideStartFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_start, container, false);
        // As on the other guide pages, the host must be a MainGuideNewActivity or the click throws
        // ClassCastException.
        view.findViewById(R.id.guide_page_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainGuideNewActivity) getActivity()).switchPage(1);
            }
        });
        return view;
    }
}
