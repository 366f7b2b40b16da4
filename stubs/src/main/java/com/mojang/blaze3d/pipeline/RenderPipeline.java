// Stand-in for blaze3d's RenderPipeline: names how something is drawn (no GPU state here).
package com.mojang.blaze3d.pipeline;

public class RenderPipeline {
    private final String location;

    public RenderPipeline(String location) { this.location = location; }

    @Override
    public String toString() { return location; }
}
