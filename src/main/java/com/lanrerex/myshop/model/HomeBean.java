/*
 * Mirrors the home reply. data holds a notice count and four lists: banners, page blocks, type bar
 * entries and goods tiles, each typed by a static nested class. Other replies reuse the nested
 * GoodsBean and CategoryBean, so renaming or retyping one of their fields changes how all those
 * replies parse. Every class exposes getters only; missing lists stay null and missing numbers
 * read 0.
 */
package com.lanrerex.myshop.model;

import java.util.List;

/**
 * Reply of App.leader.getInfo (HomeFragment). Its GoodsBean and CategoryBean are also the
 * element types of the goods and category lists of OneListInfoBean, PartitionInfoBean and
 * several other beans.
 */
public class HomeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Reads 0 both when there are no notices and when the reply omits it.
         */
        private int notice_num;
        private List<RotationBean> rotation;
        private List<PartitionBean> partition;
        private List<CategoryBean> category;
        /**
         * Uses the same GoodsBean as PartitionBean.goods, so both lists hold tiles with identical
         * fields.
         */
        private List<GoodsBean> typeGoods;

        public int getNotice_num() {
            return notice_num;
        }

        public List<RotationBean> getRotation() {
            return rotation;
        }

        public List<PartitionBean> getPartition() {
            return partition;
        }

        public List<CategoryBean> getCategory() {
            return category;
        }

        public List<GoodsBean> getTypeGoods() {
            return typeGoods;
        }

        /**
         * One banner. turn_type 1 opens goods_id, 2 opens the channel part_type /
         * relation_vice_id.
         */
        public static class RotationBean {

            private String rotation_img;
            /**
             * An int, so a banner without it reads 0, which matches neither 1 nor 2.
             */
            private int turn_type;
            /**
             * Text, and read when turn_type is 1.
             */
            private String goods_id;
            private int is_pt;
            private int part_type;
            private String part_name;
            /**
             * relation_main_id is text while relation_vice_id is an int, so the two are read and
             * compared differently.
             */
            private String relation_main_id;
            private int relation_vice_id;

            public String getRotation_img() {
                return rotation_img;
            }

            public int getTurn_type() {
                return turn_type;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public int getIs_pt() {
                return is_pt;
            }

            public int getPart_type() {
                return part_type;
            }

            public String getPart_name() {
                return part_name;
            }

            public String getRelation_main_id() {
                return relation_main_id;
            }

            public int getRelation_vice_id() {
                return relation_vice_id;
            }
        }

        /**
         * One block of the home page; partition_type picks how it is drawn.
         */
        public static class PartitionBean {

            private String id;
            /**
             * Reads 0 when the reply omits it.
             */
            private int partition_type;
            private String partition_name;
            private String info_img;
            private String goods_id;
            /**
             * Plain strings, not objects like the other three lists.
             */
            private List<String> show_img;
            /**
             * Each block has all three list fields; any the reply leaves out is null, so check
             * before iterating.
             */
            private List<SubstanceBean> substance;
            private List<ThreeImgBean> threeImg;
            private List<GoodsBean> goods;

            public String getId() {
                return id;
            }

            public int getPartition_type() {
                return partition_type;
            }

            public String getPartition_name() {
                return partition_name;
            }

            public String getInfo_img() {
                return info_img;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public List<String> getShow_img() {
                return show_img;
            }

            public List<SubstanceBean> getSubstance() {
                return substance;
            }

            public List<ThreeImgBean> getThreeImg() {
                return threeImg;
            }

            public List<GoodsBean> getGoods() {
                return goods;
            }

            /**
             * One channel icon.
             */
            public static class SubstanceBean {

                /**
                 * id is an int here while part_id is text, so the two are not interchangeable.
                 */
                private int id;
                private String type_name;
                private String type_img;
                private String typeTwo_img;
                /**
                 * is_relation and partition_type read 0 when omitted.
                 */
                private int is_relation;
                private int partition_type;
                private String partition_name;
                private String part_id;

                public int getId() {
                    return id;
                }

                public String getType_name() {
                    return type_name;
                }

                public String getType_img() {
                    return type_img;
                }

                public String getTypeTwo_img() {
                    return typeTwo_img;
                }

                public int getIs_relation() {
                    return is_relation;
                }

                public int getPartition_type() {
                    return partition_type;
                }

                public String getPartition_name() {
                    return partition_name;
                }

                public String getPart_id() {
                    return part_id;
                }
            }

            public static class ThreeImgBean {

                /**
                 * Unlike SubstanceBean, this id is text.
                 */
                private String id;
                private String outside_img;
                private String part_name;

                public String getId() {
                    return id;
                }

                public String getOutside_img() {
                    return outside_img;
                }

                public String getPart_name() {
                    return part_name;
                }
            }
        }

        /**
         * One goods type of the sticky type bar; id is the goods_type sent back to the server.
         */
        public static class CategoryBean {

            /**
             * Reads 0 when omitted, and 0 would then be sent back as the goods_type.
             */
            private int id;
            private String type_name;

            public int getId() {
                return id;
            }

            public String getType_name() {
                return type_name;
            }
        }

        /**
         * One goods tile. id is the goods id handed on as the goods_id extra; is_pt 1 marks a
         * group-buy goods; is_show "0" one whose sale has not begun.
         */
        public static class GoodsBean {

            /**
             * Text even though it is an id, so it can go into an extra without conversion.
             */
            private String id;
            private String goods_name;
            private String goods_desc;
            private String goods_img;
            /**
             * Prices are text, so they keep the reply's formatting; for example "9.90" stays
             * "9.90" and does not become 9.9.
             */
            private String real_price;
            private String line_price;
            /**
             * Stock and sales are ints that read 0 when omitted.
             */
            private int goods_num;
            private int sell_count;
            /**
             * Reads 0 when omitted, so such a tile does not count as group-buy.
             */
            private int is_pt;
            private String presale;
            private String type;
            /**
             * Text, so the check for "0" must use equals and not ==; a null value matches neither.
             */
            private String is_show;

            public String getId() {
                return id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_desc() {
                return goods_desc;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public String getReal_price() {
                return real_price;
            }

            public String getLine_price() {
                return line_price;
            }

            public int getGoods_num() {
                return goods_num;
            }

            public int getSell_count() {
                return sell_count;
            }

            public int getIs_pt() {
                return is_pt;
            }

            public String getPresale() {
                return presale;
            }

            public String getType() {
                return type;
            }

            public String getIs_show() {
                return is_show;
            }
        }
    }
}
