package app.notice;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import app.ui.BaseView;

/**
 * 推送的消息View
 */
public interface PushMsgListView extends  BaseView{
    void finishRefresh();

    void finishLoadMore();

    void showNoMore();

    /**
     * Both list methods take a non-null list, so an empty page arrives as an empty list.
     */
    void showMsgs(@NotNull ArrayList<cn.meldenia.netprotocol.basicDataStructure.JNIPushedMsg> data, boolean isFirstPage);

    void appendMsgs(@NotNull ArrayList<cn.meldenia.netprotocol.basicDataStructure.JNIPushedMsg> data);
}
