package com.alvevo.wrath;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Re:Magic gives a bearer the fire affinity, once. */
class FireAffinityTest {

    @Test
    void aBearerIsGivenTheFireAffinityOnce() {
        String out = Game.bearer() + Game.run("tick 100");
        assertEquals(1, out.split("\\[magic\\] Dev is given the FIRE affinity", -1).length - 1, out);
    }
}
