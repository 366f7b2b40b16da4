// Stand-in for Minecraft's class_9909 (client.render.FrameGraphBuilder): only what the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Collects a frame's render passes and runs them in order. */
public class class_9909 {
    private final List<class_9916> passes = new ArrayList<>();

    public class_9916 createPass(String name) {
        class_9916 pass = new class_9916(name);
        passes.add(pass);
        return pass;
    }

    public void run() {
        for (class_9916 pass : passes) pass.run();
    }
}
