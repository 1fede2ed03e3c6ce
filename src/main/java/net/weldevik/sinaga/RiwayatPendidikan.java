/*
 * Holds one education-history entry as eight strings set once in the constructor and read through
 * getters, with no setters. Three of them are IDs for the level, the duration and the entry
 * itself, kept next to their display texts.
 */
package net.weldevik.sinaga;

public class RiwayatPendidikan {

    private String Tingkat;
    private String Institusi;
    private String Tahun;
    private String Lama;
    private String Nilai;
    private String Id;
    private String TingkatID;
    private String LamaID;

    /**
     * Argument order is id, tingkatID, lamaID, then the five display values, which differs from
     * the field order; all are Strings, so two swapped arguments still compile.
     */
    public RiwayatPendidikan(String id,String tingkatID,String lamaID, String tingkat, String institusi, String tahun, String lama, String nilai) {
        this.Tingkat = tingkat;
        this.Institusi = institusi;
        this.Tahun =tahun;
        this.Lama = lama;
        this.Nilai = nilai;
        this.Id = id;
        this.TingkatID = tingkatID;
        this.LamaID =lamaID;
    }

    public String getId() {
        return Id;
    }

    public String getLamaID() {
        return LamaID;
    }

    public String getTingkatID() {
        return TingkatID;
    }

    public String getTingkat() {
        return Tingkat;
    }

    public String getTahun() {
        return Tahun;
    }

    public String getNilai() {
        return Nilai;
    }

    public String getInstitusi() {
        return Institusi;
    }

    public String getLama(){
        return  Lama;
    }
}
