/*
 * Loads every row of the contact table into Contact objects through a raw SQL query. COL and
 * DATATYPES run in parallel: the nth column is read with the nth DataType. Each row's Object[]
 * reaches the Contact constructor in that order, so the two constants must change together.
 */
package com.valvavia.pointage.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.support.ConnectionSource;
import com.valvavia.pointage.model.Contact;

import java.sql.SQLException;
import java.util.ArrayList;

public class ContactDao extends BaseDaoImpl<Contact, String> {

    private static final String COL = "id,nom,prenom,email,commentaire,contrat_id,etablissement_id,envoi_actif,creation_date,last_modification_date,deleted,interne,civilite";
    /**
     * 13 types for 13 columns; for example, position 7, envoi_actif, is read as a nullable
     * Boolean.
     */
    private static final DataType[] DATATYPES = { DataType.LONG_OBJ, DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.BOOLEAN_OBJ, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.BOOLEAN_OBJ, DataType.BOOLEAN_OBJ, DataType.STRING };

    public ContactDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Contact.class);
    }

    public ArrayList<Contact> getAll() throws SQLException {
        ArrayList<Contact> list = new ArrayList<>();
        GenericRawResults<Object[]> result = queryRaw("SELECT " + COL + " FROM contact", DATATYPES);
        // Rows are turned into objects one at a time; an empty table gives an empty list, never
        // null.
        for(Object[] obj : result){
            list.add(new Contact(obj));
        }
        return list;
    }

}
