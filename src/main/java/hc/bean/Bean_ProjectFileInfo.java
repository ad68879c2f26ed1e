/*
 * Describes one project folder with its name, absolute path, times, selection flag, file count and
 * the list of its pipe-well file records. compareTo orders projects by mLastModifiedDate, oldest
 * first. It treats the pair as equal when either text is null or does not match yyyy-MM-dd
 * HH:mm:ss.
 */
package hc.bean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Bean_ProjectFileInfo implements Comparable<Bean_ProjectFileInfo> {
    public String mFileProjectName = null;    //工程文件名
    public String mFileProjectDir = null;     //工程文件名绝对路径
    public String mLastModifiedDate;//最后更改日期
    public String mFileProjectTime;//工程创建时间
    public int nIsSelect = 0;                  //项目是否被选中
    public int mFileProjectNum = 0; //文件数量
    public List<Bean_GJFileInfo> mstrArrFileGJ = new ArrayList<Bean_GJFileInfo>();    //管井数据文件信息
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public int nId;

    @Override
    public int compareTo(Bean_ProjectFileInfo other) {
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
