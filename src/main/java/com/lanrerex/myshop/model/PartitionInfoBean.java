/*
 * Holds a second response envelope, with a code, a message and a DataBean payload, for a partition
 * view. The payload carries a BasicsBean of partition images and names, a CouPonInfoBean list, two
 * timing values kept as long, several GoodsBean lists reused from HomeBean.DataBean, and an
 * ActGoodsBean list of named goods blocks. Most fields have plain getter and setter pairs with no
 * checks. bigPartName, bigGoods, beanPartName, beanGoods and actGoods, and every ActGoodsBean
 * field, have getters only, so code outside this class can fill them only by reflection. Unset
 * ints and longs read 0 and unset references read null.
 */
package com.lanrerex.myshop.model;

import java.util.List;

/**
 * Has the same code/message/data envelope shape as OneListInfoBean, but its DataBean is a
 * different type with different fields, so the two payloads are not interchangeable.
 */
public class PartitionInfoBean {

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
     * Fields here are declared among the accessors rather than grouped at the top, so look a field
     * up by its accessor name.
     */
    public static class DataBean {

        private BasicsBean basics;
        /**
         * addGoodsId is a single String, not a list, so any separation into ids happens outside
         * this class.
         */
        private String addGoodsId;
        /**
         * countTime and intime are longs, so values beyond the int range fit. Neither is converted
         * here or compared with the other.
         */
        private long countTime;

        private long intime;

        public int getShow_type() {
            return show_type;
        }

        public void setShow_type(int show_type) {
            this.show_type = show_type;
        }

        /**
         * Plain int that reads 0 until set; no set of allowed values is checked.
         */
        private int show_type;

        public String getShow_poster() {
            return show_poster;
        }

        public void setShow_poster(String show_poster) {
            this.show_poster = show_poster;
        }

        private String show_poster;

        public List<HomeBean.DataBean.GoodsBean> getPp_goods() {
            return pp_goods;
        }

        public void setPp_goods(List<HomeBean.DataBean.GoodsBean> pp_goods) {
            this.pp_goods = pp_goods;
        }

        /**
         * pp_goods, ms_goods and bk_goods share one element type but are independent lists. A null
         * list and an empty list are distinct states for callers.
         */
        private List<HomeBean.DataBean.GoodsBean> pp_goods;
        private List<HomeBean.DataBean.GoodsBean> ms_goods;
        private List<HomeBean.DataBean.GoodsBean> bk_goods;

        public List<CouPonInfoBean> getCouponInfo() {
            return couponInfo;
        }

        public void setCouponInfo(List<CouPonInfoBean> couponInfo) {
            this.couponInfo = couponInfo;
        }

        /**
         * Unlike the goods lists, this list holds CouPonInfoBean elements, a type nested in this
         * class.
         */
        private List<CouPonInfoBean>couponInfo;

        public List<HomeBean.DataBean.GoodsBean> getZy_goods() {
            return zy_goods;
        }

        public void setZy_goods(List<HomeBean.DataBean.GoodsBean> zy_goods) {
            this.zy_goods = zy_goods;
        }

        public List<HomeBean.DataBean.GoodsBean> getSf_goods() {
            return sf_goods;
        }

        public void setSf_goods(List<HomeBean.DataBean.GoodsBean> sf_goods) {
            this.sf_goods = sf_goods;
        }

        private List<HomeBean.DataBean.GoodsBean> zy_goods;
        private List<HomeBean.DataBean.GoodsBean> sf_goods;

        public long getIntime() {
            return intime;
        }

        public void setIntime(long intime) {
            this.intime = intime;
        }

        /**
         * topGoods, goods and hotGoods work like the lists above. Each getter returns the stored
         * list reference itself, so changes made through the returned list are seen by later
         * getter calls on this object.
         */
        private List<HomeBean.DataBean.GoodsBean> topGoods;
        private List<HomeBean.DataBean.GoodsBean> goods;
        private List<HomeBean.DataBean.GoodsBean> hotGoods;

        public List<HomeBean.DataBean.GoodsBean> getMs_goods() {
            return ms_goods;
        }

        public void setMs_goods(List<HomeBean.DataBean.GoodsBean> ms_goods) {
            this.ms_goods = ms_goods;
        }


        public List<HomeBean.DataBean.GoodsBean> getBk_goods() {
            return bk_goods;
        }

        public void setBk_goods(List<HomeBean.DataBean.GoodsBean> bk_goods) {
            this.bk_goods = bk_goods;
        }



        public BasicsBean getBasics() {
            return basics;
        }

