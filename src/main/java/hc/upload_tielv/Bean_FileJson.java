/*
 * Holds the three parts of an upload document, one head record, one list of section records and
 * the per-depth point lists, for serialisation as a single object.
 */
package hc.upload_tielv;

import java.util.ArrayList;
import java.util.List;

public class Bean_FileJson {

    private CaosbStart head;
    private List<CaosbPouM> section = new ArrayList();
    /**
     * Each inner list has the shape CaosbData.getDataBean returns: one record per section at a
     * single depth index.
     */
    private List<List<CaosbData>> data = new ArrayList<>();

    public CaosbStart getHead() {
        return head;
    }

    public void setHead(CaosbStart head) {
        this.head = head;
    }

    public List<CaosbPouM> getSection() {
        return section;
    }

    public void setSection(List<CaosbPouM> section) {
        this.section = section;
    }

    public List<List<CaosbData>> getData() {
        return data;
    }

    public void setData(List<List<CaosbData>> data) {
        this.data = data;
    }

}
