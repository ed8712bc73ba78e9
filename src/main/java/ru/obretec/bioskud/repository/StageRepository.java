/*
 * MyBatis mapper that stores an incoming stage and, in a separate batch call, its vectors.
 */
package ru.obretec.bioskud.repository;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

import ru.obretec.bioskud.dto.StagePayload;

@Mapper
public interface StageRepository {
    void insert(StagePayload stage);

    void insertVectors(List<StagePayload.EBSVector> vectors);
}