        public void setBasics(BasicsBean basics) {
            this.basics = basics;
        }

        public String getAddGoodsId() {
            return addGoodsId;
        }

        public void setAddGoodsId(String addGoodsId) {
            this.addGoodsId = addGoodsId;
        }

        public long getCountTime() {
            return countTime;
        }

        public void setCountTime(long countTime) {
            this.countTime = countTime;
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

        public List<HomeBean.DataBean.GoodsBean> getHotGoods() {
            return hotGoods;
        }

        public void setHotGoods(List<HomeBean.DataBean.GoodsBean> hotGoods) {
            this.hotGoods = hotGoods;
        }


        /**
         * Pairs two ints, type and status. Both read 0 until set, which cannot be told apart from
         * an explicit 0.
         */
        public static class CouPonInfoBean{

            private int type;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            private int status;
        }
        /**
         * Partition-level basics: id and part_id ints plus a name, a type, an id string and
         * several image strings.
         */
        public static class BasicsBean {

            private int id;

            public String getInfo_img() {
                return info_img;
            }

            public void setInfo_img(String info_img) {
                this.info_img = info_img;
            }

            private String info_img;
            private int part_id;
            private String inside_img;
            private String bottom_img;
            private String oraments_img;
            private String goods_oraments_img;
            private String header_img;

            public String getPartition_name() {
                return partition_name;
            }

            public void setPartition_name(String partition_name) {
                this.partition_name = partition_name;
            }

            private String partition_name;

            public String getPartition_type() {
                return partition_type;
            }

            public void setPartition_type(String partition_type) {
                this.partition_type = partition_type;
            }

            private String partition_type;
            /**
             * add_goods_ids is one String, separate from DataBean's addGoodsId with its own
             * setter, so the two values can differ.
             */
            private String add_goods_ids;
            /**
             * goods1_img and goods2_img are fixed single fields with no list form, so another
             * image would need its own field and accessor pair.
             */
            private String goods1_img;
            private String goods2_img;

            public String getRule_img() {
                return rule_img;
            }

            public void setRule_img(String rule_img) {
                this.rule_img = rule_img;
            }

            private String rule_img;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getPart_id() {
                return part_id;
            }

            public void setPart_id(int part_id) {
                this.part_id = part_id;
            }

            public String getInside_img() {
                return inside_img;
            }

            public void setInside_img(String inside_img) {
                this.inside_img = inside_img;
            }

            public String getHeader_img() {
                return header_img;
            }

            public void setHeader_img(String header_img) {
                this.header_img = header_img;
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

            public String getAdd_goods_ids() {
                return add_goods_ids;
            }

            public void setAdd_goods_ids(String add_goods_ids) {
                this.add_goods_ids = add_goods_ids;
            }

            public String getGoods1_img() {
                return goods1_img;
            }

            public void setGoods1_img(String goods1_img) {
                this.goods1_img = goods1_img;
            }

            public String getGoods2_img() {
                return goods2_img;
            }

            public void setGoods2_img(String goods2_img) {
                this.goods2_img = goods2_img;
            }
        }

        /**
         * These five fields have getters but no setters. They start null, and only code in
         * PartitionInfoBean or reflection can assign them.
         */
        private String bigPartName;
        private List<HomeBean.DataBean.GoodsBean> bigGoods;
        private String beanPartName;
        private List<HomeBean.DataBean.GoodsBean> beanGoods;
        private List<ActGoodsBean> actGoods;

        public String getBigPartName() {
            return bigPartName;
        }

        public List<HomeBean.DataBean.GoodsBean> getBigGoods() {
            return bigGoods;
        }

        public String getBeanPartName() {
            return beanPartName;
        }

        public List<HomeBean.DataBean.GoodsBean> getBeanGoods() {
            return beanGoods;
        }

        public List<ActGoodsBean> getActGoods() {
            return actGoods;
        }

        /**
         * One "百货节" block of the New-Year partition: its heading, background, goods order and
         * goods.
         */
        public static class ActGoodsBean {

            private String part_name;
            private String background;
            /**
             * goods_sort is held as a String; nothing here parses it or applies it to the goods
             * list.
             */
            private String goods_sort;
            private List<HomeBean.DataBean.GoodsBean> goods;

            public String getPart_name() {
                return part_name;
            }

            public String getBackground() {
                return background;
            }

            public String getGoods_sort() {
                return goods_sort;
            }

            /**
             * Returns the stored list reference itself, which is null until the field is filled.
             */
            public List<HomeBean.DataBean.GoodsBean> getGoods() {
                return goods;
            }
        }

    }
}
