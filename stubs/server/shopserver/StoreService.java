/*
 * Stand-in for the shop's API server: the store services (App.*, cart.index and the order-side
 * User.center calls) — home, channels, partitions, cart, orders, payment, bank cards, invoices.
 */
package shopserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.ok;
import static shopserver.ShopServer.page;

/**
 * Maps service names to handlers. Those wrapped in server.authed read req.user; the others find
 * the caller through server.session or a sent user_id, or need none. Every handler reads and
 * changes the one ShopState held by the server. addOrder turns chosen cart lines into a no_pay
 * order, takes the stock and spends any coupon. pay with balance moves the order to no_deliver;
 * the Alipay, WeChat and friend-pay branches leave it unpaid. afterGoods, packages, invoice and
 * alipayQuery then answer according to that status.
 */
class StoreService {

    private final ShopServer server;
    private final ShopState state;

    StoreService(ShopServer server) {
        this.server = server;
        this.state = server.state();
    }

    void register(Map<String, ShopServer.Service> m) {
        m.put("App.leader.getInfo", this::home);
        m.put("App.leader.getOneListInfo", this::channel);
        m.put("App.leader.getPartitionInfo", this::partition);
        m.put("App.category.allTypeShow", this::categories);
        m.put("App.goods.getAddress", this::regions);
        m.put("App.goods.getCoupon", server.authed(this::claimCoupon));
        m.put("cart.index", server.authed(this::cart));
        m.put("App.cart.reduce", server.authed(this::cartNumber));
        m.put("App.cart.delete", server.authed(this::cartDelete));
        m.put("App.cart.clearAll", server.authed(this::cartClear));
        m.put("App.order.addOrder", server.authed(this::addOrder));
        m.put("App.order.getAfterGoods", this::afterGoods);
        m.put("User.center.getOrderPackage", server.authed(this::packages));
        m.put("User.center.userAddTranslate", this::invoice);
        m.put("User.center.userGoPay2", server.authed(this::payNew));
        m.put("User.center.userGoPay", server.authed(this::payOld));
        m.put("App.xhInterface.getZfbRequestUrl", this::alipayAuth);
        m.put("App.xhInterface.getZfbOrderFind", this::alipayQuery);
        m.put("App.work.getTxInfo", server.authed(this::bankCards));
        m.put("App.work.addBankInfo", server.authed(this::addBank));
        m.put("App.work.updBankInfo", server.authed(this::updateBank));
        m.put("App.work.allGoodsPrice", server.authed(this::commissions));
    }

    // ---- browsing ----

    private List<ShopState.Goods> ofType(List<ShopState.Goods> goods, int goodsType) {
        if (goodsType <= 0) {
            return goods;
        }
        List<ShopState.Goods> list = new ArrayList<>();
        for (ShopState.Goods g : goods) {
            if (g.goods_type == goodsType) {
                list.add(g);
            }
        }
        return list;
    }

    private List<ShopState.Goods> orEmpty(List<Integer> ids) {
        return ids == null ? new ArrayList<ShopState.Goods>() : server.goodsList(ids);
    }

    /** The home page: banners, partitions and the category bar with page 1; goods of a category on every page. */
    private ShopServer.Reply home(ShopServer.Req req) {
        ShopState.User u = server.session(req);
        int notices = 0;
        for (ShopState.PayNotice n : state.payNotices) {
            if (u != null && n.user_id == u.user_id) {
                notices++;
            }
        }
        List<Map<String, Object>> parts = new ArrayList<>();
        for (ShopState.HomePart p : state.home.partition) {
            parts.add(obj("id", p.id, "partition_type", p.partition_type, "partition_name", p.partition_name,
                    "info_img", p.info_img, "goods_id", p.goods_id, "show_img", p.show_img, "substance", p.substance,
                    "threeImg", p.threeImg, "goods", orEmpty(p.goods)));
        }
        List<ShopState.Goods> goods = ofType(state.goods, req.getInt("goods_type", 0));
        return ok(obj("notice_num", notices, "rotation", state.home.rotation, "partition", parts,
                "category", state.categories, "typeGoods", page(goods, req.getInt("page", 1), 10)));
    }

