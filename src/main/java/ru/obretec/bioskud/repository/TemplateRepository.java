/*
 * MyBatis mapper for biometric templates: lookups, insert, update, deactivation, and reading a
 * template's raw biometric data; the mapper has no delete.
 */
package ru.obretec.bioskud.repository;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

import ru.obretec.bioskud.entity.TemplateEntity;

@Mapper
public interface TemplateRepository {
    /**
     * Шаблон вместе с его сотрудником
     */
    TemplateEntity getById(Long id);

    /**
     * Активные шаблоны сотрудника
     */
    List<TemplateEntity> getByRegistryId(Long registryId);

    void insert(TemplateEntity template);

    void update(TemplateEntity template);

    void deactivate(Long id);

    TemplateEntity getBio(Long id);
}
