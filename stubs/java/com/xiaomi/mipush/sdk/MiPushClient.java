// Stand-in for the Xiaomi push SDK (reached through XG's vendor channel). No real push: the alias is kept in
// the app's SharedPreferences "mipush_stub".
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void setAlias(Context context, String alias, String category) {
        context.getApplicationContext().getSharedPreferences("mipush_stub", Context.MODE_PRIVATE)
                .edit().putString("alias", alias).apply();
    }
}
