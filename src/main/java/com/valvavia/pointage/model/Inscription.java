/*
 * Maps one row of the inscription table, which ties a convive id to a prestation id along with a
 * liste id, an originator id, the date_debut_inscription and date_fin_inscription values, an
 * enabled flag, creation and modification values, a deleted flag and two sync flags. ORMLite
 * generates the _id key on insert. Instances come from the empty constructor ORMLite calls when
 * loading, or from a positional Object array. No equals or hashCode is declared, so equality is by
 * reference.
 */
package com.valvavia.pointage.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Inscription.TABLE_NAME)
public class Inscription implements Serializable {

    /**
     * The table and column name constants are reused as the annotations' columnName values, so a
     * rename here changes the mapped column.
     */
    public static final String TABLE_NAME = "inscription";
    public static final String CONVIVE_ID = "convive_id";
    public static final String PRESTATION_ID = "prestation_id";
    public static final String LISTE_ID = "liste_id";
    public static final String ORIGINATOR_ID = "originator_id";
    public static final String DATE_FIN_INSCRIPTION = "date_fin_inscription";
    public static final String DATE_DEBUT_INSCRIPTION = "date_debut_inscription";
    public static final String ENABLED = "enabled";
    public static final String CREATION_DATE = "creation_date";
    public static final String LAST_MODIFICATION_DATE = "last_modification_date";
    public static final String DELETED = "deleted";

    /**
     * Generated on insert; it stays null on a new instance until ORMLite creates the row and
     * writes the key back.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    public Long _id;

    @DatabaseField(columnName = CONVIVE_ID)
    private Long convive_id;

    @DatabaseField(columnName = PRESTATION_ID)
    private Long prestation_id;

    @DatabaseField(columnName = LISTE_ID)
    private Long liste_id;

    @DatabaseField(columnName = ORIGINATOR_ID)
    private Long originator_id;

    @DatabaseField(columnName = DATE_FIN_INSCRIPTION)
    private Long date_fin_inscription;

    @DatabaseField(columnName = DATE_DEBUT_INSCRIPTION)
    private Long date_debut_inscription;

    /**
     * A boxed Boolean, so a row may hold null as well as true or false, and callers testing it
     * must handle null.
     */
    @DatabaseField(columnName = ENABLED)
    private Boolean enabled;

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

    public Inscription() {
    }

    /**
     * Reads exactly 12 entries: obj[0] convive_id, obj[1] prestation_id, obj[2] liste_id, obj[3]
     * originator_id, obj[4] date_fin_inscription, obj[5] date_debut_inscription, obj[6] enabled,
     * then creation_date, last_modification_date, deleted and syncUpdate, and finally syncCreate
     * at obj[11]. A shorter array throws ArrayIndexOutOfBoundsException. A wrongly typed entry,
     * such as an Integer for a Long, throws ClassCastException. Nulls pass through, and _id is
     * never set here.
     */
    public Inscription(Object[] obj) {
        int cpt = 0;
        this.convive_id               = (Long) obj[cpt++];
        this.prestation_id            = (Long) obj[cpt++];
        this.liste_id                 = (Long)obj[cpt++];
        this.originator_id            = (Long)obj[cpt++];
        // Index 4 holds the end value and index 5 the start value. An array built start-first
        // would swap them silently, since both cast to Long.
        this.date_fin_inscription     = (Long)obj[cpt++];
        this.date_debut_inscription   = (Long)obj[cpt++];
        this.enabled                  = (Boolean)obj[cpt++];
        this.creation_date            = (Long)obj[cpt++];
        this.last_modification_date   = (Long)obj[cpt++];
        this.deleted                  = (Boolean)obj[cpt++];
        this.syncUpdate               = (Boolean)obj[cpt++];
        this.syncCreate               = (Boolean) obj[cpt++];
    }

    public Long getConvive_id() {
        return convive_id;
    }

    public void setConvive_id(Long convive_id) {
        this.convive_id = convive_id;
    }

    public Long getPrestation_id() {
        return prestation_id;
    }

    public void setPrestation_id(Long prestation_id) {
        this.prestation_id = prestation_id;
    }

    public Long getListe_id() {
        return liste_id;
    }

    public void setListe_id(Long liste_id) {
        this.liste_id = liste_id;
    }

    public Long getOriginator_id() {
        return originator_id;
    }

    public void setOriginator_id(Long originator_id) {
        this.originator_id = originator_id;
    }

    public Long getDate_fin_inscription() {
        return date_fin_inscription;
    }

    public void setDate_fin_inscription(Long date_fin_inscription) {
        this.date_fin_inscription = date_fin_inscription;
    }

    public Long getDate_debut_inscription() {
        return date_debut_inscription;
    }

    public void setDate_debut_inscription(Long date_debut_inscription) {
        this.date_debut_inscription = date_debut_inscription;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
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
