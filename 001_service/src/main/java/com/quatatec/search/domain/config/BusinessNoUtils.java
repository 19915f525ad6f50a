/*
 * Hands out numbers as decimal strings from an atomic counter seeded with the clock's milliseconds
 * at class load; a seed of 1000 gives "1001" first.
 */
package com.quatatec.search.domain.config;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 业务编号：从启动时的毫秒数起递增，进程内不重复
 */
public class BusinessNoUtils {

    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis());

    public static String getSystemNo() {
        return String.valueOf(SEQUENCE.incrementAndGet());
    }
}
