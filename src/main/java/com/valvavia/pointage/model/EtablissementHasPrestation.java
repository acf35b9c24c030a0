/*
 * Maps one row of the etablissement_has_prestation table, which links an establishment id to a
 * prestation id along with creation and modification values, a deleted flag and two sync flags.
 * Rows are built by ORMLite through the empty constructor, or by code from a positional Object
 * array.
 */
package com.valvavia.pointage.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = EtablissementHasPrestation.TABLE_NAME)
public class EtablissementHasPrestation implements Serializable {
    public static final String TABLE_NAME = "etablissement_has_prestation";
    public static final String ETABLISSEMENT_ID = "etablissement_id";
    public static final String PRESTATION_ID = "prestation_id";
    public static final String CREATION_DATE = "creation_date";
    public static final String LAST_MODIFICATION_DATE = "last_modification_date";
    public static final String DELETED = "deleted";

    /**
     * Neither generated nor marked as id, and no other field is the id either, so ORMLite has no
     * key for this table. DAO calls that work by id, such as update or delete, are not available,
     * and the array constructor leaves _id null.
     */
    @DatabaseField(columnName = "_id")
    public Long _id;

    @DatabaseField(columnName = ETABLISSEMENT_ID)
    private Long etablissement_id;

    @DatabaseField(columnName = PRESTATION_ID)
    private Long prestation_id;

    @DatabaseField(columnName = CREATION_DATE)
    private Long creation_date;

    @DatabaseField(columnName = LAST_MODIFICATION_DATE)
    private Long last_modification_date;

    @DatabaseField(columnName = DELETED)
    private Boolean deleted;

    /**
     * These sync flag columns are named by literals, not by constants like the columns above.
     */
    @DatabaseField(columnName = "syncUpdate")
    private Boolean syncUpdate;

    @DatabaseField(columnName = "syncCreate")
    private Boolean syncCreate;

    public EtablissementHasPrestation() {
    }

    /**
     * Reads exactly 7 entries in field order, starting with etablissement_id at obj[0] and
     * prestation_id at obj[1] and ending with syncCreate at obj[6]. A shorter array throws
     * ArrayIndexOutOfBoundsException, and a wrongly typed entry throws ClassCastException.
     */
    public EtablissementHasPrestation(Object[] obj) {
        int cpt = 0;
        this.etablissement_id       = (Long) obj[cpt++];
        this.prestation_id          = (Long) obj[cpt++];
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

    public Long getPrestation_id() {
        return prestation_id;
    }

    public void setPrestation_id(Long prestation_id) {
        this.prestation_id = prestation_id;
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
