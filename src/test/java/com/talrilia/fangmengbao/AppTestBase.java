/*
 * Base class for the app tests. Before each test it makes sure one StubServer is running on the
 * port from api_base_url, logging into an in-memory buffer, and it grants the runtime permissions.
 * After each test it logs the session out and clears the city. The wait helpers advance
 * Robolectric's main looper or poll thread stacks until API work settles. call and signUp then
 * drive real requests through the app's client against that server.
 */
package com.talrilia.fangmengbao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Looper;

import com.mitenia.api.ApiInvoker;
import com.mitenia.api.ApiResponse;
import com.mitenia.session.Session;
import com.mitenia.session.User;
import com.talrilia.fangmengbao.api.UserApiInvoker;

import stubserver.StubServer;

/**
 * Runs a test against the stub API server on the port of the app's api_base_url setting, with the
 * permissions a user grants, and a logged-out session afterwards; the server starts over for each test class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Collects the server's output. lastCode reads the verification codes from it.
     */
    private static final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    /**
     * Static, so one server serves every test class in the JVM. It is started on the first test
     * and reset after each class.
     */
    protected static StubServer server;

    protected Application app;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (server == null) {
            // Using the port from the app's own api_base_url means the client reaches this server
            // without any change to its settings.
            int port = URI.create(app.getString(R.string.api_base_url)).getPort();
            server = StubServer.start(port, null, new PrintStream(serverLog, true, "UTF-8"));
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
    }

    /** Each test class starts from the catalogue alone. */
    @AfterClass
    public static void resetServer() throws Exception {
        // A class that never ran a test leaves server null, so the reset is skipped.
        if (server != null) {
            server.reset();
        }
    }

    @After
    public void logOut() {
        // Clearing both user and city gives the next test a logged-out session with no chosen
        // city.
        Session.getInstance().logout();
        Session.getInstance().setCity(null);
    }

    /** Runs the main looper until the condition holds, as API answers arrive on worker threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Deadline of 10 s. Each pass idles the main looper before checking, so callbacks already
        // posted by worker threads run first.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until no request of the app's client is under way any more. */
    protected static void waitForRequests() throws Exception {
        waitFor(() -> !requestUnderWay());
        // One more idle runs whatever the last request's answer posted after its thread left
        // ApiInvoker.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no request of the app's client is under way, leaving what their answers post to the main looper queued. */
    protected static void waitForAnswersQueued() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Unlike waitFor, this loop never idles the looper, so the answers' main-thread work stays
        // queued for the test to run itself.
        while (requestUnderWay()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * A request counts as under way while any thread has a stack frame whose class name equals
     * ApiInvoker exactly. Frames of nested classes, named with a "$" suffix, do not match.
     */
    private static boolean requestUnderWay() {
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().equals(ApiInvoker.class.getName())));
    }

    /** Runs the main looper until no loading dialog shows, as a user must wait. */
    protected static void waitForLoading() throws Exception {
        // The short idle first gives a loading dialog that is about to show the chance to appear
        // before the check.
        idleFor(100);
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The last verification code that the stub server "sent" to the phone. */
    protected static String lastCode(String phone) throws Exception {
        // ByteArrayOutputStream's writes lock the stream itself, so holding that lock while
        // copying gives a consistent snapshot.
        synchronized (serverLog) {
            return StubServer.lastCode(serverLog.toString("UTF-8"), phone);
        }
    }

    /** Sends one request through the app's client and waits for its answer. */
    protected static ApiResponse call(Consumer<ApiInvoker.Callback> request) throws Exception {
        // Single-element arrays carry the outcome out of the callback, which may run on another
        // thread. The latch is released by either success or failure.
        final ApiResponse[] result = new ApiResponse[1];
        final Exception[] failure = new Exception[1];
        final CountDownLatch done = new CountDownLatch(1);
        request.accept(new ApiInvoker.Callback() {
            @Override
            public void onSucceed(int statusCode, ApiResponse response) {
                result[0] = response;
                done.countDown();
            }

            @Override
            public void onFail(int httpStatusCode, Exception e) {
                failure[0] = e;
                done.countDown();
            }

            @Override
            public void onComplete(int type) {
            }
        });
        // A timeout or an onFail both become an AssertionError, with onFail's exception as its
        // cause. onComplete is ignored.
        if (!done.await(10, TimeUnit.SECONDS) || failure[0] != null) {
            throw new AssertionError("request failed", failure[0]);
        }
        return result[0];
    }

    /** Registers a user on the stub server through its verification code and logs the session in. */
    protected static User signUp(final String phone, final String password) throws Exception {
        final UserApiInvoker users = UserApiInvoker.getInstance();
        // The order is fixed: the code request (type "1") returns a verifyId, the code itself is
        // read from the server log, and then come verify, register and login.
        final String verifyId = (String) call(c -> users.getVerifyCode(phone, "1", c)).getBizData("verifyId");
        final String code = lastCode(phone);
        call(c -> users.verifyVerifyCode(phone, verifyId, code, c));
        call(c -> users.register(phone, password, c));
        User user = User.formJson(call(c -> users.login(phone, password, c)).getBizData());
        // The session is logged in with the token from the login answer's user.
        Session.getInstance().login(user, user.getToken());
        return user;
    }
}
