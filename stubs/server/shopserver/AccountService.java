/*
 * Stand-in for the shop's API server: the account services (User.user.*, User.common.*) — logins,
 * SMS codes, passwords, mobiles, addresses, base info and notices.
 */
package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.ok;

class AccountService {

    private final ShopServer server;
    private final ShopState state;

    AccountService(ShopServer server) {
        this.server = server;
        this.state = server.state();
    }

    void register(Map<String, ShopServer.Service> m) {
        m.put("User.user.login", this::login);
        m.put("User.user.mobileLoginnew", this::mobileLogin);
        m.put("User.user.userThirdLogin", this::thirdLogin);
        m.put("User.common.sendSms", this::sendSms);
        m.put("User.user.getBaseInfo", this::baseInfo);
        m.put("User.user.addActivityUser", this::addActivityUser);
        m.put("User.user.forgetPwd", this::forgetPwd);
        m.put("User.user.resetPwd", server.authed(this::resetPwd));
        m.put("User.user.setPayPwd", server.authed(this::setPayPwd));
        m.put("User.user.checkCode", server.authed(this::checkCode));
        m.put("User.user.updateMobile", server.authed(this::updateMobile));
        m.put("User.user.userBandMobile", server.authed(this::bandMobile));
        m.put("User.user.insertAddress", server.authed(this::insertAddress));
        m.put("User.user.updateAddress", server.authed(this::updateAddress));
        m.put("User.user.deleteAddress", server.authed(this::deleteAddress));
        m.put("User.common.getNoticesInfo", this::notices);
        m.put("User.common.getWxTCode", server.authed(this::wxCode));
    }

    /** The LoginBean data of a user who has just been given a session. */
    private Map<String, Object> loginData(ShopState.User u, int isReg) {
        return obj("user_id", String.valueOf(u.user_id), "username", u.username, "mobile", u.mobile,
                "time", u.time, "key", u.key, "nickname", u.nickname, "invite_code", u.invite_code,
                "user_rank", u.user_rank, "syy_id", u.syy_id, "user_face", u.user_face, "reg_time", u.reg_time,
                "is_invite", u.inviter.isEmpty() ? 1 : 0, "is_reg", isReg);
    }

    private ShopServer.Reply login(ShopServer.Req req) {
        ShopState.User u = server.userByName(req.get("username"));
        if (u == null) {
            for (ShopState.User other : state.users) {
                if (other.cancelled && (other.username.equals(req.get("username")) || other.mobile.equals(req.get("username")))) {
                    return fail("该账号已注销");
                }
            }
        }
        if (u == null || u.password.isEmpty() || !u.password.equals(req.get("password"))) {
            return fail("账号或密码错误");
        }
        server.newSession(u);
        return ok("登录成功", loginData(u, 0));
    }

    /** Logs in by SMS code, registering the mobile when no account has it. */
    private ShopServer.Reply mobileLogin(ShopServer.Req req) {
        String mobile = req.get("mobile");
        if (!server.codeOk(mobile, req.get("mobile_code"))) {
            return fail("验证码错误");
        }
        state.smsCodes.remove(mobile);
        ShopState.User u = server.userByMobile(mobile);
        int isReg = 0;
        if (u == null) {
            u = new ShopState.User();
            int id = 10000;
            for (ShopState.User other : state.users) {
                if (other.user_id > id && other.user_id < 400000) {
                    id = other.user_id;
                }
            }
            u.user_id = id + 1;
            u.username = "u" + mobile;
            u.mobile = mobile;
            u.nickname = "用户" + mobile.substring(mobile.length() - 4);
            u.reg_time = String.valueOf(ShopServer.nowSeconds());
            u.invite_code = inviteCode();
            String inviteName = req.get("invite_name");
            if (!inviteName.isEmpty()) {
                for (ShopState.User other : state.users) {
                    if (!other.cancelled && (inviteName.equals(other.invite_code) || inviteName.equals(other.username))) {
                        u.inviter = other.username;
                    }
                }
            }
            if (!u.inviter.isEmpty()) {
                CenterService.giveCoupon(state, u, "newuser");
            }
            state.users.add(u);
            isReg = 1;
        }
        String openid = req.get("openid");
        if (!openid.isEmpty() && !u.openids.contains(openid)) {
            u.openids.add(openid);
        }
        server.newSession(u);
        return ok("登录成功", loginData(u, isReg));
    }

