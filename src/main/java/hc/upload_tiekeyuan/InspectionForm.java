package hc.upload_tiekeyuan;

/** 报检单: the inspection form the server hands out; its number goes with every upload. */
public class InspectionForm {
    public String number;

    public String getNumber() {
        return number;
    }
}
