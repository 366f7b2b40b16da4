package com.welraro.core.persistent.manager.statistic;

/**
 * A node of statistics that adds up: merging another node into it adds that node's counts.
 */
public interface StatisticDataNode<N> {
    void merge(N target);
}
