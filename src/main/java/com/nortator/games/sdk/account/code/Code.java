/*
 * Gives each constant a fixed id, where ID_n maps to 10000 + n; for example, ID_16 is 10016.
 */
package com.nortator.games.sdk.account.code;

/**
 * 防重复点击的接口编号，每个对外接口一个
 */
public enum Code {
    ID_1(10001), ID_2(10002), ID_3(10003), ID_4(10004), ID_5(10005), ID_6(10006), ID_7(10007), ID_8(10008),
    ID_9(10009), ID_10(10010), ID_11(10011), ID_12(10012), ID_13(10013), ID_14(10014), ID_15(10015), ID_16(10016);

    private final int id;

    Code(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
