/*
 * Groups device identity fields such as MAC addresses, model, serial and versions, with no
 * methods.
 */
package com.pellenex.common.entity;

public class BaseParm {
    String mac;
    String wifiMac;
    String model;
    String sn;
    String softVersion;
    String buildVersion;
    String vendorID;
}
