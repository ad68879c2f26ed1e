/*
 * Carries one pile's identity, test date, design figures, elevations and measured volume as plain
 * strings. Its fields are public and also have matching getters and setters.
 */
package hc.upload_tielv;

public class Bean_PileInfo {
    /**
     * Every value, numeric ones included, is kept as text, so the setters store exactly what they
     * are given without parsing, checking or unit conversion, and the getters may return null for
     * anything never set.
     */
    public String pileId;     //桩ID
    public String pileNo;     //桩号
    public String date;  //测试日期
    public String desPileLength;  //设计桩长
    public String desVolume;  //设计方量
    public String pileBottomH;  //桩底段标高
    public String pileTopH;  //桩顶段标高
    public String actualvolume;  //实测方量


    public String getPileId() {
        return pileId;
    }

    public void setPileId(String pileId) {
        this.pileId = pileId;
    }

    public String getPileNo() {
        return pileNo;
    }

    public void setPileNo(String pileNo) {
        this.pileNo = pileNo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDesPileLength() {
        return desPileLength;
    }

    public void setDesPileLength(String desPileLength) {
        this.desPileLength = desPileLength;
    }

    public String getDesVolume() {
        return desVolume;
    }

    public void setDesVolume(String desVolume) {
        this.desVolume = desVolume;
    }

    public String getPileBottomH() {
        return pileBottomH;
    }

    public void setPileBottomH(String pileBottomH) {
        this.pileBottomH = pileBottomH;
    }

    public String getPileTopH() {
        return pileTopH;
    }

    public void setPileTopH(String pileTopH) {
        this.pileTopH = pileTopH;
    }

    public String getActualvolume() {
        return actualvolume;
    }

    public void setActualvolume(String actualvolume) {
        this.actualvolume = actualvolume;
    }
}
