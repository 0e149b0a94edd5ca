package com.ralterio.meeting.base;

import host.Screen;
import host.sdk.MeetingServer;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;

/** Tests that begin logged in, as after the login screen, and leave no observers behind. */
public abstract class LoggedInTest {
    protected final Screen screen = new Screen(new PrintStream(OutputStream.nullOutputStream()));
    protected MeetingServer server;

    @Before
    public void logIn() throws ReflectiveOperationException {
        server = LoggedIn.start(screen);
    }

    @After
    public void finish() throws ReflectiveOperationException {
        LoggedIn.finish();
    }
}
