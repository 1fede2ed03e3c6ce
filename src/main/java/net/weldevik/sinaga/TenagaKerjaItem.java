package net.weldevik.sinaga;

/**
 * One worker row of TenagaKerjaListAdapter.
 */
public class TenagaKerjaItem {
    private String nama;
    private String alamat;
    private String telp;

    public TenagaKerjaItem(String nama, String alamat, String telp) {
        this.nama = nama;
        this.alamat = alamat;
        this.telp = telp;
    }

    public String getNama() {
        return nama;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getTelp() {
        return telp;
    }
}
