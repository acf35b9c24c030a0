/*
 * Maps one row of the batch_log table through ORMLite: a log entry linked to a
 * journee_consommation and a contrat_id, with an action, a level and a message. ORMLite fills
 * instances through the no-argument constructor and the annotated fields. The Object[] constructor
 * instead copies a positional array straight into the same fields. The public constants hold the
 * column names that the annotations use.
 */
package com.valvavia.pointage.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * BatchLog
 *
 */

@DatabaseTable(tableName = BatchLog.TABLE_NAME)
public class BatchLog implements Serializable {

    /**
     * Each constant is the column name of the field that uses it, so changing one changes the
     * column ORMLite reads and writes for that field.
     */
    public static final String TABLE_NAME = "batch_log";
    public static final String ID = "id";
    public static final String JOURNEE_CONSOMMATION = "journee_consommation";
    public static final String CONTRAT_ID = "contrat_id";
    public static final String ACTION = "action";
    public static final String LEVEL = "level";
    public static final String MESSAGE = "message";
    public static final String CREATION_DATE = "creation_date";
    public static final String LAST_MODIFICATION_DATE = "last_modification_date";
    public static final String DELETED = "deleted";

    //region Variables

    @DatabaseField(generatedId = true, columnName = "_id")
    public Long _id;
    /**
     * id is an ordinary column. The generated _id above is the ORMLite key, so ORMLite does not
     * generate id or make it unique.
     */
    @DatabaseField(columnName = ID)
    private Long id;
    @DatabaseField(columnName = JOURNEE_CONSOMMATION)
    private Long journee_consommation;
    @DatabaseField(columnName = CONTRAT_ID)
    private Long contrat_id;
    @DatabaseField(columnName = ACTION)
    private String action;
    @DatabaseField(columnName = LEVEL)
    private String level;
    @DatabaseField(columnName = MESSAGE)
    private String message;
    @DatabaseField(columnName = CREATION_DATE)
    private Long creation_date;
    @DatabaseField(columnName = LAST_MODIFICATION_DATE)
    private Long last_modification_date;
    @DatabaseField(columnName = DELETED)
    private Boolean deleted;
    @DatabaseField(columnName = "syncUpdate")
    private Boolean syncUpdate;
    @DatabaseField(columnName = "syncCreate")
    private Boolean syncCreate;

    //endregion

    public BatchLog() {
    }

    /**
     * Reads datas by position. It needs at least 11 elements in the order of the assignments
     * below, each either null or of the cast type. Otherwise it throws ClassCastException or
     * ArrayIndexOutOfBoundsException. Extra elements are ignored, and _id is not set here.
     */
    public BatchLog(Object[] datas) {

        // The post-increment moves to the next slot after each read, so moving one assignment
        // shifts every later field. Traced from 0, datas[5] is message and datas[10] is
        // syncCreate.
        int i = 0;

        this.id = (Long)datas[i++];
        this.journee_consommation = (Long)datas[i++];
        this.contrat_id = (Long)datas[i++];
        this.action = (String)datas[i++];
        this.level = (String)datas[i++];
        this.message = (String)datas[i++];
        this.creation_date = (Long)datas[i++];
        this.last_modification_date = (Long)datas[i++];
        this.deleted = (Boolean)datas[i++];
        this.syncUpdate = (Boolean)datas[i++];
        this.syncCreate = (Boolean)datas[i++];

    }

    //region Getter and Setter

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getJournee_consommation() {
        return journee_consommation;
    }

    public void setJournee_consommation(Long journee_consommation) {
        this.journee_consommation = journee_consommation;
    }

    public Long getContrat_id() {
        return contrat_id;
    }

    public void setContrat_id(Long contrat_id) {
        this.contrat_id = contrat_id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Long getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(Long creation_date) {
        this.creation_date = creation_date;
    }

    public Long getLast_modification_date() {
        return last_modification_date;
    }

    public void setLast_modification_date(Long last_modification_date) {
        this.last_modification_date = last_modification_date;
    }

    public Boolean getDeleted() {
        // Boolean fields may be null when the column or array slot was null, so unboxing this into
        // a boolean can throw NullPointerException.
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Boolean getSyncUpdate() {
        return syncUpdate;
    }

    public void setSyncUpdate(Boolean syncUpdate) {
        this.syncUpdate = syncUpdate;
    }

    public Boolean getSyncCreate() {
        return syncCreate;
    }

    public void setSyncCreate(Boolean syncCreate) {
        this.syncCreate = syncCreate;
    }

    //endregion

}
