// Stand-in for Minecraft's net.minecraft.commands.arguments.selector.EntitySelector (and its parser): @s @p @a @r @e[...] or a name.
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class EntitySelector {
    private char kind;
    private String name;
    private String nameOption;
    private boolean nameNegated;
    private EntityType<?> type;
    private final List<EntityType<?>> notTypes = new ArrayList<>();
    private double minDistance = -1;
    private double maxDistance = -1;
    private int limit = Integer.MAX_VALUE;
    private String sort = "arbitrary";

    private EntitySelector() {
    }

    /** At most this many entities are found. */
    public int getMaxResults() {
        return limit;
    }

    /** @s or a player name: one at most whatever the limit. */
    public boolean isSelfOrName() {
        return kind == 's' || kind == 0;
    }

    public static EntitySelector parse(StringReader r) throws CommandSyntaxException {
        EntitySelector s = new EntitySelector();
        int start = r.getCursor();
        if (r.canRead() && r.peek() == '@') {
            r.skip();
            // With nothing after the @, this stub reports an unknown selector type '@ ', while
            // Minecraft reports a missing selector type instead.
            s.kind = r.canRead() ? r.read() : ' ';
            switch (s.kind) {
                case 'p', 'r' -> s.limit = 1;
                case 'a', 'e', 's' -> { }
                default -> {
                    r.setCursor(start);
                    throw CommandSyntaxException.at("Unknown selector type '@" + s.kind + "'", r);
                }
            }
            s.sort = s.kind == 'p' ? "nearest" : s.kind == 'r' ? "random" : "arbitrary";
            if (r.canRead() && r.peek() == '[') {
                r.skip();
                s.options(r);
            }
        } else {
            while (r.canRead() && r.peek() != ' ') r.skip();
            s.name = r.getString().substring(start, r.getCursor());
            // Minecraft rejects a name that is not a UUID once it is longer than 16 characters,
            // while this stub lets any name of up to 36 through.
            if (s.name.isEmpty() || s.name.length() > 36) {
                r.setCursor(start);
                throw CommandSyntaxException.at("Invalid name or UUID", r);
            }
            s.limit = 1;
        }
        return s;
    }

    private void options(StringReader r) throws CommandSyntaxException {
        r.skipWhitespace();
        while (r.canRead() && r.peek() != ']') {
            int at = r.getCursor();
            String key = r.readUnquotedString();
            r.skipWhitespace();
            if (!r.canRead() || r.peek() != '=') {
                r.setCursor(at);
                throw CommandSyntaxException.at("Expected value for option '" + key + "'", r);
            }
            r.skip();
            r.skipWhitespace();
            boolean not = r.canRead() && r.peek() == '!';
            if (not) r.skip();
            int valueAt = r.getCursor();
            while (r.canRead() && r.peek() != ',' && r.peek() != ']' && r.peek() != ' ') r.skip();
            String value = r.getString().substring(valueAt, r.getCursor());
            r.setCursor(valueAt);
            switch (key) {
                case "type" -> {
                    Optional<EntityType<?>> t = EntityType.byString(value);
                    if (t.isEmpty()) throw CommandSyntaxException.at("Invalid or unknown entity type '" + value + "'", r);
                    if (not) {
                        notTypes.add(t.get());
                    } else if (type != null) {
                        throw CommandSyntaxException.at("Option 'type' isn't applicable here", r);
                    } else {
                        type = t.get();
                    }
                }
                case "limit" -> {
                    limit = r.readInt();
                    if (limit < 1) {
                        r.setCursor(valueAt);
                        throw CommandSyntaxException.at("Limit must be at least 1", r);
                    }
                }
                case "sort" -> {
                    if (!List.of("nearest", "furthest", "random", "arbitrary").contains(value)) {
                        throw CommandSyntaxException.at("Invalid or unknown sort type '" + value + "'", r);
                    }
                    sort = value;
                }
                case "distance" -> {
                    int dots = value.indexOf("..");
                    String lo = dots < 0 ? value : value.substring(0, dots);
                    String hi = dots < 0 ? value : value.substring(dots + 2);
                    try {
                        minDistance = lo.isEmpty() ? -1 : Double.parseDouble(lo);
                        maxDistance = hi.isEmpty() ? -1 : Double.parseDouble(hi);
                    } catch (NumberFormatException e) {
                        throw CommandSyntaxException.at("Expected a range, found '" + value + "'", r);
                    }
                    if (lo.startsWith("-") || hi.startsWith("-")) {
                        throw CommandSyntaxException.at("Distance cannot be negative", r);
                    }
                }
                case "name" -> {
                    // A later name option replaces an earlier one here, while Minecraft keeps
                    // every !name as a further exclusion and rejects a second plain name.
                    nameOption = value;
                    nameNegated = not;
                }
                // Minecraft also accepts options such as x, y, z, dx, tag, team, scores, gamemode
                // and nbt, while this stub rejects every key except type, limit, sort, distance
                // and name.
                default -> {
                    r.setCursor(at);
                    throw CommandSyntaxException.at("Unknown option '" + key + "'", r);
                }
            }
            r.setCursor(valueAt + value.length());
            r.skipWhitespace();
            if (r.canRead() && r.peek() == ',') {
                r.skip();
                r.skipWhitespace();
            } else if (!r.canRead() || r.peek() != ']') {
                throw CommandSyntaxException.at("Expected end of options", r);
            }
        }
        r.expect(']');
    }

    private boolean matches(Entity e, Vec3 from) {
        if (type != null && e.m_6095_() != type) return false;
        if (notTypes.contains(e.m_6095_())) return false;
        if (nameOption != null && nameOption.equals(e.getName().getString()) == nameNegated) return false;
        double d2 = e.m_20182_().m_82557_(from);
        return (minDistance < 0 || d2 >= minDistance * minDistance) && (maxDistance < 0 || d2 <= maxDistance * maxDistance);
    }

    /** The entities it selects for that source, sorted and limited. */
    public List<? extends Entity> findEntities(CommandSourceStack source) {
        MinecraftServer server = source.getServer();
        Vec3 from = source.getPosition();
        List<Entity> found = new ArrayList<>();
        if (name != null) {
            for (ServerPlayer p : server.m_6846_().m_11314_()) {
                if (p.m_6302_().equalsIgnoreCase(name)) return List.of(p);
            }
            UUID id = uuid(name);
            for (ServerLevel l : server.m_129785_()) {
                Entity e = id == null ? null : l.m_8791_(id);
                if (e != null) return List.of(e);
            }
            return List.of();
        }
        if (kind == 's') {
            Entity e = source.getEntity();
            return e != null && matches(e, from) ? List.of(e) : List.of();
        }
        boolean sameLevel = minDistance >= 0 || maxDistance >= 0;
        if (kind == 'e') {
            for (ServerLevel l : server.m_129785_()) {
                if (sameLevel && l != source.getLevel()) continue;
                for (Entity e : l.getAllEntities()) {
                    if (e.m_6084_() && matches(e, from)) found.add(e);
                }
            }
        } else {
            for (ServerPlayer p : server.m_6846_().m_11314_()) {
                if ((!sameLevel || p.m_9236_() == source.getLevel()) && matches(p, from)) found.add(p);
            }
        }
        switch (sort) {
            case "nearest" -> found.sort(Comparator.comparingDouble(e -> e.m_20182_().m_82557_(from)));
            case "furthest" -> found.sort(Comparator.comparingDouble(e -> -e.m_20182_().m_82557_(from)));
            case "random" -> Collections.shuffle(found);
            default -> { }
        }
        return found.size() > limit ? found.subList(0, limit) : found;
    }

    private static UUID uuid(String s) {
        try {
            return UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
