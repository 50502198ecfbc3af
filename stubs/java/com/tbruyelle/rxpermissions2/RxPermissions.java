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
        return requestEach(permissions).all(permission -> permission.granted).toObservable();
    }

    public Observable<Permission> requestEach(String... permissions) {
        boolean missing = false;
        Permission[] answers = new Permission[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            answers[i] = new Permission(permissions[i],
                    ContextCompat.checkSelfPermission(activity, permissions[i]) == PackageManager.PERMISSION_GRANTED);
            missing |= !answers[i].granted;
        }
        if (missing) {
            ActivityCompat.requestPermissions(activity, permissions, 0);
        }
        return Observable.fromArray(answers);
    }
}
