package ru.obretec.bioskud.entity;

import java.util.List;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import ru.obretec.bioskud.dto.SupplierEnum;

/**
 * Класс описывает сущность в БД, которая хранит информацию о зарегистрированном пользователе.
 * Может быть создан с помощью билдера
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class RegistryEntity extends AbstractBaseEntity {

    @NotEmpty
    private String                 lastName;
    @NotEmpty
    private String                 firstName;
    private String                 middleName;
    @NotNull
    private SupplierEnum           supplier;
    @NotEmpty
    private String                 extId;
    /**
     * Left out of toString, equals and hashCode because each template holds this registry back.
     */
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private List<TemplateEntity>   templates;
    /**
     * Free-form jsonb map with no validation on its contents.
     */
    private JsonbType              params;
}
