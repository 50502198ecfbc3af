/*
 * A Kotlin no-argument function that passes the stored string to MainPresenter.message when
 * invoked and then returns that string.
 */
package app.callback;

import com.quaralia.app.presenter.MainPresenter;

import kotlin.jvm.functions.Function0;

public final class MainCallback implements Function0 {

    public final String value;

    public MainCallback(String value) {
        this.value = value;
    }

    @Override
    public final Object invoke() {
        MainPresenter.message(value);
        return value;
    }
}
