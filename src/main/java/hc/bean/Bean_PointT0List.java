package hc.bean;

/** A saved T0 calibration set: its name, time and the six sections' point sets. */
public class Bean_PointT0List {
    private String name;
    private String time;
    private Bean_PointT0[] list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Bean_PointT0[] getList() {
        return list;
    }

    public void setList(Bean_PointT0[] list) {
        this.list = list;
    }
}
