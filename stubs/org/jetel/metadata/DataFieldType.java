// Stand-in for the TordaRel engine: a plain replacement that lets the profiler run without it.
package org.jetel.metadata;

/**
 * The engine's field types, each with its name and the one-letter code of older metadata.
 */
public enum DataFieldType {

	STRING("string", 'S'),
	INTEGER("integer", 'i'),
	LONG("long", 'l'),
	NUMBER("number", 'N'),
	DECIMAL("decimal", 'd'),
	DATE("date", 'D'),
	BOOLEAN("boolean", 'b'),
	BYTE("byte", 'B');

	private final String name;

	private final char obsoleteIdentifier;

	DataFieldType(String name, char obsoleteIdentifier) {
		this.name = name;
		this.obsoleteIdentifier = obsoleteIdentifier;
	}

	public String getName() {
		return name;
	}

	public char getObsoleteIdentifier() {
		return obsoleteIdentifier;
	}

	public static DataFieldType fromName(String name) {
		for (DataFieldType type : values()) {
			if (type.name.equalsIgnoreCase(name)) {
				return type;
			}
		}
		throw new IllegalArgumentException("Unknown field type: " + name);
	}

	public static DataFieldType fromChar(char identifier) {
		for (DataFieldType type : values()) {
			if (type.obsoleteIdentifier == identifier) {
				return type;
			}
		}
		throw new IllegalArgumentException("Unknown field type code: " + identifier);
	}

}
