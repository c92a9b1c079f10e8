/*
 * Base fragment that keeps the attaching context as an Activity and sets the title on a title bar
 * found inside a given view. onAttach casts the context, so the fragment must be attached to an
 * Activity.
 */
package com.telvivik.llc.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivik.llc.R;
import com.telvivik.llc.view.TitleBarView;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    protected TitleBarView titleBar;
    // The activity this fragment was last attached to; kept after detach for late callbacks.
    protected Activity hostActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (Activity) context;
    }

    protected Context getHostContext() {
        // Returns null until onAttach has run.
        return hostActivity;
    }

    /**
     * Unlike the activity helper, no back listener is set; a view without a titlebar is skipped.
     */
    protected void initTitleBar(View view, String title) {
        titleBar = (TitleBarView) view.findViewById(R.id.titlebar);
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
