package ru.obretec.bioskud.entity;

/**
 * Тип оператора
 *
 */
public enum UserType {
  /**
   * пользователь в БД
   */
  USER,
  /**
   * устройство
   */
  DEVICE,
  /**
   * подсистема (вендор или СЗИ)
   */
  SUBSYSTEM
}
