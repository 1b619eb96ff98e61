/*
 * Gives screens helpers on top of the platform Fragment: the app reached through the host
 * activity, a view getter that throws instead of returning null, and the parent manager, which is
 * simply the platform fragment manager.
 */
package com.dordanix.frogcam.base;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.View;

import app.secrets.Application;

/**
 * Base of the app's screens: reaches the app, the activity whose title the screen sets, and
 * names the screen for its registration.
 */
public abstract class Fragment extends android.app.Fragment {
    public abstract String getScreenName();

    public Application getFrogCamApplication() {
        Activity activity = getActivity();
        // Null while the fragment is not attached to an activity.
        return activity == null ? null : (Application) activity.getApplication();
    }

    public Activity getTitledActivity() {
        return getActivity();
    }

    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }

    public final FragmentManager getParentFragmentManager() {
        return getFragmentManager();
    }
}
