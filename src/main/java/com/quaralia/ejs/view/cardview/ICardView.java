package com.quaralia.ejs.view.cardview;

/**
 * A portal card that hosts an EJS page ({@code EJSFragment.getCard()}); {@link WebCardView} is the
 * one the JS APIs act on.
 */
public interface ICardView {
}
