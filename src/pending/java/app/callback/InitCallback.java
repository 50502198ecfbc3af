/*
 * A Kotlin no-argument function that passes the stored string to InitPresenter$3.message when
 * invoked and then returns that string.
 */
package app.callback;

import com.quaralia.app.presenter.InitPresenter$3;

import kotlin.jvm.functions.Function0;

public final class InitCallback implements Function0 {

    public final String value;

    public InitCallback(String value) {
        this.value = value;
    }

    @Override
    public final Object invoke() {
        InitPresenter$3.message(value);
        return value;
    }
}
