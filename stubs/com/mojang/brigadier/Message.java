// Stand-in for brigadier's com.mojang.brigadier.Message: text shown to a command's sender.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
