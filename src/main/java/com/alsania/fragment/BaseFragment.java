/*
 * Base fragment whose subclasses supply a root view in createView, wire it in initViews, and
 * expose refreshData for their callers.
 */
package com.alsania.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alsania.ui.BaseActivity;

/**
 * Builds the root view once and reuses it across view re-creation. findViewById only works after
 * createView has run.
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;

    protected abstract View createView();

    protected abstract void initViews();

    public abstract void refreshData();

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Starts the activity from the host, so the result is delivered to the activity's
        // onActivityResult rather than to this fragment's.
        getActivity().startActivityForResult(intent, requestCode);
    }

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = createView();
            initViews();
        } else {
            // A view can have only one parent, so the kept root is detached from its old container
            // before it is returned for a new one.
            if (rootView.getParent() != null) {
                ViewGroup parent2 = (ViewGroup) rootView.getParent();
                parent2.removeView(rootView);
            }
        }
        return rootView;
    }

    public <T extends View> T findViewById(int resId) {
        return rootView.findViewById(resId);
    }
}
