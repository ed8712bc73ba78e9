/*
 * MyBatis mapper for person records: filtered search, lookup by internal id or by external extId,
 * a lookup that also loads active templates, insert, update, removal, and separate activate and
 * deactivate calls.
 */
package ru.obretec.bioskud.repository;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

import ru.obretec.bioskud.dto.RegistrySearchRequest;
import ru.obretec.bioskud.entity.RegistryEntity;

@Mapper
public interface RegistryRepository {
    List<RegistryEntity> search(RegistrySearchRequest request);

    RegistryEntity getById(Long id);

    /**
     * Сотрудник с активными шаблонами
     */
    RegistryEntity getByIdWithTemplates(Long id);

    RegistryEntity getByExtId(String extId);

    void insert(RegistryEntity registry);

    void update(RegistryEntity registry);

    /**
     * Удаляет сотрудника вместе с его шаблонами
     */
    void remove(Long id);

    void activate(Long id);

    void deactivate(Long id);
}
