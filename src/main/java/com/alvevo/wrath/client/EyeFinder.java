package com.alvevo.wrath.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finds the eyes on a skin's face.
 *
 * <p>Either the whole face is one drawn eyeball (a big block of whites with
 * a colored iris in its middle), which is then split into two halves, or the
 * eyes are small ones drawn in the skin, in which case the iris pixels are
 * found and each eye is its iris plus the whites beside it.</p>
 */
public final class EyeFinder {

    /**
     * The face occupies x and y 8..15 on the 64-unit skin grid.
     */
    private static final int FACE_X = 8;
    private static final int FACE_Y = 8;

    /** Steve's eyes: the fallback when no eyes are found in the texture. */
    private static final int[][] STEVE = {{10, 12}, {13, 12}};

    /**
     * L1 distance from the skin color above which a pixel counts as part of
     * the eyes rather than shading of the face.
     */
    private static final int NOT_SKIN = 70;

    /** The middle of the 8-8 face coordinates: the left side has the lower x. */
    private static final double FACE_MID = 12.0;

    private EyeFinder() {
    }

    /**
     * @param eyeHead the whole face is one drawn eyeball
     * @param right   the wearer's right eye
     * @param left    the wearer's left eye
     * @param irises  the iris pixels alone
     */
    public record Eyes(boolean eyeHead, List<int[]> right, List<int[]> left, List<int[]> irises) {
    }

    /** Everything about the face's eyes. Steve's layout if there are none. */
    public static Eyes analyze(int[] argb, int width) {
        // 128-wide skins give k = 2, and anything narrower than 128 reads at k = 1.
        int k = Math.max(1, width / 64);
        // Indexed directly by face coordinates, which never exceed 15, so no offset is needed.
        boolean[][] white = new boolean[16][16];
        int whites = 0;
        // Sentinels, only used when at least 16 whites were found.
        int minX = 99, minY = 99, maxX = -1, maxY = -1;
        for (int y = FACE_Y; y < FACE_Y + 8; y++) {
            for (int x = FACE_X; x < FACE_X + 8; x++) {
                int c = at(argb, width, k, x, y);
                // Pixels below half alpha count as absent.
                if (c >>> 24 < 128 || !isWhite(c)) {
                    continue;
                }
                white[x][y] = true;
                whites++;
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
            }
        }

        // At least 16 whites, a quarter of the face, before an eyeball is considered.
        Eyes head = whites >= 16 ? eyeHead(white, minX, minY, maxX, maxY) : null;
        if (head != null) {
            return head;
        }

        // Small eyes: each iris pixel, plus the white directly beside it,
        // goes to the eye on its side of the face.
        List<int[]> iris = irises(argb, width, false);
        Set<Integer> r = new LinkedHashSet<>();
        Set<Integer> l = new LinkedHashSet<>();
        for (int[] p : iris) {
            // Columns 8..11 go to the right eye, 12..15 to the left.
            Set<Integer> side = p[0] < FACE_MID ? r : l;
            // Packed as y * 64 + x, so (10,12) becomes 778. The set drops a white claimed by two
            // iris pixels and keeps insertion order.
            side.add(p[1] * 64 + p[0]);
            for (int dx = -1; dx <= 1; dx += 2) {
                int nx = p[0] + dx;
                // The bounds keep the neighbour inside the face, so white[] is never indexed
                // outside 8..15.
                if (nx >= FACE_X && nx < FACE_X + 8 && white[nx][p[1]]) {
                    side.add(p[1] * 64 + nx);
                }
            }
        }
        return new Eyes(false, unpack(r), unpack(l), iris);
    }

    private static List<int[]> unpack(Set<Integer> packed) {
        List<int[]> out = new ArrayList<>();
        for (int v : packed) {
            // The inverse of the packing: 778 gives x 10, y 12.
            out.add(new int[]{v % 64, v / 64});
        }
        return out;
    }

