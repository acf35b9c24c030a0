/*
 * Maps one pointage_eleve row to a serializable object through ORMLite annotations, taking each
 * column name from the string constants so that the table schema and the cursor lookups share one
 * spelling. Instances come from three paths. The no-argument constructor is used by ORMLite and by
 * callers who fill fields through setters. createFromCursor copies whichever known columns a raw
 * Android Cursor exposes at one row. The positional Object[] constructor reads its array in field
 * declaration order. Every field is a wrapper type, so any value that no path fills stays null
 * rather than zero or false.
 */
package com.valvavia.pointage.model;

import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = PointageEleve.TABLE_NAME)
public class PointageEleve implements Serializable {

    public static final String TABLE_NAME = "pointage_eleve";

    /**
     * These values are both the column names in the annotations below and the keys
     * createFromCursor looks up, so changing one renames the stored column and the cursor lookup
     * together. Queries that alias columns must use the same spelling or the value is silently
     * skipped.
     */
    public static final String JOURNEE_CONSOMMATION = "journee_consommation";
    public static final String CONTRAT_ID = "contrat_id";
    public static final String ETABLISSEMENT_ID = "etablissement_id";
    public static final String PRESTATION_ID = "prestation_id";
    public static final String LISTE_ID = "liste_id";
    public static final String CONVIVE_ID = "convive_id";
    public static final String NOM = "nom";
    public static final String PRENOM = "prenom";
    public static final String VARIANTE_CODE = "variante_code";
    public static final String VARIANTE_ABREGE = "variante_abrege";
    public static final String COMMANDE = "commande";
    public static final String PRESENT = "present";
    public static final String PREPOINTAGE = "prepointage";
    public static final String DATE_HEURE_POINTAGE = "date_heure_pointage";
    public static final String POINTE_PAR_DEVICE_ID = "pointe_par_device_id";
    public static final String DATE_LIMITE_POINTAGE = "date_limite_pointage";
    public static final String CONVIVE_ID_CC = "convive_id_cc";
    public static final String LISTE_POINTAGE_ID_CC = "liste_pointage_id_cc";
    public static final String PRESTATION_ID_CC = "prestation_id_cc";
    public static final String ETABLISSEMENT_ID_CC = "etablissement_id_cc";
    public static final String CONTRAT_ID_CC = "contrat_id_cc";
    public static final String DATE_DERNIER_ENVOI = "date_dernier_envoi";
    public static final String A_ENVOYER = "a_envoyer";
    public static final String DELETED = "deleted";
    public static final String SYNCUPDATE = "syncUpdate";
    public static final String CREATION_DATE = "creation_date";
    public static final String LAST_MODIFICATION_DATE = "last_modification_date";
    public static final String ABSENCE_POINTAGE_NORMAL = "absence_pointage_normal";

    /**
     * Mapped as a plain _id column without id = true, and set by neither constructor nor
     * createFromCursor, so it is only filled when ORMLite loads a row or a caller assigns it.
     */
    @DatabaseField(columnName = "_id")
    public Long _id;

    @DatabaseField(columnName = JOURNEE_CONSOMMATION)
    private Long journee_consommation;

    @DatabaseField(columnName = CONTRAT_ID)
    private Long contrat_id;

    @DatabaseField(columnName = ETABLISSEMENT_ID)
    private Long etablissement_id;

    @DatabaseField(columnName = PRESTATION_ID)
    private Long prestation_id;

    @DatabaseField(columnName = LISTE_ID)
    private Long liste_id;

    @DatabaseField(columnName = CONVIVE_ID)
    private Long convive_id;

    @DatabaseField(columnName = NOM)
    private String nom;

    @DatabaseField(columnName = PRENOM)
    private String prenom;

    @DatabaseField(columnName = COMMANDE)
    private Boolean commande;

    @DatabaseField(columnName = VARIANTE_CODE)
    private String variante_code;

    @DatabaseField(columnName = VARIANTE_ABREGE)
    private String variante_abrege;

    /**
     * All flags are Boolean wrappers, so each has three states. Unboxing a flag that was never
     * read or set throws NullPointerException.
     */
    @DatabaseField(columnName = PRESENT)
    private Boolean present;

    @DatabaseField(columnName = PREPOINTAGE)
    private Boolean prepointage;

    @DatabaseField(columnName = DATE_HEURE_POINTAGE)
    private Long date_heure_pointage;

    @DatabaseField(columnName = POINTE_PAR_DEVICE_ID)
    private Long pointe_par_device_id;

    @DatabaseField(columnName = DATE_LIMITE_POINTAGE)
    private Long date_limite_pointage;

    @DatabaseField(columnName = CONVIVE_ID_CC)
    private Long convive_id_cc;

