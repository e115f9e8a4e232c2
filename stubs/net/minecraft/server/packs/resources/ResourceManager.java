// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager: the resource packs' access point
// (the client's readers read the class path directly).
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
