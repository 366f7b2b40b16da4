package com.welraro.core.persistent.manager.statistic;

import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.field.map.DynamicMapDataField;
import com.welraro.core.persistent.manager.StaticDataManager;

import java.nio.file.Path;
import java.util.Collection;
import java.util.OptionalLong;
import java.util.stream.LongStream;

/**
 * How data is stored:<p>
 * - fields:<p>
 * - - first use (long)<p>
 * - - last modified (long)<p>
 * - dataNodes: non-overlapping data nodes structured as dynamic map<p>
 * - - up to 1 hour old: 2 minutes per node<p>
 * - - up to 24 hours old: 30 minutes per node<p>
 * - - up to 7 days old: 3 hours per node<p>
 * - - up to 30 days old: 12 hours per node<p>
 * - - up to 1 year old: 3 days per node<p>
 * - - older than 1 year: 7 days per node<p>
 * - the node's identifier is the number of <strong>milliseconds</strong> since file creation<p>
 * <p>
 * The {@code overall} property is the sum of all nodes<p>
 * <p>
 * How data is processed:<p>
 * - the period is sliding together with current time<p>
 * - the intervals are adjusted with period length<p>
 * - older data might be merged into a larger interval<p>
 * - since each node is non-overlapping the sum is also accurate<p>
 * - node merging might not perfectly align to intervals, but empty nodes are removed
 */
public abstract class StatisticsDataManager<N extends GenericDataField<?> & StatisticDataNode<N>> extends StaticDataManager {

    protected final DataField<Long> firstUse = addField(new DataField<>("firstUse", System.currentTimeMillis()));

    protected final DataField<Long> lastModified = addField(new DataField<>("lastModified", 0L));

    protected final DynamicMapDataField<Long, N> dataNodes;

    // The original object to keep track of the available properties
    // Don't change this field in any way; use cloneOriginal() to get a new copy
    protected final N original;

    //// Non-persistent fields ////
    protected N overall;

    /**
     * overall and dataNodes each get their own clone so merging into them never changes original.
     */
    protected StatisticsDataManager(Path path, N nodeField) {
        super(path);
        this.original = nodeField;
        this.overall = cloneOriginal();

        // Be sure to clone original for dataNodes too
        this.dataNodes = addField(new DynamicMapDataField<>("dataNodes", cloneOriginal()));
    }

    public final long getFirstUse() {
        return firstUse.get();
    }

    public final long getLastModified() {
        return lastModified.get();
    }

    @Override
    protected final void onMarkDirty() {
        // Subclasses that return false keep lastModified unchanged on markDirty; modified() can
        // still be called directly.
        if (updateLastModifiedOnDirty())
            modified();
    }

    // Override this to disable modified time update when calling markDirty()
    protected boolean updateLastModifiedOnDirty() {
        return true;
    }

    protected final void modified() {
        lastModified.set(System.currentTimeMillis());
    }

    /**
     * Any ClassCastException is logged and rethrown unchecked, so a node type that cannot be
     * cloned stops construction.
     */
    protected N cloneOriginal() {
        try {
            // noinspection unchecked
            return (N) original.clone();
        } catch (ClassCastException e) {
            LOGGER.error("Unable to clone DataNode class {}!", original.getClass().getCanonicalName(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * True when nodeTime lies within one interval of targetTime, the interval being chosen by the
     * age of targetTime, e.g. a 2 hour old target allows a 30 minute gap.
     */
    private boolean shouldMerge(long nodeTime, long targetTime) {
        Period period = Period.of(targetTime);
        return targetTime - nodeTime < period.getInterval();
    }

    // Add a data node to {@code overall} and to the latest data node, or to a new one if the latest is too old
    protected void addDataNode(N node) {
        // overall is updated before the node placement so it always holds the sum of every node,
        // merged or new.
        overall.merge(node);
        long now = System.currentTimeMillis();
        OptionalLong opt = nodeKeys().max();
        if (opt.isPresent()) { // If exist last node, check if should create a new node
            long last = opt.getAsLong();
            N lastNode = dataNodes.getInstance(last);
            // Keys are offsets from firstUse, so adding it back gives the node's absolute time
            // before comparing against now.
            if (shouldMerge(last + firstUse.get(), now)) {
                // Merge current stats into the last node
                lastNode.merge(node);
                return;
            }
        }
        // Create a new node
        long key = now - firstUse.get();
        dataNodes.addInstance(key);
        dataNodes.getInstance(key).merge(node);
    }

    // Should only be called after load()
    private void reconstructOverall() {
        overall = cloneOriginal();
        for (String k : dataNodes.instances().keySet()) {
            overall.merge(dataNodes.getInstanceStr(k));
        }
    }

    // Should only be called after load()
    private void purgeInvalid() {
        long fileTime = firstUse.get();
        long now = System.currentTimeMillis();
        for (String key : dataNodes.instances().keySet()) {
            try {
                long nodeDelta = Long.parseLong(key);
                // Nodes dated after the current time cannot be valid and are dropped, as are keys
                // that do not parse as a number.
                if (nodeDelta + fileTime > now)
                    dataNodes.removeInstanceStr(key);
            } catch (NumberFormatException e) {
                dataNodes.removeInstanceStr(key);
            }
        }
    }

    /**
     * Parses every key, so a non-numeric key makes the stream throw; purgeInvalid must run first.
     */
    protected LongStream nodeKeys() {
        return dataNodes.instances().keySet().stream().mapToLong(Long::parseLong);
    }

    @Override
    protected boolean load(Path filePath, Collection<GenericDataField<?>> entries) {
        if (super.load(filePath, entries)) {
            // Normalizing must precede rebuilding overall so that the sum is taken over the purged
            // and merged set of nodes.
            normalize();
            reconstructOverall();
            return true;
        } else {
            return false;
        }
    }

    // Should only be called after load()
    protected void normalize() {
        purgeInvalid();
        long fileMillis = firstUse.get();
        N lastValidNode = null;
        long lastMillis = 0;
        // Copy the keys to an array since nodes are removed while iterating
        for (long nodeKey : nodeKeys().sorted().toArray()) {
            long nodeMillis = fileMillis + nodeKey;
            N node = dataNodes.getInstance(nodeKey);
            if (node.isEmpty()) {
                dataNodes.removeInstance(nodeKey);
            } else if (shouldMerge(lastMillis, nodeMillis) && lastValidNode != null) {
                lastValidNode.merge(node);
                dataNodes.removeInstance(nodeKey);
            } else {
                lastValidNode = node;
                lastMillis = nodeMillis;
            }
        }
    }
}
