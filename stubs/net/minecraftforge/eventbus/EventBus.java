// Stand-in for Forge's net.minecraftforge.eventbus.EventBus: the plain in-process event bus behind IEventBus.
package net.minecraftforge.eventbus;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {}

    /** Kept sorted by priority; equal priorities keep their registration order. */
    private volatile List<Listener> listeners = List.of();
    private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<>());

    @Override
    public void register(Object target) {
        if (!registered.add(target)) return;
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Method m : owner.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event");
            }
            m.setAccessible(true);
            Object receiver = statics ? null : target;
            add(new Listener(params[0], sub.priority(), sub.receiveCanceled(), e -> invoke(m, receiver, e)));
            found++;
        }
        if (found == 0) {
            registered.remove(target);
            throw new IllegalArgumentException(owner.getName() + " has no " + (statics ? "static" : "instance")
                    + " @SubscribeEvent methods, but register was called with it");
        }
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, (Class<T>) eventTypeOf(consumer), consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType,
            Consumer<T> consumer) {
        add(new Listener(eventType, priority, receiveCancelled, e -> consumer.accept((T) e)));
    }

    private synchronized void add(Listener l) {
        List<Listener> next = new ArrayList<>(listeners);
        next.add(l);
        next.sort(Comparator.comparing(Listener::priority)); // stable: keeps registration order
        listeners = List.copyOf(next);
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (!l.type.isInstance(event) || (event.isCanceled() && !l.receiveCanceled)) continue;
            l.call.accept(event);
        }
        return event.isCanceled();
    }

    /**
     * Erasure hides a lambda's type argument. A class implementing Consumer<X> names it; otherwise the
     * candidates are the methods taking a single Event declared by the class the lambda was written in
     * (its hidden class is named after it) and by any captured receiver (this::setup captures this).
     */
    private static Class<?> eventTypeOf(Consumer<?> consumer) {
        // Forge resolves the lambda's own type argument. This stub instead guesses from the class
        // that wrote the lambda and the types of its captured fields. It throws when those classes
        // declare zero or several methods without @SubscribeEvent that take one Event, even where
        // Forge finds the type.
        Class<?> c = consumer.getClass();
        for (Type t : c.getGenericInterfaces()) {
            if (t instanceof ParameterizedType p && p.getRawType() == Consumer.class
                    && p.getActualTypeArguments()[0] instanceof Class<?> arg && Event.class.isAssignableFrom(arg)) {
                return arg;
            }
        }
        Set<Class<?>> owners = new LinkedHashSet<>();
        int cut = c.getName().indexOf("$$Lambda");
        if (cut > 0) {
            try {
                owners.add(Class.forName(c.getName().substring(0, cut), false, c.getClassLoader()));
            } catch (ClassNotFoundException ignored) {
                // not a lambda of a named class
            }
        }
        for (Field f : c.getDeclaredFields()) owners.add(f.getType());
        Set<Class<?>> types = new LinkedHashSet<>();
        for (Class<?> owner : owners) {
            for (Method m : owner.getDeclaredMethods()) {
                if (m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0])
                        && !m.isAnnotationPresent(SubscribeEvent.class)) {
                    types.add(m.getParameterTypes()[0]);
                }
            }
        }
        if (types.size() != 1) {
            throw new IllegalArgumentException("Cannot tell the event type of listener " + c.getName() + " (candidates "
                    + types + "); use addListener(EventPriority, boolean, Class, Consumer)");
        }
        return types.iterator().next();
    }
}
