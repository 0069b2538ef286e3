/*
 * Holds two long totals, an overall sum and a monthly sum. Both are primitives, so they read 0
 * until set.
 */
package com.galbedex.zzysds.dao.entity;

import java.io.Serializable;

public class CashSumMonth implements Serializable{
    private long sum;
    private long sumMonth;

    public long getSum() {
        return sum;
    }

    public void setSum(long sum) {
        this.sum = sum;
    }

    public long getSumMonth() {
        return sumMonth;
    }

    public void setSumMonth(long sumMonth) {
        this.sumMonth = sumMonth;
    }
}
