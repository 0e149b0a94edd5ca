/*
 * Contract for a pushed-message list: show an empty state or the list, add a page with a flag for
 * further pages, or replace every message.
 */
package app.notice;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import app.ui.BaseView;

/**
 * 推送的消息View
 */
public interface PushMsgListView extends  BaseView{
    void showEmpty();

    void refreshMsgs();

    void showList();

    void showMsgs(@NotNull ArrayList<cn.meldenia.netprotocol.basicDataStructure.JNIPushedMsg> data, boolean hasNextPage);

    void replaceMsgs(@NotNull ArrayList<cn.meldenia.netprotocol.basicDataStructure.JNIPushedMsg> data);
}