    @DatabaseField(columnName = LISTE_POINTAGE_ID_CC)
    private Long liste_pointage_id_cc;

    @DatabaseField(columnName = PRESTATION_ID_CC)
    private Long prestation_id_cc;

    @DatabaseField(columnName = ETABLISSEMENT_ID_CC)
    private Long etablissement_id_cc;

    @DatabaseField(columnName = CONTRAT_ID_CC)
    private Long contrat_id_cc;

    @DatabaseField(columnName = DATE_DERNIER_ENVOI)
    private Long date_dernier_envoi;

    @DatabaseField(columnName = A_ENVOYER)
    private Boolean a_envoyer;

    @DatabaseField(columnName = CREATION_DATE)
    private Long creation_date;

    @DatabaseField(columnName = LAST_MODIFICATION_DATE)
    private Long last_modification_date;

    @DatabaseField(columnName = DELETED)
    private Boolean deleted;

    @DatabaseField(columnName = ABSENCE_POINTAGE_NORMAL)
    private Boolean absence_pointage_normal;

    @DatabaseField(columnName = SYNCUPDATE)
    private Boolean syncUpdate;

    /**
     * The column name is a literal here, with no matching constant, so createFromCursor has no key
     * to look it up by.
     */
    @DatabaseField(columnName = "syncCreate")
    private Boolean syncCreate;

    /**
     * Builds one object from the row at position, or returns null if the cursor cannot move there.
     * Only the columns checked below are copied, so the result reflects the query's projection
     * rather than the whole table.
     */
    public static PointageEleve createFromCursor(Cursor c, int position)
    {
        // Stays null when moveToPosition fails, for example position -1 or position equal to
        // getCount(), so callers must null-check the result.
        PointageEleve pointageEleve = null;
        // Moving the cursor is a side effect that remains after return, so a caller looping over
        // the cursor with its own position gets repositioned here.
        if(c.moveToPosition(position)) {
            pointageEleve = new PointageEleve();

            // Each read is guarded by getColumnIndex != -1 so a partial projection works. For
            // example, a query selecting only nom and prenom yields an object with those two set
            // and every id, date and flag left null.
            if (c.getColumnIndex(JOURNEE_CONSOMMATION) != -1)
                pointageEleve.setJournee_consommation(c.getLong(c.getColumnIndex(JOURNEE_CONSOMMATION)));
            if (c.getColumnIndex(CONTRAT_ID) != -1)
                pointageEleve.setContrat_id(c.getLong(c.getColumnIndex(CONTRAT_ID)));
            if (c.getColumnIndex(ETABLISSEMENT_ID) != -1)
                pointageEleve.setEtablissement_id(c.getLong(c.getColumnIndex(ETABLISSEMENT_ID)));
            if (c.getColumnIndex(PRESTATION_ID) != -1)
                pointageEleve.setPrestation_id(c.getLong(c.getColumnIndex(PRESTATION_ID)));
            if (c.getColumnIndex(LISTE_ID) != -1)
                pointageEleve.setListe_id(c.getLong(c.getColumnIndex(LISTE_ID)));
            if (c.getColumnIndex(CONVIVE_ID) != -1)
                pointageEleve.setConvive_id(c.getLong(c.getColumnIndex(CONVIVE_ID)));
            if (c.getColumnIndex(NOM) != -1)
                pointageEleve.setNom(c.getString(c.getColumnIndex(NOM)));
            if (c.getColumnIndex(PRENOM) != -1)
                pointageEleve.setPrenom(c.getString(c.getColumnIndex(PRENOM)));
            // Boolean columns are stored as integers: 1 gives true, and 0 or any other value gives
            // false.
            if (c.getColumnIndex(COMMANDE) != -1)
                pointageEleve.setCommande(c.getInt(c.getColumnIndex(COMMANDE)) == 1);
            if (c.getColumnIndex(VARIANTE_CODE) != -1)
                pointageEleve.setVariante_code(c.getString(c.getColumnIndex(VARIANTE_CODE)));
            if (c.getColumnIndex(VARIANTE_ABREGE) != -1)
                pointageEleve.setVariante_abrege(c.getString(c.getColumnIndex(VARIANTE_ABREGE)));
            if (c.getColumnIndex(PRENOM) != -1)
                pointageEleve.setPrenom(c.getString(c.getColumnIndex(PRENOM)));
            if (c.getColumnIndex(PRESENT) != -1)
                pointageEleve.setPresent(c.getInt(c.getColumnIndex(PRESENT)) == 1);
            if (c.getColumnIndex(PREPOINTAGE) != -1)
                pointageEleve.setPrepointage(c.getInt(c.getColumnIndex(PREPOINTAGE)) == 1);
            if (c.getColumnIndex(DATE_HEURE_POINTAGE) != -1)
                pointageEleve.setDate_heure_pointage(c.getLong(c.getColumnIndex(DATE_HEURE_POINTAGE)));
            if (c.getColumnIndex(POINTE_PAR_DEVICE_ID) != -1)
                pointageEleve.setPointe_par_device_id(c.getLong(c.getColumnIndex(POINTE_PAR_DEVICE_ID)));
            if (c.getColumnIndex(DATE_LIMITE_POINTAGE) != -1)
                pointageEleve.setDate_limite_pointage(c.getLong(c.getColumnIndex(DATE_LIMITE_POINTAGE)));
            if (c.getColumnIndex(CONVIVE_ID_CC) != -1)
                pointageEleve.setConvive_id_cc(c.getLong(c.getColumnIndex(CONVIVE_ID_CC)));
            if (c.getColumnIndex(LISTE_POINTAGE_ID_CC) != -1)
                pointageEleve.setListe_pointage_id_cc(c.getLong(c.getColumnIndex(LISTE_POINTAGE_ID_CC)));
            if (c.getColumnIndex(PRESTATION_ID_CC) != -1)
                pointageEleve.setPrestation_id_cc(c.getLong(c.getColumnIndex(PRESTATION_ID_CC)));
            if (c.getColumnIndex(ETABLISSEMENT_ID_CC) != -1)
                pointageEleve.setEtablissement_id_cc(c.getLong(c.getColumnIndex(ETABLISSEMENT_ID_CC)));
            if (c.getColumnIndex(CONTRAT_ID_CC) != -1)
                pointageEleve.setContrat_id_cc(c.getLong(c.getColumnIndex(CONTRAT_ID_CC)));
            if (c.getColumnIndex(DATE_DERNIER_ENVOI) != -1)
                pointageEleve.setDate_dernier_envoi(c.getLong(c.getColumnIndex(DATE_DERNIER_ENVOI)));
            if (c.getColumnIndex(A_ENVOYER) != -1)
                pointageEleve.setA_envoyer(c.getInt(c.getColumnIndex(A_ENVOYER)) == 1);
            // This is the last column read. creation_date, last_modification_date, deleted,
            // syncUpdate, syncCreate and _id are never copied, so they stay null even when the
            // cursor carries them.
            if (c.getColumnIndex(ABSENCE_POINTAGE_NORMAL) != -1)
                pointageEleve.setAbsence_pointage_normal(c.getInt(c.getColumnIndex(ABSENCE_POINTAGE_NORMAL)) == 1);
        }

        return pointageEleve;
    }

