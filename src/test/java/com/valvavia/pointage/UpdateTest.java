package com.valvavia.pointage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;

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

    @Test
    public void aNewerVersionIsDownloadedAndItsInstallStarts() throws Exception {
        LoginActivity login = connectScreen();
        shadowOf(login).clickMenuItem(R.id.action_version);
        await(() -> login.getSupportFragmentManager().findFragmentByTag("download_version") != null);

        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("download_version");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory() + "/download/nomadis.apk");
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        try (InputStream served = PointageServer.class.getResourceAsStream("update.apk")) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }
}
