/*
 * Upload record for one data item: user credentials, app keys, device and probe identifiers,
 * project and record ids, creation time and the raw data bytes.
 */
package hc.bean;

import java.util.Arrays;

public class Bean_UploadZeJiang {

    public String userId;
    public String passward;

    public String AppId = "YOUR_APP_ID";
    public String AppSecret = "YOUR_APP_SECRET";

    public String NetWorkDevNO = ""; //手机IMEI

    public String serialnumber; //探头ID+编号  

    public int pid;

    public int protype = 2;

    public String create_time;

    public int id;

    public byte[] bData;

    /**
     * Lists most fields but leaves out AppId, AppSecret and NetWorkDevNO; bData prints every byte,
     * or null when unset.
     */
    @Override
    public String toString() {
        return "Bean_UploadZeJiang{" +
                "userId='" + userId + '\'' +
                ", passward='" + passward + '\'' +
                ", serialnumber='" + serialnumber + '\'' +
                ", pid=" + pid +
                ", protype=" + protype +
                ", create_time='" + create_time + '\'' +
                ", id=" + id +
                ", bData=" + Arrays.toString(bData) +
                '}';
    }
}
