/*
 * Defines a color gradient from a minimum color to a maximum color with up to seven nodes in
 * between, each holding an RGB, an alpha and a threshold in [0, 1]. Nodes are saved as three
 * parallel list settings. getNodes zips them back into records sorted by threshold, and every
 * structural edit writes the sorted lists back so stored indices follow that order. getFullOpacity
 * maps a position along the gradient to a color by blending neighbouring nodes. Changes to the
 * bounds, the interpolation flag or a node's RGB notify an optional update action.
 */
package com.welraro.persistent.config;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.persistent.config.event.ConfigInitializeEvent;
import com.welraro.screen.config.setting.BooleanSettingBuilder;
import com.welraro.screen.config.setting.SettingBuilder;
import com.welraro.screen.config.setting.SpectrumSettingBuilder;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.text.ColorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

public class SpectrumConfig extends DoubleColorConfig {

    /**
     * Caps how many nodes getNodes returns and how many addNode allows.
     */
    private final int maxNodes = 7;
    private final Config<Boolean> interpolate;
    private final ListConfig<Integer> rGBConfigs;
    private final ListConfig<Integer> alphaConfigs;
    private final ListConfig<Double> thresholds;
    private final SettingBuilder settingBuilder;

    private Consumer<SpectrumConfig> updateAction;

    public SpectrumConfig(String id, int minRGB, int maxRGB, Node... nodes) {
        // Short form with both bound colors fully opaque (alpha 255).
        this(id, minRGB, 255, maxRGB, 255, nodes);
    }

    public SpectrumConfig(String id, int minRGB, int minAlpha, int maxRGB, int maxAlpha, Node... nodes) {
        super(id, minRGB, minAlpha, maxRGB, maxAlpha);

        // Copied into a mutable list before the three parallel lists are built from it.
        List<Node> nodeList = new ArrayList<>(Arrays.asList(nodes));

        this.interpolate = new Config<>(id + "_interpolate", true)
                .setDisplayName("Interpolate Color")
                .modifyBuilder(b -> ((BooleanSettingBuilder) b).setToggleActionPhrase("color interpolation"))
                .modify(m -> m.onSuccessfulSet((v, p) -> onUpdate()));
        this.rGBConfigs = new ListConfig<>(id + "_RGBs", getNodeRGBList(nodeList), Integer.class);
        this.alphaConfigs = new ListConfig<>(id + "_alphas", getNodeAlphaList(nodeList), Integer.class);
        this.thresholds = new ListConfig<>(id + "_thresholds", getNodeThresholdList(nodeList), Double.class);
        this.settingBuilder = new SpectrumSettingBuilder(this);

        // Changes to either bound color or alpha notify the update action, like the interpolation
        // toggle above.
        this.getMinColorConfig().getRGBConfig().modify(m -> m.onSuccessfulSet((v, p) -> onUpdate()));
        this.getMinColorConfig().getAlphaConfig().modify(m -> m.onSuccessfulSet((v, p) -> onUpdate()));
        this.getMaxColorConfig().getRGBConfig().modify(m -> m.onSuccessfulSet((v, p) -> onUpdate()));
        this.getMaxColorConfig().getAlphaConfig().modify(m -> m.onSuccessfulSet((v, p) -> onUpdate()));

        EventBus.getInstance().register(this);
    }

    @EventHandler(phase = Phase.POST)
    public void afterConfigInit(ConfigInitializeEvent event) {
        this.refresh();
    }

    @Override
    public SpectrumConfig setDisplayName(String displayName) {
        super.setDisplayName(displayName);
        return this;
    }

    @Override
    public SpectrumConfig setDescription(String description) {
        super.setDescription(description);
        return this;
    }

    @Override
    public SpectrumConfig setMenuDisplayRequirement(Function<? super DoubleColorConfig, Boolean> r) {
        super.setMenuDisplayRequirement(r);
        return this;
    }

    @Override
    public void toDefault() {
        super.toDefault();
        rGBConfigs.toDefault();
        alphaConfigs.toDefault();
        thresholds.toDefault();
        interpolate.toDefault();
    }

