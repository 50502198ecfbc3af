package app.mvp;

/** A view driven by a presenter: it can be told to stop showing that it is loading. */
public interface MvpView {
    void hideLoading();
}
