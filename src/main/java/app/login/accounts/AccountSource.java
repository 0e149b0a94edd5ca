/*
 * Supplies accounts as a LiveDataEvent holding an ArrayList of strings, annotated never null.
 */
package app.login.accounts;

import com.ralterio.meeting.base.livadatabus.LiveDataEvent;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface AccountSource {
    @NotNull
    LiveDataEvent<ArrayList<String>> getAccounts();
}
