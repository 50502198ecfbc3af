package com.quaralia.dailyrecords.plugin;

import app.component.ActionProvider;

/** The daily-records router provider ("dailyrecords.provider"): "localOperation" keeps records on the device. */
public class RecordProvider extends ActionProvider {
    @Override
    public void registerActions() {
        registerAction("localOperation", new LocalOperationAction());
    }
}
