/*
 * Maps one prestation row through ORMLite, identified by id and carrying a label, an abbreviation,
 * a contrat_id, a second identifier id_cc, timestamps and sync flags. Objects come from the empty
 * constructor, from a positional Object[] constructor, or from createFromCursor, which fills only
 * id, libelle, abrege and contrat_id. Equality and hash code rest on id alone, so objects built by
 * different paths compare equal once they share an id.
 */
package com.valvavia.pointage.model;

import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Prestation.TABLE_NAME)
public class Prestation implements Serializable {

    /**
     * Mapped as an ordinary _id column next to the id key. No constructor and no cursor read sets
     * it.
     */
    @DatabaseField(columnName = "_id")
    public Long _id;

    public static final String TABLE_NAME = "prestation";

    public static final String ID = "id";

    public static final String ID_CC = "id_cc";

    public static final String LIBELLE = "libelle";

    public static final String ABREGE = "abrege";

    public static final String CONTRAT_ID = "contrat_id";

    public static final String CREATION_DATE = "creation_date";

    public static final String LAST_MODIFICATION_DATE = "last_modification_date";

    public static final String DELETED = "deleted";

    /**
     * The ORMLite identifier, and the only field equals and hashCode look at.
     */
    @DatabaseField(columnName = ID, id = true)
    private Long id;

    @DatabaseField(columnName = ID_CC)
    private Long id_cc;

    @DatabaseField(columnName = LIBELLE)
    private String libelle;

    @DatabaseField(columnName = ABREGE)
    private String abrege;

    @DatabaseField(columnName = CONTRAT_ID)
    private Long contrat_id;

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

    public Prestation() {
    }

    /**
     * Needs at least 10 elements in field order: id, id_cc, libelle, abrege, contrat_id,
     * creation_date, last_modification_date, deleted, syncUpdate, syncCreate. Fewer throws
     * ArrayIndexOutOfBoundsException. The counter test-then-cast idiom reads each index once, so
     * index 2 lands in libelle.
     */
    public Prestation(Object data[])
    {
        int cpt=0;
        id = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        id_cc = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        libelle = (data[cpt++]!=null)?(String)data[cpt-1]:null;
        abrege = (data[cpt++]!=null)?(String)data[cpt-1]:null;
        contrat_id = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        creation_date = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        last_modification_date = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        deleted = (data[cpt++]!=null)?(Boolean)data[cpt-1]:null;
        syncUpdate = (data[cpt++]!=null)?(Boolean)data[cpt-1]:null;
        syncCreate = (data[cpt++]!=null)?(Boolean)data[cpt-1]:null;
    }

    /**
     * Returns null if the cursor cannot move to position, and otherwise moves the cursor there as
     * a lasting side effect before copying the present columns.
     */
    public static Prestation createFromCursor(Cursor c, int position)
    {
        Prestation prestation = null;
        if(c.moveToPosition(position)) {
            prestation = new Prestation();
            // Each column is read only if the projection has it, so a query without ID yields a
            // Prestation with a null id. All such objects compare equal to one another.
            if(c.getColumnIndex(ID)!=-1)
                prestation.setId(c.getLong(c.getColumnIndex(ID)));
            if(c.getColumnIndex(LIBELLE)!=-1)
                prestation.setLibelle(c.getString(c.getColumnIndex(LIBELLE)));
            if(c.getColumnIndex(ABREGE)!=-1)
                prestation.setAbrege(c.getString(c.getColumnIndex(ABREGE)));
            // Last column read. id_cc, the dates, deleted and the sync flags stay null even if the
            // cursor has them.
            if(c.getColumnIndex(CONTRAT_ID)!=-1)
                prestation.setContrat_id(c.getLong(c.getColumnIndex(CONTRAT_ID)));
        }

        return prestation;
    }

    public Long getId() {
        return id;
    }

    /**
     * Changing id on an object already held in a HashSet or used as a HashMap key changes its
     * hash, and later lookups no longer find it.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getId_cc() {
        return id_cc;
    }

    public void setId_cc(Long id_cc) {
        this.id_cc = id_cc;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public String getAbrege() {
        return abrege;
    }

    public void setAbrege(String abrege) {
        this.abrege = abrege;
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

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a Prestation even
     * with the same id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Prestation that = (Prestation) o;

        // Compares ids by value, so two separate Long objects holding 128 are equal. Two objects
        // both with a null id are also treated as equal.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps hashCode consistent with equals treating two null ids
        // as equal.
        return id != null ? id.hashCode() : 0;
    }
}
