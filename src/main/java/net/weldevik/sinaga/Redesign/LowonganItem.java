/*
 * Holds six strings for one lowongan entry, set once by the constructor and only read through
 * getters.
 */
package net.weldevik.sinaga.Redesign;

public class LowonganItem {
    private String id;
    private String judul;
    private String jumlah;
    private String tempat;
    private String periode;
    private String status;

    /**
     * The argument order is id, judul, tempat, jumlah, which places tempat before jumlah, unlike
     * the field order. Callers must follow this order or the two values swap silently.
     */
    public LowonganItem(String id, String judul, String tempat, String jumlah, String periode, String status) {
        this.id = id;
        this.judul = judul;
        this.tempat = tempat;
        this.jumlah = jumlah;
        this.periode = periode;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getJudul() {
        return judul;
    }

    public String getTempat() {
        return tempat;
    }

    public String getJumlah() {
        return jumlah;
    }

    public String getPeriode() {
        return periode;
    }

    public String getStatus() {
        return status;
    }
}
