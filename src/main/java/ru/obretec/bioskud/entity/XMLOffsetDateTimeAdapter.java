package ru.obretec.bioskud.entity;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XML адаптер для OffsetDateTime
 *
 */
public class XMLOffsetDateTimeAdapter extends XmlAdapter<String, OffsetDateTime> {

    /**
     * Сконвертировать строку в дату
     *
     * @param v строчное представление даты
     * @return дата
     * @throws Exception исключение
     */
    @Override
    public OffsetDateTime unmarshal(String v) throws Exception {
        // Null passes through as null instead of failing.
        if (v != null) {
            // The text must carry an offset or zone; a plain local date-time throws
            // DateTimeParseException.
            return OffsetDateTime.parse(v, DateTimeFormatter.ISO_DATE_TIME);
        }
        return null;
    }

    /**
     * Представить дату в виде строки
     *
     * @param v дата
     * @return строчное представление даты
     * @throws Exception исключение
     */
    @Override
    public String marshal(OffsetDateTime v) throws Exception {
        // Null passes through as null in this direction too.
        if (v != null) {
            // The output always includes the offset, so unmarshal can read it back.
            return v.format(DateTimeFormatter.ISO_DATE_TIME);
        }
        return null;
    }

}
