/*
 * Reads and deletes rows of the pointage_eleve table through ORMLite, on top of the generic DAO it
 * extends. getAll runs a raw SELECT over COL and turns each row, typed by DATATYPES in the same
 * order, into a PointageEleve. The two synchro queries return untyped string rows for records
 * flagged syncUpdate = 1. removeAllJourneeConsommation deletes every record whose day is in a
 * given list.
 */
package com.valvavia.pointage.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.valvavia.pointage.model.PointageEleve;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PointageEleveDao extends BaseDaoImpl<PointageEleve, String> {

    /**
     * Column list for getAll: position n here is read with DATATYPES[n], so adding, removing or
     * reordering a column needs the same change in both lists (28 entries each).
     */
    private static final String COL = "journee_consommation,contrat_id,etablissement_id,prestation_id,liste_id,convive_id,nom,prenom,commande," +
            "variante_code,variante_abrege,present,date_heure_pointage,pointe_par_device_id,date_limite_pointage,convive_id_cc," +
            "liste_pointage_id_cc,prestation_id_cc,etablissement_id_cc,contrat_id_cc,date_dernier_envoi,a_envoyer,creation_date," +
            "last_modification_date,deleted,absence_pointage_normal,syncUpdate,syncCreate";
    /**
     * Numbers use LONG_OBJ and flags use BOOLEAN_OBJ, object types, so a NULL column comes back as
     * null rather than 0 or false.
     */
    private static final DataType[] DATATYPES = {
            DataType.LONG_OBJ, //    journee_consommation,
            DataType.LONG_OBJ, //    contrat_id,
            DataType.LONG_OBJ, //    etablissement_id,
            DataType.LONG_OBJ, //    prestation_id,
            DataType.LONG_OBJ, //    liste_id,
            DataType.LONG_OBJ, //    convive_id,
            DataType.STRING, //    nom,
            DataType.STRING, //    prenom,
            DataType.BOOLEAN_OBJ, //    commande,
            DataType.STRING, //    variante_code,
            DataType.STRING, //    variante_abrege,
            DataType.BOOLEAN_OBJ, //    present,
            DataType.LONG_OBJ, //    date_heure_pointage,
            DataType.LONG_OBJ, //    pointe_par_device_id,
            DataType.LONG_OBJ, //    date_limite_pointage,
            DataType.LONG_OBJ, //    convive_id_cc,
            DataType.LONG_OBJ, //    liste_pointage_id_cc,
            DataType.LONG_OBJ, //    prestation_id_cc,
            DataType.LONG_OBJ, //    etablissement_id_cc,
            DataType.LONG_OBJ, //    contrat_id_cc,
            DataType.LONG_OBJ, //    date_dernier_envoi,
            DataType.BOOLEAN_OBJ, //    a_envoyer,
            DataType.LONG_OBJ, //    creation_date,
            DataType.LONG_OBJ, //    last_modification_date,
            DataType.BOOLEAN_OBJ, //    deleted
            DataType.BOOLEAN_OBJ, //  absence_pointage_normal,
            DataType.BOOLEAN_OBJ, //    syncUpdate
            DataType.BOOLEAN_OBJ //    syncCreate

    };

    public PointageEleveDao(ConnectionSource connection) throws SQLException {
        super(connection, PointageEleve.class);
    }

    /**
     * No WHERE clause, so rows flagged deleted are returned too; each Object[] follows COL order
     * when it is handed to the PointageEleve constructor.
     */
    public ArrayList<PointageEleve> getAll() throws SQLException {
        ArrayList<PointageEleve> liste = new ArrayList<>();
        GenericRawResults<Object[]> results = queryRaw("SELECT " + COL + " FROM pointage_eleve", DATATYPES);
        for (Object[] row : results) {
            liste.add(new PointageEleve(row));
        }
        return liste;
    }


    /**
     * Without a DataType array, queryRaw returns every value as a String, in SELECT order:
     * present, then prepointage (the column added by DatabaseHelper.onUpgrade), then
     * date_heure_pointage and the six key columns; the caller iterates the returned results.
     */
    public GenericRawResults<String[]> getAllSynchroUpdate() throws SQLException {
        return queryRaw("SELECT present,prepointage,date_heure_pointage,journee_consommation,contrat_id,etablissement_id,prestation_id,liste_id,convive_id FROM pointage_eleve WHERE syncUpdate = 1");
    }

    public GenericRawResults<String[]> getAllSynchroUpdateBefore(Date date) throws SQLException {
        // Same rows as getAllSynchroUpdate, limited to days before the given date: with
        // date.getTime() = 1000, a row with journee_consommation 999 is returned and one with 1000
        // is not.
        return queryRaw("SELECT present,prepointage,date_heure_pointage,journee_consommation,contrat_id,etablissement_id,prestation_id,liste_id,convive_id FROM pointage_eleve WHERE syncUpdate = 1 AND journee_consommation < " + date.getTime());
    }


    /**
     * Supprime tous les enregistrements contenant des journees_consommation parmi la liste
     *
     * @param datas une liste de journees_consommation
     * @return le nombre d'enregistrements supprimes
     */
    public int removeAllJourneeConsommation(List<Long> datas) {
        // Stays 0 when delete throws, so a 0 result means either that no row matched or that an
        // SQLException was printed; the exception is not rethrown.
        int res = 0;
        try {
            DeleteBuilder<PointageEleve, String> deleteBuilder = this.deleteBuilder();
            // Matches each row whose journee_consommation equals any value in datas; a value
            // repeated in the list still deletes its rows only once.
            deleteBuilder.where().in("journee_consommation", datas);
            res = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }
}
