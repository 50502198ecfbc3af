package com.quaralia.app.view;

import android.view.View;
import android.view.ViewGroup;

import com.quaralia.app.project.view.BztCertActivity;
import com.quaralia.app.widget.card.BigCardView;

/**
 * The platform's main screen: the part the JS API "basicCard" uses, the big card over the whole screen, hidden
 * until a card is shown in it. This app's main screen {@link com.quaralia.app.project.view.BztMainActivity} is
 * one (with the big card of its own layout); it is also the certificate host.
 */
public class MainActivity extends BztCertActivity {

    private BigCardView cardView;

    public BigCardView getCardView() {
        if (cardView == null) {
            cardView = new BigCardView(this);
            cardView.setVisibility(View.INVISIBLE);
            addContentView(cardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return cardView;
    }
}
