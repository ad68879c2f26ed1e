/*
 * Gson target for reply data: the login token, or matching projects in rows.
 */
package hc.upload_zhihuigongdi;

import java.util.List;

public class Datas {
    public String token;
    public String SINGLE_ID;  //项目ID
    public String SINGLE_NAME;  //项目名称
    public List<Datas> rows;
}
