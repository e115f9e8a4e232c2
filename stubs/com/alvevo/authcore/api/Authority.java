// Stand-in for the authority core's api.Authority: an authority with its looks, rules and variants.
package com.alvevo.authcore.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

public final class Authority {
    private final ResourceLocation id;
    private final String nameKey;
    private final ChatFormatting colour;
    private final int hud;
    private final int threshold;
    private final int madnessPerUse;
    private final String refusal;
    private final String fits;
    private final String again;
    private final List<List<String>> voices;
    private final List<Variant> variants;

    private Authority(Builder b) {
        id = b.id;
        nameKey = b.nameKey;
        colour = b.colour;
        hud = b.hud;
        threshold = b.threshold;
        madnessPerUse = b.madnessPerUse;
        refusal = b.refusal;
        fits = b.fits;
        again = b.again;
        voices = List.copyOf(b.voices);
        variants = List.copyOf(b.variants);
    }

    public static Builder builder(ResourceLocation id, String nameKey) {
        return new Builder(id, nameKey);
    }

    public ResourceLocation id() {
        return id;
    }

    public String nameKey() {
        return nameKey;
    }

    public ChatFormatting colour() {
        return colour;
    }

    public int hud() {
        return hud;
    }

    /** The affinity a player needs before the authority binds to them. */
    public int threshold() {
        return threshold;
    }

    public int madnessPerUse() {
        return madnessPerUse;
    }

    public String refusal() {
        return refusal;
    }

    /** The message on a first binding, or on binding again. */
    public String confirm(boolean first) {
        return first ? fits : again;
    }

    /** The lines heard at a madness stage (1 to 3); empty when none were given. */
    public List<String> voices(int stage) {
        return stage >= 1 && stage <= voices.size() ? voices.get(stage - 1) : List.of();
    }

    public List<Variant> variants() {
        return variants;
    }

    /** The abilities a bearer gets: those of its first variant. */
    public List<Ability> abilities() {
        return variants.isEmpty() ? List.of() : variants.get(0).abilities();
    }

    public static final class Builder {
        private final ResourceLocation id;
        private final String nameKey;
        private ChatFormatting colour;
        private int hud = 0xFFFFFF;
        private int threshold;
        private int madnessPerUse;
        private String refusal;
        private String fits;
        private String again;
        private List<List<String>> voices = List.of();
        private final List<Variant> variants = new ArrayList<>();

        private Builder(ResourceLocation id, String nameKey) {
            this.id = id;
            this.nameKey = nameKey;
        }

        public Builder colour(ChatFormatting c) { colour = c; return this; }

        public Builder hud(int rgb) { hud = rgb; return this; }

        public Builder threshold(int t) { threshold = t; return this; }

        public Builder madnessPerUse(int m) { madnessPerUse = m; return this; }

        public Builder refusal(String key) { refusal = key; return this; }

        public Builder confirm(String fitsKey, String againKey) { fits = fitsKey; again = againKey; return this; }

        /** One list of lines per madness stage, from stage 1. */
        @SafeVarargs
        @SuppressWarnings("varargs")
        public final Builder voices(List<String>... perStage) { voices = List.of(perStage); return this; }

        public Builder variants(Variant... v) { variants.addAll(List.of(v)); return this; }

        public Authority build() {
            return new Authority(this);
        }
    }
}
