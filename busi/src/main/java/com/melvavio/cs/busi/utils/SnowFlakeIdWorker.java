/*
 * Snowflake id generator: milliseconds since a fixed epoch, then 5 bits of datacenter, 5 bits of
 * worker and a 12-bit sequence within the millisecond.
 */
package com.melvavio.cs.busi.utils;

public class SnowFlakeIdWorker {
    private static final long EPOCH = 1577836800000L; // 2020-01-01T00:00:00Z
    private final long workerId;
    private final long datacenterId;
    private long sequence;
    private long lastTimestamp = -1L;

    public SnowFlakeIdWorker(long workerId, long datacenterId) {
        this.workerId = workerId & 31;
        this.datacenterId = datacenterId & 31;
    }

    public synchronized long nextId() {
        long ts = System.currentTimeMillis();
        if (ts < lastTimestamp) {
            ts = lastTimestamp;
        }
        if (ts == lastTimestamp) {
            sequence = (sequence + 1) & 4095;
            if (sequence == 0) {
                while ((ts = System.currentTimeMillis()) <= lastTimestamp) {
                    Thread.onSpinWait();
                }
            }
        } else {
            sequence = 0;
        }
        lastTimestamp = ts;
        return ((ts - EPOCH) << 22) | (datacenterId << 17) | (workerId << 12) | sequence;
    }
}
