/*
 * Stand-in for the shop's API server: the user-centre services (User.center.*, User.aliLive.*) —
 * the "Me" page, coupons, sign-in, the lucky draw, history, profile, cancellation and lists.
 */
package shopserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.ok;
import static shopserver.ShopServer.page;

class CenterService {

    private final ShopServer server;
    private final ShopState state;

    CenterService(ShopServer server) {
        this.server = server;
        this.state = server.state();
    }

    void register(Map<String, ShopServer.Service> m) {
        m.put("User.center.getInfoNew1", server.authed(this::mine));
        m.put("User.center.getGameUrl", server.authed(this::gameUrl));
        m.put("User.center.getUserCallInfo", server.authed(this::callInfo));
        m.put("User.center.callUserReg", server.authed(this::callReg));
        m.put("User.center.getUserAllCoupon", server.authed(this::allCoupons));
        m.put("User.center.userCouponLog", server.authed(this::couponLog));
        m.put("User.center.getNewCouponGoods", server.authed(this::couponGoods));
        m.put("User.center.userGetNineCoupon", server.authed(this::nineCoupon));
        m.put("User.center.signIn", server.authed(this::signIn));
        m.put("User.center.getChouJ", server.authed(this::drawInfo));
        m.put("User.center.getResult", server.authed(this::drawResult));
        m.put("User.center.userBrowser", server.authed(this::browser));
        m.put("User.center.clearAllBrowser", server.authed(this::clearBrowser));
        m.put("User.center.userCancellation", server.authed(this::cancel));
        m.put("User.center.getUserInfo", server.authed(this::userInfo));
        m.put("User.center.updateInfo", server.authed(this::updateInfo));
        m.put("User.center.topList", server.authed(this::topList));
        m.put("User.center.userActList", server.authed(this::activities));
        m.put("User.center.getMyPt", server.authed(this::myPinTuan));
        m.put("User.center.getGuessGoods", this::guessGoods);
        m.put("User.aliLive.aliLiveCard", server.authed(this::live));
    }

    // ---- coupons (also used by the store and account services) ----

    static ShopState.CouponTemplate template(ShopState state, String claim) {
        for (ShopState.CouponTemplate t : state.couponTemplates) {
            if (t.claim.equals(claim)) {
                return t;
            }
        }
        return null;
    }

    /** Gives the user a new unused coupon of the template with this claim name. */
    static ShopState.Coupon giveCoupon(ShopState state, ShopState.User u, String claim) {
        ShopState.CouponTemplate t = template(state, claim);
        if (t == null) {
            return null;
        }
        ShopState.Coupon c = new ShopState.Coupon();
        int id = 0;
        for (ShopState.Coupon other : state.coupons) {
            id = Math.max(id, other.id);
        }
        c.id = id + 1;
        c.user_id = u.user_id;
        c.tpl = t.id;
        c.type = t.type;
        c.name = t.name;
        c.price = t.price;
        c.min_price = t.min_price;
        c.time1 = ShopServer.today();
        c.time2 = ShopServer.daysFromToday(t.days);
        c.status = 0;
        state.coupons.add(c);
        return c;
    }

    /** The user's coupons, after marking unused ones past their end date as expired. */
    static List<ShopState.Coupon> coupons(ShopState state, ShopState.User u) {
        String today = ShopServer.today();
        List<ShopState.Coupon> list = new ArrayList<>();
        for (ShopState.Coupon c : state.coupons) {
            if (c.user_id == u.user_id) {
                if (c.status == 0 && c.time2.compareTo(today) < 0) {
                    c.status = 2;
                }
                list.add(c);
            }
        }
        return list;
    }

    /** The user's unused coupon of this template, if any. */
    static ShopState.Coupon unusedCoupon(ShopState state, ShopState.User u, String claim) {
        ShopState.CouponTemplate t = template(state, claim);
        for (ShopState.Coupon c : coupons(state, u)) {
            if (t != null && c.tpl == t.id && c.status == 0) {
                return c;
            }
        }
        return null;
    }

    static boolean everHad(ShopState state, ShopState.User u, String claim) {
        ShopState.CouponTemplate t = template(state, claim);
        for (ShopState.Coupon c : state.coupons) {
            if (t != null && c.user_id == u.user_id && c.tpl == t.id) {
                return true;
            }
        }
        return false;
    }

