/*
 * Maps one row of the contact table through ORMLite. A row holds nom, prenom, email, commentaire
 * and civilite, is tied to contrat_id and etablissement_id, and carries the envoi_actif and
 * interne flags. Instances come either from ORMLite, through the no-argument constructor and the
 * annotated fields, or from the Object[] constructor, which copies a positional array into the
 * fields. The constants hold the column names the annotations use. _id is a database-generated
 * local key kept apart from id.
 */
package com.valvavia.pointage.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Contact
 *
 */

@DatabaseTable(tableName = Contact.TABLE_NAME)
public class Contact implements Serializable {

    /**
     * Each constant names the column of the field that uses it, so editing one remaps that field
     * to a different column.
     */
    public static final String TABLE_NAME = "contact";
    public static final String ID = "id";
    public static final String NOM = "nom";
    public static final String PRENOM = "prenom";
    public static final String EMAIL = "email";
    public static final String COMMENTAIRE = "commentaire";
    public static final String CONTRAT_ID = "contrat_id";
    public static final String ETABLISSEMENT_ID = "etablissement_id";
    public static final String ENVOI_ACTIF = "envoi_actif";
    public static final String CREATION_DATE = "creation_date";
    public static final String LAST_MODIFICATION_DATE = "last_modification_date";
    public static final String DELETED = "deleted";
    public static final String INTERNE = "interne";
    public static final String CIVILITE = "civilite";

    //region Variables

    @DatabaseField(generatedId = true, columnName = "_id")
    public Long _id;
    /**
     * id is stored as a plain column. ORMLite identifies rows by the generated _id, so nothing
     * here makes id unique or fills it.
     */
    @DatabaseField(columnName = ID)
    private Long id;
    @DatabaseField(columnName = NOM)
    private String nom;
    @DatabaseField(columnName = PRENOM)
    private String prenom;
    @DatabaseField(columnName = EMAIL)
    private String email;
    @DatabaseField(columnName = COMMENTAIRE)
    private String commentaire;
    @DatabaseField(columnName = CONTRAT_ID)
    private Long contrat_id;
    @DatabaseField(columnName = ETABLISSEMENT_ID)
    private Long etablissement_id;
    /**
     * Boolean wrappers let envoi_actif, deleted and interne hold null, which is distinct from
     * false.
     */
    @DatabaseField(columnName = ENVOI_ACTIF)
    private Boolean envoi_actif;
    @DatabaseField(columnName = CREATION_DATE)
    private Long creation_date;
    @DatabaseField(columnName = LAST_MODIFICATION_DATE)
    private Long last_modification_date;
    @DatabaseField(columnName = DELETED)
    private Boolean deleted;
    @DatabaseField(columnName = INTERNE)
    private Boolean interne;
    @DatabaseField(columnName = CIVILITE)
    private String civilite;
    /**
     * Unlike the other columns, syncUpdate and syncCreate are named by literal strings, not
     * constants.
     */
    @DatabaseField(columnName = "syncUpdate")
    private Boolean syncUpdate;
    @DatabaseField(columnName = "syncCreate")
    private Boolean syncCreate;

    //endregion

    public Contact() {
    }

    /**
     * Reads datas by position and needs at least 15 elements in the order of the assignments
     * below. A slot whose value is neither null nor the cast type throws ClassCastException, a
     * short array throws ArrayIndexOutOfBoundsException, and extra slots are ignored. _id is left
     * null.
     */
    public Contact(Object[] datas) {

        // Each read post-increments i, so inserting or moving one assignment shifts every
        // following field to another slot.
        int i = 0;

        this.id = (Long)datas[i++];
        this.nom = (String)datas[i++];
        this.prenom = (String)datas[i++];
        this.email = (String)datas[i++];
        this.commentaire = (String)datas[i++];
        this.contrat_id = (Long)datas[i++];
        this.etablissement_id = (Long)datas[i++];
        // Traced from i = 0, envoi_actif reads datas[7], civilite reads datas[12] and syncCreate
        // reads datas[14], the last slot used.
        this.envoi_actif = (Boolean)datas[i++];
        this.creation_date = (Long)datas[i++];
        this.last_modification_date = (Long)datas[i++];
        this.deleted = (Boolean)datas[i++];
        this.interne = (Boolean)datas[i++];
        this.civilite = (String)datas[i++];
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCommentaire() {
        return commentaire;
    }

    public void setCommentaire(String commentaire) {
        this.commentaire = commentaire;
    }

    public Long getContrat_id() {
        return contrat_id;
    }

    public void setContrat_id(Long contrat_id) {
        this.contrat_id = contrat_id;
    }

    public Long getEtablissement_id() {
        return etablissement_id;
    }

    public void setEtablissement_id(Long etablissement_id) {
        this.etablissement_id = etablissement_id;
    }

    public Boolean getEnvoi_actif() {
        // Returns the wrapper as stored. Unboxing a null value into a boolean throws
        // NullPointerException, which applies to every Boolean getter here.
        return envoi_actif;
    }

    public void setEnvoi_actif(Boolean envoi_actif) {
        this.envoi_actif = envoi_actif;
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

    public Boolean getInterne() {
        return interne;
    }

    public void setInterne(Boolean interne) {
        this.interne = interne;
    }

    public String getCivilite() {
        return civilite;
    }

    public void setCivilite(String civilite) {
        this.civilite = civilite;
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
