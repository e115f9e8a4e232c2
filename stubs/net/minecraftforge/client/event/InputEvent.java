// Stand-in for Forge's net.minecraftforge.client.event.InputEvent: mouse and key input on the client.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    /** The mouse wheel turned; cancelled, the scroll does nothing else (the hotbar keeps its slot). */
    @Cancelable
    public static class MouseScrollingEvent extends InputEvent {
        private final double scrollDelta;

        public MouseScrollingEvent(double scrollDelta, boolean leftDown, boolean middleDown, boolean rightDown,
                double mouseX, double mouseY) {
            this.scrollDelta = scrollDelta;
        }

        public double getScrollDelta() {
            return scrollDelta;
        }
    }

    /**
     * The attack (button 0), use (1) or pick-block (2) key fired; cancelled, the action does not happen, and
     * the hand swings only while shouldSwingHand() stays true.
     */
    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private boolean swingHand = true;

        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) {
        }

        public void setSwingHand(boolean value) {
            swingHand = value;
        }

        public boolean shouldSwingHand() {
            return swingHand;
        }
    }
}
