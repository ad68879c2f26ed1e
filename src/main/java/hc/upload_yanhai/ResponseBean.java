/*
 * Gson fills these public String fields from the JSON keys expire_in, ticket, expire_time and
 * code.
 */
package hc.upload_yanhai;

import com.google.gson.annotations.SerializedName;

public class ResponseBean {
    @SerializedName("expire_in")
    public String expire_in;
    @SerializedName("ticket")
    public String ticket;
    @SerializedName("expire_time")
    public String expire_time;
    @SerializedName("code")
    public String code;
}
