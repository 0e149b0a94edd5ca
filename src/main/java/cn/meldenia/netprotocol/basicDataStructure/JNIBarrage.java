/*
 * Serializable record for one overlay message, where every field starts at zero or an empty
 * string, never null.
 */
package cn.meldenia.netprotocol.basicDataStructure;

import java.io.Serializable;

public class JNIBarrage implements Serializable {

    public String content = "";//弹幕内容
    public int position = 0;//弹幕位置
    public int displayMode = 0;//弹幕显示模式
    public int fontSize = 0;//弹幕字体大小
    public String bgColor = "";//弹幕背景颜色
    public float opacity = 0;//弹幕透明度
}
