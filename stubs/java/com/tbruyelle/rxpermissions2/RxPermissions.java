// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, served only from JitPack): emits whether
// every asked permission is held (or, per permission, whether it is), and asks the system for the missing ones.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

public class RxPermissions {

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted) {
            ActivityCompat.requestPermissions(activity, permissions, 0);
        }
        return Observable.just(granted);
    }

    public Observable<Permission> requestEach(String... permissions) {
        request(permissions);
        Permission[] answers = new Permission[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            answers[i] = new Permission(permissions[i],
                    ContextCompat.checkSelfPermission(activity, permissions[i]) == PackageManager.PERMISSION_GRANTED);
        }
        return Observable.fromArray(answers);
    }
}
