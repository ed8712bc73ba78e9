package ru.obretec.bioskud.dto;

// Интерфейс Enum с кодом и названием справочника для вывода JSON
public interface DictEnumType {
	/**
	 * DeviceTypeEnum returns its constant name here.
	 */
	String getCode();
	String getTitle();
}
