/*
 * Vendors that template info and identification results are tagged with.
 */
package ru.obretec.bioskud.dto;

public enum VendorType { NTECH, VL, PROSOFT }