    /** A channel (partwo_id): its header, the caller's sign-in state, a page of top goods and of goods. */
    private ShopServer.Reply channel(ShopServer.Req req) {
        ShopState.Channel c = null;
        for (ShopState.Channel each : state.channels) {
            if (String.valueOf(each.partwo_id).equals(req.get("partwo_id"))) {
                c = each;
            }
        }
        if (c == null) {
            return fail("频道不存在");
        }
        List<ShopState.Goods> goods = server.goodsList(c.goods);
        List<Map<String, Object>> topInfo = new ArrayList<>();
        if (c.top_info != null) {
            for (ShopState.TopInfo t : c.top_info) {
                topInfo.add(obj("id", t.id, "info_img", t.info_img, "head_img", t.head_img, "img_name", t.img_name));
                if (String.valueOf(t.id).equals(req.get("top_id"))) {
                    goods = server.goodsList(t.goods);
                }
            }
        }
        goods = ofType(goods, req.getInt("goods_type", 0));
        StringBuilder ids = new StringBuilder();
        for (ShopState.Goods g : server.goodsList(c.goods)) {
            ids.append(ids.length() == 0 ? "" : ",").append(g.id);
        }
        Map<String, Object> basics = obj("id", c.partwo_id, "type_name", c.type_name, "img_name", c.img_name,
                "goods_ids", ids.toString(), "default_goods_ids", ids.toString(), "header_img", c.header_img,
                "head_img", c.head_img, "bottom_img", c.bottom_img, "oraments_img", c.oraments_img,
                "goods_oraments_img", c.goods_oraments_img, "is_relation", c.is_relation, "part_id", c.part_id);
        ShopState.User u = server.session(req);
        Map<String, Object> userInfo;
        Map<String, Object> signInfo;
        if (u == null) {
            userInfo = obj("user_name", "", "nickname", "", "user_face", "", "user_money", "0.00", "only_sign", "",
                    "reg_time", 0, "is_buy", 0, "bean", 0, "user_rank", 0);
            signInfo = obj("days", "0", "is_sign", "0", "is_lianxu", "0");
        } else {
            int isBuy = 0;
            for (ShopState.Order o : state.orders) {
                if (o.user_id == u.user_id && !"no_pay".equals(o.status)) {
                    isBuy = 1;
                }
            }
            userInfo = obj("user_name", u.username, "nickname", u.nickname, "user_face", u.user_face,
                    "user_money", u.user_money, "only_sign", u.invite_code, "reg_time", u.reg_time,
                    "is_buy", isBuy, "bean", u.bean, "user_rank", u.user_rank);
            boolean today = ShopServer.today().equals(u.last_sign);
            boolean going = today || ShopServer.daysFromToday(-1).equals(u.last_sign);
            signInfo = obj("days", String.valueOf(going ? u.sign_days : 0), "is_sign", today ? "1" : "0",
                    "is_lianxu", going ? "1" : "0");
        }
        return ok(obj("basics", basics, "userInfo", userInfo, "signInfo", signInfo, "category", state.categories,
                "topGoods", page(orEmpty(c.top_goods), req.getInt("page", 1), 10), "goods", page(goods, req.getInt("page", 1), 10),
                "topInfo", topInfo));
    }

