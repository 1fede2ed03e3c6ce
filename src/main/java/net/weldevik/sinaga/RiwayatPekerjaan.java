/*
 * Holds one record of nine strings that are set once in the constructor and afterwards only read
 * through getters, as RiwayatPekerjaanAdapter does when it binds a row.
 */
package net.weldevik.sinaga;

public class RiwayatPekerjaan {
    private String Id, Jabatan, NamaPerusahaan, LamaKerja, Upah, UpahID, Dari, Sampai, Deskripsi;

    /**
     * The argument order differs from the field order, with namaPerusahaan before jabatan. Since
     * every argument is a String, swapped arguments still compile.
     */
    public RiwayatPekerjaan(String id, String namaPerusahaan, String jabatan, String upah, String upahID, String lamaKerja, String dari, String sampai, String deskripsi) {
        this.Id = id;
        this.Jabatan = jabatan;
        this.NamaPerusahaan = namaPerusahaan;
        this.Upah = upah;
        this.UpahID = upahID;
        this.LamaKerja = lamaKerja;
        this.Deskripsi = deskripsi;
        this.Dari = dari;
        this.Sampai = sampai;
    }

    public String getDari() {
        return Dari;
    }

    public String getSampai() {
        return Sampai;
    }

    public String getDeskripsi() {
        return Deskripsi;
    }

    public String getId() {
        return Id;
    }

    public String getJabatan() {
        return Jabatan;
    }

    public String getNamaPerusahaan() {
        return NamaPerusahaan;
    }

    public String getUpah() {
        return Upah;
    }

    public String getUpahID() {
        return UpahID;
    }

    public String getLamaKerja() {
        return LamaKerja;
    }

}
