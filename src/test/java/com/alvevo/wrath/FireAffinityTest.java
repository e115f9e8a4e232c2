package com.alvevo.wrath;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/** Job 29: without Re:Magic a bearer is looked up for the fire affinity once, and nothing else happens. */
class FireAffinityTest {

    @Test
    void withoutReMagicNothingIsGivenAndNothingFails() throws Exception {
        Game.bearer();
        Game.run("tick 41");
        Field looked = FireAffinity.class.getDeclaredField("looked");
        looked.setAccessible(true);
        assertTrue(looked.getBoolean(null), "Re:Magic was looked for");
        assertFalse(Scene.dev().getPersistentData().m_128471_("reauthwrath.fire_given"));
    }
}