    public SpectrumConfig setUpdateAction(Consumer<SpectrumConfig> updateAction) {
        this.updateAction = updateAction;
        return this;
    }

    private void onUpdate() {
        if (updateAction != null) {
            updateAction.accept(this);
        }
    }

    public List<Node> getNodes() {
        List<Integer> rGBList = rGBConfigs.get();
        List<Integer> alphaList = alphaConfigs.get();
        List<Double> doubleList = thresholds.get();

        // Uses the shortest of the three lists, capped at seven, so uneven lists never cause an
        // index error; for example 3 RGBs, 2 alphas and 3 thresholds give 2 nodes.
        int minSize = Math.min(
                Stream.of(rGBList, alphaList, doubleList)
                        .mapToInt(List::size)
                        .min().orElse(0),
                maxNodes);

        List<Node> nodes = new ArrayList<>();
        for (int i = 0; i < minSize; i++) {
            nodes.add(new Node(rGBList.get(i), alphaList.get(i), doubleList.get(i)));
        }

        // List.sort is stable, so nodes with equal thresholds keep their stored order.
        nodes.sort(Comparator.comparing(Node::threshold));

        return nodes;
    }

    public List<ColorConfig> getConfigNodes() {
        List<Node> nodes = this.getNodes();
        List<ColorConfig> configs = new ArrayList<>();

        for (int i = 0; i < nodes.size(); i++) {
            Node node = nodes.get(i);
            // The index is a position in the sorted list; writes through it land on the intended
            // stored entry only when the stored lists are already sorted, as update leaves them.
            int index = i;
            configs.add(new ColorConfig() {
                @Override
                public int getColor() {
                    return node.getColor();
                }

                @Override
                public int getRGB() {
                    return node.rgb();
                }

                @Override
                public int getAlpha() {
                    return node.alpha();
                }

                @Override
                public int getWithFullOpacity() {
                    return node.getWithFullOpacity();
                }

                @Override
                public void setRGB(int RGB) {
                    SpectrumConfig.this.rGBConfigs.set(index, RGB);
                    SpectrumConfig.this.onUpdate();
                }

                @Override
                public void setAlpha(int alpha) {
                    SpectrumConfig.this.alphaConfigs.set(index, alpha);
                }

                @Override
                public void toDefault() {
                    // Resets the node to opaque white, not to the color it was created with.
                    setRGB(ColorInteger.WHITE);
                    setAlpha(255);
                }

            });
        }

        return configs;
    }

    public void setThreshold(int index, double threshold) {
        // The refresh re-sorts, so the edited node may move to a different index.
        this.thresholds.set(index, threshold);
        this.refresh();
    }

    public int getFullOpacity(double threshold) {
        // Positions at or below 0, or at or above 1, return the bound colors without looking at
        // nodes.
        if (threshold <= 0) {
            return getMinFullOpacity();
        }
        if (threshold >= 1) {
            return getMaxFullOpacity();
        }

        List<Node> nodes = getNodes();
        if (nodes.isEmpty()) {
            // With no nodes, this blends getMinColor and getMaxColor instead of their full-opacity
            // forms.
            return getColor(getMinColor(), getMaxColor(), threshold);
        }

        int size = nodes.size();
        for (int i = 0; i < size; i++) {
            Node node = nodes.get(i);
            // Picks the first node at or above the position. Every earlier node is strictly below
            // it, so the divisors below are positive; for example, a node at 0.5 with position
            // 0.25 gives delta 0.5 from the minimum color.
            if (threshold <= node.threshold) {
                if (i == 0) {
                    return getColor(getMinFullOpacity(), node.rgb(), threshold / node.threshold());
                }

                Node previousNode = nodes.get(i - 1);
                return getColor(previousNode.rgb(), node.rgb(), (threshold - previousNode.threshold()) / (node.threshold() - previousNode.threshold()));
            }
        }

        // Here the position lies above the last threshold and below 1, so 1 minus that threshold
        // is positive.
        Node lastNode = nodes.get(size - 1);
        return getColor(lastNode.rgb(), getMaxColor(), (threshold - lastNode.threshold()) / (1 - lastNode.threshold()));
    }

