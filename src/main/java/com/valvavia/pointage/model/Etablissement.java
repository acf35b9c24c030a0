/*
 * Maps one row of the etablissement table through ORMLite annotations. Column names are kept in
 * public constants so other code can reuse them. A row is built either by the no-argument
 * constructor, which ORMLite calls before filling the fields, or from a positional Object array
 * whose order must match that constructor. Equality and hashing rest on the id column alone, so
 * two instances with the same id are equal whatever their other fields hold.
 */
package com.valvavia.pointage.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Etablissement.TABLE_NAME)
public class Etablissement implements Serializable {
    /**
     * Each constant is also the columnName of the matching annotated field below, so renaming a
     * constant renames the mapped column.
     */
    public static final String TABLE_NAME = "etablissement";
    public static final String ID = "id";
    public static final String ID_CC = "id_cc";
    public static final String LIBELLE = "libelle";
    public static final String COMMENTAIRE = "commentaire";
    public static final String DATE_OUVERTURE = "date_ouverture";
    public static final String DATE_FERMETURE = "date_fermeture";
    public static final String ACTIF = "actif";
    public static final String CONTRAT_ID = "contrat_id";
    public static final String CREATION_DATE = "creation_date";
    public static final String LAST_MODIFICATION_DATE = "last_modification_date";
    public static final String DELETED = "deleted";

    /**
     * Mapped as an ordinary column, not as the key: it is neither generated nor marked as id, and
     * the array constructor never sets it.
     */
    @DatabaseField(columnName = "_id")
    public Long _id;

    /**
     * The ORMLite id column. It is not generated, so the caller must set it before the row is
     * created, and equals and hashCode both read it.
     */
    @DatabaseField(columnName = ID, id = true)
    private Long id;

    @DatabaseField(columnName = ID_CC)
    private Long id_cc;

    @DatabaseField(columnName = LIBELLE)
    private String libelle;

    @DatabaseField(columnName = COMMENTAIRE)
    private String commentaire;

    @DatabaseField(columnName = DATE_OUVERTURE)
    private Long date_ouverture;

    @DatabaseField(columnName = DATE_FERMETURE)
    private Long date_fermeture;

    @DatabaseField(columnName = ACTIF)
    private Boolean actif;

    @DatabaseField(columnName = CONTRAT_ID)
    private Long contrat_id;

    @DatabaseField(columnName = CREATION_DATE)
    private Long creation_date;

    @DatabaseField(columnName = LAST_MODIFICATION_DATE)
    private Long last_modification_date;

    @DatabaseField(columnName = DELETED)
    private Boolean deleted;

    /**
     * These two columns are named by literals rather than constants, so queries on the sync flags
     * must spell the names out.
     */
    @DatabaseField(columnName = "syncUpdate")
    private Boolean syncUpdate;

    @DatabaseField(columnName = "syncCreate")
    private Boolean syncCreate;

    public Etablissement() {
    }

    /**
     * Reads exactly 13 entries in declaration order, from id at obj[0] to syncCreate at obj[12],
     * advancing cpt after each one; _id is skipped. An array shorter than 13 throws
     * ArrayIndexOutOfBoundsException. An entry of the wrong type, such as an Integer where a Long
     * is expected, throws ClassCastException. Null entries leave the field null.
     */
    public Etablissement(Object[] obj) {
        int cpt = 0;
        this.id                     = (Long) obj[cpt++];
        this.id_cc                  = (Long) obj[cpt++];
        this.libelle                = (String) obj[cpt++];
        this.commentaire            = (String) obj[cpt++];
        this.date_ouverture         = (Long) obj[cpt++];
        this.date_fermeture         = (Long) obj[cpt++];
        this.actif                  = (Boolean) obj[cpt++];
        this.contrat_id             = (Long) obj[cpt++];
        this.creation_date          = (Long) obj[cpt++];
        this.last_modification_date = (Long) obj[cpt++];
        this.deleted                = (Boolean) obj[cpt++];
        this.syncUpdate             = (Boolean) obj[cpt++];
        this.syncCreate             = (Boolean) obj[cpt++];
    }

    public Long getId() {
        return id;
    }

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

    public String getCommentaire() {
        return commentaire;
    }

    public void setCommentaire(String commentaire) {
        this.commentaire = commentaire;
    }

    public Long getDate_ouverture() {
        return date_ouverture;
    }

    public void setDate_ouverture(Long date_ouverture) {
        this.date_ouverture = date_ouverture;
    }

    public Long getDate_fermeture() {
        return date_fermeture;
    }

    public void setDate_fermeture(Long date_fermeture) {
        this.date_fermeture = date_fermeture;
    }

    public Boolean getActif() {
        return actif;
    }

    public void setActif(Boolean actif) {
        this.actif = actif;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact runtime classes, so a subclass instance never equals an Etablissement,
        // even with the same id.
        if (o == null || getClass() != o.getClass()) return false;

        Etablissement that = (Etablissement) o;

        // Dereferences id, so id must be non-null here; no other field takes part.
        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        // Hashes the id only, matching equals; id must be set first.
        return id.hashCode();
    }
}
