// Stand-in for Minecraft's class_642 (client.network.ServerInfo): only what the mod uses.
package net.minecraft;

public class class_642 {
    public String name;
    public String field_3761;

    public class_642(String name, String address) {
        this.name = name;
        this.field_3761 = address;
    }
}
