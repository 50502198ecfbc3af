/*
 * Exposes three JavaScript bridge actions to a page shown inside a card: adding an entrance view
 * to the card footer that opens the big card, setting the big-card title, and setting the card's
 * content height. callMethod picks the handler by action name, and provideMethodNames returns the
 * same three names. The handlers share state through view tags on the WebCardView. setBigCardTitle
 * stores a title tag that the entrance click listener reads later. showBigCardEntrance stores an
 * entrance flag that makes setCardHeight add the footer content height. Each handler answers
 * through the callback only when one is given.
 */
package com.quaralia.app.jsapi;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.quaralia.app.R;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.cardview.ICardView;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.widget.card.CardView;

import app.databinding.CardEntranceBinding;
import app.base.util.DensityUtil;
import app.log.Logger;
import app.ejs.EJSFragment;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONObject;

public class BigCardEjsApi implements IBridgeImpl {

    public static String RegisterName = "basicCard";

    /**
     * Any action not in the switch falls to default and does nothing, so the page's callback is
     * never answered for it.
     */
    @Override
    public void callMethod(String action, EJSFragment ejsCardView, EJSWebView wv, JSONObject params, Callback callback) {
        switch (action) {
            case "showBigCardEntrance":
                showBigCardEntrance(ejsCardView, wv, params, callback);
                break;
            case "setBigCardTitle":
                setBigCardTitle(ejsCardView, wv, params, callback);
                break;
            case "setCardHeight":
                setCardHeight(ejsCardView, wv, params, callback);
                break;
            default:
                break;
        }
    }

    /**
     * 设置大卡标题
     */
    public void setBigCardTitle(EJSFragment ejsCardView, EJSWebView wv, JSONObject params, Callback callback) {
        if (wv != null) {
            Logger.logVerbose(wv::toString);
        }
        if (callback != null) {
            Logger.logVerbose(callback::toString);
        }
        // optString returns an empty string when "text" is missing, so a missing or empty title
        // skips every update, but the call still reports success below.
        String title = params.optString("text");
        if (!TextUtils.isEmpty(title)) {
            ICardView card = ejsCardView.getCard();
            // The title is stored as a tag so the entrance click listener in showBigCardEntrance
            // can apply it again each time the big card opens.
            if (card instanceof WebCardView) {
                ((WebCardView) card).setTag(R.id.card_view_big_card_title_txt, title);
            }
            Activity activity = ejsCardView.getPageControl().getActivity();
            // Only a MainActivity host supplies a BigCardView; under any other activity the title
            // is only stored on the card.
            BigCardView bigCardView = activity instanceof MainActivity ? ((MainActivity) activity).getCardView() : null;
            // The big card is retitled at once only while it is showing; otherwise the stored tag
            // is applied the next time the entrance opens it.
            if (bigCardView != null && bigCardView.getShowing()) {
                bigCardView.setTitle(title);
            }
        }
        if (callback != null) {
            callback.applySuccess();
        }
    }

    /**
     * 设置大卡高度
     * 传单位为dp
     */
    public void setCardHeight(EJSFragment ejsCardView, EJSWebView wv, JSONObject params, Callback callback) {
        // -1 marks a missing height; 0 is accepted. The value is in dp and is converted to pixels
        // before use.
        int height = params.optInt("height", -1);
        if (height > -1) {
            // wv is dereferenced without a null check here, unlike in the other two handlers.
            int px = DensityUtil.dipToPx(wv.getContext(), height);
            ICardView card = ejsCardView.getCard();
            if (card instanceof WebCardView) {
                WebCardView webCardView = (WebCardView) card;
                Object tag = webCardView.getTag(R.id.card_view_show_big_card_entrance);
                // When showBigCardEntrance set the flag to true, the entrance sits inside the
                // footer's content layout, so that layout's current height is added. For example,
                // 200 px requested plus a 48 px footer content gives 248 px.
                if (tag instanceof Boolean && (boolean) tag) {
                    webCardView.setCardContentHeight(px + webCardView.getFooterViewHolder().contentLayout.getHeight());
                } else {
                    webCardView.setCardContentHeight(px);
                }
            }
            // Success is reported even when the card is not a WebCardView and nothing was resized.
            if (callback != null) {
                callback.applySuccess();
            }
        } else if (callback != null) {
            // A negative or missing height fails with a fixed message.
            callback.applyFail("参数异常");
        }
    }

