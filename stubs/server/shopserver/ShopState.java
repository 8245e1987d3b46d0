/*
 * Stand-in for the shop's API server (the data side): the in-memory state of one ShopServer,
 * read from the seed file stubs/server/shop-data.json. Field names are the JSON keys of the seed,
 * and where an object is sent to the app as it is, the keys the app's beans read.
 */
package shopserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The live data of one server. A test may read or change any field (take the lock on this
 * object while the server runs, since requests change it too).
 */
public class ShopState {

    public Base base;
    public List<User> users = new ArrayList<>();
    public List<Goods> goods = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public Home home;
    public List<Channel> channels = new ArrayList<>();
    public List<Partition> partitions = new ArrayList<>();
    public List<CouponTemplate> couponTemplates = new ArrayList<>();
    public List<CouponType> couponTypes = new ArrayList<>();
    public List<Coupon> coupons = new ArrayList<>();
    public List<CartLine> cart = new ArrayList<>();
    public List<Address> addresses = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<BankCard> bankCards = new ArrayList<>();
    public Draw draw;
    public List<Province> provinces = new ArrayList<>();
    public List<ActNotice> actNotices = new ArrayList<>();
    public List<PayNotice> payNotices = new ArrayList<>();
    public List<Browse> browse = new ArrayList<>();
    public Mine mine;
    public Top top;
    public List<Activity> activities = new ArrayList<>();
    public List<PinTuan> pintuan = new ArrayList<>();
    public List<Commission> commissions = new ArrayList<>();
    public Live live;
    /** The coupon banner of the cart. */
    public String reductionImg;
    /** The payment-success page's coupon value and pop-up image ("" for none). */
    public String randCouponPrice;
    public String payAdImg = "";
    /** Beans a sign-in adds. */
    public int signBeans = 10;
    /** The last SMS code issued for each mobile (the SMS itself is only printed). */
    public Map<String, String> smsCodes = new HashMap<>();
    /** Avatar files received by User.center.updateInfo, by the URL the user's face now has. */
    public transient Map<String, byte[]> uploads = new LinkedHashMap<>();

