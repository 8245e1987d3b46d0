/*
 * Holds one response envelope made of an int code, a message and a DataBean payload. The payload
 * groups a basics record, user info, sign info, a category list, two goods lists and a topInfo
 * list. Every class here only stores values through getter and setter pairs, with no checks,
 * copying or logic. A getter returns exactly the reference last passed to its setter, or the field
 * default if none was set: 0 for ints, null otherwise. The category and goods lists reuse
 * HomeBean.DataBean's CategoryBean and GoodsBean, so code that already handles those element types
 * can take these lists as they are.
 */
package com.lanrerex.myshop.model;

import java.util.List;

/**
 * Callers reach the payload content through getData(), which is null until setData is called, so
 * it must be checked before chaining further getters.
 */
public class OneListInfoBean {

    /**
     * Kept as a plain int with no meaning attached here; nothing in this class compares it or
     * relates it to message.
     */
    private int code;
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Payload container whose fields may each be null independently, since no constructor or
     * setter requires any of them.
     */
    public static class DataBean {

        private BasicsBean basics;
        private UserInfoBean userInfo;
        private SignInfoBean signInfo;
        /**
         * The element type comes from HomeBean.DataBean, so changing CategoryBean there changes
         * what this list holds.
         */
        private List<HomeBean.DataBean.CategoryBean> category;
        /**
         * topGoods and goods share one element type, and nothing here keeps them disjoint, so the
         * same item can sit in both lists.
         */
        private List<HomeBean.DataBean.GoodsBean> topGoods;
        private List<HomeBean.DataBean.GoodsBean> goods;
        /**
         * This is the only list whose element type is nested in this class, TopInfoBean, defined
         * below.
         */
        private List<TopInfoBean> topInfo;

        public BasicsBean getBasics() {
            return basics;
        }

        public void setBasics(BasicsBean basics) {
            this.basics = basics;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public SignInfoBean getSignInfo() {
            return signInfo;
        }

        public void setSignInfo(SignInfoBean signInfo) {
            this.signInfo = signInfo;
        }

        public List<TopInfoBean> getTopInfo() {
            return topInfo;
        }

        public void setTopInfo(List<TopInfoBean> topInfo) {
            this.topInfo = topInfo;
        }

        public List<HomeBean.DataBean.CategoryBean> getCategory() {
            return category;
        }

        public void setCategory(List<HomeBean.DataBean.CategoryBean> category) {
            this.category = category;
        }

        public List<HomeBean.DataBean.GoodsBean> getTopGoods() {
            return topGoods;
        }

        public void setTopGoods(List<HomeBean.DataBean.GoodsBean> topGoods) {
            this.topGoods = topGoods;
        }

        public List<HomeBean.DataBean.GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<HomeBean.DataBean.GoodsBean> goods) {
            this.goods = goods;
        }


        /**
         * One topInfo entry: an int id and three image strings, with no link between them enforced
         * here.
         */
        public static class TopInfoBean {

            private int id;
            private String info_img;
            private String head_img;
            private String img_name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getInfo_img() {
                return info_img;
            }

            public void setInfo_img(String info_img) {
                this.info_img = info_img;
            }

            public String getHead_img() {
                return head_img;
            }

            public void setHead_img(String head_img) {
                this.head_img = head_img;
            }

            public String getImg_name() {
                return img_name;
            }

            public void setImg_name(String img_name) {
                this.img_name = img_name;
            }
        }

        /**
         * All three values are Strings rather than numbers or booleans, so any count or flag in
         * them must be parsed by the caller. A null or non-numeric string reaches the caller
         * unchanged.
         */
        public static class SignInfoBean {

            private String days;
            private String is_lianxu;
            private String is_sign;

            public String getDays() {
                return days;
            }

            public void setDays(String days) {
                this.days = days;
            }

            public String getIs_sign() {
                return is_sign;
            }

            public void setIs_sign(String is_sign) {
                this.is_sign = is_sign;
            }

            public String getIs_lianxu() {
                return is_lianxu;
            }

