package ru.obretec.bioskud.entity;

/**
 * Тип размерности настройки
 *
 */
public enum SettingsTypeEnum {

    /**
     * Строка
     */
    STRING,
    /**
     * Целое число
     */
    LONG,
    /**
     * Дата
     */
    LOCAL_DATE,
    /**
     * Число с плавающей запятой
     */
    FLOAT;
}
