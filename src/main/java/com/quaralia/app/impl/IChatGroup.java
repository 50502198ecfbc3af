/*
 * Presenter side of the chat-group pages. Member lists are nested as lists of rows of string maps,
 * and a click is addressed by a first-level index and a second-level index into such a nested
 * list.
 */
package com.quaralia.app.impl;

import java.util.List;
import java.util.Map;

/** Contract of the chat-group pages and their presenter ChatGroupPresenter. */
public interface IChatGroup {

    interface IPresenter {
        void start();

        void onDestroy();

        List<List<Map<String, String>>> getMemberList();

        List<List<Map<String, String>>> getPublicGroupMemberList();

        void updateData();

        void onUpdate(Map<String, String> data);

        void onDelete(String id, String type);

        void onCreateSuccess(Map<String, String> data);

        void onGetAllGroupsDone();

        void clickItem(int firstLevelIndex, int secondLevelIndex);

        void clickItem(List<List<Map<String, String>>> lists, int firstLevelIndex, int secondLevelIndex);
    }
}
