package com.quaralia.app.impl;

/** Contract of the message history of one message type (MessageHistoryFragment) and its presenter. */
public interface IMessageHistory {

    interface IPresenter {
        /** Loads the first page. */
        void start();

        void onDestroy();

        /** Loads the first page again; true when a load started (the view's showMessageList then ends the refresh). */
        boolean swipeRefresh();

        /** Loads the next page. */
        void getMoreMsgList();

        /** Drops the messages shown. */
        void clearData();

        /** The title bar's right button: the type's settings. */
        void onClickNbRight();

        /** Marks the message read. */
        void onMsgItemClick(int position);

        /** Offers to delete the message. */
        void onMsgItemLongClick(int position);

        void setPageIndex(int pageIndex);

        /** Loads the pages up to the current one again. */
        void updateList();
    }
}
