/*
 * Holds one job listing row (name, provider, registration date and status) as strings that are set
 * in the constructor, never changed, and read by LowonganAdapter.
 */
package net.weldevik.sinaga;

public class Lowongan {

    private String NamaLowongan;
    private String Penyedia;
    private String Tgldaftar;
    private String Status;

    public Lowongan(String namaLowongan, String penyedia, String tgldaftar, String status) {
        NamaLowongan = namaLowongan;
        Penyedia = penyedia;
        Tgldaftar = tgldaftar;
        Status = status;
    }

    public String getNamaLowongan() {
        return NamaLowongan;
    }

    public String getPenyedia() {
        return Penyedia;
    }

    public String getStatus() {
        return Status;
    }

    public String getTgldaftar() {
        return Tgldaftar;
    }

}
