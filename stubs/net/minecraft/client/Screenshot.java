// Stand-in for Minecraft's net.minecraft.client.Screenshot: writes a target's image as a PNG under
// <game dir>/screenshots/ and prints "[screenshot] <path>".
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.network.chat.Component;

public final class Screenshot {
    private Screenshot() {
    }

    /** grab: a null name takes the date and time. */
    public static void m_92295_(File gameDirectory, String name, RenderTarget target, Consumer<Component> message) {
        File dir = new File(gameDirectory, "screenshots");
        File file = new File(dir, name != null ? name
                : new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date()) + ".png");
        try {
            dir.mkdirs();
            ImageIO.write(target.image(), "png", file);
            System.out.println("[screenshot] " + file.getPath());
            message.accept(Component.m_237113_("Saved screenshot as " + file.getName()));
        } catch (IOException e) {
            message.accept(Component.m_237113_("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
