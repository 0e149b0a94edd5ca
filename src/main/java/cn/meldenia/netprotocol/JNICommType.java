/*
 * Generic holder carrying one value of each basic kind; fields that are not used keep their zero,
 * false or empty defaults.
 */
package cn.meldenia.netprotocol;

import java.io.Serializable;

/**
 * 通用数据结构
 */
public class JNICommType implements Serializable {
    public int number = 0;
    public String str = "";
    public long longNumber = 0;
    public boolean boolVar = false;
    public double doubleNumber = 0.0;
};
