/*
 * Value holder for one participant: seeker id, name, phone, description and date as public strings
 * with getters; the constructor takes them in that order.
 */
package net.weldevik.sinaga;

public class Peserta {
    //Variables...
    public String Nama;
    public String IdPencari;
    public String Keterangan;
    public String Tgl;
    public String NoHP;

    //Constructor...
    public Peserta(String IdPencari,String Nama , String NoHP, String Keterangan, String Tgl){
        this.IdPencari = IdPencari;
        this.Nama = Nama;
        this.NoHP = NoHP;
        this.Keterangan = Keterangan;
        this.Tgl = Tgl;
    }

    //Getter
    public String getIdPencari() { return IdPencari; }
    public String getKeterangan() { return Keterangan; }
    public String getNama() { return Nama; }
    public String getNoHP(){ return NoHP; }
    public String getTgl() { return Tgl; }
}
