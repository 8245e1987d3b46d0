/*
 * Models the cart reply as one DataBean with an image address and a list of cart lines. Every line
 * carries its prices and quantity as text, so totals are worked out by the reader, for example
 * with BigDecimal. Its flags mix text and int fields. The list is null when the reply has no
 * goods.
 */
package com.lanrerex.myshop.model;

import java.util.List;

/**
 * Reply of cart.index (ShoppingCartFragment).
 */
public class ShopCartBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Independent of any line's is_reduction value. It is only an image address.
         */
        private String reductionImg;
        private List<GoodsBean> goods;

        public String getReductionImg() {
            return reductionImg;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        /**
         * One cart line. real_price and buy_number are decimal/integer text (fed to BigDecimal);
         * is_vip, is_six and is_show are "0"/"1".
         */
        public static class GoodsBean {

            /**
             * card_id and goods_id are separate identifiers, so the same goods on two lines can
             * share a goods_id.
             */
            private String card_id;
            private String goods_id;
            private String goods_name;
            private String goods_img;
            private String goods_attr;
            /**
             * BigDecimal keeps this exact: "12.50" times "3" gives 37.50. Null text throws
             * NullPointerException and non-numeric text throws NumberFormatException.
             */
            private String real_price;
            /**
             * A second price, kept apart from real_price. This class never combines the two.
             */
            private String goods_price;
            private String buy_number;
            /**
             * Text flags, so test them with "1".equals(...). A missing flag is null and fails that
             * test.
             */
            private String is_vip;
            private String is_six;
            private String is_show;
            /**
             * Unlike the text flags above, these two are ints, so a missing value reads as 0.
             */
            private int is_reduction;
            private int rank_minbuy;

            public String getCard_id() {
                return card_id;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public String getGoods_attr() {
                return goods_attr;
            }

            public String getReal_price() {
                return real_price;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public String getBuy_number() {
                return buy_number;
            }

            public String getIs_vip() {
                return is_vip;
            }

            public String getIs_six() {
                return is_six;
            }

            public String getIs_show() {
                return is_show;
            }

            public int getIs_reduction() {
                return is_reduction;
            }

            public int getRank_minbuy() {
                return rank_minbuy;
            }
        }
    }
}
