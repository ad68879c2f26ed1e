package hc.net;

import hc.base.Base_App;
import hc.util.Utl_Preference;

/**
 * One statement for the records database (the ZheJiang platform's) and the connection it runs on.
 * The connection is always the default one; its host is the setting "ZeJiangDbHost".
 */
public class Bean_SQLConfiguration {
    public String strHost = Utl_Preference.getServerUrl(Base_App.getInstance(), "ZeJiangDbHost", "records.example");
    public int nPort = 3306;
    public String strDatabase = "hc_records";
    public String strUser = "hc_upload";
    public String strPassword = "YOUR_PASSWORD";

    public String strSQL;
    /** Bound to the statement's ? when set. */
    public byte[] arrBlob;
}
