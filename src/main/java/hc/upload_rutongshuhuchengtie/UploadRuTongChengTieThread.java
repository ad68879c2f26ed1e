package hc.upload_rutongshuhuchengtie;

import org.json.JSONObject;

import hc.base.Base_App;
import hc.upload_hangzhoujiaotong.UploadHangZhouJiaoTong;
import hc.util.Utl_Preference;

/**
 * Upload to the 如通苏湖城际铁路 platform (target 12), the protocol UploadHangZhouJiaoTong was
 * copied from, with the settings only this platform has (Dlg_Set_UploadInfo's section, serial
 * number, unit project and unit). It ends with JiaoTong's Hint_ProgressDialog broadcast.
 */
public class UploadRuTongChengTieThread extends UploadHangZhouJiaoTong {

    public UploadRuTongChengTieThread() {
        super(Utl_Preference.getSerialNumber(Base_App.getInstance()));
        strUrlHead = Utl_Preference.getServerUrl(Base_App.getInstance(), "RuTongUrl", "http://rutong.example/rest/txd");
    }

    @Override
    protected String sendStartCmd() {
        try {
            Base_App app = Base_App.getInstance();
            JSONObject jb = new JSONObject(super.sendStartCmd());
            jb.put("section", Utl_Preference.getSection(app));
            jb.put("serialNumber", Utl_Preference.getSerialNumber(app));
            jb.put("unitProject", Utl_Preference.getUnitProject(app));
            jb.put("unit", Utl_Preference.getUnit(app));
            return jb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