    public PointageEleve() {
    }

    /**
     * Fills every field except _id from a positional array of at least 29 elements, in field
     * declaration order from journee_consommation at index 0 to syncCreate at index 28. A shorter
     * array throws ArrayIndexOutOfBoundsException. An element of the wrong box type, such as an
     * Integer where a Long is expected, throws ClassCastException.
     */
    public PointageEleve(Object data[])
    {
        // Each line tests data[cpt++], which advances the counter, then casts data[cpt-1], the
        // same element. For example, with cpt at 0, data[0] is tested, cpt becomes 1, and data[0]
        // is cast into journee_consommation.
        int cpt=0;
        journee_consommation = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        contrat_id = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        etablissement_id = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        prestation_id = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        liste_id = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        convive_id = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        // Index 6 is nom and index 7 is prenom. This order follows the field declarations, not the
        // order of the name constants above, where variante_code precedes commande.
        nom = (data[cpt++]!=null)?(String)data[cpt-1]:null;
        prenom = (data[cpt++]!=null)?(String)data[cpt-1]:null;
        commande = (data[cpt++]!=null)?(Boolean)data[cpt-1]:null;
        variante_code = (data[cpt++]!=null)?(String)data[cpt-1]:null;
        variante_abrege = (data[cpt++]!=null)?(String)data[cpt-1]:null;
        present = (data[cpt++]!=null)?(Boolean)data[cpt-1]:null;
        prepointage = (data[cpt++]!=null)?(Boolean)data[cpt-1]:null;
        date_heure_pointage = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        pointe_par_device_id = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        date_limite_pointage = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        convive_id_cc = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        liste_pointage_id_cc = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        prestation_id_cc = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        etablissement_id_cc = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        // Indexes 16 to 20 carry the five _cc identifiers. Index 21 is date_dernier_envoi and
        // index 22 is a_envoyer.
        contrat_id_cc = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        date_dernier_envoi = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        a_envoyer = (data[cpt++]!=null)?(Boolean)data[cpt-1]:null;
        creation_date = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        last_modification_date = (data[cpt++]!=null)?(Long)data[cpt-1]:null;
        // Index 25 is deleted, then index 26 is absence_pointage_normal, index 27 is syncUpdate
        // and index 28 is syncCreate.
        deleted = (data[cpt++]!=null)?(Boolean)data[cpt-1]:null;
        absence_pointage_normal = (data[cpt++]!=null)?(Boolean)data[cpt-1]:null;
        syncUpdate = (data[cpt++]!=null)?(Boolean)data[cpt-1]:null;
        syncCreate = (data[cpt++]!=null)?(Boolean)data[cpt-1]:null;
    }

