/*
 * Streams a BSON sync reply and replays it as SQL on a DatabaseConnection. read walks the tokens
 * by position: an outer document whose first field holds an array of table dumps, each with table
 * name, dump type, column headers, reference column indexes and rows of values, in that order.
 * Every non-empty row goes to executeStatement, which builds a parameterized SELECT, INSERT OR
 * REPLACE, UPDATE or DELETE, quoting names with identifier and binding values through compile.
 * Per-table counts gather in downloads, and after each row the listener gets the share of rows
 * done against the total given to the constructor. Committing is left to the caller.
 */
package com.valvavia.pointage.connector;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.stmt.StatementBuilder.StatementType;
import com.j256.ormlite.support.CompiledStatement;
import com.j256.ormlite.support.DatabaseConnection;
import com.valvavia.pointage.connector.models.TableDumpType;

import de.undercouch.bson4jackson.BsonFactory;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class TableDumpReader {

    /**
     * Receives a percentage after each executed row. It reaches 100 when the constructor's total
     * equals the number of rows executed.
     */
    public interface ReaderOperationListener{
        void onOperationDone(int progress);
    }

    /**
     * Every row this reader inserts or updates gets 0 in these two columns, written into the SQL
     * through FALSE.
     */
    private static final String SYNC_UPDATE = "syncUpdate";
    private static final String SYNC_CREATE = "syncCreate";
    private static final String FALSE = "0";
    private static final String SAVE_POINT_SUFFIX = "savePoint_";

    private DatabaseConnection connection;

    private HashMap<String, DownloadLog> downloads;
    /**
     * Rows executed so far across all tables. Rows of an unhandled dump type are not counted.
     */
    private int count;
    private int total;
    private ReaderOperationListener operationListener;

    public TableDumpReader(DatabaseConnection connection, int total){
        this.connection = connection;
        this.downloads = new HashMap<>();
        this.count = 0;
        this.total = total;
    }

    public void setOperationListener(ReaderOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Field names are never checked, so each dump must list its fields in exactly the order read
     * below. The stream is not closed here and stays with the caller.
     */
    public void read(InputStream is) throws IOException, SQLException{

        JsonFactory bsonFactory = new BsonFactory();

        JsonParser bsonParser = bsonFactory.createParser(is);

        String tableName;
        TableDumpType dumpType;
        JsonToken token;

        ArrayList<String> headers = new ArrayList<>();
        ArrayList<Integer> refs = new ArrayList<>();
        ArrayList<String> flatDump = new ArrayList<>();

        try {
            // starting array
            bsonParser.nextToken(); // {
            // The outer document's first field name is skipped, whatever it is.
            bsonParser.nextToken(); // "dumps" || ...
            bsonParser.nextToken(); // [

            //read dump
            while ((token = bsonParser.nextToken()) != JsonToken.END_ARRAY) {

                // Extract Table Name
                token = bsonParser.nextToken(); // key <tableName>
                // The loop condition has already consumed the dump's START_OBJECT, so these two
                // tokens are the table-name field and its value.
                token = bsonParser.nextToken(); // value table name
                tableName = bsonParser.getText(); // table name as a String

                token = bsonParser.nextToken(); // key: dumpType

                token = bsonParser.nextToken(); // insert | delete | update

                // The dump type arrives as an integer and is mapped to a TableDumpType.
                dumpType = TableDumpType.getTypeByValue(bsonParser.getIntValue());

                token = bsonParser.nextToken(); // key: headers

                token = bsonParser.nextToken(); // value [

                // read headers
                headers.clear();
                while ((token = bsonParser.nextToken()) != JsonToken.END_ARRAY) {
                    // Table Headers
                    headers.add(bsonParser.getText());
                }

                token = bsonParser.nextToken(); // key

                // Refs are indexes into headers: with headers [id, name] and refs [0], rows are
                // matched on id.
                token = bsonParser.nextToken(); // ref ID  [

                // read refs
                refs.clear();
                while ((token = bsonParser.nextToken()) != JsonToken.END_ARRAY) {
                    refs.add(bsonParser.getIntValue());
                }

                // read data
                token = bsonParser.nextToken(); // key dataName

                token = bsonParser.nextToken(); // [

                // read dumps
                while ((token = bsonParser.nextToken()) != JsonToken.END_ARRAY) {

                    // A null in place of a row is skipped. Otherwise the token is the row's
                    // START_ARRAY.
                    if (token == JsonToken.VALUE_NULL){
                        // empty row
                        continue;
                    }

                    flatDump.clear();
                    while ((token = bsonParser.nextToken()) != JsonToken.END_ARRAY) {
                        // Values are read as text, whatever their BSON type.
                        flatDump.add(bsonParser.getText());
                    }

                    if(!flatDump.isEmpty()) {

                        executeStatement(tableName, dumpType, refs, headers, flatDump);

                        // publish current progress
                        if (operationListener != null){
                            // Example: 25 rows done of a total of 200 gives (int)(100 * 25 / 200)
                            // = 12.
                            int progress = (int) (100 * (float)count / (float) total);
                            operationListener.onOperationDone(progress);
                        }
                    }
                }// end of dumps section
                // Consumes the END_OBJECT that closes this dump.
                bsonParser.nextToken(); // }
            }
            // end of start array
            bsonParser.nextToken(); // }

        }catch(SQLException ex){
            throw ex;
        }catch(IOException ex){
            throw ex;
        }
    }

    /**
     * Executes the insert, delete or update statement for a row
     */
    private void executeStatement(String tableName, TableDumpType dumpType, ArrayList<Integer> refColumnIds, ArrayList<String> headers, ArrayList<String> flatDump) throws SQLException{

        // This check guards the index lookups below. The exception is unchecked, so
        // SynchronizerTask catches it in its generic handler and rolls back.
        if (headers.size() != flatDump.size()){
            throw new IllegalArgumentException("[TableDumpReader::executeStatement] Wrong size of columns: <"+flatDump.size()+"> should be <"+headers.size()+">");
        }

        DownloadLog log;
        boolean match = false;

        // There is one DownloadLog per table name, created on its first row and shared by all
        // dumps of that table.
        if (downloads.containsKey(tableName)){
            log = downloads.get(tableName);
        }else {
            log = new DownloadLog();
            downloads.put(tableName, log);
        }

        StringBuilder statement = new StringBuilder();
        // the row's values, bound to the statement's parameters in their order
        ArrayList<String> values = new ArrayList<>();

        switch(dumpType){
            case INSERT :

                // Without refs there is no way to find an existing row, so the row is always
                // inserted or replaced.
                if (refColumnIds == null || refColumnIds.isEmpty()){
                    // statement only insert or replace no id
                    match = false;
                }else{
                    // Example: headers [id, name], refs [0] and row ['7', 'a'] give SELECT * FROM
                    // "t" WHERE "id"=? bound to 7.
                    statement.append("SELECT * FROM ");
                    statement.append(identifier(tableName));
                    statement.append(" WHERE ");

                    int ref;
                    int refsSize = refColumnIds.size();

                    for (int i=0;i<refsSize;i++){
                        ref = refColumnIds.get(i);
                        if (i > 0) statement.append(" AND ");
                        statement.append(identifier(headers.get(ref)));
                        statement.append("=?");
                        values.add(flatDump.get(ref));
                    }

                    // a row that matches every ref makes this an update
                    CompiledStatement query = compile(statement, StatementType.SELECT, values);
                    // first() is true when at least one row matches.
                    match = query.runQuery(null).first();
                    query.closeQuietly();
                }

                // reset the string builder
                statement = new StringBuilder();
                // Cleared so the SELECT's bound values don't carry into the write statement.
                values.clear();

                if (!match) {

                    //INSERT OR REPLACE INTO table (fields)
                    statement.append("INSERT OR REPLACE INTO ");
                    statement.append(identifier(tableName));
                    statement.append(" ( ");
                    for (int i=0;i<headers.size();i++){
                        if (i > 0) statement.append(',');
                        statement.append(identifier(headers.get(i)));
                    }
                    // Example: with headers [id, name] this yields INSERT OR REPLACE INTO "t" (
                    // "id","name",syncCreate,syncUpdate ) VALUES (?,?,0,0).
                    statement.append(",").append(SYNC_CREATE).append(",").append(SYNC_UPDATE);

                    statement.append(" ) VALUES (");

                    // One placeholder per value. The size check above makes this equal to the
                    // column count.
                    statement.append(TextUtils.join(",", Collections.nCopies(flatDump.size(), "?")));
                    values.addAll(flatDump);

                    // adding syncCreate & syncUpdate values
                    statement.append(",").append(FALSE).append(",").append(FALSE);

                    statement.append(")");

                }else{//UPDATE

                    // Every column is set, refs included, then the sync flags, then a WHERE on the
                    // refs. Values are added in that same order so they line up with the
                    // placeholders.
                    statement.append("UPDATE ");
                    statement.append(identifier(tableName));
                    statement.append(" SET  ");

                    int size =  headers.size();

                    for (int i=0;i<size;i++){
                        if (i > 0) statement.append(',');
                        statement.append(identifier(headers.get(i)));
                        statement.append("=?");
                        values.add(flatDump.get(i));
                    }

                    statement.append(",").append(SYNC_CREATE).append("=").append(FALSE).append(", ").append(SYNC_UPDATE).append("=").append(FALSE).append(" WHERE ");

                    size = refColumnIds.size();

                    for (int i=0;i<size;i++){
                        int ref = refColumnIds.get(i);
                        if (i > 0) statement.append(" AND ");
                        statement.append(identifier(headers.get(ref)));
                        statement.append("=?");
                        values.add(flatDump.get(ref));
                    }
                }

                compile(statement, StatementType.EXECUTE, values).runExecute();
                // download counts inserted and updated rows of INSERT dumps alike.
                log.download++;
                count++;
                break;

            case REMOVE:
                // A remove matches on every header column, not only the refs, so a row is deleted
                // only when all given values are equal.
                statement.append("DELETE FROM ");
                statement.append(identifier(tableName));
                statement.append(" WHERE ");

                // Declared at switch scope, so the UPDATE case below reuses this variable.
                int size = headers.size();

                for (int i=0;i<size;i++){
                    if (i > 0) statement.append(" AND ");
                    statement.append(identifier(headers.get(i)));
                    statement.append(" = ?");
                    values.add(flatDump.get(i));
                }

                compile(statement, StatementType.EXECUTE, values).runExecute();
                log.download_delete++;
                count++;
                break;

            case UPDATE:

                // Only the two sync flags are reset, on rows matching all given columns. No data
                // column changes and no DownloadLog counter moves, though count still grows.
                statement.append("UPDATE ");
                statement.append(identifier(tableName));
                statement.append(" SET ").append(SYNC_CREATE).append("=").append(FALSE).append(", ").append(SYNC_UPDATE).append("=").append(FALSE).append(" WHERE ");

                size = headers.size();

                for (int i=0;i<size;i++){
                    if (i > 0) statement.append(" AND ");
                    statement.append(identifier(headers.get(i)));
                    statement.append(" = ?");
                    values.add(flatDump.get(i));
                }

                compile(statement, StatementType.EXECUTE, values).runExecute();
                count++;
                break;

            default:// nothing not handled
                break;
        }

    }

    /**
     * Compiles the statement with the row's values bound to its parameters. Each value of the dump
     * is an SQL literal: NULL, a quoted text (quotes doubled inside) or a number.
     */
    private CompiledStatement compile(StringBuilder statement, StatementType type, ArrayList<String> values) throws SQLException {
        CompiledStatement compiled = connection.compileStatement(statement.toString(), type, new FieldType[0], DatabaseConnection.DEFAULT_RESULT_FLAGS, false);
        for (int i=0;i<values.size();i++){
            String literal = values.get(i);
            // Example: 'O''Brien' is bound as O'Brien, NULL or null as SQL null, and 42 as the
            // text 42. The length test keeps a lone quote as it is.
            if (literal != null && literal.length() > 1 && literal.startsWith("'") && literal.endsWith("'")){
                literal = literal.substring(1, literal.length() - 1).replace("''", "'");
            }else if ("NULL".equalsIgnoreCase(literal)){
                literal = null;
            }
            // Every value, numbers included, is bound as a string.
            compiled.setObject(i, literal, SqlType.STRING);
        }
        return compiled;
    }

    /** A table or column name of the dump, quoted as an SQL identifier. */
    private static String identifier(String name) {
        // Example: the name my"col becomes "my""col", so a quote inside a name cannot end the
        // identifier.
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    /**
     * Returns the live map, which the caller keeps after the read.
     */
    public HashMap<String, DownloadLog> getDownloads() {
        return downloads;
    }

    /**
     * download counts rows written by INSERT dumps; download_delete counts rows handled by REMOVE
     * dumps.
     */
    public static class DownloadLog{
        public int download=0;
        public int download_delete=0;
    }

}
