/*
 * Inflates the final guide page, whose button leaves the guide for the main screen.
 */
package com.melvenex.beldaro.ui.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenex.beldaro.R;
import com.melvenex.beldaro.util.Router;

/**
 * Pager page 0, the guide's last step: its button opens the main screen and closes the guide.
 */
public final class GuideIntroFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_intro, container, false);
        view.findViewById(R.id.guide_page_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main screen is started first. Finishing the guide afterwards takes it off
                // the back stack, so Back from the main screen does not return here.
                Router.toMain(getActivity());
                getActivity().finish();
            }
        });
        return view;
    }
}
