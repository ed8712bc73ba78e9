/*
 * MyBatis mapper for the identification log: saving an attempt, searching entries by request
 * filters, and reading one entry's stored sample by id.
 */
package ru.obretec.bioskud.repository;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

import ru.obretec.bioskud.dto.IdentLogRequest;
import ru.obretec.bioskud.entity.IdentLogEntity;

@Mapper
public interface IdentityRepository {
    void save(IdentLogEntity identLog);

    List<IdentLogEntity> search(IdentLogRequest request);

    IdentLogEntity getBio(Long id);
}
