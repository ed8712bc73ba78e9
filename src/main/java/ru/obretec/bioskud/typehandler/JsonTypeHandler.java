/*
 * Stores any Java object in one text column as a JSON envelope holding the object's converted
 * content and its runtime class name, then rebuilds an instance of that class on read.
 * setParameter builds the ObjectWrapper and writes it out as a string. The three getResult methods
 * read the column as text and pass it to deserialize, which reverses those steps. Bad content on
 * read is logged and yields null instead of throwing.
 */
package ru.obretec.bioskud.typehandler;

import com.fasterxml.jackson.annotation.JsonRawValue;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.TypeHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class JsonTypeHandler implements TypeHandler<Object> {

    private static final Logger log = LoggerFactory.getLogger(JsonTypeHandler.class);

    /**
     * A single static mapper serves every instance and both directions, so the leniency enabled
     * below applies to reads and writes alike.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    static {
        // Lenient parsing accepts hand-written values, for example {code:'x', n:007} parses with n
        // equal to 7.
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        mapper.configure(JsonParser.Feature.ALLOW_NUMERIC_LEADING_ZEROS, true);
        mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
    }

    /**
     * Stored form: the JSON payload together with the name of the class to restore it as.
     */
    @Setter
    @Getter
    @EqualsAndHashCode
    @ToString
    public static class ObjectWrapper {
        /**
         * The payload tree is emitted as nested JSON rather than as a quoted string.
         */
        @JsonRawValue
        private JsonNode payload;
        private String className;
    }

    @Override
    public void setParameter(final PreparedStatement ps, final int i, final Object parameter, final JdbcType jdbcType) throws SQLException {
        if (parameter != null) {
            try {
                final ObjectWrapper objectWrapper = new ObjectWrapper();
                // Converting to a tree records the content apart from its class: a HashMap holding
                // a=1 becomes payload {"a":1} with className java.util.HashMap.
                objectWrapper.setPayload(mapper.convertValue(parameter, JsonNode.class));
                objectWrapper.setClassName(parameter.getClass().getName());
                ps.setString(i, mapper.writeValueAsString(objectWrapper));
            } catch (IOException e) {
                // Serialization failures surface as unchecked exceptions, not as SQLException.
                throw new RuntimeException(e.getMessage(), e);
            }
        } else {
            ps.setString(i, null);
        }
    }

    @Override
    public Object getResult(final ResultSet rs, final String columnName) throws SQLException {
        return deserialize(rs.getString(columnName));
    }

    @Override
    public Object getResult(final ResultSet rs, final int columnIndex) throws SQLException {
        return deserialize(rs.getString(columnIndex));
    }

    @Override
    public Object getResult(final CallableStatement cs, final int columnIndex) throws SQLException {
        return deserialize(cs.getString(columnIndex));
    }

    private static Object deserialize(final String value) {
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        try {
            final ObjectWrapper objectWrapper = mapper.readValue(value, ObjectWrapper.class);
            // The stored class must be loadable and convertible from the payload; otherwise the
            // catch below turns the failure into null.
            Class<?> clazz = Class.forName(objectWrapper.getClassName());
            return mapper.convertValue(objectWrapper.getPayload(), clazz);
        } catch (Exception ex) {
            log.warn("Bad JsonbType found: {}", value);
            return null;
        }
    }
}
