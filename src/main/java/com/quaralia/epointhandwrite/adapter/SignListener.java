package com.quaralia.epointhandwrite.adapter;

/** Told when a stroke starts on a pad page. */
public interface SignListener {
    void onSignStart();
}
