package com.lanrerex.myshop.model;

/**
 * PinTuanActivity only declares a field of this type and never fills it; PinTuanActivity
 * reads its data as PartitionInfoBean.
 */
public class PinTuanBean {
}
