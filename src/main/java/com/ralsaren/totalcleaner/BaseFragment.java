package com.ralsaren.totalcleaner;

import android.content.Context;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public TcApplication app;
    public MyActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host is a MyActivity and the application a TcApplication. Anything else
        // throws ClassCastException.
        activity = (MyActivity) getActivity();
        app = (TcApplication) context.getApplicationContext();
    }

    /**
     * The host activity as MyActivity, for Kotlin callers (f.hostActivity), where f.activity would
     * name Fragment.getActivity().
     */
    public MyActivity getHostActivity() {
        return activity;
    }
}