    /** Reads the seed file at the given path. */
    public static ShopState load(String path) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            ShopState state = new Gson().fromJson(reader, ShopState.class);
            if (state.smsCodes == null) {
                state.smsCodes = new HashMap<>();
            }
            state.uploads = new LinkedHashMap<>();
            return state;
        }
    }

    public static class Base {
        public String versionCode;
        public String versionName;
        public boolean is_turn;
        public boolean is_upd;
        public boolean is_all;
        public int type;
        public int part_type;
        public int part_id;
        public int is_pt;
        public int part_two_id;
        public String part_name;
        public String goods_id;
        public String is_ok;
        public String timgs;
        public int live_status;
        public String live_img;
    }

    public static class User {
        public int user_id;
        public String username;
        public String password = "";
        /** MD5 (lower-case hex) of the pay password; empty while none is set. */
        public String pay_pwd = "";
        public String mobile = "";
        public String nickname = "";
        public String user_face = "";
        public String syy_id = "0";
        public int user_rank = 1;
        public String reg_time;
        public String invite_code;
        public int is_invite;
        public String inviter = "";
        public List<String> openids = new ArrayList<>();
        public String real_name = "";
        public String card_id = "";
        /** 1 once the real name and ID number are verified. */
        public int is_upd;
        public String user_money = "0.00";
        public int bean;
        public int pv;
        public int sign_days;
        /** yyyy-MM-dd of the last sign-in. */
        public String last_sign = "";
        public int is_bank;
        public boolean activity_joined;
        public boolean cancelled;
        public String key = "";
        public String time = "";
    }

    public static class Goods {
        public int id;
        public String goods_name;
        public String goods_desc;
        public String goods_img;
        public String real_price;
        public String line_price;
        public int goods_num;
        public int sell_count;
        public int is_pt;
        public String presale = "";
        public String type = "0";
        /** Category id (the goods_type of the category bars). */
        public int goods_type;
        public int is_reduction;
        public String is_vip = "0";
        public String is_six = "0";
        public String is_show = "1";
        public int rank_minbuy = 1;
        public String goods_attr = "";
    }

    public static class Category {
        public int id;
        public String type_name;
        public String type_img;
        public List<Category> child;
    }

    public static class Home {
        public List<Rotation> rotation = new ArrayList<>();
        public List<HomePart> partition = new ArrayList<>();
    }

    public static class Rotation {
        public String rotation_img;
        public int turn_type;
        public String goods_id;
        public int is_pt;
        public int part_type;
        public String part_name;
        public String relation_main_id;
        public int relation_vice_id;
    }

    public static class HomePart {
        public int id;
        public int partition_type;
        public String partition_name;
        public String info_img;
        public String goods_id;
        public List<String> show_img;
        public List<Substance> substance;
        public List<ThreeImg> threeImg;
        /** Goods ids shown inside the section; sent as goods objects. */
        public List<Integer> goods;
    }

    public static class Substance {
        public int id;
        public int is_relation;
        public String part_id;
        public String partition_name;
        public int partition_type;
        public String type_name;
        public String type_img;
        public String typeTwo_img;
    }

    public static class ThreeImg {
        public String id;
        public String outside_img;
        public String part_name;
    }

    /** A channel (partwo_id) as App.leader.getOneListInfo serves it. */
    public static class Channel {
        public int partwo_id;
        public String type_name;
        public String img_name;
        public String header_img;
        public String head_img;
        public String bottom_img;
        public String oraments_img;
        public String goods_oraments_img;
        public int is_relation;
        public int part_id;
        public List<Integer> goods;
        public List<Integer> top_goods;
        public List<TopInfo> top_info;
    }

    public static class TopInfo {
        public int id;
        public String img_name;
        public String info_img;
        public String head_img;
        public List<Integer> goods;
    }

    /** A partition (partition_type, id) as App.leader.getPartitionInfo serves it. */
    public static class Partition {
        public int id;
        public int partition_type;
        public int partwo_id;
        public String partition_name;
        public int part_id;
        public String info_img;
        public String inside_img;
        public String header_img;
        public String bottom_img;
        public String oraments_img;
        public String goods_oraments_img;
        public String rule_img;
        public String goods1_img;
        public String goods2_img;
        public String background;
        public int show_type = 1;
        public String show_poster = "";
        public String add_goods_id = "";
        /** Seconds the partition's countdown runs from the server's start. */
        public long countdown;
        public List<Integer> goods;
        public List<Integer> top_goods;
        public List<Integer> hot_goods;
        /** Goods of the "tomorrow" tab (sixType 2) of partitions 6 and 15. */
        public List<Integer> next_goods;
        public List<Integer> pp_goods;
        public List<Integer> ms_goods;
        public List<Integer> bk_goods;
        public List<Integer> zy_goods;
        public List<Integer> sf_goods;
        /** Coupon template claims shown as couponInfo (partition 19). */
        public List<String> coupons;
        public String big_part_name;
        public List<Integer> big_goods;
        public String bean_part_name;
        public List<Integer> bean_goods;
        public List<ActBlock> act;
    }

    public static class ActBlock {
        public String part_name;
        public String background;
        public String goods_sort;
        public List<Integer> goods;
    }

    /** A coupon that can be claimed; `claim` names how (goods1, goods2, nine1..3, activity, draw). */
    public static class CouponTemplate {
        public int id;
        public String claim;
        public int type;
        public String name;
        public String price;
        public String min_price;
        public int days;
    }

    /** One tab of "my coupons" (type 1, 2, 3, 4, 6). */
    public static class CouponType {
        public int type;
        public String name;
    }

    public static class Coupon {
        public int id;
        public int user_id;
        public int tpl;
        public int type;
        public String name;
        public String price;
        public String min_price;
        public String time1;
        public String time2;
        /** 0 unused, 1 used, 2 expired. */
        public int status;
        public String use_time = "";
    }

    public static class CartLine {
        public int card_id;
        public int user_id;
        public int goods_id;
        public int buy_number;
        public String goods_attr = "";
    }

    public static class Address {
        public int address_id;
        public int user_id;
        public String tag;
        public String consignee;
        public String tel;
        public String address;
        public String details;
        public String is_default = "0";
    }

    public static class Order {
        public int order_id;
        public String order_sn;
        public int user_id;
        public List<OrderLine> lines = new ArrayList<>();
        public String goods_amount;
        public String coupon_price = "0.00";
        public String money_paid;
        /** no_pay, no_deliver, deliver, no_comment or done. */
        public String status;
        public int pay_id;
        public int pt_id;
        public String add_time;
        public String pay_time = "";
        public String friend_name = "";
        public Address address;
        public List<Package> packages = new ArrayList<>();
        public Invoice invoice;
        /** Whether getAfterGoods has put its coupon (randCouponPrice) in the account. */
        public boolean rand_coupon;
    }

    public static class OrderLine {
        public int goods_id;
        public String goods_name;
        public String goods_img;
        public String goods_attr;
        public int buy_number;
        public String real_price;
    }

    /** One parcel; sent as the app's ExpressInfoBean. */
    public static class Package {
        public String com;
        public String nu;
        public String state;
        public List<Integer> goods_ids;
        public List<Track> context;
    }

    public static class Track {
        public String time;
        public String desc;
    }

    public static class Invoice {
        public String open_type;
        public String open_name;
        public String open_tel;
        public String open_email;
        public String open_num;
        public String money_paid;
        public String add_time;
    }

    public static class BankCard {
        public int id;
        public int user_id;
        public String bank;
        public String bank_type;
        public String bank_cards;
        public String bank_address;
    }

    public static class Draw {
        public String q_num;
        public String big_name;
        public String big_img;
        public String android_img;
        public int cost_one;
        public int cost_ten;
        public List<Prize> prizes = new ArrayList<>();
        public List<DrawLog> logs = new ArrayList<>();
    }

    public static class Prize {
        /** The value getResult answers for this prize (1..8, or 10 for the ninth). */
        public int num;
        public String jp_name;
        public String jp_img;
        public int weight;
        /** Beans this prize adds; or a coupon template claim; or neither ("thanks"). */
        public int beans;
        public String coupon;
    }

    public static class DrawLog {
        public String user_name;
        public String jp_name;
    }

    public static class Province {
        public String provinceName;
        public List<City> city;
    }

    public static class City {
        public String cityName;
        public List<Region> region;
    }

    public static class Region {
        public String regionName;
    }

    public static class ActNotice {
        public int type;
        public String main_title;
        public String subtitle;
        public String goods_id;
        public String goods_name;
        public String goods_img;
        public long intime;
        public int is_start;
        public int is_end;
        public int part_type;
        public int part_two_id;
        public String part_id;
        public String part_name;
    }

    public static class PayNotice {
        public int user_id;
        public String title;
        public String content;
        public long intime;
    }

    public static class Browse {
        public int user_id;
        public int goods_id;
        public long intime;
    }

    public static class Mine {
        public String callImg;
        public String playGaming;
        public String sanYaTravel;
        public String top_img;
        public String travelImg;
        public String game_url;
        public List<Service> service;
        /** The six member benefits the membership page shows, in display order. */
        public List<Interest> interests;
    }

    public static class Service {
        public int id;
        public String name;
        public String img;
    }

    public static class Interest {
        public String name;
        public String brief;
        public String show_img;
        public String unlocked_img;
        public String explain_img;
    }

    public static class Top {
        public long month;
        public String rule_img;
        public List<TopEntry> specList;
        /** Lists by the request's type ("0" now, "1".."3" the winners of each month). */
        public Map<String, TopLists> lists;
    }

    public static class TopLists {
        public List<TopEntry> firstList;
        public List<TopEntry> secondList;
        public List<TopEntry> thirdList;
        public List<TopEntry> list;
    }

    public static class TopEntry {
        public int rank;
        public String user_name;
        public String nickname;
        public String user_face;
        public String money;
    }

    public static class Activity {
        public int id;
        public int user_id;
        public String title;
        public String img;
        public String status;
        public String start_time;
        public String end_time;
    }

    public static class PinTuan {
        public int pt_id;
        public int user_id;
        public int goods_id;
        /** 1 in progress, 2 succeeded, 3 failed. */
        public int status;
        public int need_num;
        public int join_num;
        public String add_time;
    }

    public static class Commission {
        public int id;
        public int user_id;
        public String order_sn;
        public String goods_name;
        public String goods_img;
        public String price;
        public String commission;
        public String status;
        public String add_time;
    }

    public static class Live {
        public String yg_img;
        /** Seconds until the next live show, from the server's start. */
        public long countdown;
        public List<Integer> goods;
    }
}
