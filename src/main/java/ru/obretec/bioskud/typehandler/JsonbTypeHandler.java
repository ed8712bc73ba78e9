/*
 * Maps the JsonbType entity to and from a text column by writing it as JSON and reading it back
 * with one shared, lenient mapper. No class name is stored, because the target type is always
 * JsonbType. Each getResult reads the column as a string and hands it to deserialize, which
 * returns null for null, empty or unparsable text.
 */
package ru.obretec.bioskud.typehandler;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.MappedTypes;
import org.apache.ibatis.type.TypeHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

import ru.obretec.bioskud.entity.JsonbType;

/**
 * Registers this handler for properties declared as JsonbType.
 */
@MappedTypes(JsonbType.class)
public class JsonbTypeHandler implements TypeHandler<JsonbType> {

    private static final Logger log = LoggerFactory.getLogger(JsonbTypeHandler.class);

    private static final ObjectMapper mapper = new ObjectMapper();

    static {
        // Unquoted names, single quotes and leading zeros are accepted, so {kind:'a'} reads the
        // same as {"kind":"a"}.
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        mapper.configure(JsonParser.Feature.ALLOW_NUMERIC_LEADING_ZEROS, true);
        mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
    }

    @Override
    public void setParameter(final PreparedStatement ps, final int i, final JsonbType parameter, final JdbcType jdbcType) throws SQLException {
        if (parameter != null) {
            try {
                ps.setString(i, mapper.writeValueAsString(parameter));
            } catch (IOException e) {
                // Write failures are rethrown unchecked, with the original exception kept as the
                // cause.
                throw new RuntimeException(e.getMessage(), e);
            }
        } else {
            // A null entity is stored as SQL NULL, which deserialize maps back to null.
            ps.setString(i, null);
        }
    }

    @Override
    public JsonbType getResult(final ResultSet rs, final String columnName) throws SQLException {
        return JsonbTypeHandler.deserialize(rs.getString(columnName));
    }

    @Override
    public JsonbType getResult(final ResultSet rs, final int columnIndex) throws SQLException {
        return JsonbTypeHandler.deserialize(rs.getString(columnIndex));
    }

    @Override
    public JsonbType getResult(final CallableStatement cs, final int columnIndex) throws SQLException {
        return JsonbTypeHandler.deserialize(cs.getString(columnIndex));
    }

    private static JsonbType deserialize(final String value) {
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        try {
            return mapper.readValue(value, JsonbType.class);
        } catch (Exception ex) {
            // The raw value is logged and null is returned, so one bad row does not fail the whole
            // read.
            log.warn("Bad JsonbType found: {}", value);
            return null;
        }
    }
}
