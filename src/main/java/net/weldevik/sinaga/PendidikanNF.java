/*
 * Immutable value holder for one non-formal education entry: id, training name, institution, year
 * and score, all strings that are set in the constructor and read through getters.
 */
package net.weldevik.sinaga;

public class PendidikanNF {
    //Private Variables...
    private String Id;
    private String Pelatihan;
    private String Lembaga;
    private String Tahun;
    private String Nilai;

    //Constructor...
    public PendidikanNF(String id, String Pelatihan, String Lembaga, String tahun, String nilai) {
        this.Id= id;
        this.Pelatihan = Pelatihan;
        this.Lembaga = Lembaga;
        this.Tahun = tahun;
        this.Nilai = nilai;
    }

    //Getter...
    public String getId() { return Id; }
    public String getPelatihan() { return Pelatihan; }
    public String getLembaga() { return Lembaga; }
    public String getNilai() { return Nilai; }
    public String getTahun(){return Tahun;}

}