    private String inviteCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(letters.charAt(server.random.nextInt(letters.length())));
            }
            boolean used = false;
            for (ShopState.User other : state.users) {
                used |= code.toString().equals(other.invite_code);
            }
            if (!used) {
                return code.toString();
            }
        }
    }

    /** QQ/WeChat login: the account bound to the openid, or an empty user_id when there is none. */
    private ShopServer.Reply thirdLogin(ShopServer.Req req) {
        String openid = req.get("openid");
        for (ShopState.User u : state.users) {
            if (!u.cancelled && !openid.isEmpty() && u.openids.contains(openid)) {
                server.newSession(u);
                return ok("登录成功", loginData(u, 0));
            }
        }
        return ok("未绑定账号", obj("user_id", ""));
    }

    /**
     * Issues a 4-digit code and prints it, since no SMS can be sent. Types 2, 5, 6, 13 need an
     * account with that mobile; 7 and 9 (a new mobile) need one without.
     */
    private ShopServer.Reply sendSms(ShopServer.Req req) {
        String mobile = req.get("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return fail("手机号码有误");
        }
        String type = req.get("sms_type");
        ShopState.User owner = server.userByMobile(mobile);
        if (("2".equals(type) || "5".equals(type) || "6".equals(type) || "13".equals(type)) && owner == null) {
            return fail("该手机号未注册");
        }
        if (("7".equals(type) || "9".equals(type)) && owner != null) {
            return fail("该手机号已被绑定");
        }
        String code = String.format("%04d", server.random.nextInt(10000));
        state.smsCodes.put(mobile, code);
        System.out.println("[shop-server] SMS to " + mobile + " (" + req.get("sms_desc") + ", type " + type + "): code " + code);
        return ok("发送成功", null);
    }

    private ShopServer.Reply baseInfo(ShopServer.Req req) {
        ShopState.Base b = state.base;
        int count = 0;
        for (ShopState.CartLine line : state.cart) {
            if (String.valueOf(line.user_id).equals(req.get("user_id"))) {
                count++;
            }
        }
        return ok(obj("versionCode", b.versionCode, "versionName", b.versionName, "is_turn", b.is_turn,
                "is_upd", b.is_upd, "is_all", b.is_all, "type", b.type, "part_type", b.part_type,
                "part_id", b.part_id, "is_pt", b.is_pt, "part_two_id", b.part_two_id, "part_name", b.part_name,
                "goods_id", b.goods_id, "is_ok", b.is_ok, "timgs", b.timgs, "live_status", b.live_status,
                "live_img", b.live_img, "count", String.valueOf(count)));
    }

    /** The scanned activity QR: a one-time activity coupon (201 once joined). */
    private ShopServer.Reply addActivityUser(ShopServer.Req req) {
        ShopState.User u = server.userById(req.get("user_id"));
        if (u == null) {
            return fail(202, "用户不存在");
        }
        if (u.activity_joined) {
            return fail(201, "您已参加过该活动");
        }
        u.activity_joined = true;
        CenterService.giveCoupon(state, u, "activity");
        return ok("参与成功", null);
    }

    private ShopServer.Reply forgetPwd(ShopServer.Req req) {
        String mobile = req.get("mobile");
        ShopState.User u = server.userByMobile(mobile);
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!server.codeOk(mobile, req.get("mobile_code"))) {
            return fail("验证码错误");
        }
        if (req.get("password").length() < 6) {
            return fail("密码不能少于6位");
        }
        state.smsCodes.remove(mobile);
        u.password = req.get("password");
        return ok("密码设置成功", null);
    }

    private ShopServer.Reply resetPwd(ShopServer.Req req) {
        ShopState.User u = req.user;
        if (u.password.isEmpty() || !u.password.equals(req.get("oldPassword"))) {
            return fail("原密码错误");
        }
        if (req.get("newPassword").length() < 6) {
            return fail("密码不能少于6位");
        }
        u.password = req.get("newPassword");
        return ok("修改成功", null);
    }

    private ShopServer.Reply setPayPwd(ShopServer.Req req) {
        ShopState.User u = req.user;
        if (!server.codeOk(u.mobile, req.get("mobile_code"))) {
            return fail("验证码错误");
        }
        if (!req.get("payPassword").matches("\\d{6}")) {
            return fail("支付密码须为6位数字");
        }
        state.smsCodes.remove(u.mobile);
        u.pay_pwd = ShopServer.md5(req.get("payPassword"));
        return ok("设置成功", null);
    }

    /** Step 1 of a mobile change: checks the code sent to the current mobile (kept for step 2). */
    private ShopServer.Reply checkCode(ShopServer.Req req) {
        if (!server.codeOk(req.user.mobile, req.get("mobile_code"))) {
            return fail("验证码错误");
        }
        return ok("验证成功", null);
    }

    private ShopServer.Reply updateMobile(ShopServer.Req req) {
        ShopState.User u = req.user;
        String newMobile = req.get("new_mobile");
        if (!server.codeOk(u.mobile, req.get("mobile_code"))) {
            return fail("原手机号验证码错误");
        }
        if (!newMobile.matches("1\\d{10}")) {
            return fail("手机号码有误");
        }
        if (server.userByMobile(newMobile) != null) {
            return fail("该手机号已被绑定");
        }
        if (!server.codeOk(newMobile, req.get("new_mobile_code"))) {
            return fail("验证码错误");
        }
        state.smsCodes.remove(u.mobile);
        state.smsCodes.remove(newMobile);
        u.mobile = newMobile;
        return ok("修改成功", null);
    }

    /** Binds a first mobile to an account that has none (the syy accounts). */
    private ShopServer.Reply bandMobile(ShopServer.Req req) {
        ShopState.User u = req.user;
        String mobile = req.get("band_mobile");
        if (!u.mobile.isEmpty()) {
            return fail("该账号已绑定手机号");
        }
        if (server.userByMobile(mobile) != null) {
            return fail("该手机号已被绑定");
        }
        if (!server.codeOk(mobile, req.get("mobile_code"))) {
            return fail("验证码错误");
        }
        state.smsCodes.remove(mobile);
        u.mobile = mobile;
        return ok("绑定成功", null);
    }

    private ShopServer.Reply insertAddress(ShopServer.Req req) {
        String error = checkAddress(req);
        if (error != null) {
            return fail(error);
        }
        ShopState.Address a = new ShopState.Address();
        int id = 0;
        for (ShopState.Address other : state.addresses) {
            id = Math.max(id, other.address_id);
        }
        a.address_id = id + 1;
        a.user_id = req.user.user_id;
        boolean first = addresses(req.user).isEmpty();
        fillAddress(a, req);
        if (first) {
            a.is_default = "1";
        }
        state.addresses.add(a);
        return ok("添加成功", obj("address_id", String.valueOf(a.address_id)));
    }

    private ShopServer.Reply updateAddress(ShopServer.Req req) {
        ShopState.Address a = address(req);
        if (a == null) {
            return fail("地址不存在");
        }
        String error = checkAddress(req);
        if (error != null) {
            return fail(error);
        }
        fillAddress(a, req);
        return ok("修改成功", null);
    }

    private ShopServer.Reply deleteAddress(ShopServer.Req req) {
        ShopState.Address a = address(req);
        if (a == null) {
            return fail("地址不存在");
        }
        state.addresses.remove(a);
        List<ShopState.Address> left = addresses(req.user);
        if ("1".equals(a.is_default) && !left.isEmpty()) {
            left.get(0).is_default = "1";
        }
        return ok("删除成功", null);
    }

    private String checkAddress(ShopServer.Req req) {
        if (req.get("consignee").trim().isEmpty()) {
            return "请输入收货人";
        }
        if (!req.get("tel").matches("1\\d{10}")) {
            return "手机号码有误";
        }
        if (req.get("address").trim().isEmpty() || req.get("details").trim().isEmpty()) {
            return "请填写完整地址";
        }
        return null;
    }

    private void fillAddress(ShopState.Address a, ShopServer.Req req) {
        a.tag = req.get("tag");
        a.consignee = req.get("consignee");
        a.tel = req.get("tel");
        a.address = req.get("address");
        a.details = req.get("details");
        if ("1".equals(req.get("is_default"))) {
            for (ShopState.Address other : addresses(req.user)) {
                other.is_default = "0";
            }
            a.is_default = "1";
        } else {
            a.is_default = "0";
        }
    }

    private ShopState.Address address(ShopServer.Req req) {
        for (ShopState.Address a : state.addresses) {
            if (a.user_id == req.user.user_id && String.valueOf(a.address_id).equals(req.get("address_id"))) {
                return a;
            }
        }
        return null;
    }

    private List<ShopState.Address> addresses(ShopState.User u) {
        List<ShopState.Address> list = new ArrayList<>();
        for (ShopState.Address a : state.addresses) {
            if (a.user_id == u.user_id) {
                list.add(a);
            }
        }
        return list;
    }

    /** Offers (type 1, actNotices) and the user's own notices (type 2, payNotices), newest first. */
    private ShopServer.Reply notices(ShopServer.Req req) {
        List<ShopState.PayNotice> own = new ArrayList<>();
        for (ShopState.PayNotice n : state.payNotices) {
            if (String.valueOf(n.user_id).equals(req.get("user_id"))) {
                own.add(0, n);
            }
        }
        return ok(obj("actNotices", state.actNotices, "payNotices", own));
    }

    /** The invite QR image for "code=<invite code>". */
    private ShopServer.Reply wxCode(ShopServer.Req req) {
        String params = req.get("params");
        String code = params.startsWith("code=") ? params.substring("code=".length()) : "";
        if (code.isEmpty()) {
            return fail("获取优惠码失败");
        }
        return ok("https://img.shop.example/wximg/" + code + ".png");
    }
}
