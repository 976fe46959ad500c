/*
 * Minimal BaseFragment subclass with page name "SimpleFragment", layout id 0 and empty setup
 * hooks.
 */
package com.solnorel.procg.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class SimpleFragment extends BaseFragment {
    public SimpleFragment() {
        setLifecycleEnabled(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set again before super.onCreate, so the flag is true when the base onCreate runs, even
        // if it was changed after construction.
        setLifecycleEnabled(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String getPageName() {
        return "SimpleFragment";
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViewModel() {
    }

    @Override
    public void initView(LayoutInflater inflater) {

    }
}
