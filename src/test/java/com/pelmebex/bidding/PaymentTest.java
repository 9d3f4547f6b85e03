package com.pelmebex.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ex.videosdk.BCVideoSDK;
import com.ex.videosdk.R;
import com.ex.videosdk.base.AppDataHolder;
import com.ex.videosdk.base.BCApplication;
import com.ex.videosdk.bean.order.CheckBean;
import com.ex.videosdk.ui.activity.OrderListActivity;
import com.ex.videosdk.ui.activity.VideoDetailListNewActivity;
import com.ex.videosdk.ui.adapter.OrderListAdapter;
import com.ex.videosdk.ui.viewmodel.HomeVideoViewModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.VideoPayApi;

/**
 * Orders stay unpaid until the payment is made (here: the test's call on the stub): through the ViewModel, through
 * the detail screen's own payment dialogs, and in the order list.
 */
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

    /** Picks the whole-drama goods and pays with Alipay: the cashier page opens with the new order. */
    private static String buyWholeDrama(VideoDetailListNewActivity activity) throws InterruptedException {
        RecyclerView goods = SdkHost.waitFor(() -> (RecyclerView) activity.findViewById(R.id.rvPaymentGoods));
        SdkHost.waitFor(() -> goods.findViewHolderForAdapterPosition(2)).itemView.performClick();
        SdkHost.waitFor(() -> (View) activity.findViewById(R.id.btnSelect)).performClick();
        Intent cashier = SdkHost.waitFor(() -> shadowOf(activity).getNextStartedActivity());
        return Uri.parse(cashier.getDataString()).getQueryParameter("order_no");
    }

    /** Back from the cashier the screen asks whether the order was paid: yes. */
    private static void comeBackAndSayPaid(ActivityController<VideoDetailListNewActivity> controller) throws InterruptedException {
        controller.pause().resume();
        View root = controller.get().getWindow().getDecorView();
        SdkHost.waitFor(() -> SdkHost.text(root, controller.get().getString(R.string.video_confirm))).performClick();
    }

    @Test
    public void detailScreenPaymentUnlocksTheDramaOnlyOncePaid() throws Exception {
        SdkHost.login("payer");
        BCVideoSDK.Companion.getInstance().setFlags(0x20);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailListNewActivity.class)
                .putExtra("VideoId", "{\"video_id\":104,\"last_episode_no\":6}");
        ActivityController<VideoDetailListNewActivity> controller = Robolectric.buildActivity(VideoDetailListNewActivity.class, intent).setup();
        // episode 6 is locked: after the 5 s preview the mask opens the goods dialog
        buyWholeDrama(controller.get());
        comeBackAndSayPaid(controller);
        String said = controller.get().getString(R.string.order_unpaid);
        SdkHost.waitFor(() -> said.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppDataHolder.getInstance().getUnlockedVideoMap().containsKey(104));

        VideoPayApi.setPaid(buyWholeDrama(controller.get()));
        comeBackAndSayPaid(controller);
        SdkHost.waitFor(() -> AppDataHolder.getInstance().getUnlockedVideoMap().get(104));
        assertEquals(1, AppDataHolder.getInstance().getUnlockedVideoMap().get(104).get("-1"));
        BCVideoSDK.Companion.getInstance().setFlags(0);
    }

    @Test
    public void aClosedDetailScreenNoLongerTakesPayments() throws Exception {
        SdkHost.login("payer-who-leaves");
        BCVideoSDK.Companion.getInstance().setFlags(0x20);
        BCVideoSDK.Companion.getInstance().setPaymentListener$calendar(null);   // no earlier case's page holds it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailListNewActivity.class)
                .putExtra("VideoId", "{\"video_id\":104,\"last_episode_no\":6}");
        ActivityController<VideoDetailListNewActivity> controller = Robolectric.buildActivity(VideoDetailListNewActivity.class, intent).setup();
        // the page takes over payments once its data has loaded
        SdkHost.waitFor(() -> BCVideoSDK.Companion.getInstance().getPaymentListener$calendar());
        controller.pause().stop().destroy();
        assertNull(BCVideoSDK.Companion.getInstance().getPaymentListener$calendar());
        BCVideoSDK.Companion.getInstance().setFlags(0);
    }

    /** Shown texts equal to text under root. */
    private static int shown(View root, String text) {
        int n = root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText()) && root.isShown() ? 1 : 0;
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            n += shown(((android.view.ViewGroup) root).getChildAt(i), text);
        }
        return n;
    }

    @Test
    public void aCashierSlowToComeUpLeavesOneQuestionOnReturn() throws Exception {
        SdkHost.login("slow-cashier");
        BCVideoSDK.Companion.getInstance().setFlags(0x20);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailListNewActivity.class)
                .putExtra("VideoId", "{\"video_id\":104,\"last_episode_no\":6}");
        ActivityController<VideoDetailListNewActivity> controller = Robolectric.buildActivity(VideoDetailListNewActivity.class, intent).setup();
        VideoDetailListNewActivity activity = controller.get();
        buyWholeDrama(activity);
        // the page is still in front a second after the cashier was opened, so the Alipay tip shows
        String tip = activity.getString(R.string.order_payment_alipay_confirm_context);
        View root = activity.getWindow().getDecorView();
        SdkHost.waitFor(() -> shown(root, tip) == 1);
        controller.pause().resume();
        String yes = activity.getString(R.string.video_confirm);
        SdkHost.waitFor(() -> shown(root, activity.getString(R.string.order_payment_confirm_context)) > 0);
        assertEquals(0, shown(root, tip));
        assertEquals(1, shown(root, yes));
        SdkHost.text(root, yes).performClick();
        assertEquals(0, shown(root, yes));
        BCVideoSDK.Companion.getInstance().setFlags(0);
    }

    @Test
    public void orderListShowsTheUsersOrders() throws Exception {
        SdkHost.start();
        AppDataHolder.getInstance().getToken().setValue("list-user");
        BCApplication.getViewModel(HomeVideoViewModel.class).payOrderCreate(104, 2, "6", 1, order -> {
            results.add(order.getOrder_no());
            return Unit.INSTANCE;
        }, () -> Unit.INSTANCE);
        waitForResults(1);
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recBase);
        SdkHost.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(results.get(0), ((OrderListAdapter) list.getAdapter()).getItems().get(0).getOrder_no());
    }

}
