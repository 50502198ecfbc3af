/*
 * Declares four presenter callbacks: start, onActivityResult with a request code and Intent,
 * setLockfinger, and onDestroy.
 */
package com.quaralia.app.project.impl;

import android.content.Intent;

public interface IBztSecuritySetting$IPresenter {
    void onActivityResult(int requestCode, Intent intent);

    void onDestroy();

    void setLockfinger();

    void start();
}
