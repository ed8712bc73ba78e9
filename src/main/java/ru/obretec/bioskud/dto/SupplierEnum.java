/*
 * Fixed set of supplier sources; the constants are lowercase, so name() and valueOf use lowercase
 * text.
 */
package ru.obretec.bioskud.dto;

public enum SupplierEnum {
    ebs,
    bioskud,
    rtk,
    seraphim,
    norvix,
}
