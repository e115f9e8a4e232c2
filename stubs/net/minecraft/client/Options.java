// Stand-in for Minecraft's net.minecraft.client.Options: the key mappings, the view and chat options.
package net.minecraft.client;

import net.minecraft.world.entity.player.ChatVisiblity;

/**
 * Minecraft's Options loads and saves options.txt in the game directory, but this stub keeps only
 * in-memory defaults.
 */
public class Options {
    /** hideGui */
    public boolean f_92062_;
    /** pauseOnLostFocus */
    public boolean f_92126_ = true;
    /** keyUp */
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", 87, "key.categories.movement");
    /** keyLeft */
    public final KeyMapping f_92086_ = new KeyMapping("key.left", 65, "key.categories.movement");
    /** keyDown */
    public final KeyMapping f_92087_ = new KeyMapping("key.back", 83, "key.categories.movement");
    /** keyRight */
    public final KeyMapping f_92088_ = new KeyMapping("key.right", 68, "key.categories.movement");
    /** keyJump */
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", 32, "key.categories.movement");
    /** keyShift */
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", 340, "key.categories.movement");
    /** keyAttack */
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", -100, "key.categories.gameplay");
    /** keyUse */
    public final KeyMapping f_92095_ = new KeyMapping("key.use", -99, "key.categories.gameplay");
    private final OptionInstance<ChatVisiblity> chatVisibility = new OptionInstance<>(ChatVisiblity.FULL);
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    /** getCameraType */
    public CameraType m_92176_() {
        return cameraType;
    }

    public void setCameraType(CameraType type) {
        cameraType = type;
    }

    /** chatVisibility */
    public OptionInstance<ChatVisiblity> m_232090_() {
        return chatVisibility;
    }

    public OptionInstance<Integer> fov() {
        return fov;
    }
}
