/*
 * Shows one page of a first-launch guide. It reads the "position" argument and sets the matching
 * background from a fixed list of five images. Only the last page shows the enter control instead
 * of the skip control. Both controls do the same three things: open the login screen, store
 * is_first_open as false, and finish the host activity.
 */
package com.telvivik.llc.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivik.llc.R;
import com.telvivik.llc.account.LoginActivity;
import com.telvivik.llc.utils.prefs.PrefCache;

/**
 * 描述:引导页
 */
public class GuideItemFragment extends Fragment {

    /**
     * The array index is the page position, so position must be 0 to 4, and index 4 is the page
     * that shows the enter button.
     */
    private static final int[] guideImages = {R.drawable.guide0, R.drawable.guide1,
            R.drawable.guide2, R.drawable.guide3, R.drawable.guide4};

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_item, container, false);
        RelativeLayout guideImage = (RelativeLayout) view.findViewById(R.id.rl_guidebg);
        LinearLayout skipButton = (LinearLayout) view.findViewById(R.id.ll_skip);
        TextView enterButton = (TextView) view.findViewById(R.id.tv_enter);
        Bundle bundle = getArguments();
        // The fragment needs an arguments bundle holding "position". Without arguments,
        // getArguments() returns null and this line throws. A position outside 0 to 4 throws at
        // the array lookup on the next line.
        int position = bundle.getInt("position");
        guideImage.setBackground(ContextCompat.getDrawable(getActivity() ,guideImages[position]));
        // With five images, position 4 shows only the enter button, and positions 0 to 3 show only
        // skip.
        if(position == guideImages.length - 1) {
            skipButton.setVisibility(View.GONE);
            enterButton.setVisibility(View.VISIBLE);
        } else {
            skipButton.setVisibility(View.VISIBLE);
            enterButton.setVisibility(View.GONE);
        }
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // Storing false here makes StartActivity send later launches past the guide
                // instead of back to it.
                PrefCache.getInstance(getActivity()).storePref("is_first_open", false);
                getActivity().finish();
            }
        });
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                PrefCache.getInstance(getActivity()).storePref("is_first_open", false);
                getActivity().finish();
            }
        });
        return view;
    }
}