    /**
     * A partition: of partition_type, the one of the sent partwo_id (type 7 has three); else the one
     * of the partition_id, whatever its type (the members-only screen is the type 2 list). Its goods:
     * type 1 its big goods, type 2 its bean goods, where it has them.
     */
    private ShopServer.Reply partition(ShopServer.Req req) {
        String type = req.get("partition_type");
        ShopState.Partition byId = null;
        ShopState.Partition byTwo = null;
        for (ShopState.Partition each : state.partitions) {
            byId = String.valueOf(each.id).equals(req.get("partition_id")) ? each : byId;
            if (String.valueOf(each.partition_type).equals(type)) {
                byTwo = String.valueOf(each.partwo_id).equals(req.get("partwo_id")) ? each : byTwo;
            }
        }
        ShopState.Partition p = byTwo != null ? byTwo : byId;
        if (p == null) {
            return fail("专区不存在");
        }
        ShopState.User u = server.session(req);
        List<ShopState.Goods> goods = server.goodsList("2".equals(req.get("sixType")) && p.next_goods != null
                ? p.next_goods : "1".equals(req.get("type")) && p.big_goods != null
                ? p.big_goods : "2".equals(req.get("type")) && p.bean_goods != null ? p.bean_goods : p.goods);
        String background = p.background;
        List<Map<String, Object>> act = new ArrayList<>();
        if (p.act != null) {
            for (ShopState.ActBlock a : p.act) {
                act.add(obj("part_name", a.part_name, "background", a.background, "goods_sort", a.goods_sort,
                        "goods", server.goodsList(a.goods)));
                if (a.goods_sort.equals(req.get("goods_sort"))) {
                    goods = server.goodsList(a.goods);
                    background = a.background;
                }
            }
        }
        List<Map<String, Object>> couponInfo = new ArrayList<>();
        if (p.coupons != null) {
            for (int i = 0; i < p.coupons.size(); i++) {
                ShopState.CouponTemplate t = CenterService.template(state, p.coupons.get(i));
                boolean had = u != null && CenterService.everHad(state, u, p.coupons.get(i));
                couponInfo.add(obj("type", i + 1, "status", had ? 1 : 0, "name", t == null ? "" : t.name,
                        "price", t == null ? "" : t.price, "min_price", t == null ? "" : t.min_price));
            }
        }
        Map<String, Object> basics = obj("id", p.id, "partition_type", String.valueOf(p.partition_type),
                "partition_name", p.partition_name, "part_id", p.part_id, "info_img", p.info_img,
                "inside_img", p.inside_img, "header_img", p.header_img, "bottom_img", p.bottom_img,
                "oraments_img", p.oraments_img, "goods_oraments_img", p.goods_oraments_img, "rule_img", p.rule_img,
                "add_goods_ids", p.add_goods_id, "goods1_img", p.goods1_img, "goods2_img", p.goods2_img);
        long left = Math.max(0, server.startSeconds + p.countdown - ShopServer.nowSeconds());
        return ok(obj("basics", basics, "partition_name", p.partition_name, "header_img", p.header_img,
                "background", background, "show_type", p.show_type, "show_poster", p.show_poster,
                "addGoodsId", p.add_goods_id, "countTime", left, "intime", left, "couponInfo", couponInfo,
                "goods", page(goods, req.getInt("page", 1), 10), "topGoods", orEmpty(p.top_goods),
                "hotGoods", orEmpty(p.hot_goods), "pp_goods", orEmpty(p.pp_goods), "ms_goods", orEmpty(p.ms_goods),
                "bk_goods", orEmpty(p.bk_goods), "zy_goods", orEmpty(p.zy_goods), "sf_goods", orEmpty(p.sf_goods),
                "bigPartName", p.big_part_name, "bigGoods", orEmpty(p.big_goods),
                "beanPartName", p.bean_part_name, "beanGoods", orEmpty(p.bean_goods), "actGoods", act));
    }

    private ShopServer.Reply categories(ShopServer.Req req) {
        return ok(state.categories);
    }

    private ShopServer.Reply regions(ShopServer.Req req) {
        return ok(state.provinces);
    }

    /** The cart's full-reduction coupons: type 1 (50 off 99) and type 2 (100 off 199), one unused each. */
    private ShopServer.Reply claimCoupon(ShopServer.Req req) {
        String claim = "goods" + req.get("type");
        if (CenterService.template(state, claim) == null) {
            return fail("优惠券不存在");
        }
        if (CenterService.unusedCoupon(state, req.user, claim) != null) {
            return fail("您已领取过该优惠券");
        }
        CenterService.giveCoupon(state, req.user, claim);
        return ok("领取成功", null);
    }

    // ---- cart ----

