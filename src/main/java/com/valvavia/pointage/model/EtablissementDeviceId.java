/*
 * Holds a device and establishment id pair as primitive longs that default to 0.
 */
package com.valvavia.pointage.model;

import java.io.Serializable;

public class EtablissementDeviceId implements Serializable {
    public long deviceId;
    public long etablissementId;
}
