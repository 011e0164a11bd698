/*
 * Builds one page of the splash pager. It reads a layout id and a last-page flag from the fragment
 * arguments, then inflates the layout through ParallaxLayoutInflater, which is handed this
 * fragment. On the last page it makes the get-in view run the activity's back action and log an
 * analytics event.
 */
package com.zenvanix.bglamor.splash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.zenvanix.bglamor.R;

import java.util.ArrayList;
import java.util.List;

public class ParallaxFragment extends Fragment
{
    /**
     * The inflater can reach this list through getParallaxViews, since it is given the fragment.
     * The list is emptied at the start of every onCreateView, so entries from an earlier view of
     * this fragment do not remain.
     */
    private List<View> parallaxViews;

    public ParallaxFragment()
    {
        parallaxViews = new ArrayList<View>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        Bundle bundle = getArguments();
        int layoutId = bundle.getInt("layoutId");
        bundle.getInt("index");
        // getBoolean returns false when "last" is absent, so only pages explicitly marked last get
        // the click handler.
        boolean isLast = bundle.getBoolean("last");

        parallaxViews.clear();

        ParallaxLayoutInflater layoutInflater =
                new ParallaxLayoutInflater(inflater, getActivity(), this);
        View view = layoutInflater.inflate(layoutId, null);

        if(isLast)
        {
            View v = view.findViewById(R.id.rl_getin);
            if(v != null)
            {
                v.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View clicked)
                    {
                        getActivity().onBackPressed();
                        FlurryAgent.logEvent("Click_GetIn");
                    }
                });
            }
        }

        return view;
    }

    public List<View> getParallaxViews()
    {
        return parallaxViews;
    }
}
