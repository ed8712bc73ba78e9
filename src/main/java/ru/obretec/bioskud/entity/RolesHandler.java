/*
 * Converts a set of role names to a JSON array string for a statement parameter and back from a
 * column, as a MyBatis type handler. One static, leniently configured ObjectMapper serves every
 * call; null and unreadable text read back as null, not as an empty set.
 */
package ru.obretec.bioskud.entity;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Strings;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.MappedTypes;
import org.apache.ibatis.type.TypeHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Обработчик роли пользователя
 *
 */

@MappedTypes(JsonbType.class)
public class RolesHandler implements TypeHandler<Set<String>> {
  private static final Logger    LOGGER = LoggerFactory.getLogger(RolesHandler.class);

  private static final ObjectMapper MAPPER;

  static {
    MAPPER = new ObjectMapper();
    // Single quotes let stored text like ['ADMIN'] parse as well as standard JSON.
    MAPPER.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
    MAPPER.configure(JsonParser.Feature.ALLOW_NUMERIC_LEADING_ZEROS, true);
    MAPPER.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
  }
  @Override
  public void setParameter(PreparedStatement ps, int i, Set<String> parameter, JdbcType jdbcType) throws SQLException {
    if (parameter != null) {
      try {
        // A set {ADMIN, USER} becomes ["ADMIN","USER"] in set iteration order; a serialization
        // failure is rethrown unchecked since only SQLException may be declared.
        ps.setString(i, MAPPER.writeValueAsString(parameter));
      } catch (IOException e) {
        throw new RuntimeException(e.getMessage(), e);
      }
    } else {
      ps.setString(i, null);
    }
  }

  @Override
  public Set<String> getResult(ResultSet rs, String columnName) throws SQLException {
    return parseRoles(rs.getString(columnName));
  }

  @Override
  public Set<String> getResult(ResultSet rs, int columnIndex) throws SQLException {
    return parseRoles(rs.getString(columnIndex));
  }

  @Override
  public Set<String> getResult(CallableStatement cs, int columnIndex) throws SQLException {
    return parseRoles(cs.getString(columnIndex));
  }

  private static Set<String> parseRoles(String json) {
    if (Strings.isNullOrEmpty(json)) {
      return null;
    }
    try {
      // Duplicates collapse, so ["A","A"] reads as {A}.
      return Arrays
              .stream(MAPPER.readValue(json, String[].class))
              .collect(Collectors.toSet());
    } catch (Exception e) {
      // A malformed value is logged and read as null, so one bad row does not fail the query.
      LOGGER.warn("Bad JsonbType found: {}", json);
      return null;
    }
  }

}
