/*
 * Maps one pointage_journee row through ORMLite, keyed by journee_consommation, with creation and
 * modification timestamps, a deleted flag and two sync flags. An object is built either empty, for
 * ORMLite or setters, or from a positional Object[] whose order matches the field order.
 */
package com.valvavia.pointage.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = PointageJournee.TABLE_NAME)
public class PointageJournee implements Serializable {

    public static final String TABLE_NAME = "pointage_journee";

    public static final String JOURNEE_CONSOMMATION = "journee_consommation";
    public static final String CREATION_DATE = "creation_date";
    public static final String DELETED = "deleted";
    public static final String LAST_MODIFICATION_DATE = "last_modification_date";

    /**
     * Mapped alongside the id field as an ordinary column. Neither constructor sets it.
     */
    @DatabaseField(columnName = "_id")
    public Long _id;

    /**
     * Marked id = true, so ORMLite uses this value for lookups by id, updates and deletes, and
     * each journee_consommation value identifies at most one row.
     */
    @DatabaseField(columnName = JOURNEE_CONSOMMATION, id = true)
    private Long journee_consommation;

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


    public PointageJournee() {
    }

    /**
     * Needs at least 6 elements: journee_consommation, creation_date, last_modification_date,
     * deleted, syncUpdate, syncCreate. Fewer throws ArrayIndexOutOfBoundsException, a wrong box
     * type throws ClassCastException, and _id is left null.
     */
    public PointageJournee(Object data[])
    {
        int cpt=0;
        journee_consommation = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        creation_date = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        last_modification_date = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        deleted = (data[cpt++]!=null)?(Boolean)data[cpt-1]:null;
        syncUpdate = (data[cpt++]!=null)?(Boolean)data[cpt-1]:null;
        syncCreate = (data[cpt++]!=null)?(Boolean)data[cpt-1]:null;
    }

    public Long getJournee_consommation() {
        return journee_consommation;
    }

    public void setJournee_consommation(Long journee_consommation) {
        this.journee_consommation = journee_consommation;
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

    /**
     * Boolean wrapper that may be null, so unboxing it unchecked can throw.
     */
    public Boolean getDeleted() {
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
}
