/*
 * Paging metadata for a result list, where page number and page size start at one and the totals
 * start at zero.
 */
package cn.meldenia.netprotocol.basicDataStructure;

import java.io.Serializable;

public class JNIDataPageInfo implements Serializable {

    public boolean upToAll = false;
    public int totalDatas = 0;
    public int pageNum = 1;
    public int pageSize = 1;
    public int totalPages = 0;
    public String version = "";
}
