/*
 * Log levels mapped to the integer types 1, 2 and 3 written with Logan entries.
 */
package com.nortator.games.sdk.core.logan;

/**
 * 日志类型, 写入 Logan 时作为日志的 type
 */
public enum DLLoganType {
    DEBUG(1),
    INFO(2),
    ERROR(3);

    private final int type;

    DLLoganType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