            public void setIs_lianxu(String is_lianxu) {
                this.is_lianxu = is_lianxu;
            }
        }

        /**
         * Mixes int fields (is_buy, reg_time, bean, user_rank) with String fields, including
         * user_money, so a money value is text here and must be parsed before any arithmetic.
         */
        public static class UserInfoBean {

            /**
             * Plain int that reads 0 when never set; no range is checked.
             */
            private int is_buy;
            private String nickname;
            private String only_sign;
            private int reg_time;
            private String user_face;
            private String user_money;

            private String user_name;

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getUser_money() {
                return user_money;
            }

            public void setUser_money(String user_money) {
                this.user_money = user_money;
            }

            public String getUser_face() {
                return user_face;
            }

            public void setUser_face(String user_face) {
                this.user_face = user_face;
            }

            /**
             * Declared mid-class, after accessors; field placement has no effect on any getter or
             * setter.
             */
            private int bean;
            private int user_rank;

            public int getBean() {
                return bean;
            }

            public void setBean(int bean) {
                this.bean = bean;
            }

            public String getOnly_sign() {
                return only_sign;
            }

            public void setOnly_sign(String only_sign) {
                this.only_sign = only_sign;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public int getUser_rank() {
                return user_rank;
            }

            public void setUser_rank(int user_rank) {
                this.user_rank = user_rank;
            }

            public int getIs_buy() {
                return is_buy;
            }

            public void setIs_buy(int is_buy) {
                this.is_buy = is_buy;
            }

            public int getReg_time() {
                return reg_time;
            }

            public void setReg_time(int reg_time) {
                this.reg_time = reg_time;
            }
        }

        /**
         * Basics for the page: an id, a type name, several image strings, two id strings and two
         * ints.
         */
        public static class BasicsBean {

            private int id;
            private String type_name;
            private String img_name;
            /**
             * goods_ids and default_goods_ids are single Strings, not lists, so any splitting into
             * separate ids happens outside this class.
             */
            private String goods_ids;
            private String default_goods_ids;
            /**
             * header_img and head_img are separate fields with separate accessors, so setting one
             * leaves the other unchanged.
             */
            private String header_img;
            private String bottom_img;
            private String oraments_img;
            private String goods_oraments_img;
            private String head_img;
            /**
             * is_relation and part_id default to 0, so an unset value cannot be told apart from an
             * explicit 0.
             */
            private int is_relation;
            private int part_id;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getType_name() {
                return type_name;
            }

            public void setType_name(String type_name) {
                this.type_name = type_name;
            }

            public String getImg_name() {
                return img_name;
            }

            public void setImg_name(String img_name) {
                this.img_name = img_name;
            }

            public String getGoods_ids() {
                return goods_ids;
            }

            public void setGoods_ids(String goods_ids) {
                this.goods_ids = goods_ids;
            }

            public String getDefault_goods_ids() {
                return default_goods_ids;
            }

            public void setDefault_goods_ids(String default_goods_ids) {
                this.default_goods_ids = default_goods_ids;
            }

            public String getHeader_img() {
                return header_img;
            }

            public void setHeader_img(String header_img) {
                this.header_img = header_img;
            }

            public String getHead_img() {
                return head_img;
            }

            public void setHead_img(String head_img) {
                this.head_img = head_img;
            }

            public String getBottom_img() {
                return bottom_img;
            }

            public void setBottom_img(String bottom_img) {
                this.bottom_img = bottom_img;
            }


            public String getOraments_img() {
                return oraments_img;
            }

            public void setOraments_img(String oraments_img) {
                this.oraments_img = oraments_img;
            }

            public String getGoods_oraments_img() {
                return goods_oraments_img;
            }

            public void setGoods_oraments_img(String goods_oraments_img) {
                this.goods_oraments_img = goods_oraments_img;
            }


            public int getIs_relation() {
                return is_relation;
            }

            public void setIs_relation(int is_relation) {
                this.is_relation = is_relation;
            }

            public int getPart_id() {
                return part_id;
            }

            public void setPart_id(int part_id) {
                this.part_id = part_id;
            }
        }

    }
}
