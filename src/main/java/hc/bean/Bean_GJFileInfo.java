/*
 * Describes one pipe-well data file of a project: counts, length, upload and selection flags, and
 * its last-modified time both as milliseconds and as text.
 */
package hc.bean;

import java.text.SimpleDateFormat;

public class Bean_GJFileInfo implements Comparable<Bean_GJFileInfo> {
    public String mFileGJName = null;       //管井数据文件名或文件夹名
    public int mGJRecordNum;
    public int mGuanNum;
    public float mPileLenth;
    public int nProNidx;//工程索引
    public int nId;//记录的id
    public boolean bIsUpload = false;       //是否被上传
    public boolean bIsSelect = false;       //是否被选中
    public long nLaseModifiedDate; //最后更改时间(毫秒)
    public String mLastModifiedDate; //最后更改日期

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Orders by the text time only, oldest first, so nLaseModifiedDate plays no part: for t1 5000
     * and t2 3000 it returns 1, and a null or unparsable string makes the pair equal.
     */
    @Override
    public int compareTo(Bean_GJFileInfo other) {
        try {
            long t1 = sdf.parse(mLastModifiedDate).getTime();
            long t2 = sdf.parse(other.mLastModifiedDate).getTime();
            return t1 > t2 ? 1 : (t1 < t2 ? -1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
