/*
 * Two-state status whose code is the constant name, A or D, and whose title is the display text
 * passed to its constructor.
 */
package ru.obretec.bioskud.entity;

/**
 * Описание системного статуса
 *
 */
public enum SystemStatusEnum {

    /**
     * Активирован ("Активен")
     */
    A("Активен"),
    /**
     * Деактивирован ("Не активен")
     */
    D("Не активен");

    private String title;

    SystemStatusEnum(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }

    public final String getCode() {
        return name();
    }

}
