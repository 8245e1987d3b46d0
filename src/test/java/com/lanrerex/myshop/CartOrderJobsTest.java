/*
 * Drives the cart tab, checkout, payment, logistics, invoice and address screens against the
 * ShopServer set up by ShopTestSupport, and checks both what the screens show and what the
 * server's ShopState holds afterwards. Each test logs in, opens a screen, taps, and waits with
 * pumpUntil for the asynchronous reply. Every read or change of server data locks on the state
 * object. Two tests also hold that lock across a step to judge the app while that data stays
 * still.
 */
package com.lanrerex.myshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.lanrerex.myshop.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart tab, checkout, balance/Alipay/WeChat payment, logistics, invoices and addresses. */
@RunWith(RobolectricTestRunner.class)
public class CartOrderJobsTest extends ShopTestSupport {

    /**
     * Set by openCart and by staleKeySendsToLogin, and read inside pumpUntil lambdas, which cannot
     * capture a local that is reassigned.
     */
    private MainActivity main;

    /** Every view of the type under root, in layout order. */
    private static <T extends View> List<T> all(View root, Class<T> type, List<T> out) {
        // Root is tested before its children, depth first, so the result follows layout order; the
        // address picker relies on this to get its three columns as province, city and district.
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all(((ViewGroup) root).getChildAt(i), type, out);
        }
        return out;
    }

    /** Order ids run from 1 in the seed and new ones come last. */
    private ShopState.Order order(int id) {
        // The index id - 1 holds only while ids run without gaps and no order is removed; the
        // first order created in these tests gets id 4.
        synchronized (server.state()) {
            return server.state().orders.get(id - 1);
        }
    }

    /**
     * Every coupon matching both user and name is counted, so a payment that awarded twice would
     * give 2.
     */
    private int couponsOf(int userId, String name) {
        int n = 0;
        synchronized (server.state()) {
            for (ShopState.Coupon c : server.state().coupons) {
                n += c.user_id == userId && c.name.equals(name) ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * The first cart line of the card wins, and 0 means the card has no line, which the tests read
     * as deleted.
     */
    private int cartNumber(int cardId) {
        synchronized (server.state()) {
            for (ShopState.CartLine line : server.state().cart) {
                if (line.card_id == cardId) {
                    return line.buy_number;
                }
            }
            return 0;
        }
    }

    /** Logs in, opens MainActivity and taps the cart tab; returns the cart list. */
    private RecyclerView openCart(String user, String password) throws Exception {
        // The list and its adapter appear only after the tab's content is built, so the wait
        // covers both before the list is returned.
        login(user, password);
        main = open(MainActivity.class);
        tap(main, R.id.frame_tab_three);
        assertTrue(pumpUntil(5000, () -> main.findViewById(R.id.shop_car_list) != null
                && ((RecyclerView) main.findViewById(R.id.shop_car_list)).getAdapter() != null));
        return main.findViewById(R.id.shop_car_list);
    }

    private static View row(RecyclerView list, int i, int id) {
        return item(list, i).findViewById(id);
    }

    /** Logged in as alice, FuKuanActivity for her unpaid order 1 (39.90) with what XiaDanActivity hands over. */
    private FuKuanActivity payOrderOne() throws Exception {
        // Order 1 belongs to this user and is unpaid in the seed, and every extra is passed as a
        // String.
        login("alice", "alice123");
        return open(FuKuanActivity.class, "order_id", "1", "order_sn", "202501150930011", "price", "39.90",
                "zfb_user_id", "");
    }

    /**
     * The row chooses the payment method and fukuan_ok starts it; a password is written into the
     * newest dialog's pay_pwd field, and null means no password dialog is expected.
     */
    private static void payWith(FuKuanActivity fuKuan, int row, String password) {
        tap(fuKuan, row);
        tap(fuKuan, R.id.fukuan_ok);
        if (password != null) {
            ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_pwd)).setText(password);
        }
    }

    @Test
    public void cartSelectionTotalsAndQuantities() throws Exception {
        RecyclerView list = openCart("alice", "alice123");
        // The badge counts cart lines, three in the seed.
        assertTrue(pumpUntil(3000, () -> "3".equals(text(main, R.id.shopping_cart_num))));
        // 59.90 x 2 counts toward the coupon: 119.80 reaches 99, so 50 comes off.
        tap(row(list, 0, R.id.shop_car_item_checkbox));
        // Only row 0 is ticked: 59.90 x 2 = 119.80, minus 50 gives 69.80.
        assertEquals("69.80", text(main, R.id.shop_car_heji));
        assertEquals("领券并结算", text(main, R.id.ok_button));
        // Ticking the header box selects every row and shows the whole cart's total after the
        // reduction; a second tap clears it to 0.00.
        tap(main.findViewById(R.id.shop_car_checkbox));
        assertEquals("217.80", text(main, R.id.shop_car_heji));
        tap(main.findViewById(R.id.shop_car_checkbox));
        assertEquals("0.00", text(main, R.id.shop_car_heji));
        assertEquals("立即结算", text(main, R.id.ok_button));

        // Plus on row 1 raises card 2 from 1 to 2 on the server; the 300 ms pumps let the list
        // redraw before the next tap reads a row.
        tap(row(list, 1, R.id.shop_car_item_sum));
        assertTrue(pumpUntil(3000, () -> cartNumber(2) == 2 && toastIs("更新成功")));
        pump(300);
        tap(row(list, 0, R.id.shop_car_item_min));
        assertTrue(pumpUntil(3000, () -> cartNumber(1) == 1));
        pump(300);
        assertEquals("1", ((TextView) row(list, 0, R.id.shop_car_item_editNum)).getText().toString());

        // What the quantity field holds when it is no number counts as the row's quantity.
        ((TextView) row(list, 0, R.id.shop_car_item_editNum)).setText("");
        tap(row(list, 0, R.id.shop_car_item_sum));
        assertTrue(pumpUntil(3000, () -> cartNumber(1) == 2));
        pump(300);
        ((TextView) row(list, 1, R.id.shop_car_item_editNum)).setText("x");
        tap(row(list, 1, R.id.shop_car_item_min));
        assertTrue(pumpUntil(3000, () -> cartNumber(2) == 1));
    }

    @Test
    public void minimumBuyHoldsForRank101() throws Exception {
        RecyclerView list = openCart("anchor", "anchor123");
        // Card 5 starts at 4, so the first minus reaches the minimum of 3; the second is refused
        // locally with a toast and the server keeps 3.
        tap(row(list, 0, R.id.shop_car_item_min));
        assertTrue(pumpUntil(3000, () -> cartNumber(5) == 3));
        pump(300);
        tap(row(list, 0, R.id.shop_car_item_min));
        pump(300);
        assertEquals("该商品最低购买数量为3", ShadowToast.getTextOfLatestToast());
        assertEquals(3, cartNumber(5));
    }

    @Test
    public void swipeDeleteCouponSheetAndClear() throws Exception {
        RecyclerView list = openCart("alice", "alice123");
        // The row's swipe menu holds one item, "删除".
        tap(row(list, 2, com.yanzhenjie.recyclerview.R.id.swipe_right).findViewById(0));
        confirm();
        assertTrue(pumpUntil(3000, () -> cartNumber(3) == 0 && toastIs("删除成功")));
        assertTrue(pumpUntil(3000, () -> "2".equals(text(main, R.id.shopping_cart_num))));

        // The coupon sheet is reopened each round: the first claim succeeds and the second reports
        // the coupon as already claimed.
        for (String answer : new String[]{"领取成功", "您已领取过该优惠券"}) {
            tap(main.findViewById(R.id.shop_cart_top_img));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.lingquan_quan1));
            assertTrue(pumpUntil(3000, () -> toastIs(answer)));
        }

        // Minus on a row of 1 deletes it. Until the reload answers, no row of the emptied lists is left to tick.
        View box = row(list, 1, R.id.shop_car_item_checkbox);
        tap(row(list, 1, R.id.shop_car_item_min));
        while (cartNumber(2) != 0) {
            Thread.sleep(20);
        }
        synchronized (server.state()) {
            assertTrue(pumpUntil(3000, () -> toastIs("删除成功")));
            assertFalse(box.isShown());
        }
        assertTrue(pumpUntil(3000, () -> "1".equals(text(main, R.id.shopping_cart_num))));

        // Clearing asks for confirmation too; afterwards the empty view shows and the badge is
        // hidden.
        tap(main.findViewById(R.id.shop_cart_qingkong));
        confirm();
        assertTrue(pumpUntil(3000, () -> cartNumber(1) == 0 && main.findViewById(R.id.shop_car_null).isShown()));
        assertTrue(pumpUntil(3000, () -> !main.findViewById(R.id.shopping_cart_num).isShown()));
    }

    /** A failed reload ends the pull, so the next pull asks again; a reply after the cart was left is dropped. */
    @Test
    public void cartPullsAgainAfterAFailedReloadAndOutlivesItsScreen() throws Exception {
        RecyclerView list = openCart("alice", "alice123");
        View layout = (View) list.getParent();
        // Offline, the pull fails with the service-error toast and must end, or the next pull
        // would not send again.
        offline();
        pull(layout, 600);
        assertTrue(pumpUntil(3000, () -> toastIs("服务异常，请稍候再试")));
        online();
        // A key the server does not know turns the next pull into the login-expired toast.
        prefs().edit().putString("key", "stale").commit();
        pull(layout, 600);
        assertTrue(pumpUntil(3000, () -> toastIs("登录过期，请重新登录")));
        login("alice", "alice123");
        // Card 3 is removed on the server directly, so the successful pull must show two rows.
        synchronized (server.state()) {
            server.state().cart.removeIf(line -> line.card_id == 3);
        }
        tap(main, R.id.frame_tab_three);
        pull(layout, 600);
        assertTrue(settle(5000));
        assertEquals(2, list.getAdapter().getItemCount());

        // A second MainActivity opens the cart tab while the state lock is held and is destroyed
        // before the lock is released. A reply from a server step that takes that lock therefore
        // arrives after the screen is gone, and settle must still succeed.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(settle(5000));
        synchronized (server.state()) {
            tap(left.get(), R.id.frame_tab_three);
            left.pause().stop().destroy();
        }
        assertTrue(settle(5000));
    }

    @Test
    public void staleKeySendsToLogin() throws Exception {
        login("alice", "alice123");
        synchronized (server.state()) {
            // Replacing the stored key on the server makes the app's saved key stale, so the cart
            // request is refused, LoginSelectActivity opens and the saved key becomes empty.
            server.state().users.get(0).key = "signed-in-elsewhere";
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.frame_tab_three));
        assertTrue(pumpUntil(5000, () -> toastIs("登录过期，请重新登录")));
        next(LoginSelectActivity.class);
        assertEquals("", prefs().getString("key", null));
    }

    @Test
    public void checkoutCreatesTheOrderAndOpensPayment() throws Exception {
        RecyclerView list = openCart("alice", "alice123");
        // With nothing ticked, the button only shows a toast and starts no screen.
        tap(main.findViewById(R.id.ok_button));
        assertEquals("未选择商品", ShadowToast.getTextOfLatestToast());
        tap(row(list, 0, R.id.shop_car_item_checkbox));
        tap(row(list, 1, R.id.shop_car_item_checkbox));
        tap(main.findViewById(R.id.ok_button));
        final Activity xiaDan = open(next());
        Intent checkout = xiaDan.getIntent();
        // Checkout gets from 2, coupon_type 1 and the card ids joined with a trailing comma.
        assertEquals("from 2, coupon_type 1, cards 1,2,", "from " + checkout.getIntExtra("from", 0)
                + ", coupon_type " + checkout.getIntExtra("coupon_type", 0) + ", cards " + checkout.getStringExtra("cards"));
        assertTrue(pumpUntil(3000, () -> text(xiaDan, R.id.xiadan_total).length() > 0));
        assertEquals("每日坚果礼盒 750g  ¥59.90 x 2\n氨基酸洁面乳 120g  ¥69.00 x 1", text(xiaDan, R.id.xiadan_goods));
        // 59.90 x 2 + 69.00 = 188.80, minus 50 gives 138.80.
        assertEquals("合计：¥138.80", text(xiaDan, R.id.xiadan_total));
        tap(xiaDan.findViewById(R.id.xiadan_ok));
        assertTrue(pumpUntil(3000, () -> shadowOf(xiaDan).peekNextStartedActivity() != null));
        Intent pay = next(FuKuanActivity.class);
        // Three orders are seeded, so the new order is 4, and its lines leave the cart.
        assertEquals("4", pay.getStringExtra("order_id"));
        assertEquals(order(4).order_sn, pay.getStringExtra("order_sn"));
        assertEquals("138.80", order(4).money_paid);
        assertEquals(0, cartNumber(1) + cartNumber(2));
        // Settled again, the lines are no longer in the cart: nothing reaches the reduction.
        assertEquals("合计：¥0.00", text(open(checkout), R.id.xiadan_total));
    }

    @Test
    public void balancePaymentChecksThePayPasswordAndPays() throws Exception {
        final FuKuanActivity fuKuan = payOrderOne();
        // Without the is_payPwd preference, balance payment sends the user to PayWordActivity to
        // set a password first.
        payWith(fuKuan, R.id.lin_fukuan_yue, null);
        next(PayWordActivity.class);

        // What the Me tab stores for a user with a pay password.
        prefs().edit().putString("is_payPwd", "1").commit();
        payWith(fuKuan, R.id.lin_fukuan_yue, "111111");
        // A wrong password leaves order 1 unpaid.
        assertTrue(pumpUntil(3000, () -> toastIs("支付密码错误")));
        assertEquals("no_pay", order(1).status);
        payWith(fuKuan, R.id.lin_fukuan_yue, "123456");
        assertTrue(pumpUntil(3000, () -> fuKuan.isFinishing()));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("no_deliver", order(1).status);
        // 39.90 came off the balance: 460.10 + 39.90 = 500.00 before paying.
        assertEquals("460.10", server.state().users.get(0).user_money);

        final Activity paid = open(next());
        assertTrue(pumpUntil(3000, () -> paid.findViewById(R.id.pay_success_order) != null));
        assertTrue(shown(paid).contains("实付款：¥39.90\n恭喜获得5.00元优惠券，已放入您的账户"));
        // The payment awards exactly one coupon, to user 10001.
        assertEquals(1, couponsOf(10001, "支付返券"));
        tap(paid.findViewById(R.id.pay_success_order));
        pump(100);
        assertEquals("1", next(OrderDetailActivity.class).getStringExtra("order_id"));
    }

    @Test
    public void alipayAndWeChatLeaveTheOrderUnpaid() throws Exception {
        FuKuanActivity fuKuan = payOrderOne();
        // Robolectric has no WeChat installed, so the WeChat row is refused at once; the Alipay
        // path fails its authorisation within 8 s.
        payWith(fuKuan, R.id.lin_fukuan_wx, null);
        assertEquals("未安装微信,请选择其他支付方式", ShadowToast.getTextOfLatestToast());
        payWith(fuKuan, R.id.lin_fukuan_ali, null);
        assertTrue(pumpUntil(8000, () -> toastIs("授权失败")));

        // pay_num is passed as an int here, unlike the String extras of FuKuanActivity.
        final Activity other = open(FuKuanHuwWeiActivity.class, "order_id", "1", "price", "39.90", "pay_num", 3);
        tap(other.findViewById(R.id.lin_fukuan_wx));
        tap(other.findViewById(R.id.fukuan_ok));
        assertTrue(pumpUntil(3000, () -> toastIs("打开微信失败")));
        tap(other.findViewById(R.id.lin_fukuan_ali));
        tap(other.findViewById(R.id.fukuan_ok));
        assertTrue(pumpUntil(8000, () -> other.isFinishing()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // WeChat answers a payment (here: cancelled) through WXPayEntryActivity, which tells both screens.
        ShadowToast.reset();
        // The response is packed into a Bundle and sent through the WeChat SDK at
        // WXPayEntryActivity, which takes the Intent started on the application.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.targetPkgName = fuKuan.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        MMessageActV2.send(fuKuan, args);
        Intent fromWeChat = shadowOf(fuKuan.getApplication()).getNextStartedActivity();
        // The entry screen finishes at once, and its last broadcast carries success false.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get().isFinishing());
        List<Intent> sent = shadowOf(fuKuan.getApplication()).getBroadcastIntents();
        assertFalse(sent.get(sent.size() - 1).getBooleanExtra("success", true));
        // FuKuanActivity reads type 2 and asks the server, which still holds the order unpaid.
        assertTrue(pumpUntil(3000, () -> toastIs("支付失败")));
        assertEquals("no_pay", order(1).status);
    }

    @Test
    public void orderDetailOpensParcelsAndTheirTracking() throws Exception {
        login("alice", "alice123");
        // Order 2 is shipped in the seed, so its logistics button leads to a parcel list.
        Activity detail = open(OrderDetailActivity.class, "order_id", "2", "goods_id", "0", "type", "1");
        tap(detail.findViewById(R.id.order_wuliu));
        final Activity parcels = open(next());
        assertTrue(pumpUntil(3000, () -> text(parcels, R.id.wuliu_desc).length() > 0));
        assertEquals("当前订单已被拆分成2个包裹，2个已发出", text(parcels, R.id.wuliu_desc));
        RecyclerView list = parcels.findViewById(R.id.wuliu_list);
        String shown = rowsText(list);
        assertTrue(shown, shown.contains("包裹1\n【北京】快件已到达北京朝阳集散中心") && shown.contains("京东物流"));
        // The first parcel's row opens its tracking timeline, which also lists the goods in that
        // parcel.
        tap(list.getChildAt(0).findViewById(R.id.wuliu_select_item_lin));

        final RecyclerView timeline = open(next()).findViewById(R.id.wuliu_list);
        assertTrue(pumpUntil(3000, () -> timeline.getAdapter() != null));
        shown = rowsText(timeline);
        assertTrue(shown, shown.contains("SF1234567890") && shown.contains("【上海】顺丰速运已收取快件"));
        assertTrue(shown, shown.contains("手工牛肉干 200g"));

        // An order not yet shipped has no parcels.
        final Activity unpaid = open(WuLiuSelectActivity.class, "order_id", "1", "goods_id", "0");
        // Order 1 has no parcels, so the parcel screen finishes with a toast.
        assertTrue(pumpUntil(3000, () -> unpaid.isFinishing()));
        assertEquals("订单尚未发货", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invoiceForPersonAndCompanyAndItsDetails() throws Exception {
        login("alice", "alice123");
        // What the Me tab stores: the verified name is a personal invoice's title.
        prefs().edit().putString("real_name", "张爱丽").commit();
        final Activity personal = open(FaPiaoActivity.class, "from", 1, "order_id", "2", "price", "158.00", "open_type", "0");
        assertEquals("张爱丽", text(personal, R.id.edt_fapiao_taitou));
        // The empty email is rejected before any request is sent.
        tap(personal.findViewById(R.id.btn_fapiao_ok));
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
        type(personal, R.id.edt_fapiao_email, "alice@mail.example");
        tap(personal.findViewById(R.id.btn_fapiao_ok));
        assertTrue(pumpUntil(3000, () -> personal.isFinishing()));
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0 张爱丽", order(2).invoice.open_type + " " + order(2).invoice.open_name);

        synchronized (server.state()) {
            // Order 1 is set to no_deliver under the lock before its invoice form opens.
            order(1).status = "no_deliver";
        }
        final Activity company = open(FaPiaoActivity.class, "from", 1, "order_id", "1", "price", "39.90", "open_type", "1");
        type(company, R.id.edt_fapiao_taitou, "示例科技有限公司");
        type(company, R.id.edt_fapiao_email, "tax@corp.example");
        tap(company.findViewById(R.id.btn_fapiao_ok));
        // A company invoice also needs the credit code, which is checked after the title and
        // email.
        assertEquals("企业信用代码不能为空", ShadowToast.getTextOfLatestToast());
        type(company, R.id.edt_fapiao_qiye_code, "91110000MA01ABCDEF");
        tap(company.findViewById(R.id.btn_fapiao_ok));
        assertTrue(pumpUntil(3000, () -> company.isFinishing()));
        assertEquals("1 91110000MA01ABCDEF", order(1).invoice.open_type + " " + order(1).invoice.open_num);

        // from 0: the prefilled form goes back to the caller.
        Activity form = open(FaPiaoActivity.class, "open_type", "1", "open_name", "示例科技有限公司",
                "open_email", "tax@corp.example", "open_num", "91110000MA01ABCDEF");
        tap(form.findViewById(R.id.btn_fapiao_ok));
        Intent result = shadowOf(form).getResultIntent();
        assertEquals(1, shadowOf(form).getResultCode());
        assertEquals("示例科技有限公司 1", result.getStringExtra("open_name") + " " + result.getStringExtra("open_type"));

        // An empty tel is shown as a placeholder, and add_time is given in seconds.
        Activity details = open(FaPiaoDetailsActivity.class, "order_status", "1", "status", "1",
                "order_sn", "202501101200022", "add_time", "1736481600", "translate_money", "158.00",
                "tel", "", "email", "alice@mail.example", "translate_name", "张爱丽");
        String shown = visibleText(details.getWindow().getDecorView());
        assertTrue(shown, shown.contains("待发货\n") && shown.contains("已开票") && shown.contains("¥158.00")
                && shown.contains("未填写") && shown.contains("2025-01-10"));
    }

    @Test
    public void addressAddEditAndDelete() throws Exception {
        login("alice", "alice123");
        final AddressAddActivity add = open(AddressAddActivity.class);
        // A new address has no delete button.
        assertFalse(add.findViewById(R.id.btn_delete).isShown());
        tap(add.findViewById(R.id.btn_add));
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        type(add, R.id.add_address_name, "王小明");
        // Ten digits are rejected and eleven pass.
        type(add, R.id.add_address_phone, "1391234567");
        tap(add.findViewById(R.id.btn_add));
        assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());
        type(add, R.id.add_address_phone, "13912345678");
        type(add, R.id.add_address_address, "科技园1号");
        tap(add.findViewById(R.id.add_address_school));
        ((Switch) add.findViewById(R.id.add_address_default)).setChecked(true);

        // The picker opens once the provinces are in: Guangdong, Shenzhen, Nanshan.
        assertTrue(pumpUntil(3000, () -> {
            tap(add.findViewById(R.id.add_address_province_lin));
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && !toastIs("正在获取地址，请稍候再试");
        }));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<ListView> columns = all(picker, ListView.class, new ArrayList<ListView>());
        // Indexes 2, 1 and 0 in the province, city and district columns give the region asserted
        // below.
        tapItem(columns.get(0), 2);
        tapItem(columns.get(1), 1);
        tapItem(columns.get(2), 0);
        // The confirm button is found by its text, since the picker's views are searched without
        // ids.
        for (TextView view : all(picker, TextView.class, new ArrayList<TextView>())) {
            if ("确定".contentEquals(view.getText())) {
                tap(view);
            }
        }
        assertEquals("广东省 深圳市 南山区", text(add, R.id.add_address_province));
        tap(add.findViewById(R.id.btn_add));
        assertTrue(pumpUntil(3000, () -> add.isFinishing()));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        List<ShopState.Address> addresses = server.state().addresses;
        int count = addresses.size();
        ShopState.Address added = addresses.get(count - 1);
        assertEquals("广东省 深圳市 南山区 科技园1号 学校 1", added.address + " " + added.details + " " + added.tag
                + " " + added.is_default);
        // Saving the new address as default clears the default flag of the first address.
        assertEquals("0", addresses.get(0).is_default);

        // from 1 with address_id 2 opens the form for editing an existing address, and the same
        // extras reopen it for deletion.
        Object[] second = {"from", 1, "address_id", "2", "consignee", "张爱丽", "tel", "13800000001",
                "address", "上海市 上海市 浦东新区", "details", "世纪大道100号20层", "is_default", "0", "tag", "公司"};
        final Activity edit = open(AddressAddActivity.class, second);
        type(edit, R.id.add_address_address, "世纪大道200号5层");
        tap(edit.findViewById(R.id.btn_add));
        assertTrue(pumpUntil(3000, () -> edit.isFinishing()));
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        assertEquals("世纪大道200号5层", addresses.get(1).details);

        final Activity delete = open(AddressAddActivity.class, second);
        tap(delete.findViewById(R.id.btn_delete));
        confirm();
        assertTrue(pumpUntil(3000, () -> delete.isFinishing()));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting, after confirmation, removes exactly one address.
        assertEquals(count - 1, addresses.size());
    }

    @Test
    public void aPaidGroupBuyOpensItsGroupBuyPage() throws Exception {
        synchronized (server.state()) {
            // A pt_id on order 1 sends a paid order to its group buy page, passing the id on as a
            // String.
            order(1).pt_id = 3;
        }
        prefs().edit().putString("is_payPwd", "1").commit();
        final FuKuanActivity pay = payOrderOne();
        payWith(pay, R.id.lin_fukuan_yue, "123456");
        assertTrue(pumpUntil(3000, () -> pay.isFinishing()));
        assertEquals("3", next(MyPinTuanDetailsActivity.class).getStringExtra("pt_id"));
    }
}
