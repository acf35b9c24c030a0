/*
 * Builds a dump of one table from an ORMLite raw string query and writes it as a single object to
 * a BSON or a JSON generator. create copies the table name from the TableInfo, takes the rows and
 * column names from the raw results, and looks up a FieldType for each column by name. Both write
 * methods then emit the same layout: tableName, the numeric type code, an optional columnNames
 * array and a dumps array holding one array per row. write reads the fields that create fills in,
 * so create must run first.
 */
package com.valvavia.pointage.connector.models;

import com.fasterxml.jackson.core.JsonGenerator;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.table.TableInfo;

import de.undercouch.bson4jackson.BsonGenerator;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

public class OrmLiteTableDump extends TableDump {

    /**
     * One entry per column, at the same index as in columnNames, filled by create from the table
     * metadata.
     */
    private FieldType[] fieldTypes;

    @Override
    public void write(BsonGenerator gen) throws IOException {
        gen.writeStartObject();
        gen.writeStringField("tableName", tableName);
        gen.writeNumberField("tableDumpType", tableDumpType.getVal());
        // The columnNames key is left out when there are no names, so readers of the output must
        // accept it being absent.
        if(columnNames != null && columnNames.length > 0){
            gen.writeArrayFieldStart("columnNames");
            for(String fieldName : columnNames){
                gen.writeString(fieldName);
            }
            gen.writeEndArray();
        }
        gen.writeArrayFieldStart("dumps");
        // Each row becomes a nested array in column order; for example the row {"4", null} is
        // written as ["4", null].
        for(String[] dump : dumps){
            gen.writeStartArray();
            for(String data : dump){
                // A SQL null is written as a real null rather than a string, so null and an empty
                // string stay distinct in the output.
                if(data == null){
                    gen.writeNull();
                } else {
                    gen.writeString(data);
                }
            }
            gen.writeEndArray();
        }
        gen.writeEndArray();
        gen.writeEndObject();
    }

    @Override
    public void write(JsonGenerator gen) throws IOException {
        gen.writeStartObject();
        gen.writeStringField("tableName", tableName);
        gen.writeNumberField("tableDumpType", tableDumpType.getVal());
        if(columnNames != null && columnNames.length > 0){
            gen.writeArrayFieldStart("columnNames");
            for(String fieldName : columnNames){
                gen.writeString(fieldName);
            }
            gen.writeEndArray();
        }
        gen.writeArrayFieldStart("dumps");
        for(String[] dump : dumps){
            gen.writeStartArray();
            for(String data : dump){
                if(data == null){
                    gen.writeNull();
                } else {
                    gen.writeString(data);
                }
            }
            gen.writeEndArray();
        }
        gen.writeEndArray();
        gen.writeEndObject();
    }

    public static OrmLiteTableDump create(TableDumpType tableDumpType, TableInfo<?, ?> tableInfo, GenericRawResults<String[]> raw) throws SQLException {
        OrmLiteTableDump tableDump = new OrmLiteTableDump();
        tableDump.tableName = tableInfo.getTableName();
        tableDump.tableDumpType = tableDumpType;
        // getResults reads the remaining rows of the raw query into one list in memory.
        tableDump.dumps = (ArrayList<String[]>) raw.getResults();
        String[] columnNames = raw.getColumnNames();
        tableDump.columnNames = columnNames;
        // fieldTypes gets the same length as columnNames, so index i in both arrays refers to the
        // same column.
        tableDump.fieldTypes = new FieldType[columnNames.length];
        for(int i = 0; i < columnNames.length; i++){
            tableDump.fieldTypes[i] = tableInfo.getFieldTypeByColumnName(columnNames[i]);
        }
        return tableDump;
    }

}
