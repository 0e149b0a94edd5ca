/*
 * Class with no fields or methods, so its instances carry no data.
 */
package cn.meldenia.netprotocol.basicDataStructure;

public class JNIPresetPositionConfigInfo {

}
