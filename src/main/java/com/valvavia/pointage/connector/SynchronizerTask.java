/*
 * Runs a two-way sync on a background thread. Local changes gathered as table dumps are POSTed to
 * a server, and the server's BSON reply is replayed into the local database under a savepoint.
 * Callers queue dumps through insert and update, which delegate to a TableDumpSynchronizer, and
 * set the url, headers and connection before execute. doInBackground serializes the dumps to JSON,
 * sends them, then feeds the response stream to a TableDumpReader that reports progress through
 * onOperationDone, which subclasses supply. Errors raised inside the main try are returned rather
 * than thrown, and onPostExecute passes them to onFailure or else calls onSucess.
 */
package com.valvavia.pointage.connector;

import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableInfo;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.valvavia.pointage.connector.exception.SyncHttpException;
import com.valvavia.pointage.connector.models.TableDump;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public abstract class SynchronizerTask extends AsyncTask<Void, Integer, Exception> implements TableDumpReader.ReaderOperationListener{

    protected abstract void onFailure(Exception e);
    protected abstract void onSucess();
    protected abstract void postBackgroundOperation() throws SQLException, NullPointerException;
    protected abstract void preBackgroundOperation() throws SQLException, NullPointerException;

    /**
     * Combined with the current time in milliseconds to give each run's savepoint its own name.
     */
    private static final String SAVE_POINT_SUFFIX ="savePoint_";

    /**
     * Assigned only after the reader has finished, so it stays null until a response has been
     * fully read.
     */
    private HashMap<String, TableDumpReader.DownloadLog> downloadLogs;
    private TableDumpSynchronizer synchronizer;
    private DatabaseConnection connection;
    private String url;
    private HashMap<String, Object> headers;

    public SynchronizerTask(){
        synchronizer = new TableDumpSynchronizer();
    }

    public ArrayList<TableDump> getDumps(){
        return synchronizer.getDumps();
    }

    public int update(TableInfo<?, ?> tableInfo, GenericRawResults<String[]> rawResults) throws SQLException{
        return synchronizer.update(tableInfo, rawResults);
    }

    public int insert(TableInfo<?, ?> tableInfo, GenericRawResults<String[]> rawResults) throws SQLException {
        return synchronizer.insert(tableInfo, rawResults);
    }

    public void setHeaders(HashMap<String, Object> headers) {
        this.headers = headers;
    }

    public void setUrl(String url){
        this.url = url;
    }

    public void setConnection(DatabaseConnection connection) {
        this.connection = connection;
    }

    protected DatabaseConnection getConnection() {
        return connection;
    }

    public HashMap<String, TableDumpReader.DownloadLog> getDownloadLogs() {
        return downloadLogs;
    }

    @Override
    protected Exception doInBackground(Void... params) {

        // These checks sit outside the try, so a missing setting makes doInBackground throw
        // instead of reaching onFailure through onPostExecute.
        if (url == null){
            throw new NullPointerException("SynchronizerTask: No url");
        }
        if (headers == null){
            throw new NullPointerException("SynchronizerTask: No headers");
        }
        if (connection == null){
            throw new NullPointerException("SynchronizerTask: No connection");
        }

        OkHttpClient client = new OkHttpClient();

        long startM = System.currentTimeMillis();
        Log.i("SynchronizerTask", "mapper instanciating: "+(System.currentTimeMillis() - startM));

        InputStream is = null;
        FileOutputStream fos = null;

        // The whole request body is built in memory first, so its length is known for the
        // Content-length header.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        JsonFactory factory = new JsonFactory();

        boolean fileIsOpened = false;

        Savepoint savePoint = null;

        try {

            // Runs before the savepoint is set, so anything it writes is not undone by the
            // rollbacks below.
            preBackgroundOperation();

            JsonGenerator gen = factory.createGenerator(baos);

            ArrayList<TableDump> dumps = synchronizer.getDumps();
            // With no dumps nothing is written, and an empty body is sent with Content-length 0.
            if (dumps != null && !dumps.isEmpty()){
                // TableDumpComparator returns 0 for every pair and Collections.sort is stable, so
                // the dumps keep the order they were added in.
                Collections.sort(dumps, new TableDumpSynchronizer.TableDumpComparator());
                gen.writeStartArray(dumps.size());
                for(TableDump dump : dumps){
                    dump.write(gen);
                }
                gen.writeEndArray();
                // Closing the generator flushes the buffered JSON into baos before its size and
                // bytes are read.
                gen.close();
            }

            ObjectMapper jsonMapper = new ObjectMapper(new JsonFactory());
            jsonMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

            OkUrlFactory urlFactory = new OkUrlFactory(client);
            HttpURLConnection urlConnection = urlFactory.open(new URL(url));

            urlConnection.setRequestMethod("POST");
            // adding headers
            for (String key : headers.keySet()) {
                Object value = headers.get(key);

                urlConnection.setRequestProperty(key, jsonMapper.writeValueAsString(value));
            }
            urlConnection.setRequestProperty("Content-length", String.valueOf(baos.size()));
            urlConnection.setRequestProperty("Content-type", "application/json");
            // The body is written before the response code is requested, and that request is what
            // completes the exchange.
            OutputStream outputStream = urlConnection.getOutputStream();
            outputStream.write(baos.toByteArray());
            urlConnection.connect();

            int responseCode = urlConnection.getResponseCode();
            // A non-200 reply is returned before any savepoint or input stream exists, so no
            // rollback or close is needed. The message is null for codes other than 403 and 500,
            // for example 404.
            if (responseCode != HttpURLConnection.HTTP_OK){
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

                return new SyncHttpException(message, responseCode);
            }

            int rowsLength = 0;

            // Rows-Length is the server's total row count and is used only for progress. It stays
            // 0 when absent or not a number, for example "abc".
            String rowsLengthStr = urlConnection.getHeaderField("Rows-Length");
            if (rowsLengthStr != null && !rowsLengthStr.isEmpty()){
                try {
                    rowsLength = Integer.parseInt(rowsLengthStr);
                }catch (NumberFormatException e){
                    Log.e("SynchronizerTask", " ", e);
                }
            }

            is = urlConnection.getInputStream();

            // using temporary save point
            savePoint = connection.setSavePoint(SAVE_POINT_SUFFIX+System.currentTimeMillis());

            long start = System.currentTimeMillis();

            // The reader runs its statements on this same connection, so every row it writes falls
            // after the savepoint and is undone by a rollback.
            TableDumpReader reader = new TableDumpReader(connection, rowsLength);
            reader.setOperationListener(SynchronizerTask.this);
            reader.read(is);
            // get logs
            downloadLogs = reader.getDownloads();

            //after successfull update
            postBackgroundOperation();

            Log.d("SynchronizerTask", "[doInBackground] took "+(System.currentTimeMillis() - start)+" ms to process the data from server");

            // The commit comes last, so a failure in the reader or in postBackgroundOperation
            // leaves the savepoint for a catch to roll back.
            connection.commit(savePoint);

        }catch(IOException ex){
            // handle rollack
            if (savePoint != null){
                try {
                    // When savePoint is still null, no response row had been read yet. A rollback
                    // error is only logged, so the original exception is still the one returned.
                    connection.rollback(savePoint);
                }catch (SQLException sqlEx){
                    Log.e("SynchronizerTask", "[doInBackground] error while rollback", sqlEx);
                }
            }
            return ex;
        }catch (SQLException ex){
            // handle rollack
            if (savePoint != null){
                try {
                    connection.rollback(savePoint);
                }catch (SQLException sqlEx){
                    Log.e("SynchronizerTask", "[doInBackground] error while rollback", sqlEx);
                }
            }
            return ex;
        }
        catch (Exception ex){
            // handle rollack
            if (savePoint != null){
                try {
                    connection.rollback(savePoint);
                }catch (SQLException sqlEx){
                    Log.e("SynchronizerTask", "[doInBackground] error while rollback", sqlEx);
                }
            }
            return ex;
        }finally {

            // A return from this finally replaces whatever the try or a catch returned, so a
            // failing close turns even a committed sync into an onFailure call.
            if (is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    return e;
                }
            }
            if (fileIsOpened){
                try {
                    fos.close();
                } catch (IOException e) {
                    return e;
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Exception e) {
        // Runs on the UI thread with the value doInBackground returned; null means success.
        if (e != null){
            this.onFailure(e);
        }else{
            this.onSucess();
        }
    }
}
