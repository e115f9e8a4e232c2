package com.alvevo.wrath.client;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.function.IntPredicate;

import com.alvevo.wrath.Game;

/** What the client tests read: private state of the mod's classes, and the screen in GUI units. */
final class Sight {

    private Sight() {
    }

    /** A static field. */
    static <T> T at(Class<?> owner, String field) {
        return read(owner, null, field);
    }

    /** A field of that object. */
    static <T> T of(Object o, String field) {
        return read(o.getClass(), o, field);
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(Class<?> owner, Object o, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Pixels of the screen (GUI scale 2) in that GUI rectangle matching the test. */
    static int count(int x, int y, int w, int h, IntPredicate rgb) {
        BufferedImage s = Game.host().client.m_91385_().image();
        int n = 0;
        for (int j = y * 2; j < (y + h) * 2; j++) {
            for (int i = x * 2; i < (x + w) * 2; i++) {
                if (rgb.test(s.getRGB(i, j))) n++;
            }
        }
        return n;
    }

    static int r(int c) {
        return c >> 16 & 0xFF;
    }

    static int g(int c) {
        return c >> 8 & 0xFF;
    }

    static int b(int c) {
        return c & 0xFF;
    }
}
