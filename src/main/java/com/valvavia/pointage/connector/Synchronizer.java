/*
 * Base for synchronizers that gather local changes as TableDump objects and later send them.
 * Subclasses fill the shared dumps list from insert and update, and execute uploads it to a URL
 * with the given headers.
 */
package com.valvavia.pointage.connector;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.table.TableInfo;
import com.valvavia.pointage.connector.exception.SyncHttpException;
import com.valvavia.pointage.connector.models.TableDump;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class Synchronizer<T> {

    private Class<T> type;

    /**
     * Protected so subclasses can append directly. getDumps hands out this same list, so callers
     * see later additions and can change them.
     */
    protected ArrayList<TableDump> dumps;

    public Synchronizer(Class<T> type){
        this.type = type;
        this.dumps = new ArrayList<>();
    }

    public abstract int insert(TableInfo<?, ?> tableInfo, GenericRawResults<String[]> rawResults) throws SQLException;

    public abstract int update(TableInfo<?, ?> tableInfo, GenericRawResults<String[]> rawResults) throws SQLException;

    public abstract void execute(String url, HashMap<String, Object> headers) throws IOException, SyncHttpException;

    public Class<T> getType() {
        return type;
    }

    public ArrayList<TableDump> getDumps() {
        return dumps;
    }
}
