/*
 * Callbacks a host implements so fragments can report a selected Etablissement, a chosen pointage
 * day as a Date, or a selected PointageEleve.
 */
package com.valvavia.pointage.fragment;

import com.valvavia.pointage.model.Etablissement;
import com.valvavia.pointage.model.PointageEleve;

import java.util.Date;

public interface OnFragmentInteractionListener {

    void onEtablissementSelected(Etablissement etablissement);

    void onPointageJourneeSelected(Date date);

    void onPointageEleveSelected(PointageEleve pointageEleve);
}
