/*
 * Maps one row of the contrat table through ORMLite. A row holds libelle, commentaire,
 * date_ouverture, date_fermeture, several Boolean flags and nb_retention. Unlike the classes keyed
 * by a generated _id, here id is the ORMLite primary key and _id is an ordinary column. Instances
 * come from ORMLite through the no-argument constructor and annotated fields, or from the Object[]
 * constructor, which copies a positional array only as far as deleted.
 */
package com.valvavia.pointage.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Class Contrat
 *
 */

@DatabaseTable(tableName = Contrat.TABLE_NAME)
public class Contrat implements Serializable {

    /**
     * Each constant is the column name its field maps to, so changing one points that field at
     * another column.
     */
    public static final String TABLE_NAME = "contrat";
    public static final String ID = "id";
    public static final String ID_CC = "id_cc";
    public static final String LIBELLE = "libelle";
    public static final String COMMENTAIRE = "commentaire";
    public static final String DATE_FERMETURE = "date_fermeture";
    public static final String DATE_OUVERTURE = "date_ouverture";
    public static final String ACTIF = "actif";
    public static final String VARIANTE = "variante";
    public static final String RESERVE = "reserve";
    public static final String PREPOINTAGE = "prepointage";
    public static final String NB_RETENTION = "nb_retention";
    public static final String CREATION_DATE = "creation_date";
    public static final String LAST_MODIFICATION_DATE = "last_modification_date";
    public static final String DELETED = "deleted";

    //region Variables

    @DatabaseField(id = true, columnName = ID)
    private Long id;
    @DatabaseField(columnName = ID_CC)
    private Long id_cc;
    @DatabaseField(columnName = LIBELLE)
    private String libelle;
    @DatabaseField(columnName = COMMENTAIRE)
    private String commentaire;
    @DatabaseField(columnName = DATE_FERMETURE)
    private Long date_fermeture;
    @DatabaseField(columnName = DATE_OUVERTURE)
    private Long date_ouverture;
    @DatabaseField(columnName = ACTIF)
    private Boolean actif;
    @DatabaseField(columnName = VARIANTE)
    private Boolean variante;
    @DatabaseField(columnName = RESERVE)
    private Boolean reserve;
    @DatabaseField(columnName = PREPOINTAGE)
    private Boolean prepointage;
    @DatabaseField(columnName = NB_RETENTION)
    private Integer nb_retention;
    @DatabaseField(columnName = CREATION_DATE)
    private Long creation_date;
    @DatabaseField(columnName = LAST_MODIFICATION_DATE)
    private Long last_modification_date;
    @DatabaseField(columnName = DELETED)
    private Boolean deleted;
    /**
     * syncUpdate and syncCreate use literal column names and are not read by the Object[]
     * constructor, so they stay null there unless set.
     */
    @DatabaseField(columnName = "syncUpdate")
    private Boolean syncUpdate;
    @DatabaseField(columnName = "syncCreate")
    private Boolean syncCreate;
    /**
     * _id is a plain column here, neither the key nor generated, and nothing in this class assigns
     * it.
     */
    @DatabaseField(columnName = "_id")
    public Long _id;

    //endregion

    public Contrat() {
    }

    /**
     * Reads datas by position and needs at least 14 elements in the order below. A non-null slot
     * of the wrong type throws ClassCastException, a shorter array throws
     * ArrayIndexOutOfBoundsException, and extra slots are ignored. It leaves syncUpdate,
     * syncCreate and _id untouched. Since id is the key, the value in datas[0] is what ORMLite
     * will use to find the row.
     */
    public Contrat(Object[] datas) {

        // i is post-incremented on every read, so the order of the assignments defines the array
        // layout.
        int i = 0;

        this.id = (Long)datas[i++];
        this.id_cc = (Long)datas[i++];
        this.libelle = (String)datas[i++];
        this.commentaire = (String)datas[i++];
        this.date_fermeture = (Long)datas[i++];
        this.date_ouverture = (Long)datas[i++];
        this.actif = (Boolean)datas[i++];
        this.variante = (Boolean)datas[i++];
        // Traced from i = 0, reserve reads datas[8] and prepointage reads datas[9], even though
        // the getters below list prepointage first. Only this assignment order fixes the layout.
        this.reserve = (Boolean)datas[i++];
        this.prepointage = (Boolean)datas[i++];
        // datas[10] must hold an Integer or null, because nb_retention is an Integer. A Long of
        // the same value still fails the cast with ClassCastException.
        this.nb_retention = (Integer)datas[i++];
        this.creation_date = (Long)datas[i++];
        this.last_modification_date = (Long)datas[i++];
        // deleted, read from datas[13], is the last field this constructor fills.
        this.deleted = (Boolean)datas[i++];

    }

    //region Getter and Setter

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

    public Long getDate_fermeture() {
        return date_fermeture;
    }

    public void setDate_fermeture(Long date_fermeture) {
        this.date_fermeture = date_fermeture;
    }

    public Long getDate_ouverture() {
        return date_ouverture;
    }

    public void setDate_ouverture(Long date_ouverture) {
        this.date_ouverture = date_ouverture;
    }

    public Boolean getActif() {
        // Boolean flags may be null, and unboxing a null into a boolean throws
        // NullPointerException.
        return actif;
    }

    public void setActif(Boolean actif) {
        this.actif = actif;
    }

    public Boolean getVariante() {
        return variante;
    }

    public void setVariante(Boolean variante) {
        this.variante = variante;
    }

    public Boolean getPrepointage() {
        return prepointage;
    }

    public void setPrepointage(Boolean prepointage) {
        this.prepointage = prepointage;
    }

    public Boolean getReserve() {
        return reserve;
    }

    public void setReserve(Boolean reserve) {
        this.reserve = reserve;
    }

    public Integer getNb_retention() {
        return nb_retention;
    }

    public void setNb_retention(Integer nb_retention) {
        this.nb_retention = nb_retention;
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
