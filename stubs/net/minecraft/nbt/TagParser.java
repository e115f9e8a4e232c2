// Stand-in for Minecraft's net.minecraft.nbt.TagParser: reads SNBT text ({NoAI:1b,Rotation:[180f,0f]}) into tags.
package net.minecraft.nbt;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class TagParser {
    private TagParser() {
    }

    /** Reads one {...} compound at the reader. */
    public static CompoundTag readStruct(StringReader r) throws CommandSyntaxException {
        r.skipWhitespace();
        r.expect('{');
        CompoundTag tag = new CompoundTag();
        r.skipWhitespace();
        while (r.canRead() && r.peek() != '}') {
            int start = r.getCursor();
            String key = r.readString();
            if (key.isEmpty()) {
                r.setCursor(start);
                throw CommandSyntaxException.at("Expected key", r);
            }
            r.skipWhitespace();
            r.expect(':');
            tag.m_128365_(key, readValue(r));
            if (!separator(r, '}')) break;
        }
        r.skipWhitespace();
        r.expect('}');
        return tag;
    }

    private static boolean separator(StringReader r, char end) throws CommandSyntaxException {
        r.skipWhitespace();
        if (r.canRead() && r.peek() == ',') {
            r.skip();
            r.skipWhitespace();
            return true;
        }
        if (!r.canRead() || r.peek() != end) throw CommandSyntaxException.at("Expected '" + end + "'", r);
        return false;
    }

    private static Tag readValue(StringReader r) throws CommandSyntaxException {
        r.skipWhitespace();
        if (!r.canRead()) throw CommandSyntaxException.at("Expected value", r);
        char c = r.peek();
        if (c == '{') return readStruct(r);
        if (c == '[') return readList(r);
        if (StringReader.isQuotedStringStart(c)) return new StringTag(r.readQuotedString());
        String s = r.readUnquotedString();
        if (s.isEmpty()) throw CommandSyntaxException.at("Expected value", r);
        return scalar(s);
    }

    private static Tag scalar(String s) {
        if (s.equals("true") || s.equals("false")) return new NumericTag((byte) (s.equals("true") ? 1 : 0));
        try {
            char suffix = Character.toLowerCase(s.charAt(s.length() - 1));
            String n = s.substring(0, s.length() - 1);
            switch (suffix) {
                case 'b': return new NumericTag(Byte.parseByte(n));
                case 's': return new NumericTag(Short.parseShort(n));
                case 'l': return new NumericTag(Long.parseLong(n));
                case 'f': return new NumericTag(Float.parseFloat(n));
                case 'd': return new NumericTag(Double.parseDouble(n));
                default:
                    // Other text that Double.parseDouble accepts, such as NaN or Infinity, becomes
                    // a double here, while Minecraft's parser keeps it as a string.
                    return s.matches("[-+]?\\d+") ? new NumericTag(Integer.parseInt(s))
                            : new NumericTag(Double.parseDouble(s));
            }
        } catch (NumberFormatException e) {
            return new StringTag(s);
        }
    }

    private static ListTag readList(StringReader r) throws CommandSyntaxException {
        r.expect('[');
        // Typed arrays ([B;..], [I;..], [L;..]) are read as lists of their numbers.
        if (r.canRead(2) && r.peek(1) == ';' && "BIL".indexOf(r.peek()) >= 0) {
            r.skip();
            r.skip();
        }
        ListTag list = new ListTag();
        r.skipWhitespace();
        while (r.canRead() && r.peek() != ']') {
            int start = r.getCursor();
            Tag t = readValue(r);
            if (!list.isEmpty() && t.getId() != list.getElementType()) {
                r.setCursor(start);
                throw CommandSyntaxException.at("Can't insert a tag of another type into a list", r);
            }
            list.add(t);
            if (!separator(r, ']')) break;
        }
        r.skipWhitespace();
        r.expect(']');
        return list;
    }
}
