// Stand-in for the payment apps (WeChat Pay, Alipay) that utils.OrderPayUtil hands an order to.
// No payment app or account is here: every order stays unpaid unless a test's own call set it paid.
package com.jalsarix.foodsafe.stubs;

public final class PayStandIn {
    public interface Result {
        void onPaid(String orderId);

        void onUnpaid(String code, String msg);
    }

    private static boolean paid;

    private PayStandIn() {
    }

    /** For tests only: whether later pay() calls answer paid. */
    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    public static void pay(String payWay, String orderId, Result result) {
        if (paid) result.onPaid(orderId);
        else result.onUnpaid("-1", "支付未完成");
    }
}
