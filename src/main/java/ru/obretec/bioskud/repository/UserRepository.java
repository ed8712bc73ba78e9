/*
 * MyBatis mapper for users: all subsystem users, and one user looked up by login.
 */
package ru.obretec.bioskud.repository;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

import ru.obretec.bioskud.entity.UserEntity;

@Mapper
public interface UserRepository {
    List<UserEntity> getSubSystemUsers();

    UserEntity getByLogin(String login);
}
