package com.valvavia.pointage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.JsonNode;
import com.valvavia.pointage.dao.EtablissementDao;
import com.valvavia.pointage.model.Etablissement;
import com.valvavia.pointage.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import stubserver.PointageServer;

/**
 * Runs each test against the stub server, started on the address of the "pointage" string.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The tablet that the stub server's data links to both establishments. */
    protected static final String LINKED = "tablette-cantine-1";

    protected PointageServer server;
    protected Application app;

    protected JsonNode data() throws Exception {
        return PointageServer.loadData();
    }

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test is a new start of the app: the preferences of the one before must not stay.
        Field preferences = PreferenceUtil.class.getDeclaredField("INSTANCE");
        preferences.setAccessible(true);
        preferences.set(null, null);
        server = new PointageServer(Uri.parse(app.getString(R.string.pointage)).getPort(), data());
        server.start();
        tablet(LINKED);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void tablet(String androidId) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    /** Lets the main looper and the background work run until the condition holds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Starts the app and waits for the connect screen. */
    protected LoginActivity connectScreen() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        await(() -> login.findViewById(R.id.login_ok) != null);
        return login;
    }

    /** Synchronises from the connect screen's menu and waits for the log that ends it. */
    protected void synchronise(LoginActivity login) throws InterruptedException {
        int logs = server.logs().size();
        shadowOf(login).clickMenuItem(R.id.action_synchro);
        await(() -> server.logs().size() > logs);
    }

    protected LoginActivity synchronisedLogin() throws InterruptedException {
        LoginActivity login = connectScreen();
        synchronise(login);
        return login;
    }

    /** Synchronises the tablet, then opens the main screen for École Jules Ferry. */
    protected MainActivity openMain() throws Exception {
        synchronisedLogin();
        Etablissement etablissement = new EtablissementDao(PointageApplication.getConnectionSource(app)).queryForId("10");
        Intent intent = new Intent(app, MainActivity.class).putExtra(MainActivity.ETABLISSEMENT, etablissement);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Opens the main screen and its check-in list of three pupils, in the given mode. */
    protected MainActivity openCheckIn(int mode) throws Exception {
        MainActivity main = openMain();
        ListView pupils = main.findViewById(android.R.id.list);
        await(() -> pupils.getAdapter().getCount() == 3);
        ((Spinner) main.findViewById(R.id.sp_mode)).setSelection(mode);
        await(() -> true);
        return main;
    }

    protected long sql(String query) {
        try {
            return DatabaseUtils.longForQuery(PointageApplication.getDatabaseHelper(app).getReadableDatabase(), query, null);
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }

    protected void exec(String statement) throws Exception {
        PointageApplication.getDatabaseHelper(app).getWritableDatabase().execSQL(statement);
    }

    protected static long today(int plusDays) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, plusDays);
        return cal.getTimeInMillis();
    }
}
