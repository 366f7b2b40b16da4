// Stand-in for Brigadier's Message (see README: stubs/): a text that a command shows.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
