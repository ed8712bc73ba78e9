/*
 * Operator record holding login, password, role names and operator type.
 */
package ru.obretec.bioskud.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Класс описывающий сущность оператора в БД.
 * Может быть создана с помощью билдера
 *
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = false)
@ToString
public class UserEntity extends AbstractBaseEntity {
  private String login;
  /**
   * WRITE_ONLY lets JSON input set the password but keeps it out of JSON output.
   */
  @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
  private String password;
  /**
   * Role names form a set, so a repeated role is kept once.
   */
  private Set<String> roles;
  private UserType type;
}
