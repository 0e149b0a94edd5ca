/*
 * Drives RtcEngine through a meeting the way the room screens do: setUp logs in, creates a room on
 * a freshly reset MeetingServer and installs a listener that records stream state changes and
 * added remote streams in the two shared lists. joinAndPublish joins that room and publishes the
 * camera, and each test builds on it to check publishing, playing another account's stream and
 * leaving. Because the server and engine answer asynchronously, results that depend on them are
 * polled through await, which pumps the server and the main looper until the condition holds or a
 * minute passes. tearDown clears the singleton so the next getInstance builds a fresh engine.
 */
package app.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import app.alvovik.model.VideoViewHolder;
import app.alvovik.netbridge.SudiNetClient;
import app.alvovik.stream.SudiConnection;
import app.callback.RoomJoinCallback;
import app.callback.RtcEventListener;

import cn.meldenia.netprotocol.JNICommType;
import cn.meldenia.netprotocol.JNILoginInfo;
import cn.meldenia.netprotocol.JNIRoomInfo;
import cn.meldenia.netprotocol.JNISudiNetProtocol;
import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam;

import com.alvovik.rtcengine.constants.SudiDeviceState;
import com.alvovik.rtcengine.constants.SudiErrorCode;
import com.alvovik.rtcengine.constants.SudiStreamState;
import com.alvovik.rtcengine.constants.SudiUpdateType;
import com.alvovik.rtcengine.entity.SudiStream;
import com.alvovik.rtcengine.entity.SudiSurfaceView;
import com.alvovik.rtcengine.entity.SudiUser;

import host.sdk.MeetingServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A meeting through RtcEngine as the room screens drive it, against the stand-in server and WebRTC. */
@RunWith(RobolectricTestRunner.class)
public class RtcEngineTest {
    /**
     * Entries are "account STATE" strings, such as an account name followed by RUNNING. The list
     * is copy-on-write so the test thread can read it while listener callbacks append to it.
     */
    private final List<String> states = new CopyOnWriteArrayList<>();
    /**
     * Only streams reported with an ADD update are kept and removals are ignored, so a stream
     * stays in this list after it leaves.
     */
    private final List<SudiStream> added = new CopyOnWriteArrayList<>();
    private RtcEngine engine;
    private String room;

    /** The engine is a process singleton: the next test starts with a fresh one, as a new process would. */
    @org.junit.After
    public void tearDown() {
        RtcEngine.SHARE = null;
    }

