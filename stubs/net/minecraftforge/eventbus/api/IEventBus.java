// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus: subscribe listeners and post events to them.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /**
     * A Class subscribes its static {@link SubscribeEvent} methods, any other object its instance ones,
     * each for its parameter's event type and that type's subclasses.
     */
    void register(Object target);

    /**
     * The event type is read from the listener: for a method reference or lambda, the one method of the
     * class that wrote it (or of the captured receiver) taking a single Event; it must be unambiguous,
     * otherwise use {@link #addListener(EventPriority, boolean, Class, Consumer)}.
     */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer);

    /** Runs the listeners by priority; returns true when the event ends cancelled. */
    boolean post(Event event);
}
