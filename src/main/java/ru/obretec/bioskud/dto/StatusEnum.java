/*
 * Two-valued outcome status whose constant names are lowercase, so their name() text is lowercase
 * too.
 */
package ru.obretec.bioskud.dto;

public enum StatusEnum {
    success,
    failed,
}
