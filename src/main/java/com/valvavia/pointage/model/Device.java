/*
 * Maps one row of the device table through ORMLite. A row holds the serial, libelle, commentaire,
 * password, enabled, last_sync_date and contrat_id columns plus sync flags. Here id is the ORMLite
 * primary key and _id is an ordinary column. ORMLite fills instances through the no-argument
 * constructor and annotated fields. The Object[] constructor copies a positional array into the
 * same persisted fields except _id. The etablissementDevices list lives only in memory.
 */
package com.valvavia.pointage.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Class Device
 *
 */

@DatabaseTable(tableName = Device.TABLE_NAME)
public class Device implements Serializable {

    /**
     * Each constant is the column name used by one field's annotation, so changing it remaps that
     * field.
     */
    public static final String TABLE_NAME = "device";
    public static final String ID = "id";
    public static final String SERIAL = "serial";
    public static final String LIBELLE = "libelle";
    public static final String COMMENTAIRE = "commentaire";
    public static final String PASSWORD = "password";
    public static final String ENABLED = "enabled";
    public static final String LAST_SYNC_DATE = "last_sync_date";
    public static final String CONTRAT_ID = "contrat_id";
    public static final String CREATION_DATE = "creation_date";
    public static final String LAST_MODIFICATION_DATE = "last_modification_date";
    public static final String DELETED = "deleted";

    //region Variables

    @DatabaseField(id = true, columnName = ID)
    private Long id;
    @DatabaseField(columnName = SERIAL)
    private String serial;
    @DatabaseField(columnName = LIBELLE)
    private String libelle;
    @DatabaseField(columnName = COMMENTAIRE)
    private String commentaire;
    @DatabaseField(columnName = PASSWORD)
    private String password;
    @DatabaseField(columnName = ENABLED)
    private Boolean enabled;
    @DatabaseField(columnName = LAST_SYNC_DATE)
    private Long last_sync_date;
    @DatabaseField(columnName = CONTRAT_ID)
    private Long contrat_id;
    @DatabaseField(columnName = CREATION_DATE)
    private Long creation_date;
    @DatabaseField(columnName = LAST_MODIFICATION_DATE)
    private Long last_modification_date;
    @DatabaseField(columnName = DELETED)
    private Boolean deleted;
    /**
     * syncUpdate and syncCreate take literal column names rather than constants.
     */
    @DatabaseField(columnName = "syncUpdate")
    private Boolean syncUpdate;
    @DatabaseField(columnName = "syncCreate")
    private Boolean syncCreate;
    /**
     * _id is a plain column here, neither generated nor the key, and nothing in this class assigns
     * it.
     */
    @DatabaseField(columnName = "_id")
    public Long _id;
    /**
     * Without a DatabaseField annotation, ORMLite neither stores nor loads this list. Neither
     * constructor creates it, so it is null until assigned.
     */
    public ArrayList<EtablissementDevice> etablissementDevices;

    //endregion

    public Device() {
    }

    /**
     * Reads datas by position. It needs at least 13 elements in the order below, each either null
     * or of the cast type, or it throws ClassCastException or ArrayIndexOutOfBoundsException.
     * Extra slots are ignored. Unlike the Contrat array constructor, this one does read syncUpdate
     * and syncCreate.
     */
    public Device(Object[] datas) {

        // i is post-incremented on each read. Traced from 0, password comes from datas[4],
        // contrat_id from datas[7] and syncCreate from datas[12].
        int i = 0;

        this.id = (Long)datas[i++];
        this.serial = (String)datas[i++];
        this.libelle = (String)datas[i++];
        this.commentaire = (String)datas[i++];
        this.password = (String)datas[i++];
        this.enabled = (Boolean)datas[i++];
        this.last_sync_date = (Long)datas[i++];
        this.contrat_id = (Long)datas[i++];
        this.creation_date = (Long)datas[i++];
        this.last_modification_date = (Long)datas[i++];
        this.deleted = (Boolean)datas[i++];
        this.syncUpdate =(Boolean)datas[i++];
        this.syncCreate =(Boolean)datas[i++];

    }

    //region Getter and Setter

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public String getCommentaire() {
        return commentaire;
    }

    public void setCommentaire(String commentaire) {
        this.commentaire = commentaire;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getEnabled() {
        // enabled is a Boolean that may be null, so unboxing it into a boolean throws
        // NullPointerException.
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Long getLast_sync_date() {
        // last_sync_date is kept as a Long like the other date columns and is returned as stored,
        // possibly null.
        return last_sync_date;
    }

    public void setLast_sync_date(Long last_sync_date) {
        this.last_sync_date = last_sync_date;
    }

    public Long getContrat_id() {
        return contrat_id;
    }

    public void setContrat_id(Long contrat_id) {
        this.contrat_id = contrat_id;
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

    //endregion

}
