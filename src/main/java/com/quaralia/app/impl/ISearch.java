package com.quaralia.app.impl;

import app.platform.frame.event.EventMessage;

/** Contract of the global search page (SearchActivity) and its presenter SearchPresenter. */
public interface ISearch {

    interface IPresenter {
        void start();

        int getSearchHintResId();

        void startSearch(String keyword);

        /** A result row: group (0 people, 1 units) and the row within it. */
        void onItemClick(int group, String keyword, int position);

        void onReceiveMsg(EventMessage msg);

        void onDestroy();
    }
}
