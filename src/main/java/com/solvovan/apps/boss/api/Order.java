/*
 * Read-only holder of one order's ids, amounts, status code, timestamps and free-form text fields,
 * with named status constants. No constructor or setter in the class assigns the fields, so a
 * plain new Order() reports null strings and zeros.
 */
package com.solvovan.apps.boss.api;

public class Order {
    /* 支付成功*/
    public static final int ORDER_STATUS_COMPLETED = 0;
    /* 下单成功，待支付*/
    public static final int ORDER_STATUS_PAYABLE = 1;
    /* 取消中 (支付结果未知)*/
    public static final int ORDER_STATUS_CANCELING = 3;
    /* 已取消(未支付)*/
    public static final int ORDER_STATUS_CANCELLED = 4;
    /* 已退款*/
    public static final int ORDER_STATUS_REFUND = 5;

    private String orderid;
    private String userid;
    private String requestid;
    private String payid;
    /**
     * Price and payment are plain ints, and their getters return them unscaled.
     */
    private int price;
    private int payment;
    private int type;
    /**
     * Numeric status code; the ORDER_STATUS_ constants above name the values 0, 1, 3, 4 and 5.
     */
    private int status;
    private long createTime;
    private long updateTime;
    private long payTime;
    private String description;
    private int parentid;
    private int isLeaf;
    private String snapshot;
    private String detail;
    private int cpNotified;
    private String ext1;
    private String ext2;
    private int err_code;

    public String getDescription() {
        return description;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getUserid() {
        return userid;
    }

    public String getRequestid() {
        return requestid;
    }

    public String getPayid() {
        return payid;
    }

    public int getPrice() {
        return price;
    }

    public int getPayment() {
        return payment;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the stored value divided by 1000 with integer truncation, so a stored 1699 gives 1.
     * The update and pay times below are scaled the same way.
     */
    public long getCreateTime() {
        return createTime / 1000;
    }

    public long getUpdateTime() {
        return updateTime / 1000;
    }

    public long getPayTime() {
        return payTime / 1000;
    }

    public int getParentid() {
        return parentid;
    }

    public int getIsLeaf() {
        return isLeaf;
    }

    public String getSnapshot() {
        return snapshot;
    }

    public String getDetail() {
        return detail;
    }

    public int getCpNotified() {
        return cpNotified;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public int getErr_code() {
        return err_code;
    }
}
