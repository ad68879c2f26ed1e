/*
 * Collects one T0 measurement: two coefficients A and B, the T0 value, and an ordered list of
 * Points. Points are added only through the two addPoint overloads, and each call wraps its
 * arguments in a new inner Point. getPoints hands back the live list, so changes made through it
 * show in this object.
 */
package hc.bean;

import java.util.ArrayList;
import java.util.List;

public class Bean_PointT0 {

    private double A;
    private double B;
    private float T0;
    private List<Point> points;

    public Bean_PointT0() {
        points = new ArrayList<>();
    }

    public double getA() {
        return A;
    }

    public void setA(double a) {
        A = a;
    }

    public double getB() {
        return B;
    }

    public void setB(double b) {
        B = b;
    }

    public float getT0() {
        return T0;
    }

    public void setT0(float t0) {
        T0 = t0;
    }

    public List<Point> getPoints() {
        return points;
    }

    public void addPoint(int ceju) {
        this.points.add(new Point(ceju));
    }

    public void addPoint(int ceju, float shengshi, float shengsv) {
        this.points.add(new Point(ceju, shengshi, shengsv));
    }

    /**
     * A non-static inner class, so every Point is tied to the Bean_PointT0 that created it; each
     * constructor gives it its own new Bean_PointsInfo.
     */
    public class Point {

        /**
         * Each of these three fields starts at -1 until a setter or the three-argument constructor
         * changes it, so the one-argument constructor leaves all three at -1.
         */
        private float shengshi = -1;
        private float shengsv = -1;
        private float bofu = -1;
        private Bean_PointsInfo pointInfo;
        private int ceju;

        public Point(int ceju) {
            this.pointInfo = new Bean_PointsInfo();
            this.ceju = ceju;
        }

        /**
         * bofu stays -1 and pointInfo starts empty.
         */
        public Point(int ceju, float shengshi, float shengsv) {
            this.pointInfo = new Bean_PointsInfo();
            this.ceju = ceju;
            this.shengshi = shengshi;
            this.shengsv = shengsv;
        }


        public Bean_PointsInfo getPointInfo() {
            return pointInfo;
        }

        /**
         * Replaces the info object created in the constructor; no check here rejects null.
         */
        public void setPointInfo(Bean_PointsInfo pointInfo) {
            this.pointInfo = pointInfo;
        }

        public int getCeju() {
            return ceju;
        }

        public void setCeju(int ceju) {
            this.ceju = ceju;
        }


        public float getShengshi() {
            return shengshi;
        }

        public void setShengshi(float shengshi) {
            this.shengshi = shengshi;
        }

        public float getShengsv() {
            return shengsv;
        }

        public void setShengsv(float shengsv) {
            this.shengsv = shengsv;
        }

        public float getBofu() {
            return bofu;
        }

        public void setBofu(float bofu) {
            this.bofu = bofu;
        }
    }

}
