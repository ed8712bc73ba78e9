/*
 * MyBatis mapper for stored settings, read through a filtered search and written through a single
 * upsert keyed by code.
 */
package ru.obretec.bioskud.repository;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

import ru.obretec.bioskud.dto.SettingsSearchRequest;
import ru.obretec.bioskud.entity.SettingsEntity;

@Mapper
public interface SettingsRepository {
    List<SettingsEntity> search(SettingsSearchRequest request);

    /**
     * Добавляет настройку или обновляет её по коду
     */
    void update(SettingsEntity settings);
}
