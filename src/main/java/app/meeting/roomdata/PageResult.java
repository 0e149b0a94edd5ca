/*
 * Mutable page holder for a list of items, page info and a count, all public and all null until
 * assigned, so readers must null-check each one.
 */
package app.meeting.roomdata;

import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public final class PageResult<E>  {

    public PageResult() {
        items = null;
        pageInfo = null;
        count = null;
    }

    @Nullable
    public ArrayList<E> items;
    @Nullable
    public JNIDataPageInfo pageInfo;
    /**
     * Boxed Integer, so null (never set) stays distinct from a count of 0.
     */
    @Nullable
    public Integer count;
}
