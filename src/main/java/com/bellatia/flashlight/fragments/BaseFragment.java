package com.bellatia.flashlight.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach; null before the fragment is attached.
     */
    protected AppCompatActivity activity;

    protected abstract int getLayoutId();

    /**
     * Shows the fragment full screen over the activity's content, on the back stack so back pops it.
     */
    public static void add(AppCompatActivity activity, BaseFragment fragment) {
        // Added, not replaced, so the screen below keeps its state and shows again when back pops
        // this one.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity; any other context throws ClassCastException.
        activity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false: the fragment manager attaches the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Takes the touches so the screen below can't be tapped through it.
        view.setClickable(true);
        return view;
    }
}
