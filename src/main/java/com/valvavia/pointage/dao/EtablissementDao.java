/*
 * Loads every row of the etablissement table into Etablissement objects through a raw SQL query.
 * COL and DATATYPES hold eleven entries each, and the nth column is read with the nth type. Each
 * row's Object[] reaches the Etablissement constructor in that order.
 */
package com.valvavia.pointage.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.support.ConnectionSource;
import com.valvavia.pointage.model.Etablissement;

import java.sql.SQLException;
import java.util.ArrayList;

public class EtablissementDao extends BaseDaoImpl<Etablissement, String> {

    /**
     * Here date_ouverture comes before date_fermeture, the opposite order to the contrat query.
     * Each constructor depends on the order used by its own query.
     */
    private static final String COL = "id,id_cc,libelle,commentaire,date_ouverture,date_fermeture,actif,contrat_id,creation_date,last_modification_date,deleted";
    private static final DataType[] DATATYPES = { DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.STRING, DataType.STRING, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.BOOLEAN_OBJ, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.BOOLEAN_OBJ };

    public EtablissementDao(ConnectionSource connectionSource) throws java.sql.SQLException {
        super(connectionSource, Etablissement.class);
    }

    public ArrayList<Etablissement> getAll() throws SQLException {
        ArrayList<Etablissement> list = new ArrayList<>();
        GenericRawResults<Object[]> result = queryRaw("SELECT " + COL + " FROM etablissement", DATATYPES);
        // An empty table gives an empty list, never null.
        for(Object[] obj : result){
            list.add(new Etablissement(obj));
        }
        return list;
    }

}
