/*
 * Holds one invitation entry as four strings: vacancy ID, title, provider and date. The
 * constructor sets them in the order id, judul, penyedia, tgl, and getters read them back.
 */
package net.weldevik.sinaga;

public class Undangan {

    private String IdLowongan;
    private String Penyedia;
    private String Tgl;
    private String Judul;

    public Undangan (String id,String judul,String penyedia,String tgl){
        this.IdLowongan = id;
        this.Judul = judul;
        this.Penyedia = penyedia;
        this.Tgl = tgl;
    }

    public String getIdLowongan() {
        return IdLowongan;
    }

    public String getPenyedia() {
        return Penyedia;
    }

    public String getTgl() {
        return Tgl;
    }

    public String getJudul() {
        return Judul;
    }
}