    private ShopServer.Reply allCoupons(ShopServer.Req req) {
        List<ShopState.Coupon> mine = coupons(state, req.user);
        List<Map<String, Object>> info = new ArrayList<>();
        for (ShopState.CouponType t : state.couponTypes) {
            int number = 0;
            for (ShopState.Coupon c : mine) {
                if (c.type == t.type && c.status == 0) {
                    number++;
                }
            }
            info.add(obj("type", t.type, "name", t.name, "number", number));
        }
        int type = req.getInt("type", 0);
        int status = req.getInt("status", 0);
        List<ShopState.Coupon> list = new ArrayList<>();
        for (ShopState.Coupon c : mine) {
            if (c.type == type && c.status == status) {
                list.add(c);
            }
        }
        return ok(obj("info", info, "coupon", page(list, req.getInt("page", 1), 10)));
    }

    /** Used (status 1) or expired (status 2) coupons of every type. */
    private ShopServer.Reply couponLog(ShopServer.Req req) {
        int status = req.getInt("status", 1);
        List<ShopState.Coupon> list = new ArrayList<>();
        for (ShopState.Coupon c : coupons(state, req.user)) {
            if (c.status == status) {
                list.add(c);
            }
        }
        return ok(page(list, req.getInt("page", 1), 10));
    }

    /** Goods a coupon applies to: the full-reduction goods for type 1, else goods dearer than its value. */
    private ShopServer.Reply couponGoods(ShopServer.Req req) {
        int type = req.getInt("type", 0);
        BigDecimal price = ShopServer.money(req.get("price").isEmpty() ? "0" : req.get("price"));
        List<ShopState.Goods> list = new ArrayList<>();
        for (ShopState.Goods g : state.goods) {
            if (type == 1 ? g.is_reduction == 1 : ShopServer.money(g.real_price).compareTo(price) > 0) {
                list.add(g);
            }
        }
        return ok(page(list, req.getInt("page", 1), 10));
    }

    /** One of the three coupons of partition 19; each can be claimed once. */
    private ShopServer.Reply nineCoupon(ShopServer.Req req) {
        String claim = "nine" + req.get("type");
        if (template(state, claim) == null) {
            return fail("优惠券不存在");
        }
        if (everHad(state, req.user, claim)) {
            return fail("您已领取过该优惠券");
        }
        giveCoupon(state, req.user, claim);
        return ok("领取成功", null);
    }

    // ---- the "Me" page ----

    private ShopServer.Reply mine(ShopServer.Req req) {
        ShopState.User u = req.user;
        int coupons = 0;
        for (ShopState.Coupon c : coupons(state, u)) {
            if (c.status == 0) {
                coupons++;
            }
        }
        int acts = 0;
        for (ShopState.Activity a : state.activities) {
            if (a.user_id == u.user_id) {
                acts++;
            }
        }
        int noPay = 0;
        int noDeliver = 0;
        int deliver = 0;
        int noComment = 0;
        for (ShopState.Order o : state.orders) {
            if (o.user_id == u.user_id) {
                noPay += "no_pay".equals(o.status) ? 1 : 0;
                noDeliver += "no_deliver".equals(o.status) ? 1 : 0;
                deliver += "deliver".equals(o.status) ? 1 : 0;
                noComment += "no_comment".equals(o.status) ? 1 : 0;
            }
        }
        List<Map<String, Object>> assets = new ArrayList<>();
        assets.add(obj("assets_name", "优惠券", "assets_val", String.valueOf(coupons)));
        assets.add(obj("assets_name", "余额", "assets_val", u.user_money));
        assets.add(obj("assets_name", "活动", "assets_val", String.valueOf(acts)));
        assets.add(obj("assets_name", "金豆", "assets_val", String.valueOf(u.bean)));
        Map<String, Object> userInfo = obj("user_name", u.username, "nickname", u.nickname, "user_face", u.user_face,
                "user_rank", u.user_rank, "is_invite", u.inviter.isEmpty() ? 1 : 0,
                "is_loginPwd", u.password.isEmpty() ? "0" : "1", "is_payPwd", u.pay_pwd.isEmpty() ? "0" : "1",
                "is_smrz", u.is_upd, "real_name", u.real_name, "card_id", u.card_id, "pv", String.valueOf(u.pv));
        Map<String, Object> orders = obj("no_pay", String.valueOf(noPay), "no_deliver", String.valueOf(noDeliver),
                "deliver", String.valueOf(deliver), "no_comment", String.valueOf(noComment));
        ShopState.Mine m = state.mine;
        return ok(obj("userInfo", userInfo, "assets", assets, "orders", orders, "service", m.service,
                "callImg", m.callImg, "playGaming", m.playGaming, "sanYaTravel", m.sanYaTravel,
                "top_img", m.top_img, "travelImg", m.travelImg, "interests", m.interests));
    }

