/*
 * Holds an interactive page link and its type; type defaults to zero.
 */
package cn.meldenia.netprotocol;

import java.io.Serializable;

/**
 * 互动页面信息
 */
public class JNIH5PageInfo implements Serializable {
    public String  url = "";     ///< 互动页面链接
    public int type;             ///< 互动页面类型
}
