package com.pelmebex.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ex.videosdk.base.AppDataHolder;
import com.ex.videosdk.base.BCApplication;
import com.ex.videosdk.bean.order.CheckBean;
import com.ex.videosdk.ui.viewmodel.HomeVideoViewModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import stubserver.VideoPayApi;

/** An order made through the detail screen's ViewModel stays unpaid until the payment is made (here: the test). */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private final List<Object> results = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private void waitForResults(int n) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(n, results.size());
    }

    @Test
    public void unpaidOrderStaysUnpaidAndAPaidOneTellsItsGoodsType() throws Exception {
        SdkHost.start();
        AppDataHolder.getInstance().getToken().setValue("pay-user");
        HomeVideoViewModel vm = BCApplication.getViewModel(HomeVideoViewModel.class);
        vm.payOrderCreate(1, 2, "6", 1, order -> {
            results.add(order.getOrder_no());
            return Unit.INSTANCE;
        }, () -> {
            results.add("create failed");
            return Unit.INSTANCE;
        });
        waitForResults(1);
        String orderNo = (String) results.get(0);
        assertNotNull(orderNo);

        vm.payOrderCheck(orderNo, 1, paid -> {
            results.add(paid);
            return Unit.INSTANCE;
        }, () -> {
            results.add("unpaid");
            return Unit.INSTANCE;
        });
        waitForResults(2);
        assertEquals("unpaid", results.get(1));

        VideoPayApi.setPaid(orderNo);
        vm.payOrderCheck(orderNo, 1, paid -> {
            results.add(paid);
            return Unit.INSTANCE;
        }, () -> {
            results.add("unpaid");
            return Unit.INSTANCE;
        });
        waitForResults(3);
        CheckBean paid = (CheckBean) results.get(2);
        assertEquals(1, paid.getPay_state());
        assertEquals(2, paid.getGoods_type());
    }
}
