package net.weldevik.sinaga.Redesign;

/**
 * One feedback row.
 */
public class FeedBackItem {
    private String id;
    private String judul;
    private String isi;

    public FeedBackItem(String id, String judul, String isi) {
        this.id = id;
        this.judul = judul;
        this.isi = isi;
    }

    public String getId() {
        return id;
    }

    public String getJudul() {
        return judul;
    }

    public String getIsi() {
        return isi;
    }
}