    private ShopServer.Reply gameUrl(ShopServer.Req req) {
        return ok(state.mine.game_url + "?user_id=" + req.user.user_id);
    }

    private ShopServer.Reply callInfo(ShopServer.Req req) {
        return ok(obj("is_bank", req.user.is_bank));
    }

    private ShopServer.Reply callReg(ShopServer.Req req) {
        if (req.user.is_bank == 1) {
            return fail("该账号已绑定");
        }
        if (req.user.mobile.isEmpty()) {
            return fail("请先绑定手机号");
        }
        req.user.is_bank = 1;
        return ok("绑定成功", null);
    }

    // ---- sign-in and lucky draw ----

    /** Adds beans once a day; consecutive days count up. */
    private ShopServer.Reply signIn(ShopServer.Req req) {
        ShopState.User u = req.user;
        String today = ShopServer.today();
        if (today.equals(u.last_sign)) {
            return fail("今天已经签到过了");
        }
        u.sign_days = ShopServer.daysFromToday(-1).equals(u.last_sign) ? u.sign_days + 1 : 1;
        u.last_sign = today;
        u.bean += state.signBeans;
        return ok("签到成功", obj("days", String.valueOf(u.sign_days), "number", String.valueOf(state.signBeans)));
    }

    private ShopServer.Reply drawInfo(ShopServer.Req req) {
        ShopState.Draw d = state.draw;
        List<ShopState.Prize> prizes = new ArrayList<>(d.prizes);
        Collections.sort(prizes, new Comparator<ShopState.Prize>() {
            @Override
            public int compare(ShopState.Prize a, ShopState.Prize b) {
                return a.num - b.num;
            }
        });
        List<Map<String, Object>> info = new ArrayList<>();
        for (ShopState.Prize p : prizes) {
            info.add(obj("num", p.num, "jp_name", p.jp_name, "jp_img", p.jp_img));
        }
        List<ShopState.DrawLog> logs = new ArrayList<>(d.logs);
        Collections.reverse(logs);
        return ok(obj("q_num", d.q_num, "big_name", d.big_name, "big_img", d.big_img, "android_img", d.android_img,
                "info", info, "logs", page(logs, 1, 20)));
    }

