package com.talmelix.mobile.mtoc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.talmelix.mobile.mtoc.Utility.ConfigurationClass;
import com.talmelix.mobile.mtoc.database.LoginDatabase;
import com.talmelix.mobile.mtoc.json.JsonConfiguration;
import com.talmelix.mobile.mtoc.slidingmenu.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Starts the stand-in backend on a free loopback port for each test and points the app's base-URL
 * setting at it; helpers to wait for the app's background requests and to read a screen.
 */
public abstract class AppTestBase {

    protected StandInServer server;
    protected Context context;
    private HttpServer otherServer;

    /** What a web server in front of the backend shows when the backend fails. */
    protected static final String ERROR_PAGE = "<html><body><h1>500 Internal Server Error</h1></body></html>";

    @Before
    public void startServer() {
        server = StandInServer.start(0);
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("base_url", "http://127.0.0.1:" + server.getPort() + "/mtoc").commit();
        // GlobalClass keeps its session in static fields, which outlive a test: start logged out.
        GlobalClass.setUser(null, null);
        GlobalClass.getInstance().setServerCode(null);
        GlobalClass.getInstance().setParentUrl(context);
        // Set when the Ascend alarm list opens its map; the ticket map reads it too.
        JsonConfiguration.sAlarmAscend = false;
    }

    @After
    public void stopServer() {
        server.stop();
        if (otherServer != null) {
            otherServer.stop(0);
        }
        // The app's background tasks of this test end here, not in the next test's main looper.
        finishTasks();
    }

    /** Runs the main looper until the app's background tasks have ended and delivered their results. */
    protected static void finishTasks() {
        if (AsyncTask.THREAD_POOL_EXECUTOR instanceof ThreadPoolExecutor) {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            long end = System.currentTimeMillis() + 30000;
            for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /** From here on the app's backend answers every request with this HTTP status and body, e.g. an error page. */
    protected void serverAnswers(int status, String body) {
        try {
            otherServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        otherServer.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        otherServer.start();
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("base_url", "http://127.0.0.1:" + otherServer.getAddress().getPort() + "/mtoc").commit();
        GlobalClass.getInstance().setParentUrl(context);
    }

    /** A saved, remembered login as LoginScreen stores it, and the session SplashScreen sets up from it. */
    protected void savedLogin(String user, String password, String account, String empId, String showNewApp) {
        LoginDatabase db = new LoginDatabase(context);
        db.open();
        db.deleteLoginData();
        db.insertLoginCredentials(user, password, account, "true", empId, "", showNewApp,
                "http://127.0.0.1:" + server.getPort() + "/api/FileUpload/MediaUpload?");
        db.close();
        GlobalClass.setUser(user, password);
        GlobalClass.getInstance().setServerCode(account);
        GlobalClass.getInstance().setParentUrl(context);
    }

    /** The home screen of engineer1 once its daily master sync (d=1, 2, 4, 12) has filled the local tables. */
    protected MainActivity syncedHome() {
        savedLogin("engineer1", "Field123", "TALMELIX", "1021", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> new SystemTime().getUpdatedDate(context) == new SystemTime().getDate());
        return main;
    }

    /** The shown tab fragment of this type, or null. */
    protected static <T extends Fragment> T tab(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Each bar as "label count", in bar order. */
    protected static List<String> bars(BarChart chart) {
        List<String> out = new ArrayList<>();
        for (int x = 0; x < chart.getData().getDataSets().get(0).getEntryCount(); x++) {
            out.add(chart.getXAxis().getValueFormatter().getFormattedValue(x, chart.getXAxis()) + " "
                    + (int) chart.getData().getDataSets().get(0).getEntryForIndex(x).getY());
        }
        return out;
    }

    protected String lastRequest() {
        return server.received().get(server.received().size() - 1);
    }

    /** Runs the main looper until the condition holds, while the app's background tasks finish. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the app has sent a request with this code to the stand-in server. */
    protected void waitForRequest(String code) {
        waitFor(() -> hasRequest(code));
    }

    protected boolean hasRequest(String code) {
        for (StandInServer.Received r : server.requests()) {
            if (r.d.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** Starts the activity that the given one asked for, as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The app's image folder, where the form's camera field and the photo uploads look for photos. */
    protected static File imageFolder() {
        // ConfigurationClass keeps the folder it first saw for the rest of this JVM, while the host
        // gives each test a new external storage: put the storage back where that folder is, as
        // on a device, where it does not move.
        File images = new File(ConfigurationClass.IMAGE_FILE_PATH);
        ShadowEnvironment.setExternalStorageDirectory(images.getParentFile().getParentFile().toPath());
        images.mkdirs();
        return images;
    }

    /** The first view of the given type in a view tree. */
    protected static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts of a view tree, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