    private ShopServer.Reply cart(ShopServer.Req req) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (ShopState.CartLine line : state.cart) {
            ShopState.Goods g = server.goods(line.goods_id);
            if (line.user_id == req.user.user_id && g != null) {
                lines.add(obj("card_id", String.valueOf(line.card_id), "goods_id", String.valueOf(g.id),
                        "goods_name", g.goods_name, "goods_img", g.goods_img, "goods_attr", line.goods_attr,
                        "buy_number", String.valueOf(line.buy_number), "goods_price", g.line_price,
                        "real_price", g.real_price, "is_reduction", g.is_reduction, "is_show", g.is_show,
                        "is_six", g.is_six, "is_vip", g.is_vip, "rank_minbuy", g.rank_minbuy));
            }
        }
        return ok(obj("goods", lines, "reductionImg", state.reductionImg));
    }

    private ShopState.CartLine line(ShopServer.Req req, String cardId) {
        for (ShopState.CartLine line : state.cart) {
            if (line.user_id == req.user.user_id && String.valueOf(line.card_id).equals(cardId)) {
                return line;
            }
        }
        return null;
    }

    /** is_reduce 0 adds one, 1 takes one away. */
    private ShopServer.Reply cartNumber(ShopServer.Req req) {
        ShopState.CartLine line = line(req, req.get("card_id"));
        if (line == null) {
            return fail("购物车商品不存在");
        }
        ShopState.Goods g = server.goods(line.goods_id);
        if ("0".equals(req.get("is_reduce"))) {
            if (line.buy_number + 1 > g.goods_num) {
                return fail("库存不足");
            }
            line.buy_number++;
        } else if ("1".equals(req.get("is_reduce"))) {
            if (line.buy_number <= 1) {
                return fail("商品数量不能少于1");
            }
            line.buy_number--;
        } else {
            return fail("参数错误");
        }
        return ok("修改成功", null);
    }

    private ShopServer.Reply cartDelete(ShopServer.Req req) {
        ShopState.CartLine line = line(req, req.get("card_id"));
        if (line == null) {
            return fail("购物车商品不存在");
        }
        state.cart.remove(line);
        return ok("删除成功", null);
    }

    private ShopServer.Reply cartClear(ShopServer.Req req) {
        List<ShopState.CartLine> keep = new ArrayList<>();
        for (ShopState.CartLine line : state.cart) {
            if (line.user_id != req.user.user_id) {
                keep.add(line);
            }
        }
        state.cart = keep;
        return ok("清空成功", null);
    }

    // ---- orders ----

    /**
     * Creates an unpaid order of the cart lines in cart_ids ("12,15,"), with coupon_type 1 (50 off
     * 99 of full-reduction goods) or 2 (100 off 199), to the address_id or the default address;
     * the lines leave the cart and the stock is held.
     */
    private ShopServer.Reply addOrder(ShopServer.Req req) {
        ShopState.User u = req.user;
        List<ShopState.CartLine> lines = new ArrayList<>();
        for (String id : req.get("cart_ids").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            ShopState.CartLine line = line(req, id.trim());
            if (line == null) {
                return fail("购物车商品不存在");
            }
            lines.add(line);
        }
        if (lines.isEmpty()) {
            return fail("未选择商品");
        }
        ShopState.Address address = null;
        for (ShopState.Address a : state.addresses) {
            if (a.user_id == u.user_id) {
                boolean asked = String.valueOf(a.address_id).equals(req.get("address_id"));
                if (asked || (req.get("address_id").isEmpty() && (address == null || "1".equals(a.is_default)))) {
                    address = a;
                }
            }
        }
        if (address == null) {
            return fail("请先添加收货地址");
        }
        ShopState.Order order = new ShopState.Order();
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal reduction = BigDecimal.ZERO;
        for (ShopState.CartLine line : lines) {
            ShopState.Goods g = server.goods(line.goods_id);
            if (!"1".equals(g.is_show)) {
                return fail("活动商品时间未到不可购买");
            }
            if (line.buy_number > g.goods_num) {
                return fail(g.goods_name + "库存不足");
            }
            BigDecimal amount = money(g.real_price).multiply(new BigDecimal(line.buy_number));
            total = total.add(amount);
            if (g.is_reduction == 1) {
                reduction = reduction.add(amount);
            }
            ShopState.OrderLine ol = new ShopState.OrderLine();
            ol.goods_id = g.id;
            ol.goods_name = g.goods_name;
            ol.goods_img = g.goods_img;
            ol.goods_attr = line.goods_attr;
            ol.buy_number = line.buy_number;
            ol.real_price = g.real_price;
            order.lines.add(ol);
        }
        int couponType = req.getInt("coupon_type", 0);
        ShopState.CouponTemplate t = couponType == 0 ? null : CenterService.template(state, "goods" + couponType);
        if (couponType != 0 && (t == null || reduction.compareTo(money(t.min_price)) < 0)) {
            return fail("未达到优惠券使用门槛");
        }
        BigDecimal off = BigDecimal.ZERO;
        if (t != null) {
            ShopState.Coupon c = CenterService.unusedCoupon(state, u, t.claim);
            if (c == null) {
                c = CenterService.giveCoupon(state, u, t.claim);
            }
            c.status = 1;
            c.use_time = ShopServer.now();
            off = money(t.price);
        }
        for (ShopState.CartLine line : lines) {
            ShopState.Goods g = server.goods(line.goods_id);
            g.goods_num -= line.buy_number;
            state.cart.remove(line);
        }
        int id = 0;
        for (ShopState.Order o : state.orders) {
            id = Math.max(id, o.order_id);
        }
        order.order_id = id + 1;
        order.order_sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + order.order_id;
        order.user_id = u.user_id;
        order.goods_amount = money(total);
        order.coupon_price = money(off);
        order.money_paid = money(total.subtract(off).max(BigDecimal.ZERO));
        order.status = "no_pay";
        order.add_time = ShopServer.now();
        order.address = address;
        state.orders.add(order);
        return ok("下单成功", obj("order_id", String.valueOf(order.order_id), "order_sn", order.order_sn,
                "price", order.money_paid));
    }

    private ShopState.Order order(String orderId) {
        for (ShopState.Order o : state.orders) {
            if (String.valueOf(o.order_id).equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    /** The payment-success page: what was paid, the coupon banner (its coupon, once an order) and goods to buy next. */
    private ShopServer.Reply afterGoods(ShopServer.Req req) {
        ShopState.Order o = order(req.get("order_id"));
        if (o == null) {
            return fail("订单不存在");
        }
        ShopState.User u = server.userById(String.valueOf(o.user_id));
        if (!o.rand_coupon && u != null && !state.randCouponPrice.isEmpty()) {
            CenterService.giveCoupon(state, u, "pay").price = state.randCouponPrice;
            o.rand_coupon = true;
        }
        List<ShopState.Goods> goods = new ArrayList<>(state.goods);
        return ok(obj("money_paid", o.money_paid, "rand_coupon_price", state.randCouponPrice,
                "imgs", state.payAdImg, "goods", page(goods, 1, 6)));
    }

    /** The parcels of a shipped order (those holding goods_id when one of them does). */
    private ShopServer.Reply packages(ShopServer.Req req) {
        ShopState.Order o = order(req.get("order_id"));
        if (o == null || o.user_id != req.user.user_id) {
            return fail("订单不存在");
        }
        if ("no_pay".equals(o.status) || "no_deliver".equals(o.status)) {
            return fail("订单尚未发货");
        }
        List<ShopState.Package> list = new ArrayList<>();
        for (ShopState.Package p : o.packages) {
            if (p.goods_ids != null && p.goods_ids.contains(req.getInt("goods_id", -1))) {
                list.add(p);
            }
        }
        return ok(list.isEmpty() ? o.packages : list);
    }

    /** An invoice for a paid order (open_type 0 personal, 1 company with its tax number). */
    private ShopServer.Reply invoice(ShopServer.Req req) {
        ShopState.Order o = order(req.get("order_id"));
        if (o == null) {
            return fail("订单不存在");
        }
        if ("no_pay".equals(o.status)) {
            return fail("订单未支付，不能开发票");
        }
        if (o.invoice != null) {
            return fail("该订单已申请过发票");
        }
        if (req.get("open_name").trim().isEmpty()) {
            return fail("请填写发票抬头");
        }
        if ("1".equals(req.get("open_type")) && req.get("open_num").trim().isEmpty()) {
            return fail("请填写企业税号");
        }
        ShopState.Invoice inv = new ShopState.Invoice();
        inv.open_type = req.get("open_type");
        inv.open_name = req.get("open_name");
        inv.open_tel = req.get("open_tel");
        inv.open_email = req.get("open_email");
        inv.open_num = req.get("open_num");
        inv.money_paid = o.money_paid;
        inv.add_time = ShopServer.now();
        o.invoice = inv;
        return ok("申请成功", null);
    }

    // ---- payment ----

    private ShopServer.Reply payNew(ShopServer.Req req) {
        return pay(req, true);
    }

    private ShopServer.Reply payOld(ShopServer.Req req) {
        return pay(req, false);
    }

    /**
     * pay_id 8 pays from the balance with the pay password (MD5) and marks the order paid; 7
     * (Alipay) and 9 (WeChat) answer what the app hands to those SDKs and leave the order unpaid;
     * 6 asks another user to pay.
     */
    private ShopServer.Reply pay(ShopServer.Req req, boolean signedVersion) {
        ShopState.User u = req.user;
        ShopState.Order o = order(req.get("order_id"));
        if (o == null || o.user_id != u.user_id) {
            return fail("订单不存在");
        }
        if (!"no_pay".equals(o.status)) {
            return fail("订单已支付");
        }
        String payId = req.get("pay_id");
        if ("8".equals(payId)) {
            if (u.pay_pwd.isEmpty()) {
                return fail(202, "请先设置支付密码");
            }
            if (!u.pay_pwd.equalsIgnoreCase(req.get("pay_pwd"))) {
                return fail("支付密码错误");
            }
            BigDecimal balance = money(u.user_money);
            if (balance.compareTo(money(o.money_paid)) < 0) {
                return fail("余额不足");
            }
            u.user_money = money(balance.subtract(money(o.money_paid)));
            o.status = "no_deliver";
            o.pay_id = 8;
            o.pay_time = ShopServer.now();
            for (ShopState.OrderLine line : o.lines) {
                ShopState.Goods g = server.goods(line.goods_id);
                if (g != null) {
                    g.sell_count += line.buy_number;
                }
            }
            ShopState.PayNotice n = new ShopState.PayNotice();
            n.user_id = u.user_id;
            n.title = "支付成功";
            n.content = "您的订单" + o.order_sn + "已用余额支付" + o.money_paid + "元，我们会尽快发货。";
            n.intime = ShopServer.nowSeconds();
            state.payNotices.add(n);
            return ok("支付成功", obj("pt_id", o.pt_id, "order_sn", o.order_sn));
        }
        if ("7".equals(payId)) {
            o.pay_id = 7;
            String tradeNo = o.order_sn + "A";
            String con = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + tradeNo
                    + "&total_amount=" + o.money_paid + "&subject=order" + o.order_sn;
            return ok(obj("pt_id", o.pt_id, "order_sn", o.order_sn, "out_trade_no", tradeNo, "con", con));
        }
        if ("9".equals(payId)) {
            o.pay_id = 9;
            if (signedVersion) {
                return ok(obj("pt_id", o.pt_id, "order_sn", o.order_sn));
            }
            String nonce = ShopServer.md5(o.order_sn + ShopServer.nowSeconds()).substring(0, 16);
            String time = String.valueOf(ShopServer.nowSeconds());
            String prepay = "wx" + o.order_sn;
            return ok(obj("pt_id", o.pt_id, "order_sn", o.order_sn, "appid", "YOUR_WX_APP_ID", "mch_id", "1900000109",
                    "prepay_id", prepay, "nonce_str", nonce, "time", time,
                    "sign", ShopServer.md5(prepay + nonce + time).toUpperCase()));
        }
        if ("6".equals(payId)) {
            ShopState.User friend = server.userByName(req.get("friend_name"));
            if (friend == null || friend == u) {
                return fail("代付账号不存在");
            }
            o.friend_name = friend.username;
            ShopState.PayNotice n = new ShopState.PayNotice();
            n.user_id = friend.user_id;
            n.title = "代付请求";
            n.content = u.username + "请您代付订单" + o.order_sn + "，金额" + o.money_paid + "元。";
            n.intime = ShopServer.nowSeconds();
            state.payNotices.add(n);
            return ok("代付消息发送成功", obj("pt_id", o.pt_id, "order_sn", o.order_sn));
        }
        return fail("支付方式错误");
    }

    /** The Alipay authorisation request string the app hands to AuthTask. */
    private ShopServer.Reply alipayAuth(ShopServer.Req req) {
        if (server.userById(req.get("user_id")) == null) {
            return fail("用户不存在");
        }
        return ok("apiname=com.alipay.account.auth&app_id=2021000000000000&app_name=mc&auth_type=AUTHACCOUNT"
                + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=2088000000000000"
                + "&product_id=APP_FAST_LOGIN&scope=kuaijie&target_id=" + req.get("user_id") + "&sign_type=RSA2");
    }

    /** 200 only once the order is paid. */
    private ShopServer.Reply alipayQuery(ShopServer.Req req) {
        for (ShopState.Order o : state.orders) {
            if (o.order_sn.equals(req.get("order_sn"))) {
                return "no_pay".equals(o.status) ? fail("订单未支付") : ok("支付成功", null);
            }
        }
        return fail("订单不存在");
    }

    // ---- withdrawal bank cards, commissions ----

    /** status 0 until the real name is verified; bankList the user's cards. */
    private ShopServer.Reply bankCards(ShopServer.Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (ShopState.BankCard b : state.bankCards) {
            if (b.user_id == req.user.user_id) {
                String digits = b.bank_cards;
                list.add(obj("id", String.valueOf(b.id), "bank", b.bank, "bank_type", b.bank_type,
                        "bank_cards", b.bank_cards, "bank_address", b.bank_address,
                        "weihao", digits.substring(Math.max(0, digits.length() - 4))));
            }
        }
        return ok(obj("status", req.user.is_upd, "bankList", list));
    }

    private String checkBank(ShopServer.Req req) {
        if (req.user.is_upd != 1) {
            return "请先实名认证";
        }
        if (!req.get("bank_cards").matches("\\d{12,19}")) {
            return "银行卡号有误";
        }
        if (req.get("bank_address").trim().isEmpty()) {
            return "请填写开户行";
        }
        return null;
    }

    private ShopServer.Reply addBank(ShopServer.Req req) {
        String error = checkBank(req);
        if (error != null) {
            return fail(error);
        }
        int bankType = req.getInt("bank_type", 0);
        if (bankType < 1 || bankType > 12 || req.get("bank").trim().isEmpty()) {
            return fail("请选择银行");
        }
        int id = 0;
        for (ShopState.BankCard b : state.bankCards) {
            id = Math.max(id, b.id);
            if (b.user_id == req.user.user_id && b.bank_cards.equals(req.get("bank_cards"))) {
                return fail("该银行卡已添加");
            }
        }
        ShopState.BankCard b = new ShopState.BankCard();
        b.id = id + 1;
        b.user_id = req.user.user_id;
        b.bank = req.get("bank");
        b.bank_type = String.valueOf(bankType);
        b.bank_cards = req.get("bank_cards");
        b.bank_address = req.get("bank_address");
        state.bankCards.add(b);
        return ok("添加成功", null);
    }

    /** Updates the number and branch; the bank only when a bank_type 1..12 is sent. */
    private ShopServer.Reply updateBank(ShopServer.Req req) {
        ShopState.BankCard card = null;
        for (ShopState.BankCard b : state.bankCards) {
            if (b.user_id == req.user.user_id && String.valueOf(b.id).equals(req.get("id"))) {
                card = b;
            }
        }
        if (card == null) {
            return fail("银行卡不存在");
        }
        String error = checkBank(req);
        if (error != null) {
            return fail(error);
        }
        int bankType = req.getInt("bank_type", 0);
        if (bankType >= 1 && bankType <= 12 && !req.get("bank").trim().isEmpty()) {
            card.bank = req.get("bank");
            card.bank_type = String.valueOf(bankType);
        }
        card.bank_cards = req.get("bank_cards");
        card.bank_address = req.get("bank_address");
        return ok("修改成功", null);
    }

    private ShopServer.Reply commissions(ShopServer.Req req) {
        List<ShopState.Commission> list = new ArrayList<>();
        for (ShopState.Commission c : state.commissions) {
            if (c.user_id == req.user.user_id) {
                list.add(c);
            }
        }
        return ok(page(list, req.getInt("page", 1), 15));
    }
}
