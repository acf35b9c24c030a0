/*
 * Holds an array of table dumps in one public field.
 */
package com.valvavia.pointage.connector.models;

public class BsonResponse {

    public TableDump[] dumps;
}
