package hc.upload_hangzhouruichang;

import java.util.List;

/** The RuiChang server's reply: code ("200" task list, "1" upload end) and the task list. */
public class ResponseBeanSS {
    public String code;
    public List<Task> result;

    public static class Task {
        public String uuid;
        public String shebeibianhao;
        public String projectname;
        public String sgbwname;
    }
}
