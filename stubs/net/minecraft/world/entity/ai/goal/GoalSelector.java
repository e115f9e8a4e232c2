// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector: runs a mob's goals by priority and flags.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        boolean clashes(Entry other) {
            return !Collections.disjoint(goal.getFlags(), other.goal.getFlags());
        }
    }

    private final List<Entry> goals = new ArrayList<>();

    /** addGoal: lower numbers come first. */
    public void m_25352_(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    /** Whether a running goal holds that flag. */
    public boolean holds(Goal.Flag flag) {
        return goals.stream().anyMatch(e -> e.running && e.goal.getFlags().contains(flag));
    }

    /**
     * Stops the goals that can't go on; starts each usable goal whose flags are free or held only by less
     * important goals (which stop); ticks the running ones.
     */
    public void tick(int tickCount) {
        List<Entry> goals = new ArrayList<>(this.goals);
        for (Entry e : goals) {
            if (e.running && !e.goal.m_8045_()) {
                e.running = false;
                e.goal.m_8041_();
            }
        }
        for (Entry e : goals) {
            if (e.running || goals.stream().anyMatch(o -> o.running && o.priority <= e.priority && o.clashes(e))
                    || !e.goal.m_8036_()) {
                continue;
            }
            for (Entry o : goals) {
                if (o.running && o.clashes(e)) {
                    o.running = false;
                    o.goal.m_8041_();
                }
            }
            e.running = true;
            e.goal.start();
        }
        for (Entry e : goals) {
            if (e.running && (e.goal.m_183429_() || tickCount % 2 == 0)) {
                e.goal.m_8037_();
            }
        }
    }
}
