/*
 * Pairs a name with an index number.
 */
package hc.bean;

public class Bean_XieCeInfo {
    public String mStrXieCeName;
    public int nNidx;
}
