/*
 * Collects local rows as TableDump objects and can upload them itself. insert and update turn
 * ORMLite raw query results into an INSERT or UPDATE dump through OrmLiteTableDump.create and
 * append it to the inherited list. execute writes that list as one BSON array, POSTs it with
 * JSON-encoded header values, and turns any status but 200 into a SyncHttpException.
 */
package com.valvavia.pointage.connector;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.table.TableInfo;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.valvavia.pointage.connector.exception.SyncHttpException;
import com.valvavia.pointage.connector.models.OrmLiteTableDump;
import com.valvavia.pointage.connector.models.TableDump;
import com.valvavia.pointage.connector.models.TableDumpType;

import de.undercouch.bson4jackson.BsonFactory;
import de.undercouch.bson4jackson.BsonGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class TableDumpSynchronizer extends Synchronizer<TableDump> {

    public static final class TableDumpComparator implements Comparator<TableDump> {

        @Override
        public int compare(TableDump lhs, TableDump rhs) {

            // Every pair compares equal and Collections.sort is stable, so sorting keeps the dumps
            // in the order they were added.
            return 0;
        }
    }

    public TableDumpSynchronizer(){
        super(TableDump.class);
    }

    @Override
    public int insert(TableInfo<?, ?> tableInfo, GenericRawResults<String[]> rawResults) throws SQLException {
        TableDump dump = OrmLiteTableDump.create(TableDumpType.INSERT, tableInfo, rawResults);
        dumps.add(dump);
        // Returns the number of rows captured, or 0 when there is no dump or it has no rows.
        return dump != null && dump.dumps != null ? dump.dumps.size():0;
    }

    @Override
    public int update(TableInfo<?, ?> tableInfo, GenericRawResults<String[]> rawResults) throws SQLException{
        TableDump dump = OrmLiteTableDump.create(TableDumpType.UPDATE, tableInfo, rawResults);
        dumps.add(dump);
        return dump != null && dump.dumps != null ? dump.dumps.size():0;
    }

    /**
     * Content type of the uploaded BSON body.
     */
    public static final MediaType BSON = MediaType.parse("application/octet-stream; charset=utf-8");

    @Override
    public void execute(String url, HashMap<String, Object> headers) throws IOException, SyncHttpException {
        OkHttpClient client = new OkHttpClient();

        ObjectMapper bsonMapper = new ObjectMapper(new BsonFactory());
        bsonMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        BsonFactory factory = new BsonFactory();
        BsonGenerator gen = factory.createGenerator(baos);
        Collections.sort(dumps, new TableDumpComparator());
        gen.writeStartArray(dumps.size());
        for (TableDump dump : dumps) {
            dump.write(gen);
        }
        gen.writeEndArray();
        // Closing flushes the generator into baos, which has to happen before the bytes are taken
        // below.
        gen.close();

        RequestBody requestBody = RequestBody.create(BSON, baos.toByteArray());

        ObjectMapper jsonMapper = new ObjectMapper(new JsonFactory());
        jsonMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

        Request.Builder requestBuilder = new Request.Builder().post(requestBody).url(url);

        for (String key : headers.keySet()) {
            Object value = headers.get(key);
            // Header values are sent as JSON text, so a String arrives wrapped in double quotes.
            requestBuilder.addHeader(key, jsonMapper.writeValueAsString(value));
        }

        Response response = client.newCall(requestBuilder.build()).execute();

        int responseCode = response.code();
        // Only the status is used; the body is closed at once to release the connection.
        response.body().close();

        if (responseCode != 200){
            //throw exception !
            String message = null;
            switch (responseCode) {
                case 403:
                    message = "erreur d'authentification";
                    break;
                case 500:
                    message = "erreur interne du serveur";
                    break;
                default:
                    break;
            }
            // The message is null for codes other than 403 and 500, so a 404, for example, throws
            // SyncHttpException(null, 404).
            throw new SyncHttpException(message, responseCode);
        }
    }
}
