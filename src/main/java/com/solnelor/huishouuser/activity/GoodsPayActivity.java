/*
 * Shows the order number passed in the "orderSn" extra. On the pay button it asks PayService
 * whether the order is paid. Only when it is paid does it open the success page in WebViewActivity
 * and close itself; otherwise it stays open and shows a toast.
 */
package com.solnelor.huishouuser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solnelor.huishouuser.R;
import com.solnelor.huishouuser.net.HttpRequest;
import com.solnelor.huishouuser.pay.PayService;

/**
 * 订单支付：付款后打开支付成功页
 */
public class GoodsPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_pay);
        // With no extra, orderSn is null and the label reads "订单号：null".
        final String orderSn = getIntent().getStringExtra("orderSn");
        ((TextView) findViewById(R.id.tv_order_sn)).setText("订单号：" + orderSn);
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PayService.pay(orderSn)) {
                    Intent intent = new Intent(GoodsPayActivity.this, WebViewActivity.class);
                    // The success page gets the same order number as its snid query parameter.
                    intent.putExtra("url", HttpRequest.HOST_URL + "wap/pay/success?snid=" + orderSn);
                    startActivity(intent);
                    // Finishing means Back from the success page doesn't return to this pay
                    // screen.
                    finish();
                } else {
                    Toast.makeText(GoodsPayActivity.this, "订单未支付", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
