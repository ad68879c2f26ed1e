package hc.upload_tielv;

import java.util.List;

/** 报检单: the railway inspection form from the server, with its section, site, type and piles. */
public class Bean_BJD {
    public String number;     //报检单编号
    public String sectName;   //标段名称
    public String siteName;   //工点名称
    public String iType;      //工点类型
    public List<Bean_PileInfo> pileList;

    public String getNumber() {
        return number;
    }

    public String getSectName() {
        return sectName;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getiType() {
        return iType;
    }

    public List<Bean_PileInfo> getPileList() {
        return pileList;
    }
}
