/*
 * An RxJava mapping function that fills the captured card bean from the incoming list through the
 * presenter and emits that same bean.
 */
package app.callback;

import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.presenter.MainModulePresenter;

import io.reactivex.functions.Function;

import java.util.List;

public final class CardDetailCallback implements Function {

    public final CardDetailBean card;

    public CardDetailCallback(CardDetailBean card) {
        this.card = card;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        MainModulePresenter.fillCardDetail(card, (List) obj);
        return card;
    }
}
