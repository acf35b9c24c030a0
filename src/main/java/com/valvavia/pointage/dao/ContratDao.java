/*
 * Loads every row of the contrat table into Contrat objects through a raw SQL query. COL and
 * DATATYPES are parallel arrays of 14 entries, and each row's values reach the Contrat constructor
 * in that same order. Adding, removing or reordering a column means editing both constants
 * together.
 */
package com.valvavia.pointage.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.support.ConnectionSource;
import com.valvavia.pointage.model.Contrat;

import java.sql.SQLException;
import java.util.ArrayList;

public class ContratDao extends BaseDaoImpl<Contrat, String> {

    /**
     * The spaces after some commas do no harm in the SELECT list. The order counts: date_fermeture
     * comes before date_ouverture here.
     */
    private static final String COL = "id,id_cc,libelle,commentaire,date_fermeture,date_ouverture,actif,variante,reserve, prepointage, nb_retention, creation_date,last_modification_date,deleted";
    /**
     * Only nb_retention, at position 10, is read as an Integer; the other numbers are read as
     * Long.
     */
    private static final DataType[] DATATYPES = { DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.STRING, DataType.STRING, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.BOOLEAN_OBJ, DataType.BOOLEAN_OBJ, DataType.BOOLEAN_OBJ, DataType.BOOLEAN_OBJ, DataType.INTEGER_OBJ, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.BOOLEAN_OBJ };

    public ContratDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Contrat.class);
    }

    public ArrayList<Contrat> getAll() throws SQLException {
        ArrayList<Contrat> list = new ArrayList<>();
        GenericRawResults<Object[]> result = queryRaw("SELECT " + COL + " FROM contrat", DATATYPES);
        // An empty table gives an empty list, never null.
        for(Object[] obj : result){
            list.add(new Contrat(obj));
        }
        return list;
    }

}
