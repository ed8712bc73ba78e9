package ru.obretec.bioskud.dto;

/**
 * Тип биометрии, к которой относится дескриптор
 */
public enum ModalityEnum {
    /**
     * valueOf and name() use these exact lowercase names, so renaming a constant changes its text
     * form.
     */
    face,
    hand,
    voice;
}