    /**
     * 显示大卡入口
     */
    public void showBigCardEntrance(EJSFragment ejsCardView, EJSWebView wv, JSONObject params, Callback callback) {
        if (wv != null) {
            Logger.logVerbose(wv::toString);
        }
        ICardView card = ejsCardView.getCard();
        if (card instanceof WebCardView) {
            WebCardView webCardView = (WebCardView) card;
            // Defaults: the entrance is shown, the background is white and there is no icon URL.
            boolean show = params.optBoolean("showEntrance", true);
            String bgColor = params.optString("bgColor", "#FFFFFF");
            String icon = params.optString("icon", "");
            int lineVisible = android.view.View.VISIBLE;

            // The standard footer title, arrow, icon and more views are made INVISIBLE, which
            // keeps their space, whether or not the entrance is shown.
            CardView.FooterViewHolder holder = webCardView.getFooterViewHolder();
            holder.titleView.setVisibility(android.view.View.INVISIBLE);
            holder.arrowView.setVisibility(android.view.View.INVISIBLE);
            holder.iconView.setVisibility(android.view.View.INVISIBLE);
            holder.moreView.setVisibility(android.view.View.INVISIBLE);
            // setCardHeight reads this flag to decide whether to add the footer height.
            webCardView.setTag(R.id.card_view_show_big_card_entrance, show);
            // Any earlier entrance is removed first, so repeated calls never stack entrance views.
            removeEntrance(holder.contentLayout);
            if (show) {
                // Passing true attaches the inflated entrance directly to the footer's content
                // layout.
                CardEntranceBinding binding = CardEntranceBinding.inflate(LayoutInflater.from(webCardView.getContext()), holder.contentLayout, true);
                // Tagging the root lets removeEntrance find and remove this view on the next call.
                binding.getRoot().setTag(R.id.card_view_show_big_card_entrance, Boolean.TRUE);
                holder.setLineVisibility(lineVisible);
                try {
                    // Color.parseColor throws for a string it cannot parse. The exception is only
                    // printed, and the container keeps its layout background.
                    binding.container.setBackgroundColor(Color.parseColor(bgColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty icon uses the bundled image; otherwise Glide loads the URL into the
                // same ImageView.
                if (TextUtils.isEmpty(icon)) {
                    binding.icon.setImageResource(R.mipmap.img_nav_pulldown);
                } else {
                    Glide.with(binding.icon).load(icon).into(binding.icon);
                }

                // The activity is looked up when the entrance is clicked, not when the listener is
                // set up. After the big card is shown, the stored title tag is applied if one
                // exists.
                binding.container.setOnClickListener(v -> {
                    Activity ctx = ejsCardView.getPageControl().getActivity();
                    if (ctx instanceof MainActivity) {
                        BigCardView bigCardView = ((MainActivity) ctx).getCardView();
                        if (bigCardView != null) {
                            bigCardView.show(webCardView);
                            Object titleTxt = webCardView.getTag(R.id.card_view_big_card_title_txt);
                            if (titleTxt != null) {
                                bigCardView.setTitle(titleTxt.toString());
                            }
                        }

                    }
                });
            } else {
                // Without an entrance, the footer line is taken out of layout entirely.
                holder.setLineVisibility(lineVisible = android.view.View.GONE);
            }
            if (callback != null) {
                callback.applySuccess();
            }
        } else if (callback != null) {
            // Only non-WebCardView cards reach this failure.
            callback.applyFail("设置失败");
        }

    }

    /**
     * Children are scanned from last to first so that removeViewAt does not shift the ones still
     * to be checked. For example, with entrances at 1 and 2, index 2 goes first, then 1, and 0 is
     * untouched. A child with any non-null value under the entrance key is removed.
     */
    private static void removeEntrance(android.view.ViewGroup parent) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (parent.getChildAt(i).getTag(R.id.card_view_show_big_card_entrance) != null) {
                parent.removeViewAt(i);
            }
        }
    }

    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("showBigCardEntrance");
        arrayList.add("setBigCardTitle");
        arrayList.add("setCardHeight");
        return arrayList;
    }

}
