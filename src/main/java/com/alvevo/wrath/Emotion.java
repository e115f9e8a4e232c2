/*
 * Emotions with display colours, translation keys, a cycle order that differs from declaration
 * order, and id lookup that falls back to LOVE.
 */
package com.alvevo.wrath;

import java.util.Locale;

/**
 * The five emotions a mood can take, each with its display colour.
 */
public enum Emotion {
	LOVE  (0xFFF06BB0),
	WRATH (0xFFD8262A),
	JOY   (0xFFF2C230),
	FEAR  (0xFF8A3CD8),
	SORROW(0xFF3A6CE0);

	public final int colour;

	Emotion(int colour) {
		this.colour = colour;
	}

	public String nameKey() {
		return "reauthwrath.emotion." + name().toLowerCase(Locale.ROOT);
	}

	/**
	 * Cycle runs WRATH, JOY, FEAR, SORROW, LOVE, then wraps back to WRATH.
	 */
	public Emotion next() {
		return switch (this) {
			case WRATH -> JOY;
			case JOY -> FEAR;
			case FEAR -> SORROW;
			case SORROW -> LOVE;
			case LOVE -> WRATH;
		};
	}

	public static Emotion byId(int id) {
		Emotion[] values = values();
		// Ids follow declaration order, so 1 gives WRATH, while out-of-range ids such as -1 or 5
		// give LOVE instead of throwing.
		return id >= 0 && id < values.length ? values[id] : LOVE;
	}
}
