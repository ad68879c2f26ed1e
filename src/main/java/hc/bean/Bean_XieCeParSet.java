/*
 * Range settings that default to begin -1.0, end 1.0, height difference 0.1 and maximum height
 * difference 0.
 */
package hc.bean;

public class Bean_XieCeParSet {
    public float fBegin;
    public float fEnd;
    public float fGaoDuCha;
    public float fGaoDuChaMax = 0.0f;

    public Bean_XieCeParSet() {
        this.fBegin = -1.0f;
        this.fEnd = 1.0f;
        this.fGaoDuCha = 0.1f;
    }
}
