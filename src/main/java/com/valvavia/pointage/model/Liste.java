/*
 * Maps one row of the liste table for ORMLite and builds instances either from a positional Object
 * array or from one row of an Android Cursor. ORMLite treats the id column as the key. The
 * separate _id column is mapped too, but neither builder fills it. Equality and hashing depend on
 * id alone, so two instances built by different paths compare equal whenever their ids match.
 */
package com.valvavia.pointage.model;

import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Liste.TABLE_NAME)
public class Liste implements Serializable{

    public static final String TABLE_NAME = "liste";

    /**
     * Column names shared by the field annotations below and by createFromCursor, so renaming a
     * constant changes both the schema mapping and the cursor lookup.
     */
    public static final String ID = "id";
    public static final String ID_CC = "id_cc";
    public static final String LIBELLE = "libelle";
    public static final String ABREGE = "abrege";
    public static final String ETABLISSEMENT_ID = "etablissement_id";
    public static final String CREATION_DATE = "creation_date";
    public static final String LAST_MODIFICATION_DATE = "last_modification_date";
    public static final String DELETED = "deleted";

    /**
     * Mapped column that is not the ORMLite key; neither the array constructor nor
     * createFromCursor sets it, so it stays null unless assigned directly.
     */
    @DatabaseField(columnName = "_id")
    public Long _id;
    /**
     * ORMLite primary key, and the only value that equals and hashCode look at.
     */
    @DatabaseField(id = true, columnName = ID)
    private Long id;
    @DatabaseField(columnName = ID_CC)
    private Long id_cc;
    @DatabaseField(columnName = LIBELLE)
    private String libelle;
    @DatabaseField(columnName = ABREGE)
    private String abrege;
    @DatabaseField(columnName = ETABLISSEMENT_ID)
    private Long etablissement_id;
    @DatabaseField(columnName = CREATION_DATE)
    private Long creation_date;
    @DatabaseField(columnName = LAST_MODIFICATION_DATE)
    private Long last_modification_date;
    @DatabaseField(columnName = DELETED)
    private Boolean deleted;

    /**
     * The sync flags are persisted and filled by the array constructor, but createFromCursor never
     * reads them, so cursor-built instances leave them null.
     */
    @DatabaseField(columnName = "syncUpdate")
    private Boolean syncUpdate;
    @DatabaseField(columnName = "syncCreate")
    private Boolean syncCreate;

    public Liste() {
    }

    /**
     * Expects at least ten elements in this fixed order: id, id_cc, libelle, abrege,
     * etablissement_id, creation_date, last_modification_date, deleted, syncUpdate, syncCreate. A
     * shorter array throws ArrayIndexOutOfBoundsException and an element of the wrong type throws
     * ClassCastException.
     */
    public Liste(Object[] data) {

        // cpt moves one slot per field, so adding a field in the middle shifts every later slot
        // and every caller's array layout.
        int cpt = 0;
        this.id = (Long)data[cpt++];
        this.id_cc = (Long)data[cpt++];
        this.libelle = (String)data[cpt++];
        this.abrege = (String)data[cpt++];
        this.etablissement_id = (Long)data[cpt++];
        this.creation_date = (Long)data[cpt++];
        this.last_modification_date = (Long)data[cpt++];
        this.deleted = (Boolean)data[cpt++];
        this.syncUpdate = (Boolean)data[cpt++];
        this.syncCreate = (Boolean)data[cpt++];
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId_cc() {
        return this.id_cc;
    }

    public void setId_cc(Long id_cc) {
        this.id_cc = id_cc;
    }

    public String getLibelle() {
        return this.libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public String getAbrege() {
        return this.abrege;
    }

    public void setAbrege(String abrege) {
        this.abrege = abrege;
    }

    public Long getEtablissement_id() {
        return this.etablissement_id;
    }

    public void setEtablissement_id(Long etablissement_id) {
        this.etablissement_id = etablissement_id;
    }

    public Long getCreation_date() {
        return this.creation_date;
    }

    public void setCreation_date(Long creation_date) {
        this.creation_date = creation_date;
    }

    public Long getLast_modification_date() {
        return this.last_modification_date;
    }

    public void setLast_modification_date(Long last_modification_date) {
        this.last_modification_date = last_modification_date;
    }

    public Boolean getDeleted() {
        return this.deleted;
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

    /**
     * Returns null when the cursor cannot move to position, for example when it is empty or the
     * position is out of range. Otherwise it fills only the known columns that the cursor projects
     * and leaves the others null.
     */
    public static Liste createFromCursor(Cursor data, int position) {
        Liste liste = null;
        if (data.moveToPosition(position)) {
            liste = new Liste();
            // getColumnIndex gives -1 for a column missing from the projection, and each such
            // check skips that field instead of reading an invalid index.
            int index = data.getColumnIndex(ID);
            if(index!=-1)
                liste.setId(data.getLong(data.getColumnIndex(ID)));
            index = data.getColumnIndex(ID_CC);
            if(index!=-1)
                liste.setId_cc(data.getLong(data.getColumnIndex(ID_CC)));
            index = data.getColumnIndex(LIBELLE);
            if(index!=-1)
                liste.setLibelle(data.getString(data.getColumnIndex(LIBELLE)));
            index = data.getColumnIndex(ABREGE);
            if(index!=-1)
                liste.setAbrege(data.getString(data.getColumnIndex(ABREGE)));
            index = data.getColumnIndex(ETABLISSEMENT_ID);
            if(index!=-1)
                liste.setEtablissement_id(data.getLong(data.getColumnIndex(ETABLISSEMENT_ID)));
            index = data.getColumnIndex(CREATION_DATE);
            if(index!=-1)
                liste.setCreation_date(data.getLong(data.getColumnIndex(CREATION_DATE)));
            index = data.getColumnIndex(LAST_MODIFICATION_DATE);
            if(index!=-1)
                liste.setLast_modification_date(data.getLong(data.getColumnIndex(LAST_MODIFICATION_DATE)));
            // deleted is read as an integer: 1 becomes true, and any other value, such as 0 or 2,
            // becomes false.
            index = data.getColumnIndex(DELETED);
            if(index!=-1)
                liste.setDeleted(data.getInt(data.getColumnIndex(DELETED)) == 1);
        }
        return liste;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Liste liste = (Liste) o;
        // Compares ids with null handling: ids 5 and 5 are equal, 5 and null are not, and two null
        // ids are equal.
        return !(id != null ? !id.equals(liste.id) : liste.id != null);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null id hashes to 0, otherwise the Long hash of id is used.
        return id != null ? id.hashCode() : 0;
    }
}
