package com.alvevo.wrath;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import com.alvevo.wrath.client.EyeFinder;

import org.junit.jupiter.api.Test;

/** The self-check mains that ship with the mod run and pass. */
class SelfChecksTest {

    @Test
    void selfChecksPass() {
        String[] none = {};
        assertDoesNotThrow(() -> Chord.main(none));
        assertDoesNotThrow(() -> MoodState.main(none));
        assertDoesNotThrow(() -> ConductScript.main(none));
        assertDoesNotThrow(() -> EyeFinder.main(none));
    }
}
