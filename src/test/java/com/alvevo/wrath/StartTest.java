package com.alvevo.wrath;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** The start: the host loads the mod, a player becomes a bearer, and the HUD shows the mood. */
class StartTest {

    @Test
    void aTypedSessionRunsToTheEnd() throws Exception {
        String out = Game.bearer() + Game.run("/wrath mood joy 80", "tick 5", "shot mood");
        assertTrue(out.contains("[chat] Mood: joy 80%."), out);
        BufferedImage shot = ImageIO.read(new File(Game.dir(), "screenshots/mood.png"));
        // Column A stands at the right edge, filled from the bottom in joy's colour.
        int hud = 0;
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = shot.getWidth() - 60; x < shot.getWidth(); x++) {
                int rgb = shot.getRGB(x, y);
                if ((rgb >> 16 & 0xFF) > 180 && (rgb >> 8 & 0xFF) > 120 && (rgb & 0xFF) < 80) hud++;
            }
        }
        assertTrue(hud > 100, "the joy column shows: " + hud);
    }
}
