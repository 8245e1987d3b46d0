/*
 * Wraps one DataBean with a status int and a list of bank cards. The status and the list are
 * independent, and the list is null when the reply carries no cards.
 */
package com.lanrerex.myshop.model;

import java.util.List;

/**
 * Reply of App.work.getTxInfo (TiXianBankActivity).
 */
public class TiXianInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * status 0 means the real-name check is still to do.
     */
    public static class DataBean {

        /**
         * An int, so a reply that omits status also reads as 0.
         */
        private int status;
        private List<BankListBean> bankList;

        public int getStatus() {
            return status;
        }

        public List<BankListBean> getBankList() {
            return bankList;
        }

        /**
         * One bank card, with the values TiXianAddBankActivity edits (extras bank_id,
         * bank_type, bank_cards, bank_address).
         */
        public static class BankListBean {

            /**
             * Text, while bank_type is an int, so the two need different extra types when handed
             * on.
             */
            private String id;
            private int bank_type;
            /**
             * The card number stays text, so leading zeros are kept.
             */
            private String bank_cards;
            private String bank_address;

            public String getId() {
                return id;
            }

            public int getBank_type() {
                return bank_type;
            }

            public String getBank_cards() {
                return bank_cards;
            }

            public String getBank_address() {
                return bank_address;
            }
        }
    }
}
