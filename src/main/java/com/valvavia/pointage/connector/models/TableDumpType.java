/*
 * Lists the three actions a dump's rows stand for. Each has a fixed integer code, which is written
 * into serialized dumps, and a French label. getTypeByValue turns a code back into its constant.
 */
package com.valvavia.pointage.connector.models;

public enum TableDumpType {

    INSERT(0, "à ajouter"),
    UPDATE(1, "à mettre à jour"),
    REMOVE(2, "à supprimer");

    private final int val;
    private final String des;

    TableDumpType(int val, String descritpion) {
        this.val = val;
        this.des = descritpion;
    }

    public int getVal() {
        return val;
    }

    public String getDescription() {
        return des;
    }

    /**
     * Turns a code back into its constant; for example 1 gives UPDATE. Any code other than 0, 1 or
     * 2 returns null, so callers must check the result.
     */
    public static TableDumpType getTypeByValue(int val) {
        TableDumpType type;
        switch(val) {
            case 0:
                type = INSERT;
                break;
            case 1:
                type = UPDATE;
                break;
            case 2:
                type = REMOVE;
                break;
            default:
                type = null;
                break;
        }
        return type;
    }

}