    private int getColor(int minRGB, int maxRGB, double delta) {
        if (interpolate.get()) {
            return ColorUtils.colorGradient(minRGB, maxRGB, delta);
        } else {
            // Without interpolation the color steps: only a delta of exactly 1 selects the upper
            // color, for example a position equal to a node's threshold.
            return delta == 1 ? maxRGB : minRGB;
        }
    }

    public void refresh() {
        List<Node> nodes = getNodes();
        update(nodes);
    }

    private void update(List<Node> nodes) {
        // Writes all three lists before notifying once, so the update action sees a consistent
        // node set.
        rGBConfigs.set(this.getNodeRGBList(nodes));
        alphaConfigs.set(this.getNodeAlphaList(nodes));
        thresholds.set(this.getNodeThresholdList(nodes));
        onUpdate();
    }

    public boolean isAtMaxNodes() {
        List<Node> nodes = getNodes();
        return isAtMaxNodes(nodes);
    }

    private boolean isAtMaxNodes(List<Node> nodes) {
        return nodes.size() >= maxNodes;
    }

    public boolean addNode() {
        return addNode(ColorInteger.WHITE, 255);
    }

    public boolean addNode(int rGB, int alpha) {
        // Reads the raw stored thresholds. The new node goes halfway from the highest one to 1,
        // rounded to two places: 0.6 gives 0.8, and an empty list gives 0.5.
        double maxThreshold = thresholds.get().stream().mapToDouble(Double::doubleValue).max().orElse(0);

        // place the new node halfway between the highest threshold and the end
        Node node = new Node(rGB, alpha, GeneralUtils.round((maxThreshold + 1) / 2, 2));

        return addNode(node);
    }

    public boolean addNode(Node node) {
        List<Node> nodes = getNodes();
        // Returns false and changes nothing once seven nodes exist.
        if (isAtMaxNodes(nodes)) {
            return false;
        }
        nodes.add(node);
        update(nodes);
        return true;
    }

    public boolean removeNode(int index) {
        List<Node> nodes = getNodes();
        // The index refers to the sorted node list; an index at or past its size returns false
        // without changes.
        if (nodes.size() <= index) {
            return false;
        }
        nodes.remove(index);
        update(nodes);
        return true;
    }

    private List<Integer> getNodeRGBList(List<Node> nodes) {
        List<Integer> list = new ArrayList<>();
        for (Node node : nodes) {
            list.add(node.rgb());
        }
        return list;
    }

    private List<Integer> getNodeAlphaList(List<Node> nodes) {
        List<Integer> list = new ArrayList<>();
        for (Node node : nodes) {
            list.add(node.alpha());
        }
        return list;
    }

    private List<Double> getNodeThresholdList(List<Node> nodes) {
        List<Double> list = new ArrayList<>();

        for (Node node : nodes) {
            // Clamps each threshold into [0, 1] before it is stored.
            list.add(Math.min(Math.max(node.threshold(), 0), 1));
        }
        return list;
    }

    public int getMaxNodes() {
        return maxNodes;
    }

    public Config<Boolean> getInterpolate() {
        return interpolate;
    }

    public ListConfig<Double> getThresholds() {
        return thresholds;
    }

    @Override
    public SettingBuilder getSettingBuilder() {
        return settingBuilder;
    }

    public record Node(int rgb, int alpha, double threshold) {
        public Node {
            // Clamps in the compact constructor, so every Node has a threshold in [0, 1]; for
            // example 1.3 becomes 1.
            threshold = Math.min(Math.max(threshold, 0), 1);
        }

        public int getColor() {
            // Puts alpha in the top byte above the low 24 bits of rgb, for example alpha 0x80 with
            // rgb 0x123456 gives 0x80123456.
            return alpha << 24 | rgb & 0xffffff;
        }

        public int getWithFullOpacity() {
            // Same packing, with the alpha byte forced to 0xff.
            return 0xff000000 | rgb & 0xffffff;
        }
    }

}
