package com.quaralia.app.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * The platform's generic main screen (BztMainActivity replaces it in this app). Only the part the JS API
 * "basicCard" uses is here: the big card overlay over the whole screen, hidden until a card is shown in it.
 */
public class MainActivity extends FrmBaseActivity {

    private BigCardView cardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardView = new BigCardView(this);
        cardView.setVisibility(View.INVISIBLE);
        addContentView(cardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public BigCardView getCardView() {
        return cardView;
    }
}