    /** Type 1 draws once, type 2 ten times; each spends beans, refused when there are not enough. */
    private ShopServer.Reply drawResult(ShopServer.Req req) {
        ShopState.User u = req.user;
        ShopState.Draw d = state.draw;
        String type = req.get("type");
        int cost;
        int times;
        if ("1".equals(type)) {
            cost = d.cost_one;
            times = 1;
        } else if ("2".equals(type)) {
            cost = d.cost_ten;
            times = 10;
        } else {
            return fail("抽奖类型错误");
        }
        if (u.bean < cost) {
            return fail("金豆不足");
        }
        u.bean -= cost;
        int total = 0;
        for (ShopState.Prize p : d.prizes) {
            total += p.weight;
        }
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < times; i++) {
            int roll = server.random.nextInt(total);
            for (ShopState.Prize p : d.prizes) {
                roll -= p.weight;
                if (roll < 0) {
                    result.add(p.num);
                    u.bean += p.beans;
                    if (p.coupon != null && !p.coupon.isEmpty()) {
                        giveCoupon(state, u, p.coupon);
                    }
                    ShopState.DrawLog log = new ShopState.DrawLog();
                    log.user_name = u.nickname.isEmpty() ? u.username : u.nickname;
                    log.jp_name = p.jp_name;
                    d.logs.add(log);
                    break;
                }
            }
        }
        return ok(result);
    }

    // ---- history, profile, cancellation ----

    private ShopServer.Reply browser(ShopServer.Req req) {
        List<ShopState.Browse> mine = new ArrayList<>();
        for (ShopState.Browse b : state.browse) {
            if (b.user_id == req.user.user_id) {
                mine.add(b);
            }
        }
        Collections.sort(mine, new Comparator<ShopState.Browse>() {
            @Override
            public int compare(ShopState.Browse a, ShopState.Browse b) {
                return Long.compare(b.intime, a.intime);
            }
        });
        List<ShopState.Goods> goods = new ArrayList<>();
        for (ShopState.Browse b : page(mine, req.getInt("page", 1), 10)) {
            ShopState.Goods g = server.goods(b.goods_id);
            if (g != null) {
                goods.add(g);
            }
        }
        return ok(obj("goods", goods));
    }

    private ShopServer.Reply clearBrowser(ShopServer.Req req) {
        List<ShopState.Browse> keep = new ArrayList<>();
        for (ShopState.Browse b : state.browse) {
            if (b.user_id != req.user.user_id) {
                keep.add(b);
            }
        }
        state.browse = keep;
        return ok("清空成功", null);
    }

    /** Closes the account (after the SMS code); it can't log in afterwards. */
    private ShopServer.Reply cancel(ShopServer.Req req) {
        ShopState.User u = req.user;
        if (u.mobile.isEmpty()) {
            return fail("请先绑定手机号");
        }
        if (!server.codeOk(u.mobile, req.get("mobile_code"))) {
            return fail("验证码错误");
        }
        state.smsCodes.remove(u.mobile);
        u.cancelled = true;
        u.key = "";
        return ok("注销成功", null);
    }

    private ShopServer.Reply userInfo(ShopServer.Req req) {
        ShopState.User u = req.user;
        return ok(obj("user_face", u.user_face, "real_name", u.real_name, "card_id", u.card_id, "is_upd", u.is_upd));
    }

    /** Real name and ID number (once), with an optional new avatar file under "user_face". */
    private ShopServer.Reply updateInfo(ShopServer.Req req) {
        ShopState.User u = req.user;
        if (u.is_upd == 1) {
            return fail("已认证，不能修改");
        }
        if (req.get("real_name").trim().isEmpty()) {
            return fail("请输入真实姓名");
        }
        if (!req.get("card_id").matches("\\d{17}[\\dXx]")) {
            return fail("身份证号格式错误");
        }
        u.real_name = req.get("real_name").trim();
        u.card_id = req.get("card_id").toUpperCase();
        u.is_upd = 1;
        ShopServer.Upload face = req.files.get("user_face");
        if (face != null && face.bytes.length > 0) {
            String name = face.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            u.user_face = "https://img.shop.example/face/" + u.user_id + "/" + (state.uploads.size() + 1) + "-" + name;
            state.uploads.put(u.user_face, face.bytes);
        }
        return ok("提交成功", null);
    }

    // ---- lists ----

    private ShopServer.Reply topList(ShopServer.Req req) {
        ShopState.TopLists lists = state.top.lists.get(req.get("type"));
        if (lists == null) {
            return fail("榜单不存在");
        }
        return ok(obj("month", state.top.month, "rule_img", state.top.rule_img, "specList", state.top.specList,
                "firstList", lists.firstList, "secondList", lists.secondList, "thirdList", lists.thirdList,
                "list", lists.list));
    }

    /** The user's activities of one status (all of them when no status is sent). */
    private ShopServer.Reply activities(ShopServer.Req req) {
        List<ShopState.Activity> list = new ArrayList<>();
        for (ShopState.Activity a : state.activities) {
            if (a.user_id == req.user.user_id && (req.get("status").isEmpty() || req.get("status").equals(a.status))) {
                list.add(a);
            }
        }
        return ok(list);
    }

    /** The user's group-buys; status 0 all, 1 in progress, 2 succeeded, 3 failed. */
    private ShopServer.Reply myPinTuan(ShopServer.Req req) {
        int status = req.getInt("status", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (ShopState.PinTuan p : state.pintuan) {
            if (p.user_id == req.user.user_id && (status == 0 || p.status == status)) {
                ShopState.Goods g = server.goods(p.goods_id);
                list.add(obj("pt_id", p.pt_id, "goods_id", p.goods_id, "goods_name", g == null ? "" : g.goods_name,
                        "goods_img", g == null ? "" : g.goods_img, "real_price", g == null ? "" : g.real_price,
                        "status", p.status, "need_num", p.need_num, "join_num", p.join_num, "add_time", p.add_time));
            }
        }
        return ok(page(list, req.getInt("page", 1), 10));
    }

    /** "Guess you like": the best-selling goods. */
    private ShopServer.Reply guessGoods(ShopServer.Req req) {
        List<ShopState.Goods> list = new ArrayList<>(state.goods);
        Collections.sort(list, new Comparator<ShopState.Goods>() {
            @Override
            public int compare(ShopState.Goods a, ShopState.Goods b) {
                return b.sell_count - a.sell_count;
            }
        });
        return ok(page(list, 1, 6));
    }

    private ShopServer.Reply live(ShopServer.Req req) {
        ShopState.Live l = state.live;
        long left = Math.max(0, server.startSeconds + l.countdown - ShopServer.nowSeconds());
        return ok(obj("yg_img", l.yg_img, "intime", left,
                "goods", page(server.goodsList(l.goods), req.getInt("page", 1), 10)));
    }
}
