/*
 * Holds one table's rows as string arrays, together with the table name, the column names and a
 * TableDumpType that says whether the rows are to be inserted, updated or removed. Subclasses
 * supply the JSON and BSON serialization. The fields are public and are also exposed through
 * getters.
 */
package com.valvavia.pointage.connector.models;

import com.fasterxml.jackson.core.JsonGenerator;

import de.undercouch.bson4jackson.BsonGenerator;

import java.io.IOException;
import java.util.ArrayList;

public abstract class TableDump {

    public String tableName;

    public String[] columnNames;

    /**
     * the row data for the table. Each column data is in columnNames order.
     */
    public ArrayList<String[]> dumps;

    public TableDumpType tableDumpType;

    public ArrayList<Integer> idPositions;

    /**
     * Leaves every field null, for subclasses that fill the fields directly, as
     * OrmLiteTableDump.create does.
     */
    public TableDump(){

    }

    /**
     * Stores the given references as they are, so the caller's array and list are shared with this
     * dump and are not copied.
     */
    protected TableDump(String tableName, String[] columnNames, ArrayList<String[]> dumps, TableDumpType tableDumpType) {
        this.tableName = tableName;
        this.columnNames = columnNames;
        this.dumps = dumps;
        this.tableDumpType = tableDumpType;
    }

    public String getTableName() {
        return tableName;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public ArrayList<String[]> getDumps() {
        return dumps;
    }

    public TableDumpType getTableDumpType() {
        return tableDumpType;
    }

    /**
     * Implementations write the whole dump as one object to the generator.
     */
    public abstract void write(JsonGenerator gen) throws IOException;

    public abstract void write(BsonGenerator gen) throws IOException;
}
