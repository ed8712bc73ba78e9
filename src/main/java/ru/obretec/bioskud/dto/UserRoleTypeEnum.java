/*
 * Fixed user roles exposed through DictEnumType: the code is the constant's own name and the title
 * is its display label.
 */
package ru.obretec.bioskud.dto;

public enum UserRoleTypeEnum implements DictEnumType {

    SYS_ADMIN("Системный администратор"),
    ADMIN("Администратор");

    private String title;

    UserRoleTypeEnum(String title) {
        this.title = title;
    }

    @Override
    final public String getCode() {
        return name();
    }

    @Override
    final public String getTitle() {
        return title;
    }
}
