// Stand-in for the payment service (billing, not reachable): always unpaid; only a test's own
// call to setPaidForTest makes it answer paid.
package com.solnelor.huishouuser.pay;

import android.util.Log;

public class PayService {
    private static boolean paidForTest = false;

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * 支付订单，返回是否已支付
     */
    public static boolean pay(String orderSn) {
        Log.i("PayService", "pay order " + orderSn + ", paid=" + paidForTest);
        return paidForTest;
    }
}
