/*
 * Converts UUID values to and from their text form for database columns. Writes bind the string
 * with SQL type OTHER. Reads fetch the column as a string and parse it, returning null when the
 * value is absent, empty or malformed.
 */
package ru.obretec.bioskud.typehandler;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.UUID;

import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.MappedTypes;
import org.apache.ibatis.type.TypeHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@MappedTypes(UUID.class)
public class UuidTypeHandler implements TypeHandler<UUID> {

    private static final Logger log = LoggerFactory.getLogger(UuidTypeHandler.class);

    @Override
    public void setParameter(final PreparedStatement ps, final int i, final UUID parameter, final JdbcType jdbcType) throws SQLException {
        if (parameter == null) {
            // Null is bound with the same OTHER type hint as non-null values.
            ps.setObject(i, null, Types.OTHER);
        } else {
            // Binds the 36-character canonical text rather than the object, e.g.
            // 123e4567-e89b-12d3-a456-426614174000.
            ps.setObject(i, parameter.toString(), Types.OTHER);
        }
    }

    @Override
    public UUID getResult(final ResultSet rs, final String columnName) throws SQLException {
        return UuidTypeHandler.deserialize(rs.getString(columnName));
    }

    @Override
    public UUID getResult(final ResultSet rs, final int columnIndex) throws SQLException {
        return UuidTypeHandler.deserialize(rs.getString(columnIndex));
    }

    @Override
    public UUID getResult(final CallableStatement cs, final int columnIndex) throws SQLException {
        return UuidTypeHandler.deserialize(cs.getString(columnIndex));
    }

    private static UUID deserialize(final String value) {
        // Empty text is caught here because UUID.fromString would reject it.
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException ex) {
            log.warn("Bad UUID found: {}", value);
            return null;
        }
    }
}
