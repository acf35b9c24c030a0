/*
 * Maps one row of the convive table through ORMLite. A row holds nom and prenom, the
 * originator_id, contrat_id and id_cc values, creation_date, last_modification_date and sync
 * flags. ORMLite builds instances through the no-argument constructor and annotated fields. Its
 * generated _id is the key, while id is an ordinary column. The Object[] constructor instead fills
 * every persisted field except _id from a positional array.
 */
package com.valvavia.pointage.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Class Convive
 *
 */

@DatabaseTable(tableName = Convive.TABLE_NAME)
public class Convive implements Serializable {

    /**
     * Each constant names its field's column, so changing one remaps that field.
     */
    public static final String TABLE_NAME = "convive";
    public static final String ID = "id";
    public static final String ORIGINATOR_ID = "originator_id";
    public static final String CONTRAT_ID = "contrat_id";
    public static final String ID_CC = "id_cc";
    public static final String NOM = "nom";
    public static final String PRENOM = "prenom";
    public static final String CREATION_DATE = "creation_date";
    public static final String LAST_MODIFICATION_DATE = "last_modification_date";
    public static final String DELETED = "deleted";

    //region Variables

    @DatabaseField(generatedId = true, columnName = "_id")
    public Long _id;
    /**
     * id has no key or unique attribute, so ORMLite does not generate it or stop two rows from
     * sharing it.
     */
    @DatabaseField(columnName = ID)
    private Long id;
    @DatabaseField(columnName = ORIGINATOR_ID)
    private Long originator_id;
    @DatabaseField(columnName = CONTRAT_ID)
    private Long contrat_id;
    @DatabaseField(columnName = ID_CC)
    private Long id_cc;
    @DatabaseField(columnName = NOM)
    private String nom;
    @DatabaseField(columnName = PRENOM)
    private String prenom;
    @DatabaseField(columnName = CREATION_DATE)
    private Long creation_date;
    @DatabaseField(columnName = LAST_MODIFICATION_DATE)
    private Long last_modification_date;
    @DatabaseField(columnName = DELETED)
    private Boolean deleted;
    /**
     * syncUpdate and syncCreate are named by literal strings rather than constants.
     */
    @DatabaseField(columnName = "syncUpdate")
    private Boolean syncUpdate;
    @DatabaseField(columnName = "syncCreate")
    private Boolean syncCreate;

    //endregion

    public Convive() {
    }

    /**
     * Reads datas by position. It needs at least 11 elements in the order of the assignments
     * below, each either null or of the cast type. Otherwise it throws ClassCastException or
     * ArrayIndexOutOfBoundsException. Extra slots are ignored.
     */
    public Convive(Object[] datas) {

        // Each read post-increments i. Traced from 0, originator_id comes from datas[1], nom from
        // datas[4] and syncCreate from datas[10].
        int i = 0;

        this.id = (Long)datas[i++];
        this.originator_id = (Long)datas[i++];
        this.contrat_id = (Long)datas[i++];
        this.id_cc = (Long)datas[i++];
        this.nom = (String)datas[i++];
        this.prenom = (String)datas[i++];
        this.creation_date = (Long)datas[i++];
        this.last_modification_date = (Long)datas[i++];
        this.deleted = (Boolean)datas[i++];
        this.syncUpdate = (Boolean)datas[i++];
        // syncCreate is the last slot read, so an array of exactly 11 elements is enough.
        this.syncCreate = (Boolean)datas[i++];

    }


    //region Getter and Setter

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOriginator_id() {
        return originator_id;
    }

    public void setOriginator_id(Long originator_id) {
        this.originator_id = originator_id;
    }

    public Long getContrat_id() {
        return contrat_id;
    }

    public void setContrat_id(Long contrat_id) {
        this.contrat_id = contrat_id;
    }

    public Long getId_cc() {
        return id_cc;
    }

    public void setId_cc(Long id_cc) {
        this.id_cc = id_cc;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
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
        // deleted is a Boolean that may be null, and unboxing it to a boolean then throws
        // NullPointerException.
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