    /** Checks whether the whites form one big eyeball with an iris in its middle. */
    private static Eyes eyeHead(boolean[][] white, int minX, int minY, int maxX, int maxY) {
        // Every non-white pixel inside the whites' bounding box is drawing on
        // the eyeball.
        boolean[][] colored = new boolean[16][16];
        int total = 0;
        // Skin showing through gaps in the whites counts as colored here too.
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                if (!white[x][y]) {
                    colored[x][y] = true;
                    total++;
                }
            }
        }
        // Too little to be a drawing at all.
        if (total < 4) {
            return null;
        }

        // The largest 4-connected cluster of colored pixels.
        boolean[][] seen = new boolean[16][16];
        List<int[]> best = new ArrayList<>();
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                if (!colored[x][y] || seen[x][y]) {
                    continue;
                }
                List<int[]> comp = new ArrayList<>();
                ArrayDeque<int[]> todo = new ArrayDeque<>();
                todo.add(new int[]{x, y});
                seen[x][y] = true;
                while (!todo.isEmpty()) {
                    int[] p = todo.poll();
                    comp.add(p);
                    int[][] nb = {{p[0] + 1, p[1]}, {p[0] - 1, p[1]}, {p[0], p[1] + 1}, {p[0], p[1] - 1}};
                    for (int[] q : nb) {
                        if (q[0] < minX || q[0] > maxX || q[1] < minY || q[1] > maxY
                                || !colored[q[0]][q[1]] || seen[q[0]][q[1]]) {
                            continue;
                        }
                        seen[q[0]][q[1]] = true;
                        todo.add(q);
                    }
                }
                if (comp.size() > best.size()) {
                    best = comp;
                }
            }
        }
        // No single mass holds most of the drawing: not an eyeball.
        if (best.size() < 4 || best.size() < 0.7 * total) {
            return null;
        }
        // The iris must sit within 1.5 pixels of the eyeball's center.
        double cx = 0, cy = 0;
        for (int[] p : best) {
            cx += p[0];
            cy += p[1];
        }
        cx /= best.size();
        cy /= best.size();
        // Compared against the box center, not the whites' centroid.
        if (Math.abs(cx - (minX + maxX) / 2.0) > 1.5 || Math.abs(cy - (minY + maxY) / 2.0) > 1.5) {
            return null;
        }

        // Split the box at its middle: the lower-x half is the wearer's right eye.
        double mid = (minX + maxX + 1) / 2.0;
        List<int[]> right = new ArrayList<>();
        List<int[]> left = new ArrayList<>();
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                (x < mid ? right : left).add(new int[]{x, y});
            }
        }
        // Here the irises are the whole winning cluster, pupil included, not a single row.
        return new Eyes(true, right, left, best);
    }

    /** The skin-colored eyes' irises, at whatever resolution the skin is. */
    public static List<int[]> irises(int[] argb, int width) {
        return irises(argb, width, false);
    }

    /**
     * The iris pixels of eyes drawn in the skin. When nothing is found,
     * strict mode (mobs) returns an empty list instead of Steve's eyes.
     */
    public static List<int[]> irises(int[] argb, int width, boolean strict) {
        int k = Math.max(1, width / 64);
        int skin = dominant(argb, width, k);
        boolean[][] eye = new boolean[16][16];
        boolean[][] white = new boolean[16][16];

        boolean any = false;
        // The window stays inside 9..14, so the x - 1 and x + 1 lookups below remain within 8..15.
        for (int y = 10; y <= 13; y++) {
            for (int x = 9; x <= 14; x++) {
                int c = at(argb, width, k, x, y);
                if (c >>> 24 < 128 || distance(c, skin) <= NOT_SKIN) {
                    continue;
                }
                eye[x][y] = true;
                // A white must also differ from the skin by more than NOT_SKIN, so on a
                // white-skinned face the whites are not found.
                white[x][y] = isWhite(c);
                any = true;
            }
        }
        if (!any) {
            return strict ? new ArrayList<>() : steve();
        }

        // Whether the eye area has any whites at all.
        boolean sclera = false;
        for (int y = 10; y <= 13; y++) {
            for (int x = 9; x <= 14; x++) {
                sclera |= white[x][y];
            }
        }

        // With whites present an iris pixel must sit beside one; without,
        // every non-skin pixel counts.
        boolean[][] iris = new boolean[16][16];
        for (int y = 10; y <= 13; y++) {
            for (int x = 9; x <= 14; x++) {
                if (eye[x][y] && !white[x][y]) {
                    iris[x][y] = !sclera || white[x - 1][y] || white[x + 1][y];
                }
            }
        }

        // The row with the most iris pixels is the iris row.
        int bestRow = -1;
        int bestCount = 0;
        // The strict comparison makes a tie keep the upper row.
        for (int y = 10; y <= 13; y++) {
            int count = 0;
            for (int x = 9; x <= 14; x++) {
                if (iris[x][y]) {
                    count++;
                }
            }
            if (count > bestCount) {
                bestCount = count;
                bestRow = y;
            }
        }

        // Reached when eye pixels exist but none qualify, for example only whites, or marks with
        // no white beside them.
        if (bestRow < 0) {
            return strict ? new ArrayList<>() : steve();
        }
        // Also take the non-white eye pixel under each iris pixel, for
        // two-pixel-tall irises.
        List<int[]> out = new ArrayList<>();
        for (int x = 9; x <= 14; x++) {
            if (iris[x][bestRow]) {
                out.add(new int[]{x, bestRow});
                // The bound keeps the lower pixel inside the window.
                if (bestRow < 13 && eye[x][bestRow + 1] && !white[x][bestRow + 1]) {
                    out.add(new int[]{x, bestRow + 1});
                }
            }
        }
        return out;
    }

    private static List<int[]> steve() {
        List<int[]> out = new ArrayList<>();
        for (int[] p : STEVE) {
            // Copies, so callers changing the result cannot alter STEVE.
            out.add(p.clone());
        }
        return out;
    }

    /** The pixel at face coordinate (x, y) on a skin that may be scaled. */
    private static int at(int[] argb, int width, int k, int x, int y) {
        // Samples the center of each k-by-k block. At k = 2, x = 10 reads pixel 21.
        int px = x * k + k / 2;
        int py = y * k + k / 2;
        int i = py * width + px;
        // Out-of-range reads come back as 0, whose alpha of 0 makes them count as transparent.
        return i >= 0 && i < argb.length ? argb[i] : 0;
    }

    /** The most common opaque color on the face: the skin. */
    private static int dominant(int[] argb, int width, int k) {
        Map<Integer, Integer> counts = new HashMap<>();
        // Returned only when every face pixel is transparent.
        int best = 0xFFC08060;
        int bestCount = 0;
        for (int y = FACE_Y; y < FACE_Y + 8; y++) {
            for (int x = FACE_X; x < FACE_X + 8; x++) {
                int c = at(argb, width, k, x, y);
                if (c >>> 24 < 128) {
                    continue;
                }
                // Counted by RGB alone, but the returned color is the full pixel. On a tie, the
                // color that reached the count first wins.
                int n = counts.merge(c & 0xFFFFFF, 1, Integer::sum);
                if (n > bestCount) {
                    bestCount = n;
                    best = c;
                }
            }
        }
        return best;
    }

    private static int distance(int a, int b) {
        return Math.abs(((a >> 16) & 0xFF) - ((b >> 16) & 0xFF))
                + Math.abs(((a >> 8) & 0xFF) - ((b >> 8) & 0xFF))
                + Math.abs((a & 0xFF) - (b & 0xFF));
    }

    /** White means all channels bright and close together. */
    private static boolean isWhite(int c) {
        int r = (c >> 16) & 0xFF;
        int g = (c >> 8) & 0xFF;
        int b = c & 0xFF;
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        // For example, (230,220,200) is white with min 200 and spread 30, while (200,190,180) is
        // not because its min is 180.
        return min > 185 && max - min < 45;
    }

    /**
     * Self-check: each case prints ok, or throws AssertionError at the first failure.
     */
    public static void main(String[] args) {
        int skin = 0xFFB4845C;
        int hair = 0xFF3B2A1A;
        int white = 0xFFFFFFFF;
        int blue = 0xFF4A3FA0;
        int mouth = 0xFF6A3A2A;

        // A Steve-like face: hair on top, whites beside blue irises, a mouth.
        int[] steve = face(skin);
        for (int x = 8; x < 16; x++) {
            set(steve, x, 8, hair);
            set(steve, x, 9, hair);
        }
        set(steve, 9, 12, white);
        set(steve, 10, 12, blue);
        set(steve, 13, 12, blue);
        set(steve, 14, 12, white);
        set(steve, 11, 14, mouth);
        set(steve, 12, 14, mouth);
        check(same(irises(steve, 64), new int[][]{{10, 12}, {13, 12}}),
                "steve: the two blue pixels beside the whites");

        // No whites: the dark pixels alone are the irises.
        int[] dots = face(skin);
        set(dots, 10, 11, 0xFF101010);
        set(dots, 13, 11, 0xFF101010);
        check(same(irises(dots, 64), new int[][]{{10, 11}, {13, 11}}),
                "no whites: the dark pixels are the irises");

        // Two-pixel-tall irises: the row under the iris row comes along.
        int[] tall = face(skin);
        set(tall, 9, 11, white);
        set(tall, 10, 11, blue);
        set(tall, 10, 12, blue);
        set(tall, 14, 11, white);
        set(tall, 13, 11, blue);
        set(tall, 13, 12, blue);
        check(same(irises(tall, 64), new int[][]{{10, 11}, {10, 12}, {13, 11}, {13, 12}}),
                "two-pixel-tall irises");

        // A mark with no white beside it is not an iris.
        int[] scar = face(skin);
        set(scar, 9, 12, white);
        set(scar, 10, 12, blue);
        set(scar, 13, 12, blue);
        set(scar, 14, 12, white);
        set(scar, 12, 13, 0xFF801010);
        check(same(irises(scar, 64), new int[][]{{10, 12}, {13, 12}}),
                "a scar away from the whites is ignored");

        check(same(irises(face(skin), 64), STEVE), "nothing to find: steve's eyes");

        // Strict mode never invents eyes.
        check(irises(face(skin), 64, true).isEmpty(),
                "strict (mobs): nothing to find, no eyes");

        // 128x128: same eyes, four times the pixels.
        int[] hd = new int[128 * 128];
        for (int y = 0; y < 128; y++) {
            for (int x = 0; x < 128; x++) {
                // A nearest-neighbour 2x copy. With k = 2, at() reads (2x+1, 2y+1), which lands on
                // the copied pixel.
                hd[y * 128 + x] = steve[(y / 2) * 64 + x / 2];
            }
        }
        check(same(irises(hd, 128), new int[][]{{10, 12}, {13, 12}}),
                "HD skins are read at 64-unit scale");

        // Steve: each eye is its iris plus the white beside it.
        Eyes se = analyze(steve, 64);
        check(!se.eyeHead(), "steve non e' una testa-occhio");
        check(has(se.right(), 10, 12) && has(se.right(), 9, 12) && !has(se.right(), 13, 12),
                "steve: occhio destro = iride 10 + bianco 9");
        check(has(se.left(), 13, 12) && has(se.left(), 14, 12) && !has(se.left(), 10, 12),
                "steve: occhio sinistro = iride 13 + bianco 14");

        // A whole eyeball drawn over the face: whites with a 3x3 iris and a pupil.
        int[] cyc = face(0xFF202030);
        for (int y = 9; y <= 14; y++) {
            for (int x = 9; x <= 14; x++) {
                set(cyc, x, y, white);
            }
        }
        for (int y = 11; y <= 13; y++) {
            for (int x = 11; x <= 13; x++) {
                set(cyc, x, y, blue);
            }
        }
        set(cyc, 12, 12, 0xFF050505); // the pupil
        Eyes ch = analyze(cyc, 64);
        check(ch.eyeHead(), "testa-occhio riconosciuta");
        check(ch.irises().size() == 9, "l'iride+pupilla della testa-occhio: 9 pixel, non una riga sola");
        check(ch.right().size() == 18 && ch.left().size() == 18, "mezzo occhio a testa (18 + 18 pixel)");
        check(has(ch.right(), 9, 9) && has(ch.left(), 14, 14) && !has(ch.right(), 14, 9),
                "il lato destro e' a sinistra nell'immagine");

        // A white face with two dark dots is not an eyeball.
        int[] ghost = face(white);
        set(ghost, 10, 12, 0xFF101010);
        set(ghost, 13, 12, 0xFF101010);
        check(!analyze(ghost, 64).eyeHead(), "faccia bianca con due puntini: non e' una testa-occhio");

        // Teeth are white but do not make an eyeball.
        int[] teeth = face(skin);
        for (int x = 9; x <= 14; x++) {
            set(teeth, x, 14, white);
            set(teeth, x, 15, white);
        }
        set(teeth, 10, 12, blue);
        set(teeth, 13, 12, blue);
        check(!analyze(teeth, 64).eyeHead(), "la bocca con i denti non e' una testa-occhio");

        System.out.println("EyeFinder: all checks passed");
    }

    private static boolean has(List<int[]> pixels, int x, int y) {
        for (int[] p : pixels) {
            if (p[0] == x && p[1] == y) {
                return true;
            }
        }
        return false;
    }

    private static int[] face(int skin) {
        int[] img = new int[64 * 64];
        for (int y = 8; y < 16; y++) {
            for (int x = 8; x < 16; x++) {
                img[y * 64 + x] = skin;
            }
        }
        return img;
    }

    private static void set(int[] img, int x, int y, int c) {
        img[y * 64 + x] = c;
    }

    /**
     * Order-insensitive, and it relies on the size check since duplicates in got are not detected.
     */
    private static boolean same(List<int[]> got, int[][] want) {
        if (got.size() != want.length) {
            return false;
        }
        for (int[] w : want) {
            boolean found = false;
            for (int[] g : got) {
                if (g[0] == w[0] && g[1] == w[1]) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static void check(boolean ok, String what) {
        if (!ok) {
            throw new AssertionError(what);
        }
        System.out.println("ok  " + what);
    }
}