    public Long getJournee_consommation() {
        return journee_consommation;
    }

    public void setJournee_consommation(Long journee_consommation) {
        this.journee_consommation = journee_consommation;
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

    public Long getConvive_id() {
        return convive_id;
    }

    public void setConvive_id(Long convive_id) {
        this.convive_id = convive_id;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getVariante_code() {
        return variante_code;
    }

    public void setVariante_code(String variante_code) {
        this.variante_code = variante_code;
    }

    public String getVariante_abrege() {
        return variante_abrege;
    }

    public void setVariante_abrege(String variante_abrege) {
        this.variante_abrege = variante_abrege;
    }

    public Boolean getCommande() {
        return commande;
    }

    public void setCommande(Boolean commande) {
        this.commande = commande;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    /**
     * Returns null when the row was read without a present column or the flag was never set, so
     * compare with Boolean.TRUE rather than unboxing.
     */
    public Boolean getPresent() {
        return present;
    }

    public void setPresent(Boolean present) {
        this.present = present;
    }

    public Boolean getPrepointage() {
        return prepointage;
    }

    public void setPrepointage(Boolean prepointage) {
        this.prepointage = prepointage;
    }

    public Long getDate_heure_pointage() {
        return date_heure_pointage;
    }

    public void setDate_heure_pointage(Long date_heure_pointage) {
        this.date_heure_pointage = date_heure_pointage;
    }

    public Long getPointe_par_device_id() {
        return pointe_par_device_id;
    }

    public void setPointe_par_device_id(Long pointe_par_device_id) {
        this.pointe_par_device_id = pointe_par_device_id;
    }

    public Long getDate_limite_pointage() {
        return date_limite_pointage;
    }

    public void setDate_limite_pointage(Long date_limite_pointage) {
        this.date_limite_pointage = date_limite_pointage;
    }

    public Long getConvive_id_cc() {
        return convive_id_cc;
    }

    public void setConvive_id_cc(Long convive_id_cc) {
        this.convive_id_cc = convive_id_cc;
    }

    public Long getListe_pointage_id_cc() {
        return liste_pointage_id_cc;
    }

    public void setListe_pointage_id_cc(Long liste_pointage_id_cc) {
        this.liste_pointage_id_cc = liste_pointage_id_cc;
    }

    public Long getPrestation_id_cc() {
        return prestation_id_cc;
    }

    public void setPrestation_id_cc(Long prestation_id_cc) {
        this.prestation_id_cc = prestation_id_cc;
    }

    public Long getEtablissement_id_cc() {
        return etablissement_id_cc;
    }

    public void setEtablissement_id_cc(Long etablissement_id_cc) {
        this.etablissement_id_cc = etablissement_id_cc;
    }

    public Long getContrat_id_cc() {
        return contrat_id_cc;
    }

    public void setContrat_id_cc(Long contrat_id_cc) {
        this.contrat_id_cc = contrat_id_cc;
    }

    public Long getDate_dernier_envoi() {
        return date_dernier_envoi;
    }

    public void setDate_dernier_envoi(Long date_dernier_envoi) {
        this.date_dernier_envoi = date_dernier_envoi;
    }

    /**
     * Null unless set by a setter, by ORMLite, or by createFromCursor finding an a_envoyer column.
     */
    public Boolean getA_envoyer() {
        return a_envoyer;
    }

    public void setA_envoyer(Boolean a_envoyer) {
        this.a_envoyer = a_envoyer;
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

    /**
     * createFromCursor never fills this flag, so objects built that way report null here.
     */
    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Boolean getAbsence_pointage_normal() {
        return absence_pointage_normal;
    }

    public void setAbsence_pointage_normal(Boolean absence_pointage_normal) {
        this.absence_pointage_normal = absence_pointage_normal;
    }

    public Boolean getSyncUpdate() {
        return syncUpdate;
    }

    public void setSyncUpdate(Boolean syncUpdate) {
        this.syncUpdate = syncUpdate;
    }

    /**
     * Not filled by createFromCursor. The value comes from ORMLite loading, from index 28 of the
     * array constructor, or from the setter below.
     */
    public Boolean getSyncCreate() {
        return syncCreate;
    }

    public void setSyncCreate(Boolean syncCreate) {
        this.syncCreate = syncCreate;
    }
}