    @Before
    public void setUp() {
        // Resetting first gives each test an empty server, so the room created below starts with
        // no participants.
        MeetingServer.reset();
        SudiNetClient client = SudiNetClient.SingletonHolder.instance;
        // The server is seeded afresh for each test, so the client's observers are registered again.
        JNISudiNetProtocol.init(client.observerDispatcher, client.eventHandler);
        // The test requires a return of 0 from both login and room creation, so a failure stops it
        // before any engine work.
        assertEquals(0, JNISudiNetProtocol.loginByPwd("zhangwei", "Zw123456", new JNILoginInfo()));
        JNICommType created = new JNICommType();
        assertEquals(0, JNISudiNetProtocol.createRoom(new JNIRoomInfo(), true, created, ""));
        // The new room's id comes back through the out-parameter's str field, and every later join
        // and participant check uses it.
        room = created.str;
        engine = RtcEngine.getInstance();
        // The engine is initialised with the Robolectric application context, and the listener is
        // set afterwards, so the callbacks below are what the test observes.
        engine.impl.init(RuntimeEnvironment.getApplication());
        engine.impl.setListener(new RtcEventListener() {
            @Override
            public void onStreamStateUpdate(SudiStream stream, SudiStreamState state, SudiErrorCode code) {
                states.add(stream.account + " " + state);
            }

            @Override
            public void onRoomStreamUpdate(String roomId, SudiUpdateType type, ArrayList<SudiStream> streams) {
                if (type == SudiUpdateType.ADD) added.addAll(streams);
            }
        });
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for at most 60 seconds of wall time. Each round first lets the server finish its
        // queued work, then runs the main looper's pending tasks, so callbacks posted by either
        // reach the lists before the condition is checked again.
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            MeetingServer.get().awaitIdle();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The final assert turns a timeout into a failure instead of letting the loop end
        // silently.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Each call wraps a new surface view, so a view handed to playback can later be matched by
     * identity among a track's sinks.
     */
    private static VideoViewHolder view() {
        return new VideoViewHolder(new SudiSurfaceView(RuntimeEnvironment.getApplication()));
    }

    private void joinAndPublish() throws InterruptedException {
        JNiJoinRoomParam param = new JNiJoinRoomParam();
        param.roomId = room;
        param.password = "";
        List<String> joined = new CopyOnWriteArrayList<>();
        engine.joinRoom(param, new SudiUser("zhangwei"), new RoomJoinCallback() {
            @Override
            public void onConnected() {
                joined.add("connected");
            }

            @Override
            public void onError(SudiErrorCode code, String detail) {
                joined.add(String.valueOf(code));
            }
        });
        // Either callback adds exactly one entry, so waiting for a non-empty list waits for the
        // join outcome, whichever it is. An error then shows up as its code in the assert below.
        await(() -> !joined.isEmpty());
        assertEquals(List.of("connected"), joined);
        engine.startPublishStream(view(), SudiDeviceState.OPEN, SudiDeviceState.OPEN);
        // Publishing counts as done only when the listener reports the account's own stream as
        // RUNNING.
        await(() -> states.contains("zhangwei RUNNING"));
    }

    @Test
    public void joinedRoomPublishesTheCameraStreamUntilItRuns() throws InterruptedException {
        joinAndPublish();
        assertEquals(List.of("zhangwei"), MeetingServer.get().participants(room));
        // After a publish-only join the connection map is expected to hold just the publishing
        // connection, so its first value is taken.
        SudiConnection connection = engine.impl.mediaManager.connectionMap.values().iterator().next();
        assertEquals("zhangwei", connection.stream.account);
        // The remote description answering the publish must contain a video media section, which
        // shows that the camera track was negotiated.
        assertTrue(connection.peerConnection.getRemoteDescription().description.contains("m=video"));
    }

    @Test
    public void anotherAccountsStreamIsReceivedIntoTheView() throws InterruptedException {
        joinAndPublish();
        MeetingServer.get().remoteJoin("lina", room);
        MeetingServer.get().remotePublish("lina", room);
        // The second account's stream arrives as an ADD update, and its streamId is what starts
        // playback below.
        await(() -> added.stream().anyMatch(s -> s.account.equals("lina")));
        SudiStream lina = added.stream().filter(s -> s.account.equals("lina")).findFirst().get();
        VideoViewHolder view = view();
        engine.startPlayingStream(lina.streamId, view, SudiDeviceState.OPEN, SudiDeviceState.OPEN);
        await(() -> states.contains("lina RUNNING"));
        // Connections are keyed by the stream object itself, the same one that the ADD update
        // delivered.
        SudiConnection connection = engine.impl.mediaManager.connectionMap.get(lina);
        // The remote stream is attached later, so the wait covers both its arrival and the view's
        // surface being added as a sink of its first video track.
        await(() -> connection.remoteStream != null
                && connection.remoteStream.videoTracks.get(0).sinks.contains(view.surfaceView));
    }

    @Test
    public void leavingReleasesTheStreamsAndTheServerDropsTheParticipant() throws InterruptedException {
        joinAndPublish();
        MeetingServer.get().remoteJoin("lina", room);
        // Lets the second participant's join settle before leaving, so afterwards the server's
        // list reflects only the test account's departure.
        MeetingServer.get().awaitIdle();
        // The connection is taken before leaving because the map is emptied on leave, and the
        // object is still needed to check that its peer connection is released.
        SudiConnection connection = engine.impl.mediaManager.connectionMap.values().iterator().next();
        List<String> left = new CopyOnWriteArrayList<>();
        engine.leaveRoom(room, new RoomJoinCallback() {
            @Override
            public void onConnected() {
                left.add("left");
            }

            @Override
            public void onError(SudiErrorCode code, String detail) {
                left.add(String.valueOf(code));
            }
        });
        await(() -> !left.isEmpty());
        // leaveRoom reports success through onConnected, which is recorded here as "left".
        assertEquals(List.of("left"), left);
        assertEquals(List.of("lina"), MeetingServer.get().participants(room));
        // The media teardown is waited for separately from the callback, since the map emptying
        // and the peer connection being nulled can happen after it.
        await(() -> engine.impl.mediaManager.connectionMap.isEmpty() && connection.peerConnection == null);
        assertEquals(null, engine.impl.mediaManager.cameraPublisher);
        assertTrue(engine.impl.currentStreams.isEmpty());
    }
}
