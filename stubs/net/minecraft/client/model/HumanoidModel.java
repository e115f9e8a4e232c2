// Stand-in for Minecraft's net.minecraft.client.model.HumanoidModel: head, body, two arms and two legs.
package net.minecraft.client.model;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> implements HeadedModel {
    /** head */
    public final ModelPart f_102808_;

    public HumanoidModel() {
        this(4);
    }

    /** Arms {@code arm} pixels wide. */
    protected HumanoidModel(float arm) {
        // Fixed boxes instead of Minecraft's baked root part, with no hat layer and no limb
        // animation.
        super(List.of(ModelPart.box(0, 0, 0, -4, -8, -4, 8, 8, 8), ModelPart.box(0, 0, 0, -4, 0, -2, 8, 12, 4),
                ModelPart.box(-5, 2, 0, 1 - arm, -2, -2, arm, 12, 4), ModelPart.box(5, 2, 0, -1, -2, -2, arm, 12, 4),
                ModelPart.box(-1.9F, 12, 0, -2, 0, -2, 4, 12, 4), ModelPart.box(1.9F, 12, 0, -2, 0, -2, 4, 12, 4)));
        this.f_102808_ = parts.get(0);
    }

    @Override
    public ModelPart m_5585_() {
        return f_102808_;
    }
}
