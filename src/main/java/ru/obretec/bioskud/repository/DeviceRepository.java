/*
 * MyBatis mapper for device records: a filtered search, lookup by id, insert, update and removal,
 * with statements matched to these methods by name.
 */
package ru.obretec.bioskud.repository;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

import ru.obretec.bioskud.dto.DeviceSearchRequest;
import ru.obretec.bioskud.entity.DeviceEntity;

@Mapper
public interface DeviceRepository {
    List<DeviceEntity> search(DeviceSearchRequest request);

    DeviceEntity getById(Long id);

    void insert(DeviceEntity device);

    void update(DeviceEntity device);

    void remove(Long id);
}
