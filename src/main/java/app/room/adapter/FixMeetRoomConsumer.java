package app.room.adapter;

import cn.meldenia.netprotocol.JNIH5PageInfo;
import com.ralterio.meeting.home.page.me.FixMeetRoomActivity;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.rxjava3.functions.Consumer;
import kotlin.collections.CollectionsKt;

public final class FixMeetRoomConsumer implements Consumer<Object> {

    public final FixMeetRoomActivity activity;

    public FixMeetRoomConsumer(FixMeetRoomActivity activity) {
        super();
        this.activity = activity;
    }

    // Takes the URL of the type 8 page into the activity.
    @Override
    public void accept(Object it) {
        // The input must be a non-null List of JNIH5PageInfo; any other value fails on the cast or
        // the null check.
        List list = (List)it;
        Intrinsics.checkExpressionValueIsNotNull(list, "it");
        Iterable pages = CollectionsKt.toMutableList((Collection) list);
        if(((ArrayList) pages).size() != 0) {
            // Each match overwrites the field, so the last one wins: for types [8, 6, 8] the third
            // page's URL is kept. With no match or an empty list, the previous value stays.
            for (JNIH5PageInfo page : (Iterable<JNIH5PageInfo>) pages) {
                if(page.type == 8) {
                    String url = page.url;
                    // A matching page with a null URL throws here, before the field is set.
                    Intrinsics.checkExpressionValueIsNotNull((Object) url, "it.url");
                    activity.instructionsUrl = url;
                }
            }
        }

    }
}
