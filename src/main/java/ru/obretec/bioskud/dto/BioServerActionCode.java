/*
 * Actions with fixed integer codes 1 to 4, read through getValue rather than ordinal.
 */
package ru.obretec.bioskud.dto;

public enum BioServerActionCode {
	ADD(1),
	DELETE(2),
	UPDATE(3),
	RELOAD(4);

	private final int id;

	private BioServerActionCode(int id) {
		this.id = id;
	}

	public final int getValue() {
		return id;
	}
}
