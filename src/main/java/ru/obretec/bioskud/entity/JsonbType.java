package ru.obretec.bioskud.entity;

import java.util.HashMap;
import java.util.List;

/**
 * Класс для хранения структурированной информации в виде jsonb
 *
 */
public class JsonbType extends HashMap<String, Object> {

    /**
     * Вернуть строку по ключу
     *
     * @param key ключ
     * @return значение в виде строки
     */
    public String getString(String key) {
        // A missing key or a null value comes back as the text "null", not as null.
        return String.valueOf(get(key));
    }

    /**
     * Вернуть целочисленное значене по ключу
     *
     * @param key ключ
     * @return значение в виде целого числа
     */
    public Long getLong(String key) {
        Object o = get(key);
        if (o instanceof Number) {
            return ((Number)o).longValue();
        } else {
            // Any non-number must be a String, otherwise this throws ClassCastException; a missing
            // key throws NumberFormatException.
            return Long.valueOf((String) get(key));
        }
    }

    /**
     * Вернуть логическое значене по ключу
     *
     * @param key ключ
     * @return значение в виде логической переменной
     */
    public Boolean getBoolean(String key) {
        Object o = get(key);
        if (o instanceof Boolean) {
            return (Boolean)get(key);
        } else {
            // Only a case-insensitive "true" gives true; a missing key or any other text gives
            // false.
            return Boolean.valueOf((String) get(key));
        }
    }

    /**
     * Вернуть список по ключу
     *
     * @param key ключ
     * @param <T> тип данных
     * @return значение в виде списка
     */
    public <T> List<T> getList(String key) {
        // The cast is unchecked, so a wrong element type only fails when an element is used.
        return (List<T>) get(key);
    }

}
