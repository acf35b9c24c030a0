/*
 * Tests the update flow started from the connect screen's version menu item. The server advertises
 * version 2.0, set in data(), and the app shows a question dialog tagged download_version.
 * Answering yes downloads the file to download/nomadis.apk on external storage and starts an
 * install intent. The two failure tests either put a folder where the file goes or make unresolved
 * activity starts throw, and they expect the generic internal-error toast instead.
 */
package com.valvavia.pointage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import stubserver.PointageServer;

public class UpdateTest extends AppTest {

    @Override
    protected JsonNode data() throws Exception {
        JsonNode data = super.data();
        ((ObjectNode) data).put("version", "2.0");
        return data;
    }

    /** Opens the connect screen's version check and waits for the update question. */
    private DialogFragment question(LoginActivity login) throws Exception {
        // Tapping the menu item starts the version check; the dialog appears only after the server
        // answers, hence the wait.
        shadowOf(login).clickMenuItem(R.id.action_version);
        await(() -> login.getSupportFragmentManager().findFragmentByTag("download_version") != null);
        return (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("download_version");
    }

    private static void yes(DialogFragment question) {
        ((AlertDialog) question.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aNewerVersionIsDownloadedAndItsInstallStarts() throws Exception {
        LoginActivity login = connectScreen();
        DialogFragment dialog = question(login);
        // Back leaves the question open: it closes through its buttons only
        dialog.getDialog().onBackPressed();
        assertTrue(dialog.getDialog().isShowing());

        yes(dialog);
        // The download runs in the background; the wait ends when an activity start has been
        // recorded.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent must point at the downloaded file, and that file's bytes must equal the
        // update.apk resource that the stub server serves.
        File apk = new File(Environment.getExternalStorageDirectory() + "/download/nomadis.apk");
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        try (InputStream served = PointageServer.class.getResourceAsStream("update.apk")) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }

    @Test
    public void aFileThatCannotBeWrittenIsAnErrorAndNoInstall() throws Exception {
        // a folder with content stands where the downloaded file goes
        File apk = new File(Environment.getExternalStorageDirectory() + "/download/nomadis.apk");
        // The folder is not empty, so a file cannot be written in its place; mkdirs must succeed
        // or the test would have no obstacle.
        assertTrue(new File(apk, "content").mkdirs());
        LoginActivity login = connectScreen();

        yes(question(login));
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(app.getString(R.string.simpleInternalError), ShadowToast.getTextOfLatestToast());
        // Once the error toast has shown, no install activity may have been started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void noAppToInstallTheFileIsAnErrorNotACrash() throws Exception {
        // With this setting Robolectric throws ActivityNotFoundException when no activity resolves
        // an intent, as on a device with no installer; the app must turn that into the same error
        // toast.
        shadowOf(app).checkActivities(true);
        LoginActivity login = connectScreen();

        yes(question(login));
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(app.getString(R.string.simpleInternalError), ShadowToast.getTextOfLatestToast());
    }
}
