/*
 * Maps one row of the etablissement_device table, which pairs an establishment id with a device id
 * along with the creation_date and last_modification_date columns, a deleted flag and two sync
 * flags. ORMLite generates the _id key on insert. The array constructor fills the other persisted
 * columns from a positional Object array.
 */
package com.valvavia.pointage.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * No equals or hashCode is declared, so two instances for the same pair compare only by reference.
 */
@DatabaseTable(tableName = EtablissementDevice.TABLE_NAME)
public class EtablissementDevice implements Serializable {
    public static final String TABLE_NAME = "etablissement_device";
    public static final String ETABLISSEMENT_ID = "etablissement_id";
    public static final String DEVICE_ID = "device_id";
    public static final String CREATION_DATE = "creation_date";
    public static final String LAST_MODIFICATION_DATE = "last_modification_date";
    public static final String DELETED = "deleted";

    /**
     * Generated by the database on insert, so a new instance holds null until ORMLite creates the
     * row and writes the key back.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    public Long _id;

    public EtablissementDeviceId id;

    @DatabaseField(columnName = ETABLISSEMENT_ID)
    private Long etablissement_id;

    @DatabaseField(columnName = DEVICE_ID)
    private Long device_id;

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

    public EtablissementDevice() {
    }

    /**
     * Reads exactly 7 entries: obj[0] is etablissement_id and obj[1] is device_id, followed by
     * creation_date, last_modification_date, deleted, syncUpdate and syncCreate. Fewer entries
     * throw ArrayIndexOutOfBoundsException, and a mistyped entry throws ClassCastException.
     * Neither _id nor id is touched.
     */
    public EtablissementDevice(Object[] obj) {
        int cpt = 0;
        this.etablissement_id       = (Long) obj[cpt++];
        this.device_id              = (Long) obj[cpt++];
        this.creation_date          = (Long) obj[cpt++];
        this.last_modification_date = (Long) obj[cpt++];
        this.deleted                = (Boolean) obj[cpt++];
        this.syncUpdate             = (Boolean) obj[cpt++];
        this.syncCreate             = (Boolean) obj[cpt++];
    }

    public Long getEtablissement_id() {
        return etablissement_id;
    }

    public void setEtablissement_id(Long etablissement_id) {
        this.etablissement_id = etablissement_id;
    }

    public Long getDevice_id() {
        return device_id;
    }

    public void setDevice_id(Long device_id) {
        this.device_id = device_id;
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
