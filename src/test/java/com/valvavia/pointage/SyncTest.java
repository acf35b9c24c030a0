/*
 * Runs synchronisation against the stub server and checks both directions. A pupil checked in
 * locally must reach the server, and the downloaded tables must come back without adding rows. A
 * tablet the server will not serve gets a 403, an error toast and no establishments.
 */
package com.valvavia.pointage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.valvavia.pointage.async.PointageEleveQueryHandler;
import com.valvavia.pointage.dao.DeviceDao;
import com.valvavia.pointage.model.Device;
import com.valvavia.pointage.model.PointageEleve;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SyncTest extends AppTest {

    @Test
    public void checkedPupilsGoUpAndTheServersRowsComeBack() throws Exception {
        LoginActivity login = synchronisedLogin();
        assertEquals(2, sql("SELECT COUNT(*) FROM etablissement"));
        assertEquals(7, ((PointageApplication) app).getNbJoursRetention().intValue());
        // Léa Martin, déjeuner, CP, today
        String lea = " FROM pointage_eleve WHERE convive_id = 1 AND prestation_id = 100 AND journee_consommation = " + today(0);
        // The fields form the same key (today, establishment 10, prestation 100, liste 1000,
        // convive 1) that server.pointage reads back below.
        PointageEleve pointage = new PointageEleve();
        pointage.setContrat_id(1L);
        pointage.setJournee_consommation(today(0));
        pointage.setEtablissement_id(10L);
        pointage.setPrestation_id(100L);
        pointage.setListe_id(1000L);
        pointage.setConvive_id(1L);
        // The update runs asynchronously; the wait ends once the row carries syncUpdate 1.
        new PointageEleveQueryHandler(login).startPointageUpdate(pointage, true, false);
        await(() -> sql("SELECT syncUpdate" + lea) == 1);

        // Both counts are taken before synchronising. The first log posted afterwards belongs to
        // this sync and must hold error_code 0. The row count must stay the same, so downloaded
        // rows replace the local ones instead of being added to them.
        int logs = server.logs().size();
        long rows = sql("SELECT COUNT(*) FROM pointage_eleve");
        synchronise(login);

        JsonNode onServer = server.pointage(today(0), 10, 100, 1000, 1);
        assertTrue(onServer.get("present").asBoolean());
        assertEquals(1, sql("SELECT present" + lea));
        assertEquals(rows, sql("SELECT COUNT(*) FROM pointage_eleve"));
        assertEquals(0, sql("SELECT COUNT(*) FROM pointage_eleve WHERE syncUpdate = 1"));
        assertEquals(View.INVISIBLE, login.findViewById(R.id.warning_not_synchronized).getVisibility());
        assertEquals("Synchronisation réussie", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.logs().get(logs).get("data").get("error_code").asInt());
    }

    @Test
    public void aTabletTheServerDoesNotKnowIsRefused() throws Exception {
        // A local device row exists for this serial, but the server has no device with
        // establishments for it, so synchro answers 403.
        tablet("tablette-oubliee");
        Device device = new Device();
        device.setId(99L);
        device.setSerial("tablette-oubliee");
        device.setPassword("1234");
        new DeviceDao(PointageApplication.getConnectionSource(app)).create(device);

        synchronise(connectScreen());

        List<JsonNode> logs = server.logs();
        // The tablet's first posted log carries the HTTP status it received.
        assertEquals(403, logs.get(0).get("data").get("error_code").asInt());
        assertEquals("Erreur de synchronisation -- erreur d'authentification", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sql("SELECT COUNT(*) FROM etablissement"));
    }
}
