// Stand-in for the authority core's api.Hold: who is holding (grabbing) an entity with one of the core's
// own grabs. No authority of this stand-in grabs, so nobody holds anything.
package com.alvevo.authcore.api;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;

public final class Hold {
    private Hold() {}

    /** Who holds the entity now. */
    public static Iterable<LivingEntity> holders(LivingEntity held) {
        return List.of();
    }
}
