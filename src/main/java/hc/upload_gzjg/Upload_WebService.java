/*
 * Sends one SOAP 1.1 request and returns the reply as text. Each map entry becomes a string
 * property of a request named by the namespace and method; HashMap does not keep insertion order,
 * so property order is not fixed. The request is posted to the endpoint, and the first property of
 * the reply body is returned as a string, or "" when the call throws or no response arrives.
 * Callers cannot tell a failed call from an empty reply.
 */
package hc.upload_gzjg;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Upload_WebService {

    public static String getGuangShouUpLoadPicAndData(String endPoint, String namespace, String strMethodName,
                                                      HashMap<String, String> strMap) {
        // 创建对象
        SoapObject rpc = new SoapObject(namespace, strMethodName);

        // A null map sends the request with no properties.
        if (strMap != null) {
            Iterator iter = strMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                rpc.addProperty((String)entry.getKey(),(String) entry.getValue());
            }
        }

        // 创建 SoapSerializationEnvelope 对象，同时指定 Soap 的版本号
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // 设置与.NET提供的WebService保持较好的兼容性
        envelope.dotNet = true;
        // The reply is read below whenever a response object is present.
        envelope.encodingStyle = "UTF-8";
        // 设置需要调用的 WebService 的对象
        envelope.setOutputSoapObject(rpc);
        SoapObject result = null;
        String strTmp = "";
        try {
            // 创建 HttpTransportSE 对象，接收 WebService 的地址
            HttpTransportSE transport = new HttpTransportSE(endPoint);
            transport.debug = false;//调试开关
            String soapAction = namespace + strMethodName;
            // WebService 服务过程
            transport.call(null, envelope);
            // The body is taken only when a response exists; otherwise result stays null and "" is
            // returned.
            if (envelope.getResponse() != null) {
                result = (SoapObject) envelope.bodyIn;
            }
        } catch (Exception ex) {
            // Any failure, including the body not being a SoapObject, is printed and leaves result
            // null.
            ex.printStackTrace();

        } finally {
            if (result != null) {
                // Only property 0 of the reply body is read; any further properties are ignored.
                strTmp = result.getProperty(0).toString();
                if (strTmp == null) {
                    return "";
                } else return strTmp;
            }
        }
        return "";
    }
}
