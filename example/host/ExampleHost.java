// The example host: plays the game's part for the Wrath mod (an integrated client and server, as
// single-player does), on the stand-ins in stubs/. See README.md, "Run".
package host;

import com.alvevo.authcore.AuthCore;
import com.alvevo.authcore.client.Keybinds;
import com.alvevo.wrath.WrathMod;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.LocalConnection;

/** Loads the mods, starts a server with one level and one player, joins it with the client, and runs ticks. */
public final class ExampleHost {

    public final IEventBus modBus = new EventBus();
    public final MinecraftServer server;
    public final ServerPlayer player;
    public final Minecraft client;
    private final List<KeyMapping> heldKeys = new ArrayList<>();

    public ExampleHost(File gameDirectory) {
        ModList.setLoaded(WrathMod.MOD_ID, AuthCore.MOD_ID, "playeranimator");
        new AuthCore(new FMLJavaModLoadingContext(modBus));
        new WrathMod(new FMLJavaModLoadingContext(modBus));
        AutomaticEventSubscriber.inject(modBus, Dist.CLIENT, modClasses());
        modBus.post(new FMLCommonSetupEvent());
        client = new Minecraft(gameDirectory, 854, 480);
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new EntityRenderersEvent.AddLayers(client.m_91290_().renderers(), client.m_91290_().skins()));

        server = new MinecraftServer();
        player = new ServerPlayer(server, server.overworld(), "Dev");
        server.getPlayerList().placeNewPlayer(player);
        LocalConnection.open(player);
        client.join(player);
    }

    /** One game tick: the server, the packets each way, the client, then a frame with its HUD pass. */
    public void tick() {
        LocalConnection.runServerWork();
        server.tickServer();
        LocalConnection.runClientWork();
        client.tick();
        client.frame(0.0F);
        for (KeyMapping key : heldKeys) {
            key.m_7249_(false);
        }
        heldKeys.clear();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks && client.isRunning(); i++) {
            tick();
        }
    }

    /** A chat command, sent through the client connection as a player types it. */
    public void command(String line) {
        client.f_91074_.f_108617_.m_246623_(line.startsWith("/") ? line.substring(1) : line);
    }

    /** Presses an ability slot's key and holds it down for that many ticks. */
    public void key(int slot, int ticks) {
        KeyMapping key = Keybinds.SLOTS[slot];
        key.m_7249_(true);
        tick(ticks);
        key.m_7249_(false);
    }

    /** Holds the named keys down for the next tick: movement, an ability slot 0-5, attack or use. */
    public void input(String... keys) {
        Options o = client.f_91066_;
        for (String name : keys) {
            KeyMapping key = switch (name) {
                case "up" -> o.f_92085_;
                case "down" -> o.f_92087_;
                case "left" -> o.f_92086_;
                case "right" -> o.f_92088_;
                case "jump" -> o.f_92089_;
                case "sneak" -> o.f_92090_;
                case "attack" -> o.f_92096_;
                case "use" -> o.f_92095_;
                case "0", "1", "2", "3", "4", "5" -> Keybinds.SLOTS[Integer.parseInt(name)];
                default -> throw new IllegalArgumentException("no key " + name);
            };
            key.m_7249_(true);
            heldKeys.add(key);
        }
    }

    /** Puts the living entity under the crosshair into the player's Re:Magic pocket, as Re:Magic does. */
    public void pocket() {
        Entity e = client.crosshair(3.0);
        if (e == null) {
            System.out.println("[magic] nothing to pocket under the crosshair");
            return;
        }
        ListTag pocket = player.getPersistentData().m_128437_("remagic_pocket_mobs", 10);
        pocket.add(e.save(new CompoundTag()));
        player.getPersistentData().m_128365_("remagic_pocket_mobs", pocket);
        e.m_146870_();
        System.out.println("[magic] " + e.getName().getString() + " goes into " + player.m_6302_() + "'s pocket");
    }

    /** Leaves the world as the game does when the player quits: the client leaves and resets, the server removes the player. */
    public void leave() {
        client.leave();
        LocalConnection.close();
        server.getPlayerList().remove(player);
        client.tick();
    }

    /** Runs one line of the host's input; false at an unknown one. */
    public boolean run(String line) {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "" -> { }
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "key" -> key(Integer.parseInt(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1);
            case "input" -> input(List.of(w).subList(1, w.length).toArray(String[]::new));
            case "scroll" -> client.scroll(Double.parseDouble(w[1]));
            case "shot" -> client.screenshot(w[1] + ".png");
            case "pocket" -> pocket();
            default -> {
                if (!w[0].startsWith("/")) return false;
                command(line.trim());
            }
        }
        return true;
    }

    /** The classes of the class path's com.alvevo packages, for the @Mod.EventBusSubscriber scan. */
    static List<Class<?>> modClasses() {
        List<Class<?>> found = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path path = Path.of(entry);
            try (Stream<String> names = Files.isDirectory(path)
                    ? Files.walk(path).map(p -> path.relativize(p).toString().replace(File.separatorChar, '/'))
                    : entry.endsWith(".jar") ? jarNames(entry) : Stream.empty()) {
                for (String name : names.filter(n -> n.startsWith("com/alvevo/") && n.endsWith(".class")).toList()) {
                    Class<?> c = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false,
                            ExampleHost.class.getClassLoader());
                    if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) found.add(c);
                }
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("can't scan " + entry, e);
            }
        }
        return found;
    }

    private static Stream<String> jarNames(String jar) throws IOException {
        try (JarFile file = new JarFile(jar)) {
            return file.stream().map(e -> e.getName()).toList().stream();
        }
    }

    /**
     * Reads the host's input (see README.md), or with -Dwrath.autotest=true runs AutoTest's tour until the client
     * stops; then leaves the world.
     */
    public static void main(String[] args) throws IOException {
        ExampleHost host = new ExampleHost(new File(args.length > 0 ? args[0] : "run"));
        if (Boolean.getBoolean("wrath.autotest")) {
            host.tick(20000);
        } else {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line = in.readLine(); line != null && host.client.isRunning(); line = in.readLine()) {
                if (!host.run(line)) System.out.println("? tick [n] | key <slot> [ticks] | input <keys> | scroll <d> | shot <name> | pocket | /command");
            }
        }
        host.leave();
    }
}
